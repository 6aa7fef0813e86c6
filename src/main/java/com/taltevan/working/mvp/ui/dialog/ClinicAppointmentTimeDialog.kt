/*
 * Shows a bottom sheet where the user picks a 7-day or 14-day range. The chosen option is shown in
 * the accent color and the other in a plain color. Tapping a tab only changes the held selection.
 * The value reaches DaySelectListener only when confirm is tapped, and the dialog then dismisses
 * itself.
 */
package com.taltevan.working.mvp.ui.dialog

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taltevan.common.dialog.BaseBottomDialog
import com.taltevan.working.R

class ClinicAppointmentTimeDialog(

    private val day: Int, val listener: DaySelectListener

) : BaseBottomDialog() {

    /**
     * Starts at the constructor value and changes only on a tab tap, so confirming without tapping
     * reports the passed-in day unchanged.
     */
    private var selectedDay: Int = day

    override fun getLayoutId(): Int = R.layout.wt_dialog_clinic_appointment_time

    override fun initView() {

        // Colors the initial tab before the clicks are wired, so the highlight matches selectedDay
        // before any tap.
        selectDayTab(day)

        view?.findViewById<TextView>(R.id.wt_dialog_clinic_appointment_time_7)!!.setOnClickListener {

            onSevenDayClick()

        }

        view?.findViewById<TextView>(R.id.wt_dialog_clinic_appointment_time_14)!!.setOnClickListener {

            onFourteenDayClick()

        }

        view?.findViewById<TextView>(R.id.wt_dialog_clinic_appointment_time_cancel)!!.setOnClickListener {

            onCancelClick()

        }

        view?.findViewById<TextView>(R.id.wt_dialog_clinic_appointment_time_ok)!!.setOnClickListener {

            onConfirmClick()

        }

    }

    private fun onSevenDayClick() {

        selectedDay = 7

        selectDayTab(selectedDay)

    }

    private fun onFourteenDayClick() {

        selectedDay = 14

        selectDayTab(selectedDay)

    }

    private fun onCancelClick() {

        // Cancel never calls the listener; only confirm reports a value.
        dismiss()

    }

    private fun onConfirmClick() {

        listener.onDaySelected(selectedDay)

        dismiss()

    }

    @SuppressLint("UseRequireInsteadOfGet", "ResourceAsColor")
    private fun selectDayTab(day: Int) {

        // Any value other than 7 highlights the 14 tab. For example, a day of 30 passed in lights
        // the 14 tab, while confirming without a tap still reports 30.
        if (day == 7) {

            view?.findViewById<TextView>(R.id.wt_dialog_clinic_appointment_time_7)!!

                .setTextColor(
                    ContextCompat.getColor(context!!, R.color.colorAccent)
                )

            view?.findViewById<TextView>(R.id.wt_dialog_clinic_appointment_time_14)!!

                .setTextColor(ContextCompat.getColor(context!!, R.color.c_333333))

        } else {

            view?.findViewById<TextView>(R.id.wt_dialog_clinic_appointment_time_14)!!

                .setTextColor(
                    ContextCompat.getColor(context!!, R.color.colorAccent)
                )

            view?.findViewById<TextView>(R.id.wt_dialog_clinic_appointment_time_7)!!

                .setTextColor(ContextCompat.getColor(context!!, R.color.c_333333))

        }

    }

    /**
     * A single-method fun interface, so callers can pass a lambda.
     */
    fun interface DaySelectListener {

        fun onDaySelected(day: Int)

    }

    override fun onPreDismiss() {


    }

}
