/*
 * Binds check records into list rows in one of two layouts, chosen once from mType: "2" gives a
 * disease-risk card, and any other value gives a diagnosis-record row with a live deadline
 * countdown. convert runs on every bind, and because rows are recycled, each branch resets the
 * visibility and text of the views it owns. A tap on the risk card goes through onReportClick to
 * the report detail screen. The diagnosis row instead registers child clicks, which the adapter's
 * item-child click listener receives. When the countdown reaches its last second, it asks the
 * OnRefreshListener to reload.
 */
package com.calnero.mzt.mvp.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltevan.base.ImageLoader
import com.calnero.basemodule.glide.GlideApp
import com.calnero.basemodule.glide.GlideLoaderImage
import com.calnero.mzt.R
import com.calnero.mzt.entity.CheckRecordBean
import app.date.ClickThrottle
import app.route.AppRouter

/**
 * The layout is fixed at construction from mType, and convert tests the same value, so the layout
 * and the binding branch always match.
 */
class DiagnoseRecordAdapter(val mType: String, listener: OnRefreshListener?) :
    BaseQuickAdapter<CheckRecordBean, BaseViewHolder>(
        if (mType == "2") R.layout.item_view_disease else R.layout.item_diagnose_record) {

    /**
     * May be null, in which case the countdown's reload request is simply dropped.
     */
    private var mRefreshListener: OnRefreshListener? = listener

    override fun convert(helper: BaseViewHolder, bean: CheckRecordBean?) {
        if (mType == "2") {
            bean?.run {
                // Only a readStatus of 1 hides the new-report marker; any other value, including
                // 0, shows it.
                if (readStatus == 1) {
                    helper.setVisible(R.id.llNewReport, false)
                } else {
                    helper.setVisible(R.id.llNewReport, true)
                }
                //健康建议 0-健康 1-低风险 2-中风险 其他-高风险
                when (healthProposal) {
                    0 -> {
                        helper.setTextColor(R.id.tvDiseaseStatus, ContextCompat.getColor(mContext, R.color.color_14D138))
                        helper.setText(R.id.tvDiseaseStatus, "健康")
                        GlideLoaderImage.getInstance().loadImage(mContext,
                            R.mipmap.icon_health, helper.getView(com.taltevan.working.R.id.imageRisk))

                    }
                    1 -> {
                        helper.setTextColor(R.id.tvDiseaseStatus, ContextCompat.getColor(mContext, R.color.c_097aff))
                        helper.setText(R.id.tvDiseaseStatus, "低风险")
                        GlideLoaderImage.getInstance().loadImage(mContext,
                            R.mipmap.icon_low_risk, helper.getView(com.taltevan.working.R.id.imageRisk))

                    }
                    2 -> {
                        helper.setTextColor(R.id.tvDiseaseStatus, ContextCompat.getColor(mContext, R.color.color_FF9800))
                        helper.setText(R.id.tvDiseaseStatus, "中风险")
                        GlideLoaderImage.getInstance().loadImage(mContext,
                            R.mipmap.icon_in_risk, helper.getView(com.taltevan.working.R.id.imageRisk))

                    }
                    else -> {
                        helper.setTextColor(R.id.tvDiseaseStatus, ContextCompat.getColor(mContext, R.color.color_FF5A2B))
                        helper.setText(R.id.tvDiseaseStatus, "高风险")
                        GlideLoaderImage.getInstance().loadImage(mContext,
                            R.mipmap.icon_high_risk, helper.getView(com.taltevan.working.R.id.imageRisk))

                    }
                }
                // The product icon, not a patient photo, is what gets loaded into the patient head
                // view.
                ImageLoader.getInstance().loadImage(mContext, productIcon, helper.getView(R.id.ivPatientsHead))
                // In csTip, each two-character sequence of backslash and n becomes a real line
                // break, and an empty or null tip shows blank. The first five characters of
                // createTime are dropped, so it must be at least five long or substring throws.
                helper.setText(R.id.tvPatientName, patientName).setText(R.id.tvPatientParts, productName)
                    .setText(R.id.tvDiseaseAdvice,
                        if (TextUtils.isEmpty(csTip)) "" else csTip.replace("\\n", "\n"))
                    .setText(R.id.tvTime, createTime.substring(5, createTime.length))
                // The listener is set again on every bind, so a recycled row always opens the
                // report of the record it now shows.
                helper.getView<View>(R.id.root_report_diagnosed).setOnClickListener { v: View? ->
                    onReportClick(this@run, v)
                }
            }

        } else {
            bean?.apply {
                GlideApp.with(mContext).load(productIcon).circleCrop()
                    .into((helper.getView<View>(R.id.report_part_image) as ImageView))
                helper.setText(R.id.tv_diagnose_record_patient_name, patientName)
                helper.setText(R.id.tv_check_part, productName)
                helper.setText(R.id.tv_patient_info, patientMobile)
                helper.setText(R.id.tv_check_exam_time, createTime.substring(5, createTime.length))
                val stateView = helper.getView<TextView>(R.id.tv_report_state)
                // Statuses other than these three touch none of the reason, call or state views,
                // so a recycled row keeps whatever its previous record set.
                when (status) {
                    "诊断待质检", "待诊断" -> {
                        helper.getView<TextView>(R.id.tvReason).visibility = View.GONE
                        helper.getView<TextView>(R.id.tvReasonType).visibility = View.GONE
                        helper.getView<TextView>(R.id.tv_patient_info).visibility = View.VISIBLE
                        helper.getView<TextView>(R.id.btnCallPatient).visibility = View.GONE
                        helper.getView<TextView>(R.id.tv_check_exam_state).text = status
                        stateView.visibility = View.VISIBLE
                        // 距截止时间的剩余秒数
                        val diff = diagEndTime - System.currentTimeMillis() / 1000
                        // Kotlin integer division truncates toward zero, so a diff of 125 gives 2
                        // minutes and 5 seconds, while a diff of -30 gives 0 minutes and -30
                        // seconds.
                        val minutes = diff / 60
                        val seconds = diff % 60


                        // Time remains only while diff is positive; a diff of 0 or any negative
                        // value, such as -30 giving 0 and -30, reaches the overdue branch.
                        if (minutes > 0 || seconds > 0) { //无超时时间
                            stateView.setTextColor(ContextCompat.getColor(mContext, R.color.c_3F93FF))
                            stateView.text = "剩余${minutes}分${seconds}秒"
                            // The reload fires only if a bind happens while exactly one second
                            // remains (diff 1); a row not bound during that second never triggers
                            // it.
                            if (minutes == 0L && seconds == 1L) {
                                //倒计时结束重新查询
                                mRefreshListener?.onRefresh()
                            }
                        } else { //超时
                            // Registers the state label as a child click, so the adapter's
                            // item-child click listener is told when the label of an overdue row
                            // is tapped.
                            helper.addOnClickListener(R.id.tv_report_state)
                            stateView.setTextColor(ContextCompat.getColor(mContext, R.color.c_FF4C4A))
                            if (isUrgent) { //是否加急
                                stateView.text = "已超时 联系客服"
                            } else {
                                stateView.text = "已超时 催报告"
                            }
                        }
                    }
                    "已诊断" -> {
                        helper.getView<TextView>(R.id.tvReason).visibility = View.GONE
                        helper.getView<TextView>(R.id.tvReasonType).visibility = View.GONE
                        helper.getView<TextView>(R.id.tv_patient_info).visibility = View.VISIBLE
                        helper.getView<TextView>(R.id.btnCallPatient).visibility = View.GONE
                        helper.getView<TextView>(R.id.tv_check_exam_state).text = status
                        // Diagnosed rows hide the state label, so neither countdown nor overdue
                        // text shows.
                        stateView.visibility = View.GONE
                    }
                    "已作废" -> {
                        helper.getView<TextView>(R.id.tvReasonType).visibility = View.VISIBLE
                        helper.getView<TextView>(R.id.tv_patient_info).visibility = View.GONE
                        helper.getView<TextView>(R.id.btnCallPatient).visibility = View.VISIBLE
                        stateView.visibility = View.GONE
                        helper.getView<TextView>(R.id.tv_check_exam_state).text = status
                        // A null reason and an empty reason both hide tvReason; any other reason
                        // is shown in it.
                        if (reason == null || reason.isEmpty()) {
                            helper.getView<TextView>(R.id.tvReason).visibility = View.GONE
                        } else {
                            helper.getView<TextView>(R.id.tvReason).visibility = View.VISIBLE
                            helper.getView<TextView>(R.id.tvReason).text = reason
                        }
                        helper.getView<TextView>(R.id.tvReasonType).text = typeReason
                        // Only voided rows register the call button as a child click; the other
                        // branches hide that button.
                        helper.addOnClickListener(R.id.btnCallPatient)
                    }
                }
            }
        }
    }

    /**
     * Drops the click when ClickThrottle.isLastClickTime is true; otherwise it opens the report
     * detail for the record's reportId.
     */
    private fun onReportClick(bean: CheckRecordBean, view: View?) {
        if (ClickThrottle.getLastClickTime()) return
        run {
            AppRouter.openReportDetail(bean.reportId)
        }
    }

    /**
     * Implemented by the owner to reload the records when a diagnosis countdown reaches its last
     * second.
     */
    interface OnRefreshListener {
        fun onRefresh()
    }

}
