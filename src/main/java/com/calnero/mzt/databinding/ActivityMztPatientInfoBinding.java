/*
 * Exposes the views of the activity_mzt_patient_info layout as final, non-null fields and offers
 * static factories that inflate that layout or attach to an existing view. Every factory passes
 * R.layout.activity_mzt_patient_info to ViewDataBinding, which asks DataBinderMapperImpl for a
 * binding. That mapper creates ActivityMztPatientInfoBindingImpl, whose constructor casts the
 * mapped views and fills these fields through the constructor below.
 */
package com.calnero.mzt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.calnero.mzt.R;

public abstract class ActivityMztPatientInfoBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvIsBind;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWifiName;

  /**
   * Each view is stored once and never reassigned; the parameter order must match the argument
   * order in ActivityMztPatientInfoBindingImpl, since every argument is positional and several
   * share the type TextView.
   */
  public ActivityMztPatientInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, ImageView imgIcon, ImageView imgArrow,
      NestedScrollView nestedScrollView, SmartRefreshLayout refreshLayout, TextView tvHeader,
      TextView tvIsBind, LinearLayout llContent, TextView tvSubtitle, TextView tvTitle,
      TextView tvWifiName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.imgIcon = imgIcon;
    this.imgArrow = imgArrow;
    this.nestedScrollView = nestedScrollView;
    this.refreshLayout = refreshLayout;
    this.tvHeader = tvHeader;
    this.tvIsBind = tvIsBind;
    this.llContent = llContent;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.tvWifiName = tvWifiName;
  }

  @NonNull
  public static ActivityMztPatientInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingComponent, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMztPatientInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under root, attaching it only when attachToRoot is true, and returns the
    // binding made for the new view.
    return ViewDataBinding.<ActivityMztPatientInfoBinding>inflateInternal(inflater, R.layout.activity_mzt_patient_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMztPatientInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMztPatientInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attachment, the returned binding's root view has no parent until the
    // caller adds it.
    return ViewDataBinding.<ActivityMztPatientInfoBinding>inflateInternal(inflater, R.layout.activity_mzt_patient_info, null, false, component);
  }

  public static ActivityMztPatientInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMztPatientInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works on an existing view, which must still carry the layout tag that DataBinderMapperImpl
    // checks; otherwise the mapper throws.
    return (ActivityMztPatientInfoBinding)bind(component, view, R.layout.activity_mzt_patient_info);
  }
}
