/*
 * List of the patient details screen: a header row with the patient (avatar, name, sex and age,
 * phone, labels) followed by the patient's medical records and check reports. The header opens the
 * patient's data form and, through the Callback, the label picker. A record row can be edited
 * (AddMedicalRecordActivity) or deleted (the Callback asks first); a report row opens the report
 * through the Callback. Records are replaced or appended page by page and removed by id.
 */
package com.taltevan.working.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import com.taltevan.base.glide.loadCenterCropWithPlaceholder
import com.taltevan.base.glide.loadCircleImage
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.MedicalRecordBean
import com.taltevan.working.mvp.ui.activity.AddMedicalRecordActivity
import com.taltevan.working.mvp.ui.activity.PatientDataActivity
import org.jetbrains.anko.startActivity

/**
 * Position 0 is always the header, and record i sits at adapter position i + 1. Every position
 * conversion in this class adds or subtracts that 1. The header is counted even when there is no
 * patient and no record. callback is a var so that release can drop it; after that, every row
 * action that goes through it does nothing.
 */
class PatientDetailsAdapter(private var callback: Callback?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** What the rows ask of the screen. */
    interface Callback {
        /** Opens the check report [reportId]. */
        fun openReportDetail(reportId: Int)

        /**
         * The edit button needs this id to open the record form; when it returns null, the edit
         * tap is ignored.
         */
        fun getPatientId(): String?

        /** Opens the label picker with the patient's '#'-joined labels. */
        fun openMarkGroup(labels: String?)

        /** Asks whether record [id] is to be deleted. */
        fun showDeleteDialog(id: Int)
    }

    /**
     * View types: only position 0 gets typeHead, and every other position gets typeRecord.
     */
    private val typeHead = 0
    private val typeRecord = 1

    private var patient: PatientBean? = null
    private val records = ArrayList<MedicalRecordBean>()

    /**
     * This redraws the whole list, unlike updatePatient, which rebinds only the header at position
     * 0.
     */
    fun setPatient(patient: PatientBean?) {
        this.patient = patient
        notifyDataSetChanged()
    }

    /** Redraws the header with a changed patient (labels, blacklist, data). */
    fun updatePatient(patient: PatientBean?) {
        this.patient = patient
        notifyItemChanged(0)
    }

    /** Replaces the records (first page) or appends them (isMore). */
    fun setMedicalRecords(isMore: Boolean, list: List<MedicalRecordBean>?) {
        // For example, with 10 records on screen, a call with isMore false and 10 new ones leaves
        // 10 records, while isMore true leaves 20. A null list with isMore false just clears the
        // records.
        if (!isMore) records.clear()
        if (list != null) records.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only the first record with that id is removed, and an unknown id changes nothing. For
     * example, with ids [5, 7, 9], removing 7 gives index 1. Adapter position 2 is then removed,
     * and range-changed is sent for positions 2 onward, counting records.size - index = 2 - 1 = 1
     * row. This refreshes the rows that moved up, whose holders read their record through
     * adapterPosition.
     */
    fun removeMedicalRecord(id: Int) {
        val index = records.indexOfFirst { it.id == id }
        if (index < 0) return
        records.removeAt(index)
        notifyItemRemoved(index + 1)
        notifyItemRangeChanged(index + 1, records.size - index)
    }

    /** Drops the data and the callback once the screen is gone. */
    fun release() {
        callback = null
        patient = null
        records.clear()
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) typeHead else typeRecord

    /**
     * This is one header row plus one row per record.
     */
    override fun getItemCount(): Int = records.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == typeHead) {
            HeadHolder(inflater.inflate(R.layout.wt_holder_patient_details_head, parent, false))
        } else {
            RecordHolder(inflater.inflate(R.layout.wt_holder_patient_details_record, parent, false))
        }
    }

    /**
     * The holder's class decides what is bound. A record holder gets records[position - 1] because
     * of the header offset.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeadHolder -> holder.bind()
            is RecordHolder -> holder.bind(records[position - 1])
        }
    }

    inner class HeadHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivHead: ImageView = view.findViewById(R.id.wt_holder_pd_head_img)
        private val tvName: TextView = view.findViewById(R.id.wt_holder_pd_head_name)
        private val tvInfo: TextView = view.findViewById(R.id.wt_holder_pd_head_info)
        private val tvPhone: TextView = view.findViewById(R.id.wt_holder_pd_head_phone)
        private val tvLabels: TextView = view.findViewById(R.id.wt_holder_pd_head_labels)
        private val btnLabels: TextView = view.findViewById(R.id.wt_holder_pd_head_labels_btn)
        private val btnData: TextView = view.findViewById(R.id.wt_holder_pd_head_data_btn)

        init {
            // Nothing opens until a patient has been set. The labels are passed on unchanged,
            // still joined by '#'.
            btnLabels.setOnClickListener {
                if (ClickThrottle.isFastClick()) return@setOnClickListener
                if (patient == null) return@setOnClickListener
                callback?.openMarkGroup(patient?.label)
            }
            btnData.setOnClickListener {
                if (ClickThrottle.isFastClick()) return@setOnClickListener
                val p = patient ?: return@setOnClickListener
                // A patient without an id cannot open the data form.
                val id = p.id ?: return@setOnClickListener
                // A patient who follows the clinic fills in the phone number himself.
                it.context.startActivity<PatientDataActivity>(
                    "patient_id" to id,
                    "attend" to if (p.isFollowFlag) 0 else 1
                )
            }
        }

        /**
         * With no patient, the header shows the default avatar, an empty name and info, no phone
         * row and "暂无标签". The info line joins sex, age and the blacklist mark with two spaces. For
         * example, gender "1", age 30 and blacklisted give "女  30岁  已拉黑". Any other non-blank
         * gender text is shown as it is.
         */
        fun bind() {
            val p = patient
            ivHead.loadCircleImage(p?.avatar, R.mipmap.common_head_ic)
            tvName.text = p?.userName ?: ""
            val info = StringBuilder()
            when (p?.gender) {
                "0" -> info.append("男")
                "1" -> info.append("女")
                else -> if (!p?.gender.isNullOrBlank()) info.append(p?.gender)
            }
            p?.patientAge?.let {
                if (info.isNotEmpty()) info.append("  ")
                info.append("${it}岁")
            }
            if (p?.isBlack == true) {
                if (info.isNotEmpty()) info.append("  ")
                info.append("已拉黑")
            }
            tvInfo.text = info
            tvPhone.text = p?.mobile ?: ""
            tvPhone.visibility = if (p?.mobile.isNullOrBlank()) View.GONE else View.VISIBLE
            // The labels are split on '#' and blank pieces are dropped, so "#a##b#" shows as "a
            // b".
            val labels = p?.label?.split("#")?.filter { it.isNotBlank() } ?: emptyList()
            tvLabels.text = if (labels.isEmpty()) "暂无标签" else labels.joinToString("  ")
        }
    }

    inner class RecordHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvDate: TextView = view.findViewById(R.id.wt_holder_pd_record_date)
        private val tvType: TextView = view.findViewById(R.id.wt_holder_pd_record_type)
        private val tvContent: TextView = view.findViewById(R.id.wt_holder_pd_record_content)
        private val imgLayout: LinearLayout = view.findViewById(R.id.wt_holder_pd_record_imgs)
        private val btnLayout: View = view.findViewById(R.id.wt_holder_pd_record_btn_layout)
        private val btnEdit: TextView = view.findViewById(R.id.wt_holder_pd_record_edit)
        private val btnDelete: TextView = view.findViewById(R.id.wt_holder_pd_record_delete)

        /**
         * This looks the record up when the user clicks, not when the row is bound. Position 0
         * (the header) and -1 (no position) both map to an index below 0 and yield null. An index
         * past the end also yields null.
         */
        private fun current(): MedicalRecordBean? {
            val index = adapterPosition - 1
            return if (index < 0 || index >= records.size) null else records[index]
        }

        init {
            // Only check reports (type 2) react to a tap on the whole row. The type is tested
            // before the throttle.
            view.setOnClickListener {
                val record = current() ?: return@setOnClickListener
                if (record.type != 2) return@setOnClickListener
                if (ClickThrottle.isFastClick()) return@setOnClickListener
                callback?.openReportDetail(record.reportId)
            }
            // The edit tap hands the current record and the patient id from the Callback to the
            // record form. The delete tap does not remove anything itself; it only asks the
            // Callback, which is expected to end in removeMedicalRecord.
            btnEdit.setOnClickListener {
                if (ClickThrottle.isFastClick()) return@setOnClickListener
                val record = current() ?: return@setOnClickListener
                val pid = callback?.getPatientId() ?: return@setOnClickListener
                AddMedicalRecordActivity.start(it.context, pid, record)
            }
            btnDelete.setOnClickListener {
                if (ClickThrottle.isFastClick()) return@setOnClickListener
                val record = current() ?: return@setOnClickListener
                callback?.showDeleteDialog(record.id)
            }
        }

        fun bind(record: MedicalRecordBean) {
            // The treatment date is shown if present, otherwise the creation time, otherwise
            // nothing.
            tvDate.text = record.treatDate ?: record.createTimeStr ?: ""
            val isReport = record.type == 2
            tvType.text = if (isReport) "检查报告" else "病历"
            // Reports hide the edit and delete buttons, so those actions are reached only for
            // plain records.
            btnLayout.visibility = if (isReport) View.GONE else View.VISIBLE
            // Diagnosis, chief complaint and revisit reminder each go on their own line when
            // present. content is used only when all three are blank. When nothing is left, the
            // view is hidden.
            val text = StringBuilder()
            if (!record.diagnosis.isNullOrBlank()) text.append("诊断：").append(record.diagnosis)
            if (!record.chiefComplaint.isNullOrBlank()) {
                if (text.isNotEmpty()) text.append('\n')
                text.append("主诉：").append(record.chiefComplaint)
            }
            if (!record.revisitDate.isNullOrBlank()) {
                if (text.isNotEmpty()) text.append('\n')
                text.append("复诊提醒：").append(record.revisitDate)
            }
            if (text.isEmpty() && !record.content.isNullOrBlank()) text.append(record.content)
            tvContent.text = text
            tvContent.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE

            val images = ArrayList<String>()
            // Images come from the '#'-joined imgs first, then from the imgUrls list. At most the
            // first 5 are shown.
            record.imgs?.split("#")?.filter { it.isNotBlank() }?.let { images.addAll(it) }
            record.imgUrls?.let { images.addAll(it) }
            // The old thumbnails are removed first because a reused holder still holds the
            // previous record's image views.
            imgLayout.removeAllViews()
            imgLayout.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
            // Both sizes are given in dp and converted with the screen density. For example, at
            // density 3.0, 64 dp becomes 192 px and 6 dp becomes 18 px.
            val size = (imgLayout.resources.displayMetrics.density * 64).toInt()
            val margin = (imgLayout.resources.displayMetrics.density * 6).toInt()
            for (url in images.take(5)) {
                val iv = ImageView(imgLayout.context)
                val lp = LinearLayout.LayoutParams(size, size)
                lp.marginEnd = margin
                iv.layoutParams = lp
                iv.loadCenterCropWithPlaceholder(url, R.drawable.wt_shape_img_placeholder)
                imgLayout.addView(iv)
            }
        }
    }
}
