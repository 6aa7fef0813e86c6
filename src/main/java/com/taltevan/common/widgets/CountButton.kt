/*
 * A button that, once a code has been sent, counts down the seconds until a new one may be asked
 * for: it stays disabled and shows the seconds left, then gets its own text back.
 */
package com.taltevan.common.widgets

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CountButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var timer: CountDownTimer? = null

    fun startCountDown(seconds: Int = 60) {
        val text = text
        isEnabled = false
        timer?.cancel()
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                setText("${(millisUntilFinished + 999) / 1000}s")
            }

            override fun onFinish() {
                setText(text)
                isEnabled = true
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
