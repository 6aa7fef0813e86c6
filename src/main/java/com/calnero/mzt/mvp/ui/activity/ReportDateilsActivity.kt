/*
 * Report details (route /app/report_detial, Int extra "reportId"): ReportPresenter loads the report
 * of the signed-in user's mobile and the screen shows its name and time; a loaded report counts as
 * read (ReportReadEvent) and sends the report page view with its patient. "查看报告" opens the report
 * file in PDFViewActivity (its "path" and "reportId" extras); "报告反馈" loads the feedback tags,
 * shows them in ReportFeedBackDialog, and submits the picked tags with the typed text; a successful
 * submit switches the dialog to its completion view, which then closes itself.
 */
package com.calnero.mzt.mvp.ui.activity

import android.widget.TextView
import app.analytics.AnalyticsEvents
import app.callback.ReportContract
import app.date.ClickThrottle
import app.date.ToastUtils3
import app.route.AppRouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.calnero.mzt.R
import com.calnero.mzt.event.ReportReadEvent
import com.calnero.mzt.mvp.presenter.ReportPresenter
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.ReportFeedBackDialog
import com.taltevan.common.entity.BodyRegionMapBean
import com.taltevan.common.entity.FeedbackTagBean
import com.taltevan.common.entity.ReportDateilInfoBean
import com.taltevan.common.entity.UserRepoertListBean
import com.taltevan.common.widgets.TitleTextBarView
import com.trello.rxlifecycle4.LifecycleTransformer
import org.greenrobot.eventbus.EventBus

/**
 * 报告详情
 */
@Route(path = "/app/report_detial")
class ReportDateilsActivity : CommonActivity<ReportPresenter>(), ReportContract.View {

    /** The id from the "reportId" extra; 0 when the extra is missing. */
    private var reportId = 0

    /** The loaded report; null until showReportDetail succeeds. */
    private var report: ReportDateilInfoBean? = null

    /** The feedback dialog while it is open, so a successful submit can show its completion view. */
    private var feedbackDialog: ReportFeedBackDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_report_details

    override fun createPresenter(): ReportPresenter? = ReportPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun onCustomSetup() {
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.act_report_details_title)
            .setTitleText("报告详情")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        findViewById<TextView>(R.id.act_report_details_open).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            val url = report?.reportUrl
            if (url.isNullOrEmpty()) {
                ToastUtils3.show("报告暂未生成")
                return@setOnClickListener
            }
            ARouter.getInstance().build(AppRouter.pdfViewPath)
                .withString(PDFViewActivity.BUILD_KEY_PATH, url)
                .withInt(PDFViewActivity.BUILD_KEY_REPORTID, reportId)
                .navigation()
        }

        findViewById<TextView>(R.id.act_report_details_feedback).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            presenter?.loadFeedbackTags()
        }
    }

    override fun initData() {
        reportId = intent.getIntExtra("reportId", 0)
        presenter?.loadReportDetail(AppConfig.userMobile, reportId)
    }

    override fun showReportDetail(success: Boolean, bean: ReportDateilInfoBean?) {
        if (!success || bean == null) {
            ToastUtils3.show("报告加载失败")
            return
        }
        report = bean
        AnalyticsEvents.trackReportPv(bean.patientId)
        EventBus.getDefault().post(ReportReadEvent(reportId))
        findViewById<TextView>(R.id.act_report_details_name).text = bean.name ?: ""
        findViewById<TextView>(R.id.act_report_details_time).text = bean.createTime ?: ""
    }

    override fun showTagResult(success: Boolean, tags: List<FeedbackTagBean>?) {
        if (!success) {
            ToastUtils3.show("获取反馈选项失败")
            return
        }
        val dialog = ReportFeedBackDialog(tags, object : ReportFeedBackDialog.SubmitCallback {
            override fun onSubmit(tagId: IntArray, content: String) {
                presenter?.submitFeedback(reportId, tagId, content)
            }
        })
        feedbackDialog = dialog
        dialog.show(supportFragmentManager, "report_feedback")
    }

    override fun onFeedbackSubmitted(success: Boolean) {
        if (success) {
            feedbackDialog?.showCompleteView()
            feedbackDialog = null
        } else {
            ToastUtils3.show("提交失败，请重试")
        }
    }

    // The list, mark and body-region results belong to the report list; this screen asks for none.
    override fun showReports(success: Boolean, isMore: Boolean, bean: UserRepoertListBean?) {
    }

    override fun showBodyRegions(success: Boolean, bean: BodyRegionMapBean?) {
    }

    override fun setFavoriteResult(success: Boolean, isCancle: Boolean) {
    }

    override fun setReportVisibleResult(success: Boolean, isCancle: Boolean) {
    }
}
