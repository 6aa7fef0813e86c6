/*
 * One page of the image preview: a zoomable ImageViewTouch that fills the page and shows one image
 * path or URL through Glide. A single tap asks the listener to show or hide the title bar; a long
 * press asks it first (onItemLongPress) and, when it agrees, asks it to show the save dialog for
 * this page.
 */
package com.taltevan.common.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

class PreviewItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnPreviewItemViewListener {
        /** Returns true when the long press may go on to the save dialog. */
        fun onItemLongPress(position: Int, imgPath: String, imageView: ImageViewTouch): Boolean

        fun showSaveDialog(position: Int)

        fun toggleTitleBar()
    }

    private val imageView = ImageViewTouch(context, null)
    private var listener: OnPreviewItemViewListener? = null
    private var imgPath: String = ""
    private var position: Int = 0

    init {
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        addView(imageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        imageView.setSingleTapListener { listener?.toggleTitleBar() }
        imageView.setOnLongClickListener {
            val l = listener ?: return@setOnLongClickListener false
            if (l.onItemLongPress(position, imgPath, imageView)) {
                l.showSaveDialog(position)
            }
            true
        }
    }

    fun setOnPreviewItemViewListener(listener: OnPreviewItemViewListener?) {
        this.listener = listener
    }

    /** Shows the image at imgPath (a file path or URL; empty shows nothing) as page position. */
    fun load(imgPath: String, position: Int) {
        this.imgPath = imgPath
        this.position = position
        if (imgPath.isEmpty()) {
            imageView.setImageDrawable(null)
            return
        }
        Glide.with(context.applicationContext).load(imgPath).into(imageView)
    }
}
