/*
 * Static facade over Glide: each method forwards straight to the matching static Glide method and
 * returns its result unchanged. The with() overloads also cast Glide's request manager to
 * GlideRequests, so every call site gets that type without casting. That cast succeeds only when
 * Glide hands back a GlideRequests instance; otherwise it throws ClassCastException at the call
 * site. The init and tearDown forwards reset Glide's process-wide singleton and are marked for
 * test use, so production code normally only needs get, with and getPhotoCacheDir. The class keeps
 * no state of its own, so all behaviour and ordering rules are Glide's.
 */
package com.calnero.basemodule.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Glide 入口
 */
final public class GlideApp {
    /**
     * Private so the class cannot be instantiated; callers use only the static forwards, which
     * hold no instance state.
     */
    private GlideApp() { }

    /** @see Glide */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void enableHardwareBitmaps() { Glide.enableHardwareBitmaps(); }

    /** @see Glide */
    @NonNull
    public static Glide get(@NonNull Context context) { return Glide.get(context); }

    /** @see Glide */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) { return Glide.getPhotoCacheDir(context); }

    /** @see Glide */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide glide) { Glide.init(glide); }

    /** @see Glide */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() { Glide.tearDown(); }

    /** @see Glide */
    @NonNull
    public static GlideRequests with(@NonNull Context context) { return (GlideRequests) Glide.with(context); }

    /** @see Glide */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) { return Glide.getPhotoCacheDir(context, cacheName); }

    /** @see Glide */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) { Glide.init(context, builder); }

    /** @see Glide */
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull Activity activity) { return (GlideRequests) Glide.with(activity); }

    /** @see Glide */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) { return (GlideRequests) Glide.with(activity); }

    /** @see Glide */
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) { return (GlideRequests) Glide.with(fragment); }

    /** @see Glide */
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) { return (GlideRequests) Glide.with(fragment); }

    /** @see Glide */
    @NonNull
    public static GlideRequests with(@NonNull View view) { return (GlideRequests) Glide.with(view); }

}
