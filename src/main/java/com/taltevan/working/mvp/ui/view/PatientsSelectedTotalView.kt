/*
 * Bottom "select all" bar of the patient picker. It shows whether every patient is selected;
 * a tap asks the listener to select all (true) or to clear the selection (false), and the host
 * then reports the resulting state back through setSelectedTotal.
 */
package com.taltevan.working.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import app.date.ClickThrottle
import com.taltevan.working.R

class PatientsSelectedTotalView : LinearLayout {

    interface OnSelectAllListener {
        fun onSelectAllChanged(selectAll: Boolean)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private var listener: OnSelectAllListener? = null
    private var allSelected = false
    private lateinit var ivCheck: ImageView

    private fun init() {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.wt_view_patients_selected_total, this)
        ivCheck = findViewById(R.id.wt_view_patients_selected_total_check)
        findViewById<LinearLayout>(R.id.wt_view_patients_selected_total_btn).setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            listener?.onSelectAllChanged(!allSelected)
        }
        render()
    }

    fun setOnPatientsSelectedTotalViewListener(listener: OnSelectAllListener) {
        this.listener = listener
    }

    fun setSelectedTotal(allSelected: Boolean) {
        this.allSelected = allSelected
        render()
    }

    private fun render() {
        ivCheck.setImageResource(if (allSelected) R.mipmap.wt_select_ic_1 else R.mipmap.wt_select_ic_0)
    }
}
