/*
 * Holds the shared Glide settings that the ImageView loaders in GlideExtensionsKt reuse: the
 * cross-fade factory behind their optional fade-in transition.
 */
package com.taltevan.base.glide

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

object GlideCacheManager {
    /**
     * One factory for every cross-fading load; cross-fade enabled so a placeholder fades out
     * while the image fades in.
     */
    @JvmStatic
    val crossFadeFactory: DrawableCrossFadeFactory =
        DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
}
