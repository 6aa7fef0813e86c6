/*
 * Typed view holder for the view_guide_progress layout, exposing its HorizontalScrollView and
 * LinearLayout as final fields. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with the same layout id. The bind overloads wrap a view that has already been inflated.
 * Overloads that take no component pass DataBindingUtil.getDefaultComponent(), so the overloads
 * marked deprecated are only needed when a specific binding component must be supplied.
 */
package com.calnero.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calnero.senz.R;

public abstract class ViewGuideProgressBinding extends ViewDataBinding {
  @NonNull
  public final HorizontalScrollView layoutPart;

  @NonNull
  public final LinearLayout llProgress;

  /**
   * Both view fields are assigned once here and never change; the generated subclass supplies them
   * from the views it finds in the inflated layout.
   */
  public ViewGuideProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HorizontalScrollView layoutPart, LinearLayout llProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutPart = layoutPart;
    this.llProgress = llProgress;
  }

  @NonNull
  public static ViewGuideProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Pass attachToRoot as false when the caller, such as an adapter, will add the root view to
    // the parent itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewGuideProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewGuideProgressBinding>inflateInternal(inflater, R.layout.view_guide_progress, root, attachToRoot, component);
  }

  @NonNull
  public static ViewGuideProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewGuideProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy.
    return ViewDataBinding.<ViewGuideProgressBinding>inflateInternal(inflater, R.layout.view_guide_progress, null, false, component);
  }

  public static ViewGuideProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewGuideProgressBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewGuideProgressBinding)bind(component, view, R.layout.view_guide_progress);
  }
}
