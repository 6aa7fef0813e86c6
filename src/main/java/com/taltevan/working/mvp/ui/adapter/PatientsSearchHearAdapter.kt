/*
 * The strip of selected patients' avatars in the patient search bar. It holds no list of its own:
 * it reads the host's selection through AdapterListener.getSelectedItems on every bind, and a tap
 * on an avatar asks the host to drop that patient (onAdapterItemRemoved).
 */
package com.taltevan.working.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.taltevan.base.glide.loadCircleImage
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity

class PatientsSearchHearAdapter(private val listener: AdapterListener) :
    RecyclerView.Adapter<PatientsSearchHearAdapter.HeadHolder>() {

    interface AdapterListener {
        fun onAdapterItemRemoved(item: AZItemEntity<PatientBean>)

        fun getSelectedItems(): List<AZItemEntity<PatientBean>>
    }

    override fun getItemCount(): Int = listener.getSelectedItems().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeadHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.wt_holder_patients_search_head, parent, false)
        return HeadHolder(view)
    }

    override fun onBindViewHolder(holder: HeadHolder, position: Int) {
        holder.bind(listener.getSelectedItems()[position])
    }

    inner class HeadHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val head: ImageView = view.findViewById(R.id.wt_holder_patients_search_head_img)

        fun bind(item: AZItemEntity<PatientBean>) {
            head.loadCircleImage(item.value?.avatar, R.mipmap.common_head_def_ic)
            itemView.setOnClickListener { listener.onAdapterItemRemoved(item) }
        }
    }
}
