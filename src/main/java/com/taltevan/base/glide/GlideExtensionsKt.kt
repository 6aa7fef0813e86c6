/*
 * Provides Kotlin extension functions on ImageView that start Glide loads through the GlideApp
 * entry point, from a url string, a drawable resource id or a Bitmap. Every loader first calls
 * isContextDestroyed and returns without loading when the view's Activity is gone. It then builds
 * a request whose crop or transform options and optional error drawable depend on its arguments.
 * When anim is true, the request adds a transition built from GlideCacheManager.crossFadeFactory;
 * otherwise Glide's default display is kept. loadTransformedWithFallback hands the blank-url case
 * to loadTransformedResource, so both paths use the same transform chain.
 */
package com.taltevan.base.glide

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.calnero.basemodule.glide.GlideApp

/**
 * 判断 Context 是否已销毁
 */
fun isContextDestroyed(context: Context): Boolean {
    // Only an Activity can report destruction here; any other Context, such as an Application,
    // yields false and the load goes ahead. Glide refuses to start a load for a destroyed
    // Activity, which is why every loader below checks this before calling GlideApp.with.
    return context is Activity && context.isDestroyed
}

/**
 * Loads uri circle-cropped into this view. The four branches differ only in whether error(holder)
 * and the cross-fade transition are added, chosen from holder being null and from anim.
 */
fun ImageView.loadCircleImage(
    uri: String?,
    @DrawableRes holder: Int? = null,
    anim: Boolean = false,
) {
    val context = context
    if (isContextDestroyed(context)) return

    // error takes a non-null Int resource id, so the nullable holder can only be passed in the
    // else branch, where it is known to be non-null.
    if (holder == null) {
        if (anim) {
            GlideApp.with(this)
                .load(uri)
                .apply(RequestOptions().circleCrop())
                .transition(DrawableTransitionOptions.withCrossFade(GlideCacheManager.crossFadeFactory)).into(this)
        } else {
            GlideApp.with(this)
                .load(uri)
                .apply(RequestOptions().circleCrop())
                .into(this)
        }
    } else {
        if (anim) {
            GlideApp.with(this)
                .load(uri)
                .apply(RequestOptions().circleCrop().error(holder))
                .transition(DrawableTransitionOptions.withCrossFade(GlideCacheManager.crossFadeFactory)).into(this)
        } else {
            GlideApp.with(this)
                .load(uri)
                .apply(RequestOptions().circleCrop().error(holder)).into(this)
        }
    }
}

/**
 * Load GIF resource.
 */
fun ImageView.loadGifResource(
    @DrawableRes drawableId: Int,
) {
    val context = context
    if (isContextDestroyed(context)) return
    // asGif makes Glide decode the resource as an animated GIF, so a drawableId that is not a GIF
    // makes the load fail rather than show a still image.
    GlideApp.with(this)
        .asGif()
        .load(drawableId)
        .into(this)
}

/**
 * Load GIF image from url.
 */
fun ImageView.loadGifUrl(
    url: String?,
) {
    val context = context
    if (isContextDestroyed(context)) return
    // No error or placeholder drawable is configured here, so a null or failing url leaves the
    // view without an image from this request.
    GlideApp.with(this)
        .asGif()
        .load(url)
        .into(this)
}

/**
 * Load center-crop image by resource.
 */
fun ImageView.loadCenterCropResource(
    @DrawableRes drawableId: Int,
    anim: Boolean = false,
) {
    val context = context
    if (isContextDestroyed(context)) return
    // centerCrop scales the image to fill the view's bounds, keeping its aspect ratio and cropping
    // whatever overflows.
    if (anim) {
        GlideApp.with(this)
            .load(drawableId)
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade(GlideCacheManager.crossFadeFactory))
            .into(this)
    } else {
        GlideApp.with(this)
            .load(drawableId)
            .centerCrop()
            .into(this)
    }
}

/**
 * Load center-crop image by bitmap.
 */
fun ImageView.loadCenterCropBitmap(
    bitmap: Bitmap,
    anim: Boolean = false,
) {
    val context = context
    if (isContextDestroyed(context)) return
    // The Bitmap itself is the model. With the default anim = false, for example
    // loadCenterCropBitmap(bmp), the plain request in the else branch runs with no transition.
    if (anim) {
        GlideApp.with(this)
            .load(bitmap)
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade(GlideCacheManager.crossFadeFactory))
            .into(this)
    } else {
        GlideApp.with(this)
            .load(bitmap)
            .centerCrop()
            .into(this)
    }
}

/**
 * Load center-crop image from url.
 */
fun ImageView.loadCenterCropWithPlaceholder(
    url: String?,
    @DrawableRes holder: Int,
    anim: Boolean = false,
) {
    val context = context
    if (isContextDestroyed(context)) return

    // holder is used only as the error drawable, shown after a failed load, not while loading,
    // because no placeholder option is set.
    if (anim) {
        GlideApp.with(this)
            .load(url)
            .apply(RequestOptions().centerCrop().error(holder))
            .transition(DrawableTransitionOptions.withCrossFade(GlideCacheManager.crossFadeFactory))
            .into(this)
    } else {
        GlideApp.with(this)
            .load(url)
            .apply(RequestOptions().centerCrop().error(holder))
            .into(this)
    }
}

/**
 * Load url image with cross-fade transition.
 */
