/*
 * Typed view holder for the activity_look_img layout, exposing the banner, its circle indicator
 * and two plain views above and below it. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout, and bind hands an existing view to
 * ViewDataBinding.bind; both rely on the module's mapper to create ActivityLookImgBindingImpl, so
 * the layout's root tag must be the one that mapper expects. Overloads without a component
 * argument use DataBindingUtil.getDefaultComponent.
 */
package com.taltevan.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taltevan.common.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

public abstract class ActivityLookImgBinding extends ViewDataBinding {
    /**
     * The four views arrive already located by the subclass and are stored as final fields;
     * _localFieldCount goes to ViewDataBinding unchanged.
     */
    public ActivityLookImgBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Banner banner
        , CircleIndicator indicator
        , View videoBottom
        , View videoTop
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.banner = banner;
        this.indicator = indicator;
        this.videoBottom = videoBottom;
        this.videoTop = videoTop;
    }
    @NonNull
    public final Banner banner;
    @NonNull
    public final CircleIndicator indicator;
    @NonNull
    public final View videoBottom;
    @NonNull
    public final View videoTop;
    /**
     * Inflates with no parent and without attaching, so no parent supplies layout parameters.
     */
    @NonNull
    public static ActivityLookImgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This method receives a DataBindingComponent instance which is a bridge
     * object to load BindingAdapters from dependent libraries.
     */
    @NonNull
    @Deprecated
    public static ActivityLookImgBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return (ActivityLookImgBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_look_img, null, false, bindingComponent);
    }

    /**
     * root supplies layout parameters and, when attachToRoot is true, receives the inflated view.
     */
    @NonNull
    public static ActivityLookImgBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives a DataBindingComponent instance which is a bridge
     * object to load BindingAdapters from dependent libraries.
     */

    @NonNull
    @Deprecated
    public static ActivityLookImgBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityLookImgBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_look_img, root, attachToRoot, bindingComponent);
    }

    /**
     * The view must be the root of an inflated activity_look_img carrying the expected tag, or the
     * mapper rejects it.
     */
    public static ActivityLookImgBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives a DataBindingComponent instance which is a bridge
     * object to load BindingAdapters from dependent libraries.
     */
    @Deprecated
    public static ActivityLookImgBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        return (ActivityLookImgBinding)bind(bindingComponent, view, R.layout.activity_look_img);
    }
}
