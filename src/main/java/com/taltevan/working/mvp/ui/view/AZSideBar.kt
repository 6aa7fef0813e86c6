/*
 * Vertical A-Z index bar beside a patient list. It draws the letters A to Z and '#' evenly down its
 * height; touching or sliding over it reports each new letter under the finger to the
 * LetterChangeListener, which scrolls the list to that letter's group. The touched letter is drawn
 * highlighted until the finger lifts.
 */
package com.taltevan.working.mvp.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

open class AZSideBar : View {

    interface LetterChangeListener {
        fun onLetterChanged(letter: String)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    protected val letters: Array<String> = arrayOf(
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    )

    /** Index of the letter under the finger, or -1 when not touched. */
    protected var chosenIndex = -1

    private var listener: LetterChangeListener? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
    }

    fun setOnChooseLetterChangedListener(listener: LetterChangeListener) {
        this.listener = listener
    }

    protected fun letterHeight(): Float = if (letters.isEmpty()) 0f else height.toFloat() / letters.size

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cellHeight = letterHeight()
        if (cellHeight <= 0f) return
        paint.textSize = (cellHeight * 0.7f).coerceAtMost(12f * resources.displayMetrics.scaledDensity)
        for (i in letters.indices) {
            paint.color = if (i == chosenIndex) Color.parseColor("#3F93FF") else Color.parseColor("#666666")
            paint.isFakeBoldText = i == chosenIndex
            val y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letters[i], width / 2f, y, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val cellHeight = letterHeight()
        if (cellHeight <= 0f) return false
        val index = (event.y / cellHeight).toInt().coerceIn(0, letters.size - 1)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (index != chosenIndex) {
                    chosenIndex = index
                    onLetterChosen(letters[index])
                    listener?.onLetterChanged(letters[index])
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                chosenIndex = -1
                onLetterReleased()
                invalidate()
            }
        }
        return true
    }

    /** Hook for subclasses: a new letter is under the finger. */
    protected open fun onLetterChosen(letter: String) {}

    /** Hook for subclasses: the finger left the bar. */
    protected open fun onLetterReleased() {}
}