fun ImageView.loadCrossFade(
    url: String?,
    anim: Boolean = false,
) {
    val context = context
    if (isContextDestroyed(context)) return
    // The crossFadeFactory transition is added only when anim is true; the default call
    // loadCrossFade(url) runs the plain request below.
    if (anim) {
        GlideApp.with(this)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade(GlideCacheManager.crossFadeFactory))
            .into(this)
    } else {
        GlideApp.with(this)
            .load(url)
            .into(this)
    }
}

/**
 * Load url image with error/failure placeholder.
 */
fun ImageView.loadWithPlaceholder(
    url: String?,
    @DrawableRes holder: Int,
    anim: Boolean = false,
) {
    val context = context
    if (isContextDestroyed(context)) return

    if (anim) {
        // error(holder) replaces the image only when the load fails. For a null url, Glide shows
        // the error drawable when no fallback drawable is set.
        GlideApp.with(this)
            .load(url)
            .apply(RequestOptions().centerCrop().error(holder))
            .transition(DrawableTransitionOptions.withCrossFade(GlideCacheManager.crossFadeFactory))
            .into(this)
    } else {
        GlideApp.with(this)
            .load(url)
            .apply(RequestOptions().centerCrop().error(holder))
            .into(this)
    }
}

/**
 * Load url image with cross-fade and original override size.
 */
fun ImageView.loadCrossFadeOverride(
    url: String?,
    anim: Boolean = false,
) {
    val context = context
    if (isContextDestroyed(context)) return
    // Int.MIN_VALUE is the value of Glide's Target.SIZE_ORIGINAL, so in this branch the image is
    // decoded at its source dimensions instead of the view's size.
    if (anim) {
        GlideApp.with(this)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade(GlideCacheManager.crossFadeFactory))
            .override(Int.MIN_VALUE, Int.MIN_VALUE)
            .into(this)
    } else {
        GlideApp.with(this)
            .load(url)
            .into(this)
    }
}

/**
 * Load image from resource with radius transformation.
 */
fun ImageView.loadTransformedResource(
    @DrawableRes drawableId: Int,
    radius: Int,
    anim: Boolean = false,
) {
    val context = context
    if (isContextDestroyed(context)) return

    // transform receives CenterCrop() and RoundedCornersTransformation(radius, 0). Glide applies
    // the given transformations in argument order, so the second one works on the output of the
    // first. radius is passed through unchanged.
    if (anim) {
        GlideApp.with(this)
            .load(drawableId)
            .apply(
                RequestOptions()
                    .transform(
                        CenterCrop(),
                        jp.wasabeef.glide.transformations.RoundedCornersTransformation(
                            radius,
                            0
                        )
                    )
            )
            .transition(DrawableTransitionOptions.withCrossFade(GlideCacheManager.crossFadeFactory))
            .into(this)
    } else {
        GlideApp.with(this)
            .load(drawableId)
            .apply(
                RequestOptions()
                    .transform(
                        CenterCrop(),
                        jp.wasabeef.glide.transformations.RoundedCornersTransformation(
                            radius,
                            0
                        )
                    )
            )
            .into(this)
    }
}

/**
 * Load image from url with radius transformation and fallback resource.
 */
fun ImageView.loadTransformedWithFallback(
    uri: String?,
    radius: Int,
    @DrawableRes holder: Int? = null,
    anim: Boolean = false,
) {
    val context = context
    if (isContextDestroyed(context)) return

    // A null or blank uri with a holder is routed to loadTransformedResource. The holder then gets
    // the same transforms and transition instead of appearing untransformed as an error drawable.
    // Example: uri = "  " with holder = R.drawable.x loads x transformed, while uri = "  " with
    // holder = null falls through and Glide is given the blank string.
    if (uri.isNullOrBlank() && holder != null) {
        loadTransformedResource(holder, radius, anim)
        // Without this return, the url request below would also start on the same view and replace
        // the resource load.
        return
    }

    // In this branch uri can still be null or blank, since only a non-null holder triggers the
    // shortcut above. No error drawable is set, so a failed load shows no fallback image.
    if (holder == null) {
        if (anim) {
            GlideApp.with(this)
                .load(uri)
                .apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(),
                            jp.wasabeef.glide.transformations.RoundedCornersTransformation(
                                radius,
                                0
                            )
                        )
                )
                .transition(DrawableTransitionOptions.withCrossFade(GlideCacheManager.crossFadeFactory))
                .into(this)
        } else {
            GlideApp.with(this)
                .load(uri)
                .apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(),
                            jp.wasabeef.glide.transformations.RoundedCornersTransformation(
                                radius,
                                0
                            )
                        )
                )
                .into(this)
        }
    } else {
        // Here holder is non-null and uri is not blank. A failed load shows holder through
        // error(), and Glide does not run the transformations on an error drawable, so it appears
        // untransformed.
        if (anim) {
            GlideApp.with(this)
                .load(uri)
                .apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(),
                            jp.wasabeef.glide.transformations.RoundedCornersTransformation(
                                radius,
                                0
                            )
                        )
                        .error(holder)
                )
                .transition(DrawableTransitionOptions.withCrossFade(GlideCacheManager.crossFadeFactory))
                .into(this)
        } else {
            GlideApp.with(this)
                .load(uri)
                .apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(),
                            jp.wasabeef.glide.transformations.RoundedCornersTransformation(
                                radius,
                                0
                            )
                        )
                        .error(holder)
                )
                .into(this)
        }
    }
}
