/*
 * Confirmation dialog before goods or an article are sent to the chosen patients: it shows the
 * content's thumbnail and title and the names of the recipients. Confirm hands the patients and
 * the content id to the listener and closes; cancel just closes.
 */
package com.taltevan.working.mvp.ui.dialog

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.date.DensityUtils
import com.taltevan.base.glide.loadCenterCropWithPlaceholder
import com.taltevan.common.dialog.BaseCentreDialog
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity

class SharePatientArticlesDialog(
    private val patientList: List<AZItemEntity<PatientBean>>,
    private val title: String,
    private val thumbnailUrl: String,
    private val bizId: String,
    private val listener: ShareConfirmListener?
) : BaseCentreDialog() {

    interface ShareConfirmListener {
        fun onConfirm(patientList: List<AZItemEntity<PatientBean>>, bizId: String)
    }

    override fun getLayoutId(): Int = R.layout.wt_dialog_share_patient_articles

    override fun getDialogWidth(): Int = DensityUtils.dpToPx(300f)

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun initView() {
        val root = view ?: return
        root.findViewById<ImageView>(R.id.wt_dialog_share_articles_img)
            .loadCenterCropWithPlaceholder(thumbnailUrl, R.drawable.wt_shape_img_placeholder)
        root.findViewById<TextView>(R.id.wt_dialog_share_articles_title).text = title
        val names = patientList.mapNotNull { it.value?.userName }.filter { it.isNotBlank() }
        root.findViewById<TextView>(R.id.wt_dialog_share_articles_patients).text =
            "发送给：${names.joinToString("，")}（共${patientList.size}人）"
        root.findViewById<TextView>(R.id.wt_dialog_share_articles_cancel).setOnClickListener { dismiss() }
        root.findViewById<TextView>(R.id.wt_dialog_share_articles_ok).setOnClickListener {
            listener?.onConfirm(patientList, bizId)
            dismiss()
        }
    }
}
