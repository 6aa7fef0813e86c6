/*
 * Declares the close button and two text views of the scan complete dialog, plus static factories
 * that inflate dialog_scan_complete or attach to a view already inflated from it. Each factory
 * goes through the library with that layout id, which picks the concrete subclass, and casts the
 * result to this type. Overloads lacking a component use DataBindingUtil's default component.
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

public abstract class DialogScanCompleteBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView scanCompleteHint;

  @NonNull
  public final TextView tvScanComplete;

  /**
   * Keeps the views found by the subclass. _localFieldCount goes to the library unchanged, and the
   * subclass here passes 0.
   */
  public DialogScanCompleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgClose, TextView scanCompleteHint, TextView tvScanComplete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgClose = imgClose;
    this.scanCompleteHint = scanCompleteHint;
    this.tvScanComplete = tvScanComplete;
  }

  /**
   * Does not inflate: view must be the root of a tree built from dialog_scan_complete.
   */
  public static DialogScanCompleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogScanCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the new view is added to root. With false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static DialogScanCompleteBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (DialogScanCompleteBinding)bind(bindingComponent, view, R.layout.dialog_scan_complete);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DialogScanCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DialogScanCompleteBinding)inflateInternal(inflater, R.layout.dialog_scan_complete, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DialogScanCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: the returned root is not attached anywhere, and the caller must add
    // it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DialogScanCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (DialogScanCompleteBinding)inflateInternal(inflater, R.layout.dialog_scan_complete, null, false, bindingComponent);
  }
}
