/*
 * A view-binding type for the activity_wifi_delete layout that exposes its six id-bearing views as
 * typed, final fields. Callers either inflate the layout through it or wrap an already inflated
 * view, and the static overloads without a component fall through to the ones that take one, using
 * the default component. Every inflate path ends in ViewDataBinding.inflateInternal with this
 * layout id, so the concrete subclass does the actual view mapping.
 */
package com.calnero.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calnero.basemodule.ui.view.KLTittleBar;
import com.calnero.senz.R;

/**
 * Abstract, so inflateInternal and bind return the concrete subclass that looked the views up,
 * typed as this class.
 */
public abstract class ActivityWifiDeleteBinding extends ViewDataBinding {
  /**
   * Each field name matches a view id in the layout, so renaming an id in the XML renames the
   * field and breaks its callers.
   */
  @NonNull
  public final TextView firstStep;

  @NonNull
  public final ImageView imgFirstStep;

  @NonNull
  public final ImageView imgSecondStep;

  @NonNull
  public final TextView secondStep;

  @NonNull
  public final KLTittleBar title;

  @NonNull
  public final ConstraintLayout toDelete;

  /**
   * Only stores the views handed in; it does not search the hierarchy itself, so the caller must
   * pass them in this order.
   */
  public ActivityWifiDeleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstStep, ImageView imgFirstStep, ImageView imgSecondStep, TextView secondStep,
      KLTittleBar title, ConstraintLayout toDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstStep = firstStep;
    this.imgFirstStep = imgFirstStep;
    this.imgSecondStep = imgSecondStep;
    this.secondStep = secondStep;
    this.title = title;
    this.toDelete = toDelete;
  }

  /**
   * Uses the default component from DataBindingUtil, which keeps this overload's result the same
   * as the deprecated one's.
   */
  @NonNull
  public static ActivityWifiDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated like the other component-taking overloads; the non-deprecated forms route through
   * it.
   */
  @Deprecated
  @NonNull
  public static ActivityWifiDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false inflates a detached tree, so the root's layout_
    // attributes are not measured against any parent.
    return ViewDataBinding.<ActivityWifiDeleteBinding>inflateInternal(inflater, R.layout.activity_wifi_delete, null, false, component);
  }

  /**
   * Passing a parent lets its LayoutParams apply; attachToRoot true also adds the tree to it.
   */
  @NonNull
  public static ActivityWifiDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWifiDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWifiDeleteBinding>inflateInternal(inflater, R.layout.activity_wifi_delete, root, attachToRoot, component);
  }

  /**
   * Wraps a view that was already inflated from activity_wifi_delete rather than inflating a new
   * one.
   */
  public static ActivityWifiDeleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWifiDeleteBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id picks this binding's concrete class.
    return (ActivityWifiDeleteBinding)bind(component, view, R.layout.activity_wifi_delete);
  }
}
