/*
 * Declares the four text views and two plain views (vLine, vLine1) of the signature report dialog,
 * plus static factories that return this type for the dialog_signature_report layout. All
 * factories reach the library's bind or inflateInternal with that layout id, which selects the
 * concrete subclass, and cast the result here. The forms without a component use DataBindingUtil's
 * default one.
 */
package com.calnero.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calnero.senz.R;

public abstract class DialogSignatureReportBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDetermine;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvHint1;

  @NonNull
  public final TextView tvNoDiagnosis;

  /**
   * Typed only as View, so vLine and vLine1 offer no widget-specific methods to callers.
   */
  @NonNull
  public final View vLine;

  @NonNull
  public final View vLine1;

  /**
   * Stores views in the order given. The subclass decides which slot feeds each parameter, so this
   * order must stay in step with its super call.
   */
  public DialogSignatureReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvDetermine, TextView tvHint, TextView tvHint1, TextView tvNoDiagnosis, View vLine,
      View vLine1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDetermine = tvDetermine;
    this.tvHint = tvHint;
    this.tvHint1 = tvHint1;
    this.tvNoDiagnosis = tvNoDiagnosis;
    this.vLine = vLine;
    this.vLine1 = vLine1;
  }

  /**
   * Binds an existing dialog_signature_report view tree instead of inflating a new one.
   */
  public static DialogSignatureReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogSignatureReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static DialogSignatureReportBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (DialogSignatureReportBinding)bind(bindingComponent, view, R.layout.dialog_signature_report);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DialogSignatureReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DialogSignatureReportBinding)inflateInternal(inflater, R.layout.dialog_signature_report, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DialogSignatureReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DialogSignatureReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates without a parent and never attaches, so the caller must place the returned root
    // view.
    return (DialogSignatureReportBinding)inflateInternal(inflater, R.layout.dialog_signature_report, null, false, bindingComponent);
  }
}
