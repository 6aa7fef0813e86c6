/*
 * Shows a bottom sheet with three WheelView columns for year, month and day. It returns the pick
 * to DateSelectListener as one year-month-day string. initView seeds the wheels from the given
 * date, or from the calendar's current date when none is given. Picking a year or month stores the
 * title and rebuilds the day wheel, whose length always follows getDaysInMonth for the held year
 * and month. Confirm goes through ClickThrottle before it reports and dismisses.
 */
package com.taltevan.working.mvp.ui.dialog

import android.widget.TextView
import app.date.ClickThrottle
import com.taltevan.common.dialog.BaseBottomDialog
import com.taltevan.working.R
import com.taltevan.working.mvp.ui.view.WheelView
import java.util.Calendar
import java.util.TimeZone

class DatePickerDialog(

    val date: String? = null,

    val listener: DateSelectListener

) : BaseBottomDialog() {

    /**
     * These hold wheel titles as shown, so month and day become zero-padded strings once scrolled;
     * confirm joins the three unchanged.
     */
    private var selectedYear: String? = null

    private var selectedMonth: String? = null

    private var selectedDay: String? = null

    /**
     * The year and month lists are filled once by their init methods; dayList is cleared and
     * refilled on every rebuild.
     */
    private val yearList: MutableList<String> = ArrayList()

    private val monthList: MutableList<String> = ArrayList()

    private val dayList: MutableList<String> = ArrayList()

    override fun getLayoutId(): Int = R.layout.wt_dialog_date_picker

    override fun initView() {

        view?.findViewById<TextView>(R.id.wt_dialog_date_picker_cancel)!!.setOnClickListener {

            onCancelClick()

        }

        view?.findViewById<TextView>(R.id.wt_dialog_date_picker_ok)!!.setOnClickListener {

            onConfirmClick()

        }

        // A given date must split on '-' into at least three parts, ordered year, month, day.
        // Month and day are matched by indexOf against padded titles such as "03".
        date?.let {

            val dateArray = it.split("-")

            initYearWheel(dateArray[0])

            initMonthWheel(dateArray[1])

            initDayWheel(dateArray[0], dateArray[1], dateArray[2])

        } ?: kotlin.run {

            // Calendar months are zero-based, hence the +1 before seeding the month wheel.
            val calendar = Calendar.getInstance()

            calendar.timeZone = TimeZone.getTimeZone("GMT+800")

            val currentYear = calendar.get(Calendar.YEAR)

            val currentMonth = calendar.get(Calendar.MONTH) + 1

            val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

            initYearWheel(currentYear.toString())

            initMonthWheel(String.format("%02d", currentMonth))

            initDayWheel(currentYear.toString(), String.format("%02d", currentMonth), String.format("%02d", currentDay))

        }

    }

    private fun initYearWheel(selectedYear: String) {

        this.selectedYear = selectedYear

        // Fixed range from 1920 to 2120, which is 201 entries.
        for (year in 1920..2120) {

            yearList.add(year.toString())

        }

        view?.findViewById<WheelView>(R.id.wt_dialog_date_picker_year)!!.setItemTitles(yearList)

        view?.findViewById<WheelView>(R.id.wt_dialog_date_picker_year)!!.setSelectedIndex(yearList.indexOf(selectedYear))

        view?.findViewById<WheelView>(R.id.wt_dialog_date_picker_year)!!.setOnSelectListener(object : WheelView.WheelSelectListener {

            override fun onItemSelected(title: String, titleList: List<String>, position: Int) {

                this@DatePickerDialog.selectedYear = title

                // Rebuilds the day wheel on every year change, since February's length depends on
                // the year.
                updateDayWheel()

            }

        })

    }

    private fun initMonthWheel(selectedMonth: String) {

        this.selectedMonth = selectedMonth

        for (month in 1..12) {

            // Pads months to "01".."12", so toInt in getDaysInMonth still parses them.
            monthList.add(if (month < 10) "0" + month else month.toString())

        }

        view?.findViewById<WheelView>(R.id.wt_dialog_date_picker_month)!!.setItemTitles(monthList)

        view?.findViewById<WheelView>(R.id.wt_dialog_date_picker_month)!!.setSelectedIndex(monthList.indexOf(selectedMonth))

        view?.findViewById<WheelView>(R.id.wt_dialog_date_picker_month)!!.setOnSelectListener(object : WheelView.WheelSelectListener {

            override fun onItemSelected(title: String, titleList: List<String>, position: Int) {

                this@DatePickerDialog.selectedMonth = title

                updateDayWheel()

            }

        })

    }

    private fun initDayWheel(year: String, month: String, day: String) {

        this.selectedDay = day

        // Clear first, because this runs again after each year or month change.
        dayList.clear()

        val days = getDaysInMonth(year, month)

        for (day in 1..days) {

            dayList.add(if (day < 10) "0" + day else day.toString())

        }

        view?.findViewById<WheelView>(R.id.wt_dialog_date_picker_day)!!.setItemTitles(dayList)

        view?.findViewById<WheelView>(R.id.wt_dialog_date_picker_day)!!.setSelectedIndex(dayList.indexOf(day))

        // The listener is set again on each rebuild; a day pick only stores the title and triggers
        // no rebuild.
        view?.findViewById<WheelView>(R.id.wt_dialog_date_picker_day)!!.setOnSelectListener(object : WheelView.WheelSelectListener {

            override fun onItemSelected(title: String, titleList: List<String>, position: Int) {

                this@DatePickerDialog.selectedDay = title

            }

        })

    }

    private fun onCancelClick() {

        dismiss()

    }

    private fun onConfirmClick() {

        // Reports only when ClickThrottle.getLastClickTime() returns false, so a tap it flags does
        // nothing.
        if (!ClickThrottle.getLastClickTime()) {

            listener.onDateSelected("$selectedYear-$selectedMonth-$selectedDay")

            dismiss()

        }

    }

    private fun updateDayWheel() {

        // When the held day is later than the new month's last day, the selection moves to that
        // last day. For example, day "31" switched to February 2023 gives "28".
        // Otherwise the held day is kept.
        selectedDay = if (selectedDay!!.toInt() > getDaysInMonth(selectedYear!!, selectedMonth!!)) {

            dayList[getDaysInMonth(selectedYear!!, selectedMonth!!) - 1]

        } else {

            selectedDay

        }

        initDayWheel(selectedYear!!, selectedMonth!!, selectedDay!!)

    }

    private fun getDaysInMonth(year: String, month: String): Int {

        val calendar = Calendar.getInstance()

        // Start from the first day so a short month does not roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        // Day stays at 1 while year and month change. For example, "2024" with "02" sets MONTH to
        // 1, and getActualMaximum returns 29.
        calendar.set(Calendar.YEAR, year.toInt())

        calendar.set(Calendar.MONTH, month.toInt() - 1)

        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

    }

    fun interface DateSelectListener {

        fun onDateSelected(date: String)

    }

    override fun onPreDismiss() {


    }

}
