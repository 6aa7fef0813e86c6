/*
 * Binding of the saved images and videos screen (activity_video_photo): back icon, select/cancel
 * text, image grid, end-check button and the delete bar.
 * Static factories inflate activity_video_photo or attach to a view inflated from it; each goes through the
 * data binding library with that layout id, which picks ActivityVideoPhotoBindingImpl.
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

public abstract class VideoPhotoBinding extends ViewDataBinding {
  /**
   * Each field name is the camel-cased id from the layout (tv_end_check gives tvEndCheck). The
   * fields are final and assigned only in the constructor.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clDeleteView;

  @NonNull
  public final android.widget.ImageView imgLeft;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView tvEndCheck;

  @NonNull
  public final android.widget.TextView tvRight;

  /**
   * The subclass passes 0 for _localFieldCount and the five views in slot order, clDeleteView
   * first and tvRight last.
   */
  public VideoPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout clDeleteView, android.widget.ImageView imgLeft, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView tvEndCheck, android.widget.TextView tvRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeleteView = clDeleteView;
    this.imgLeft = imgLeft;
    this.recyclerView = recyclerView;
    this.tvEndCheck = tvEndCheck;
    this.tvRight = tvRight;
  }

  /**
   * The view passed in must be the root of an inflated activity_video_photo. This overload
   * supplies DataBindingUtil's default component.
   */
  public static VideoPhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoPhotoBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The layout id is what ties this call to activity_video_photo; bind never inflates and only
    // attaches to the given view.
    return (VideoPhotoBinding)bind(bindingComponent, view, R.layout.activity_video_photo);
  }

  @NonNull
  public static VideoPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new root to root. False only borrows root's layout params, and
    // the caller adds getRoot() itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (VideoPhotoBinding)inflateInternal(inflater, R.layout.activity_video_photo, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static VideoPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given a container's layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // This is the same as calling the four-argument overload with null and false.
    return (VideoPhotoBinding)inflateInternal(inflater, R.layout.activity_video_photo, null, false, bindingComponent);
  }
}
