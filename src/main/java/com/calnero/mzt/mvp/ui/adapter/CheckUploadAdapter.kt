/*
 * Binds one NanoExam to a list row: a masked mobile number, the patient name, product name and
 * icon, the exam id, the formatted exam time and an upload-status label, plus a tap target that
 * copies the exam id. The status is read from UploadProxy's shared task list in two passes. The
 * first pass picks the last task whose id equals the exam id and sets the label from its state.
 * The second pass then overrides the label with the failure text when the task list is empty or
 * the matching task is in ERROR. When the list is not empty and no task matches, the label is
 * left empty.
 */
package com.calnero.mzt.mvp.ui.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.date.ClickThrottle
import app.date.DateUtils
import app.date.Logger
import app.date.ToastUtils3 as ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valtelix.upload_data.upload.UploadMessage
import com.valtelix.upload_data.upload.UploadProxy
import com.taltevan.base.ImageLoader
import com.calnero.basemodule.module.nanomodel.NanoExam
import com.calnero.mzt.R
import com.calnero.senz.open.CalneroUtils

class CheckUploadAdapter(layoutResId: Int, data: List<NanoExam>?) :
    BaseQuickAdapter<NanoExam, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: NanoExam?) {
        if (item != null) {
            val patientMobile: String? = item.getPatientInfo().getPatientMobile()
            // masks the middle digits of an 11-digit mobile number
            if (patientMobile != null && patientMobile.length == 11) {
                val head = patientMobile.substring(0, 3)
                val tail = patientMobile.substring(7, patientMobile.length)
                helper.setText(R.id.tv_patient_info, "$head****$tail")
            } else {
                helper.setText(R.id.tv_patient_info, "")
            }
            if (item.getPatientInfo().getPatientName() != null) {
                helper.setText(
                    R.id.tv_diagnose_record_patient_name,
                    item.getPatientInfo().getPatientName()
                )
            } else {
                helper.setText(R.id.tv_diagnose_record_patient_name, "")
            }
            // getProductName is looked up twice, once for the null check and once for the text.
            if (CalneroUtils.getInstance().getProductName(item.getProductId()) != null) {
                helper.setText(
                    R.id.tv_check_part,
                    CalneroUtils.getInstance().getProductName(item.getProductId())
                )
            } else {
                helper.setText(R.id.tv_check_part, "")
            }
            if (item.getExamId() != null) {
                helper.setText(R.id.tv_check_examid, item.getExamId())
            } else {
                helper.setText(R.id.tv_check_examid, "")
            }
            item.getPatientInfoTime()

            // The stored time is multiplied by 1000 before going to a millisecond formatter, so it
            // is treated as seconds: 1600000000 becomes 1600000000000.
            helper.setText(
                R.id.tv_check_exam_time,
                DateUtils.formatShortDateTimeFromMillis(item.getPatientInfoTime() * 1000)
            )
            ImageLoader.getInstance().loadImage(mContext, CalneroUtils.getInstance()
                .getProductIcon(item.getProductId())
            ,helper.getView<ImageView>(R.id.report_part_image))

            for (data in item.getDatas()) {
                val filePath: String = data.getFile_path()
                filePath.startsWith("http")
            }
            Logger.log(item.getExamId() + "***********")
            var examUpload: UploadMessage? = null
            // There is no break, so when several tasks share the exam id the last one wins.
            for (uploadMessage: UploadMessage in UploadProxy.getInstance()
                .getUploadTask()) {
                if (uploadMessage.id.equals(item.getExamId())) {
                    examUpload = uploadMessage
                }
            }
            if (examUpload != null) {
                if (examUpload.state === UploadMessage.State.UPLOADING) {
                    helper.setText(R.id.tv_check_exam_state, "正在上传")
                        .setTextColor(
                            R.id.tv_check_exam_state,
                            ContextCompat.getColor(mContext, R.color.c_FF9657)
                        )
                } else if (examUpload.state === UploadMessage.State.RETRY) {
                    helper.setText(R.id.tv_check_exam_state, "上传重试中")
                        .setTextColor(
                            R.id.tv_check_exam_state,
                            ContextCompat.getColor(mContext, R.color.c_FF4840)
                        )
                } else {
                    // For any other state the label depends on whether UploadProxy reports this
                    // exam id as paused, but both variants use the same colour.
                    if (UploadProxy.getInstance().isPaused(item.getExamId())) {
                        helper.setText(R.id.tv_check_exam_state, "已暂停")
                    } else {
                        helper.setText(R.id.tv_check_exam_state, "正在上传")
                    }
                    helper.setTextColor(
                        R.id.tv_check_exam_state,
                        ContextCompat.getColor(mContext, R.color.c_FF9657)
                    )
                }
            } else {
                helper.setText(R.id.tv_check_exam_state, "")
            }
            // An empty task list marks every row as failed, whatever the first pass did.
            if (UploadProxy.getInstance().getUploadTask().size == 0) {
                helper.setText(R.id.tv_check_exam_state, "上传失败")
                    .setTextColor(
                        R.id.tv_check_exam_state,
                        ContextCompat.getColor(mContext, R.color.c_FF4840)
                    )
            } else {
                // This runs after the first pass, so an ERROR state replaces the label and colour
                // it set.
                for (message: UploadMessage in UploadProxy.getInstance()
                    .getUploadTask()) {
                    if (message.id.equals(item.getExamId())) {
                        if (message.state === UploadMessage.State.ERROR) {
                            helper.setText(R.id.tv_check_exam_state, "上传失败")
                                .setTextColor(
                                    R.id.tv_check_exam_state,
                                    ContextCompat.getColor(mContext, R.color.c_FF4840)
                                )
                        }
                    }
                }
            }

            //复制检查单号
            helper.getView<TextView>(R.id.tv_copy_check_examid)
              .setOnClickListener { view->
                  if (item.getExamId() != null) {
                      // The copy and its toast are skipped whenever ClickThrottle.clickWithinTime
                      // is true.
                      if (ClickThrottle.isFastClick()) return@setOnClickListener
                      val manager: ClipboardManager =
                          mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                      // The exam id goes to the system clipboard as plain text; a new listener
                      // replaces the old one on every bind, so it always copies the row's current
                      // item.
                      manager.setPrimaryClip(
                          ClipData.newPlainText(
                              "example_app",
                              item.getExamId()
                          )
                      )
                      ToastUtils.show("复制成功")
                  } else {
                      ToastUtils.show("检查单号为空")
                  }
              }
        }
    }
}
