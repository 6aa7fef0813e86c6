/*
 * Binding of the full-screen preview (activity_look_video_pic): back and close icons, the banner
 * pager and its indicator.
 * Static factories inflate activity_look_video_pic or attach to a view inflated from it; each goes through the
 * data binding library with that layout id, which picks ActivityLookVideoPicBindingImpl.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calnero.senz.R;

/**
 * The four view fields are final and set only by the constructor, so a binding keeps the views
 * found when it was created. The subclass supplies them in the order of its slots.
 */
public abstract class ActivityLookVideoPicBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView backView;

  @NonNull
  public final com.youth.banner.Banner banner;

  @NonNull
  public final android.widget.ImageView closeView;

  @NonNull
  public final com.youth.banner.indicator.CircleIndicator indicator;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the subclass passes 0
   * because the layout has no variables.
   */
  public ActivityLookVideoPicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView backView, com.youth.banner.Banner banner, android.widget.ImageView closeView, com.youth.banner.indicator.CircleIndicator indicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backView = backView;
    this.banner = banner;
    this.closeView = closeView;
    this.indicator = indicator;
  }

  /**
   * The view has to be the root inflated from activity_look_video_pic; the non-deprecated
   * overloads fill in the default component set on DataBindingUtil.
   */
  public static ActivityLookVideoPicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLookVideoPicBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityLookVideoPicBinding)bind(bindingComponent, view, R.layout.activity_look_video_pic);
  }

  @NonNull
  public static ActivityLookVideoPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new root is added to root. With false, root only supplies layout
    // params, and the caller adds getRoot() itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLookVideoPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ActivityLookVideoPicBinding)inflateInternal(inflater, R.layout.activity_look_video_pic, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityLookVideoPicBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached; the
    // caller places getRoot() where it belongs.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLookVideoPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // This passes null and false to inflateInternal, the same as inflate(inflater, null, false,
    // bindingComponent).
    return (ActivityLookVideoPicBinding)inflateInternal(inflater, R.layout.activity_look_video_pic, null, false, bindingComponent);
  }
}
