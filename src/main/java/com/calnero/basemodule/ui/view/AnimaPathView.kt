/*
 * Plays a one-shot fly-away effect: showBitmap shows the image at the top-left corner, then one
 * AnimatorSet moves it toward the bottom-right screen corner while shrinking it, and hides it when
 * done. One progress value from 0 to 1 drives both x and y each frame.
 */
package com.calnero.basemodule.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import androidx.appcompat.widget.AppCompatImageView
import app.utils.DensityUtil
import kotlin.jvm.JvmOverloads

class AnimaPathView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatImageView(context!!, attrs, defStyleAttr) {

    fun showBitmap(bitmap: Bitmap) {
        setImageBitmap(bitmap)
        val screenWidth = DensityUtil.getScreenWidth(context)
        val screenHeight = DensityUtil.getScreenHeight(context)
        val startDragX = 0f
        val endDragX = screenWidth.toFloat()
        val startDragY = 0f
        val endDragY = screenHeight.toFloat()

        // Starts from the origin before becoming visible, so the first frame shows the view at the
        // start point.
        x = startDragX
        y = startDragY

        visibility = View.VISIBLE


        val locationAnime = ValueAnimator.ofFloat(0f, 1f)
        locationAnime.addUpdateListener { va ->
            // Moves toward the end point along an arc that lifts the view by up to 100px
            val value = va.animatedValue as Float
            val remaining = 1 - value
            x = startDragX + (endDragX - startDragX) * value

            // For a 1920px-tall screen, progress 0 gives y = -100, 0.5 gives 960 - 25 = 935, and 1
            // gives 1920.
            y = startDragY + (endDragY - startDragY) * value - (100 * remaining * remaining)
        }
        locationAnime.interpolator = AccelerateInterpolator()


        // The scale jumps to half size at the start and shrinks to a tenth by the end.
        val imageSX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0.5f, 0.1f)
        val imageSY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.5f, 0.1f)

        val set = AnimatorSet()
        set.playTogether(locationAnime, imageSX, imageSY)
        // The set applies this 2000 ms duration to all three child animators, so they finish
        // together.
        set.duration = 2000
        imageSX.interpolator = BounceInterpolator()
        imageSY.interpolator = BounceInterpolator()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // GONE stops the view from taking layout space once it has arrived.
                visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        set.start()
    }
}
