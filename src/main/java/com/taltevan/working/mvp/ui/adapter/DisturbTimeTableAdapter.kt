/*
 * Read-only weekly table of the clinic's appointment times, laid out seven cells per row: a row of
 * weekday names, then one row each for morning, afternoon and evening. A cell is highlighted when
 * the time list holds an entry for its weekday and period marked selected. setTimeList replaces
 * the list and redraws; null shows every period as closed.
 */
package com.taltevan.working.mvp.ui.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.DensityUtils
import com.taltevan.working.entity.AppointmentTimeBean

class DisturbTimeTableAdapter : RecyclerView.Adapter<DisturbTimeTableAdapter.CellHolder>() {

    private val weekNames = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    private val periodNames = arrayOf("上午", "下午", "晚上")

    private val timeList = ArrayList<AppointmentTimeBean>()

    fun setTimeList(list: List<AppointmentTimeBean>?) {
        timeList.clear()
        if (list != null) timeList.addAll(list)
        notifyDataSetChanged()
    }

    /** Whether [week] (1 = Monday) and [period] (0 morning, 1 afternoon, 2 evening) is open. */
    private fun isOpen(week: Int, period: Int): Boolean =
        timeList.any { it.week == week && it.period == period && it.selected }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder {
        val tv = TextView(parent.context)
        tv.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(32f))
        tv.gravity = Gravity.CENTER
        tv.textSize = 12f
        return CellHolder(tv)
    }

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        holder.bind(position)
    }

    /** One header row plus one row per period, seven weekdays each. */
    override fun getItemCount(): Int = weekNames.size * (periodNames.size + 1)

    inner class CellHolder(private val cell: TextView) : RecyclerView.ViewHolder(cell) {
        fun bind(position: Int) {
            val row = position / weekNames.size
            val column = position % weekNames.size
            if (row == 0) {
                cell.text = weekNames[column]
                cell.setTextColor(Color.parseColor("#666666"))
                cell.setBackgroundColor(Color.TRANSPARENT)
                return
            }
            val period = row - 1
            cell.text = periodNames[period]
            if (isOpen(column + 1, period)) {
                cell.setTextColor(Color.WHITE)
                cell.setBackgroundColor(Color.parseColor("#3F93FF"))
            } else {
                cell.setTextColor(Color.parseColor("#999999"))
                cell.setBackgroundColor(Color.parseColor("#F5F5F5"))
            }
        }
    }
}
