/*
 * Editor of the clinic's weekly appointment times, opened from the registration settings with the
 * current time list under "list". The grid has a column per weekday and a row each for morning,
 * afternoon and evening; a tap opens or closes that period. "保存" saves the whole table (all 21
 * cells with their state) on the server (AppointmentTimePresenter); once saved it returns the table
 * under "list" and closes, a failed save stays with a toast. Back closes without a result.
 */
package com.taltevan.working.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import app.date.DensityUtils
import app.date.ToastUtils3
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.AppointmentTimeBean
import com.taltevan.working.mvp.presenter.AppointmentTimePresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.AppointmentCallbacks

/**
 * Builds its 21 cells from the given list in initData and lets taps flip them. It sends the whole
 * table to AppointmentTimePresenter on 保存 and hands the same cells back once onSaveResult reports
 * success.
 */
class ClinicRegisteredTimeActivity : CommonActivity<AppointmentTimePresenter>(), AppointmentCallbacks.AppointmentListener {

    /**
     * Its size of 7 sets the grid's column count and the header row's length. The week numbers
     * 1..7 stored in the cells are these indices plus one.
     */
    private val weekNames = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    /**
     * A cell's period (0, 1 or 2) indexes this array for the label shown in that cell.
     */
    private val periodNames = arrayOf("上午", "下午", "晚上")

    /** One cell per weekday and period, in the order week 1..7 within period 0..2. */
    private val cells = ArrayList<AppointmentTimeBean>()

    override fun getLayoutId(): Int = R.layout.wt_activity_clinic_registered_time

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_clinic_registered_time_title)
            .setTitleText("接诊预约时间")
            .setMenuText("保存")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }

                override fun onMenuClick() {
                    // The loading indicator stays up until onSaveResult answers, whether the save
                    // succeeds or fails.
                    if (ClickThrottle.isFastClick()) return
                    showLoading(true)
                    // Sends a new list holding the same cell objects, with all 21 cells in both
                    // their open and closed states.
                    presenter?.saveTimeList(ArrayList(cells))
                }
            })
        findViewById<RecyclerView>(R.id.wt_act_clinic_registered_time_recycler).apply {
            // With 7 columns, the 7 header names fill the first row and each period fills one row
            // after it: 28 items make 4 rows.
            layoutManager = GridLayoutManager(this@ClinicRegisteredTimeActivity, weekNames.size)
            adapter = TimeAdapter()
        }
    }

    /**
     * Always builds all 21 cells, whatever the intent holds. The given list only marks cells as
     * open, so a null list leaves every cell closed, and entries outside week 1..7 or period 0..2
     * are ignored.
     */
    override fun initData() {
        @Suppress("UNCHECKED_CAST")
        val given = intent.getSerializableExtra("list") as? ArrayList<AppointmentTimeBean>
        cells.clear()
        for (period in periodNames.indices) {
            for (week in 1..weekNames.size) {
                val cell = AppointmentTimeBean()
                cell.week = week
                cell.period = period
                // Uses any(), so duplicate entries change nothing, and an entry with selected
                // false never closes a cell. For week 3, period 1 the cell lands at index 1*7 + 2
                // = 9.
                cell.selected = given?.any { it.week == week && it.period == period && it.selected } == true
                cells.add(cell)
            }
        }
        // Redraws the grid from the rebuilt cells through the adapter set in initView.
        findViewById<RecyclerView>(R.id.wt_act_clinic_registered_time_recycler).adapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): AppointmentTimePresenter? = AppointmentTimePresenter(this)

    override fun onSaveResult(success: Boolean) {
        showLoading(false)
        // On failure the edited cells are kept, so 保存 can be tapped again with the same table.
        if (!success) {
            ToastUtils3.showToast("保存失败，请重试")
            return
        }
        // The result holds all 21 cells with their states, not only the open ones.
        setResult(Activity.RESULT_OK, Intent().putExtra("list", ArrayList(cells)))
        finish()
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    /** A header row of weekday names, then the 21 period cells. */
    private inner class TimeAdapter : RecyclerView.Adapter<TimeAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val tv = TextView(parent.context)
            // Every item, header or cell, is a plain TextView 44dp high with 2dp margins on each
            // side.
            val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(44f))
            val m = DensityUtils.dpToPx(2f)
            lp.setMargins(m, m, m, m)
            tv.layoutParams = lp
            tv.gravity = Gravity.CENTER
            tv.textSize = 13f
            return Holder(tv)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(position)
        }

        // The 7 header items come first, followed by the 21 cells, for 28 items in all.
        override fun getItemCount(): Int = weekNames.size + cells.size

        inner class Holder(private val tv: TextView) : RecyclerView.ViewHolder(tv) {
            init {
                tv.setOnClickListener {
                    // Subtracts the header row to get the cell index. Tapping adapter position 9
                    // gives index 2, which is the 周三 morning cell.
                    val index = adapterPosition - weekNames.size
                    // Header taps give a negative index and are ignored, as is a position no
                    // longer in the adapter.
                    if (index < 0 || index >= cells.size) return@setOnClickListener
                    cells[index].selected = !cells[index].selected
                    // Only the tapped item is redrawn to show its new colour.
                    notifyItemChanged(adapterPosition)
                }
            }

            fun bind(position: Int) {
                if (position < weekNames.size) {
                    tv.text = weekNames[position]
                    tv.setTextColor(Color.parseColor("#666666"))
                    tv.setBackgroundColor(Color.TRANSPARENT)
                    return
                }
                // Position 16 maps to cell 9, which is period 1 (下午) of week 3.
                val cell = cells[position - weekNames.size]
                tv.text = periodNames[cell.period]
                if (cell.selected) {
                    tv.setTextColor(Color.WHITE)
                    tv.setBackgroundColor(Color.parseColor("#3F93FF"))
                } else {
                    tv.setTextColor(Color.parseColor("#999999"))
                    tv.setBackgroundColor(Color.parseColor("#F5F5F5"))
                }
            }
        }
    }
}
