/*
 * Base screen for a subject page. initData reads the subject id from the "courseId" extra and asks
 * the presenter for its details. The presenter answers through onCourseLoaded, onCoursesLoaded,
 * the payment callbacks and onFinished. onCourseLoaded stores the subject and binds it to the pay,
 * cover and expert views, whose listeners call back here for sharing, ordering, the expert page
 * and playback. Refresh and load-more set pageIndex and isRefresh before asking for a page, and
 * onCoursesLoaded reads isRefresh to match the reply. Subclasses supply the content layout that
 * initView inflates into the shared container.
 */
package com.taltevan.course.mvp.ui.activity

import android.view.LayoutInflater
import app.norrato.CourseLauncher
import app.course.CourseListContract
import app.date.ClickThrottle
import app.date.ToastUtils3
import app.route.CourseRouter
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.common.dialog.ShareMenusDialog
import com.taltevan.common.event.PayEvent
import com.taltevan.common.utils.UmengShareHelper
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.course.R
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.CourseType
import com.taltevan.course.entity.PaymentBean
import com.taltevan.course.mvp.ui.view.MingSpecialCoverView
import com.taltevan.course.mvp.ui.view.MingSpecialPayView
import com.trello.rxlifecycle4.LifecycleTransformer
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.course_activity_base_special.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import presenter.AppRuntime
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * @description 课程基类
 */
