/*
 * Exposes seven views of the activity_patient_info layout as final, non-null fields, plus static
 * factories that inflate the layout or bind an existing view. All factories hand
 * R.layout.activity_patient_info to ViewDataBinding, which gets ActivityPatientInfoBindingImpl
 * from DataBinderMapperImpl. That subclass casts the mapped views and passes them to the
 * constructor here.
 */
package com.calnero.mzt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.calnero.mzt.R;

public abstract class ActivityPatientInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgQrCode;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final RelativeLayout rlShowTitle;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvUserInfo;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  /**
   * Fields are assigned once; the parameter order must match ActivityPatientInfoBindingImpl's
   * positional arguments, because three of them are TextViews and a swap would still compile.
   */
  public ActivityPatientInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgQrCode, ImageView ivRight, RelativeLayout rlShowTitle,
      SmartRefreshLayout refreshLayout, TextView tvUserInfo, TextView tvRight, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgQrCode = imgQrCode;
    this.ivRight = ivRight;
    this.rlShowTitle = rlShowTitle;
    this.refreshLayout = refreshLayout;
    this.tvUserInfo = tvUserInfo;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityPatientInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component when the caller gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPatientInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, attachToRoot decides whether the inflated view is added to root.
    return ViewDataBinding.<ActivityPatientInfoBinding>inflateInternal(inflater, R.layout.activity_patient_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPatientInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPatientInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must add the returned root view itself.
    return ViewDataBinding.<ActivityPatientInfoBinding>inflateInternal(inflater, R.layout.activity_patient_info, null, false, component);
  }

  public static ActivityPatientInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPatientInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must still hold the tag "layout/activity_patient_info_0", or DataBinderMapperImpl
    // throws.
    return (ActivityPatientInfoBinding)bind(component, view, R.layout.activity_patient_info);
  }
}
