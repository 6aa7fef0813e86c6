/*
 * The audio player's seek bar. While the player prepares a new source it is put in loading state,
 * which shows the indeterminate (busy) drawable instead of the progress; leaving that state shows
 * the progress again.
 */
package com.calnero.mzt.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

class AudioSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    var loading: Boolean = false
        private set

    fun setLoading(loading: Boolean) {
        this.loading = loading
        isIndeterminate = loading
    }
}