abstract class SpecialBaseActivity : CommonActivity<AppRuntime>(), OnRefreshLoadMoreListener, CourseListContract.CourseListView,
    MingSpecialCoverView.OnCoverViewListener, MingSpecialPayView.Listener {

    /** 专题id */
    private var subjectId: String? = null
    /** 专题详情 */
    private var subject: Course? = null
    /**
     * First course of the subject (of page 1), read by toCoursePlay for type, id and channel; it
     * stays null until a first page with at least one course arrives.
     */
    private var course: Course? = null
    /** 是否刷新 */
    var isRefresh = true

    private val pageSize = 20
    /**
     * 1-based page number: a refresh resets it to 1 and each load-more adds one first, so a
     * refresh then two load-mores asks for page 3 with size 20.
     */
    private var pageIndex = 1

    override fun getLayoutId() = R.layout.course_activity_base_special

    override fun onCustomSetup() {}

    override fun initView() {
        // The subclass layout is inflated with no parent and added to the shared container, so
        // getContentLayoutId must already return a valid id here.
        course_activity_base_special_content.addView(LayoutInflater.from(this).inflate(getContentLayoutId(), null))
        course_activity_base_special_title_bar.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() = finish()
            override fun onMenuClick() {}
        })

        course_activity_base_special_refresh_view.setOnRefreshLoadMoreListener(this)
        course_activity_base_special_top_view.setOnCoverViewListener(this)
        course_activity_base_special_pay_view.setup()
        course_activity_base_special_pay_view.setOnPayViewListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // With a null subjectId no request is sent, and only the refresh view's finishRefresh() is
        // called.
        subjectId?.run {
            isRefresh = true
            pageIndex = 1
            // isRefresh is set before the request so the reply reaches onCoursesLoaded and the
            // subclasses' setData as a refresh; the list is reset before page 1 is asked for.
            getPresenter2()?.resetList(this)
            getPresenter2()?.loadCourses(this, pageIndex, pageSize)
        } ?: course_activity_base_special_refresh_view.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        subjectId?.run {
            isRefresh = false
            // The index moves forward before the request is sent.
            pageIndex += 1
            getPresenter2()?.loadCourses(this, pageIndex, pageSize)
        } ?: course_activity_base_special_refresh_view.finishLoadMore()
    }

    override fun createPresenter() = AppRuntime(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initData() {
        // A missing extra leaves subjectId null; it still goes to loadCourseDetail, while refresh
        // and load-more then send nothing.
        subjectId = intent.getStringExtra("courseId")
        getPresenter2()?.loadCourseDetail(subjectId)
        course_activity_base_special_refresh_view.autoRefresh()
    }

    /** 专家介绍 */
    override fun toExpertIntroduce() {
        // Every click handler here returns early while ClickThrottle.lastClickTime is true.
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        // Before onCourseLoaded has stored a subject, the tap does nothing.
        val subject = subject ?: return
        startActivity<ExpertIntroductActivity>("subject" to subject)
    }

    override fun onBuy() {
        if (ClickThrottle.getLastClickTime()) {
            return
        }

        subject?.run {
            // Opens order confirmation with mode 1 and the subject id; addToCart sends mode 2 with
            // the same id.
            CourseRouter.openConfirmOrder(1, id)
        }
    }

    override fun onBuyVip() {
        if (ClickThrottle.getLastClickTime()) {
            return
        }

        subject?.run {
            CourseRouter.openConfirmOrder(2, id)
        }
    }

    /** 课程分享 */
    class ShareCallback(val course: Course, val activity: SpecialBaseActivity) : ShareMenusDialog.OnShareListener {
        /**
         * Shares the course's shareBean to the chosen platform; once the share finishes,
         * ShareSuccessCallback reports the course id to the presenter, and a null id skips that
         * report.
         */
        override fun onShare(shareMedia: SHARE_MEDIA) {
            UmengShareHelper(course.shareBean).setShareListener(ShareSuccessCallback(course, activity)).share(
                activity, shareMedia)
        }

        class ShareSuccessCallback(val course: Course, val activity: SpecialBaseActivity) : UmengShareHelper.ShareHelperCallback {
            override fun onShareResult() {
                course.id?.apply {
                    activity.getPresenter2()?.onShareSuccess(this)
                }
            }
        }
    }

    override fun showShareDialog() {
        if (ClickThrottle.getLastClickTime()) {
            return
        }

        subject?.run {
            // The callback keeps the activity so that the presenter can still be reached after the
            // share.
            val dialog = ShareMenusDialog.newInstance(0).setCallBack(ShareCallback(this, this@SpecialBaseActivity))
            dialog.show(supportFragmentManager, "share")
        }
    }

    override fun onCourseLoaded(course: Course?) {
        // The list's refresh is left to onCoursesLoaded: finishing it here cancels the first
        // autoRefresh while it waits, and the course list never loads.
        course?.run {
            subject = this
            course_activity_base_special_pay_view.bind(this, false, false)
            // 头部
            course_activity_base_special_top_view.bindCourse(this)
            // 老师信息
            course_activity_base_special_expert_view.bindCourse(this)
        }
    }

    /** 跳转到课程播放 */
    override fun toCoursePlay() {
        if (ClickThrottle.getLastClickTime()) {
            return
        }

        val courseType = when (course?.courseType) {
            1 -> {
                CourseType.COURSE_VIDEO
            }
            2 -> {
                CourseType.COURSE_AUDIO
            }
            else -> null
        }
        CourseLauncher.openCourse(this, courseType, course?.id, course?.courseChannelId, true)
    }

    /** 购买 */
    override fun onCheckPurchaseComplete(isBuySuccess: Boolean) {
        showLoading(false)
        if (isBuySuccess) {
            ToastUtils3.show("购买成功")
            // Marks the subject as bought in memory and rebinds the pay view, without loading the
            // detail again.
            subject?.buyed = 1
            course_activity_base_special_pay_view.bind(subject, false, false)
        }
    }

    /** 购买 */
    override fun onPaymentResult(isSuccess: Boolean, payment: PaymentBean?) {
        showLoading(false)
        // The H5 pay page opens whenever a payment body arrives, whatever isSuccess says.
        payment?.run {
            H5Navigator.openPayUrl(this@SpecialBaseActivity, redirectUrl ?: return)
        }
    }

    /** 请求课程 */
    override fun onCoursesLoaded(courses: MutableList<Course>?, total: Int?) {
        // isRefresh picks which call the refresh view gets, matching the request that onRefresh or
        // onLoadMore sent.
        if (isRefresh) {
            course_activity_base_special_refresh_view.finishRefresh() // 结束刷新
        } else {
            course_activity_base_special_refresh_view.finishLoadMore() // 结束加载更多
        }

        if (courses.isNullOrEmpty()) {
            course_activity_base_special_refresh_view.finishLoadMoreWithNoMoreData()
        }

        if (isRefresh && courses != null && courses.size > 0) {
            // The subject's first course is kept from page 1; a load-more page leaves it.
            course = courses[0]
        }
    }

    override fun onFinished() {
        course_activity_base_special_refresh_view.autoRefresh()
    }

    abstract fun getContentLayoutId(): Int

    /** 支付回调 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThreadPayBack(event: PayEvent?) {
        getPresenter2()?.onPayBack()
    }
}
