/*
 * Result list of a patient search in which one patient is picked: each row shows the avatar, the
 * name and the phone number, and a tap hands that row to the OnPatientSelectListener. setData
 * replaces the rows.
 */
package com.taltevan.working.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import com.taltevan.base.glide.loadCircleImage
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity

/**
 * The listener may be null; then taps do nothing.
 */
class SelectPatientsAdapter(private val listener: OnPatientSelectListener?) :
    RecyclerView.Adapter<SelectPatientsAdapter.PatientHolder>() {

    interface OnPatientSelectListener {
        fun onPatientSelected(data: AZItemEntity<PatientBean>)
    }

    private val patients = ArrayList<AZItemEntity<PatientBean>>()

    /**
     * A null list empties the results. The entries are copied into this adapter's own list, so
     * later changes to the caller's list appear only after setData is called again.
     */
    fun setData(list: List<AZItemEntity<PatientBean>>?) {
        patients.clear()
        if (list != null) patients.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatientHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wt_holder_select_patient_item, parent, false)
        return PatientHolder(view)
    }

    override fun onBindViewHolder(holder: PatientHolder, position: Int) {
        holder.bind(patients[position])
    }

    override fun getItemCount(): Int = patients.size

    inner class PatientHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivHead: ImageView = view.findViewById(R.id.wt_holder_select_patient_head)
        private val tvName: TextView = view.findViewById(R.id.wt_holder_select_patient_name)
        private val tvPhone: TextView = view.findViewById(R.id.wt_holder_select_patient_phone)

        init {
            // The position is read when the user clicks, not when the row is bound, so the
            // listener gets the entry now in that row. The bounds check covers -1, which
            // adapterPosition returns when a holder has no current position, and any stale index
            // after setData shrank the list.
            view.setOnClickListener {
                if (ClickThrottle.isFastClick()) return@setOnClickListener
                val position = adapterPosition
                if (position < 0 || position >= patients.size) return@setOnClickListener
                listener?.onPatientSelected(patients[position])
            }
        }

        /**
         * A null value shows the default avatar with an empty name and phone number. The row stays
         * tappable and still hands over its entry.
         */
        fun bind(item: AZItemEntity<PatientBean>) {
            val patient = item.value
            ivHead.loadCircleImage(patient?.avatar, R.mipmap.common_head_ic)
            tvName.text = patient?.userName ?: ""
            tvPhone.text = patient?.mobile ?: ""
        }
    }
}
