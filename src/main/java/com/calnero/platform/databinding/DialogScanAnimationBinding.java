/*
 * Declares the typed view fields of the scan animation dialog's layout and the static factories
 * that produce them. Every factory ends in the library's bind or inflateInternal with the
 * dialog_scan_animation layout id, which decides which concrete subclass is built, and casts the
 * result back to this type. The overloads without a component pass the default component from
 * DataBindingUtil.
 */
package com.calnero.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calnero.senz.R;

public abstract class DialogScanAnimationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgAnimation;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView tvSteps;

  @NonNull
  public final TextView tvStepsPrompt;

  /**
   * Stores the views the subclass found. _localFieldCount goes to the library unchanged and is the
   * number of observable fields the subclass tracks.
   */
  public DialogScanAnimationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgAnimation, ImageView imgClose, TextView tvSteps, TextView tvStepsPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgAnimation = imgAnimation;
    this.imgClose = imgClose;
    this.tvSteps = tvSteps;
    this.tvStepsPrompt = tvStepsPrompt;
  }

  /**
   * Attaches to a view tree already inflated from dialog_scan_animation instead of inflating a new
   * one.
   */
  public static DialogScanAnimationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogScanAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated view is added to root. When it is false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static DialogScanAnimationBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (DialogScanAnimationBinding)bind(bindingComponent, view, R.layout.dialog_scan_animation);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DialogScanAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DialogScanAnimationBinding)inflateInternal(inflater, R.layout.dialog_scan_animation, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DialogScanAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DialogScanAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and never attaches, so the caller must add the returned root view
    // itself.
    return (DialogScanAnimationBinding)inflateInternal(inflater, R.layout.dialog_scan_animation, null, false, bindingComponent);
  }
}
