/*
 * RecyclerView of the consultation list whose reloadList redraws every row from the adapter's
 * data, e.g. before a row is removed after a confirmation.
 */
package com.taltevan.working.mvp.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class ReloadRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    @SuppressLint("NotifyDataSetChanged")
    fun reloadList() {
        adapter?.notifyDataSetChanged()
    }
}
