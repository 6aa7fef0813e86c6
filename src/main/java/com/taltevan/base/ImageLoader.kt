/*
 * Image loading of the base module. getEngine gives PictureSelector the Glide-backed ImageEngine
 * it needs to show thumbnails, folders, GIFs and previews in its gallery (long images are shown
 * downsampled in the plain ImageView); loadImage loads one picture for the list rows.
 */
package com.taltevan.base

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

object ImageLoader {

    private val glideEngine: ImageEngine by lazy { GlideEngine() }

    fun getEngine(): ImageEngine = glideEngine

    /** The loader itself, for callers that write ImageLoader.getInstance(). */
    fun getInstance(): ImageLoader = this

    /** Loads [url] into [imageView]; a null or empty url clears the view. */
    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    private class GlideEngine : ImageEngine {

        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(
            context: Context,
            url: String,
            imageView: ImageView,
            longImageView: SubsamplingScaleImageView?,
            callback: OnImageCompleteCallback?
        ) {
            callback?.onShowLoading()
            Glide.with(context).load(url).into(imageView)
            callback?.onHideLoading()
        }

        override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
        }

        override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).asGif().load(url).into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
        }
    }
}
