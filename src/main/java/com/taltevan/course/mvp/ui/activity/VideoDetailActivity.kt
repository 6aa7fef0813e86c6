/*
 * Shows one course's video page. It reads a course id from the launching intent and asks the
 * presenter for that course. When onCourseLoaded receives it, the page fills the title, the
 * like/favorite/share bar, the pay view, the subject row, the VIP row, the player and the HTML
 * introduction. The loaded Course stays in the course field, and the favorite, praise, share and
 * purchase callbacks change it in place before pushing it back into the views. Playback is gated
 * by canPlay, which allows only courses whose needPay() is false.
 */
package com.taltevan.course.mvp.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.course.CourseDetailContract
import app.date.ClickThrottle
import app.date.ScreenUtils
import app.date.ToastUtils3
import app.route.CourseRouter
import app.norrato.CourseLauncher
import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.base.glide.loadCrossFade
import com.taltevan.common.CommonActivity
import com.taltevan.common.CommonApplication
import com.taltevan.common.dialog.BaseBottomDialog
import com.taltevan.common.dialog.ShareMenusDialog
import com.taltevan.common.dialog.ClinicDialogHelper
import com.taltevan.common.event.CourseEvent
import com.taltevan.common.event.PayEvent
import com.taltevan.common.H5Navigator
import com.taltevan.common.utils.UmengShareHelper
import com.taltevan.common.widgets.NoScrollWebView
import com.taltevan.course.R
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.htmlHead
import com.taltevan.course.entity.CourseType
import com.taltevan.course.entity.PaymentBean
import com.taltevan.course.mvp.ui.view.CollegeSubjectView
import com.taltevan.course.mvp.ui.view.LikeCollectShareView
import com.taltevan.course.mvp.ui.view.MingSpecialPayView
import com.taltevan.course.mvp.ui.view.VipView
import com.taltevan.course.mvp.ui.view.video.CustomVideoView
import com.trello.rxlifecycle4.LifecycleTransformer
import com.trello.rxlifecycle4.android.ActivityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.umeng.socialize.bean.SHARE_MEDIA
import app.course.presenter.CourseDetailPresenter2

/**
 * The activity is reached through this router path. The intent must carry a non-empty courseId
 * extra and may carry a boolean fromSubject extra.
 */
@Route(path = "/course/VideoDetailActivity")
class VideoDetailActivity : CommonActivity<CourseDetailPresenter2>(), CourseDetailContract.View,
    LikeCollectShareView.Listener, MingSpecialPayView.Listener,CustomVideoView.Listener {

    /**
     * Null until onCourseLoaded gets a course. Every handler that reads it checks it first, so
     * taps made before loading do nothing.
     */
    private var course: Course? = null
    /**
     * Set once in initData. onUserLoaded and refreshCourse reuse it rather than reading the intent
     * again.
     */
    private var courseId:String? = null

    override fun getLayoutId()= R.layout.course_activity_video_detail

    override fun initView() {
        val param = findViewById<LinearLayout>(R.id.course_act_detail_jz_video_layout)
            .layoutParams
        // Makes a 16:9 area from the screen width using integer division. For example, a 1080 px
        // wide screen gives 1080*9/16 = 607 px.
        param.height = ScreenUtils.screenWidth() *9 / 16
        findViewById<CustomVideoView>(R.id.course_act_detail_jz_video).setOnCustomVideoViewListener(this)
        // The player gets the same height as its container, so the video fills the 16:9 area.
        findViewById<CustomVideoView>(R.id.course_act_detail_jz_video).layoutParams.height =  ScreenUtils.screenWidth() *9 / 16
        findViewById<MingSpecialPayView>(R.id.course_act_video_detail_buy).setup()
        findViewById<LikeCollectShareView>(R.id.course_act_video_detail_lcs).setOnLCSViewListener(this)
        findViewById<MingSpecialPayView>(R.id.course_act_video_detail_buy).setOnPayViewListener(this)
        findViewById<VipView>(R.id.course_activity_video_detail_vip_layout).setViewOnClickListener { onVipClick() }
        findViewById<CollegeSubjectView>(R.id.course_activity_video_detail_subject_layout).setViewOnClickListener { onSubjectLayoutClick() }
    }

    override fun initData() {
        EventBus.getDefault().post(CourseEvent.COURSE_STOP)
        courseId = intent.getStringExtra("courseId")
        // A missing or empty id closes the page before any presenter request is made.
        if (courseId.isNullOrEmpty()) {
            finish()
            return
        }
        // The result of loadCourseDetail comes back through onCourseLoaded, which fills the whole page.
        mPresenter?.loadCourseDetail(courseId!!)
        mPresenter?.incrementReadCount(courseId!!)
    }

    private fun onVipClick() {
        H5Navigator.openMemberIntro()
    }

    private fun onSubjectLayoutClick() {
        // Every click handler returns at once when ClickThrottle.getLastClickTime() is true.
        if (ClickThrottle.getLastClickTime()) return

        // An isOnline value of 1 selects the online subject type. Any other value, or a course
        // that is still null, selects the other type.
        val type =
            if (course?.isOnline == 1) CourseType.SUBJECT_COLLEGE_ONLINE else CourseType.SUBJECT_COLLEGE_UNLINE
        CourseLauncher.openCourse(this,type,course?.subjectId,course?.courseChannelId)
    }

    private fun initVideo(course: Course){
        Jzvd.WIFI_TIP_DIALOG_SHOWED= true
        // The file path is passed through the application's video proxy. If there is no proxy, url
        // is null.
        val proxy = CommonApplication.instance.getVideoProxy()
        val url = proxy?.getProxyUrl(course.filePath)
        val source = JZDataSource(url)
        source.title = course.name
        findViewById<CustomVideoView>(R.id.course_act_detail_jz_video).setUp(source,
            0
        )
        findViewById<CustomVideoView>(R.id.course_act_detail_jz_video).posterImageView.loadCrossFade(course.picPropaganda,true)
        // Autoplay only once, and only for courses that need no payment
        if(firstPlay && !course.needPay()) {
            findViewById<CustomVideoView>(R.id.course_act_detail_jz_video).startVideo()
            // Clearing the flag means later loads, such as onUserLoaded calling onCourseLoaded
            // again, set up the player without starting it.
            firstPlay = false
        }
    }
    /**
     * Although declared after initVideo, this is initialised at construction, so the first load
     * sees true.
     */
    private var firstPlay = true

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        // Rx streams that use this transformer stop when the activity is destroyed.
        return bindUntilEvent(ActivityEvent.DESTROY)
    }

    override fun onBackPressed() {
        try {
            // When Jzvd.backPress() returns true, the back press is consumed. An exception from it is
            // ignored and normal back handling runs.
            if (Jzvd.backPress()) return
        } catch (e:Exception){
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        Jzvd.releaseAllVideos()
        super.onDestroy()
    }

    override fun createPresenter(): CourseDetailPresenter2? {
        return CourseDetailPresenter2(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThreadPayBack(event: PayEvent?) {
        mPresenter?.let {
            it.loadUserInfo()
        }
    }

    override fun onPause() {
        Jzvd.goOnPlayOnPause()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
        // Refreshed on every resume. Before the first load this passes a null course.
        findViewById<VipView>(R.id.course_activity_video_detail_vip_layout).bind(course)
    }

    // 收藏
    override fun onCollect() {

        if (ClickThrottle.getLastClickTime()) return

        if (course == null) {
            return
        }
        showLoading(true)
        // The current isFavorite value is sent so the presenter can toggle it. The local state
        // changes only in onChannelSubscribed.
        mPresenter?.subscribeChannel(
            course!!.id!!,
            course!!.isFavorite
        )
    }

    // 点赞
    override fun onLike() {
        if (ClickThrottle.getLastClickTime()) return

        if (course == null) {
            return
        }
        // A course already praised is ignored, since there is no action to undo a praise.
        if (course?.isPraise == 1) {
            return
        }
        showLoading(true)
        mPresenter?.praiseCourse(
            course!!.id!!
        )
    }

    // 转发
    override fun onShare() {
        showShareDialog()
    }

    override fun onCourseLoaded(status: Boolean, c: Course?) {
        // A failed load leaves the page as it is. A successful load that returns no course closes
        // the page.
        if (!status) {
            return
        }
        if (c == null) {
            finish()
            return
        }
        course = c
        findViewById<TextView>(R.id.course_activity_video_detail_name).text = course?.name
        findViewById<LikeCollectShareView>(R.id.course_act_video_detail_lcs).setData(course)
        findViewById<MingSpecialPayView>(R.id.course_act_video_detail_buy).bind(course,false,false)
        // The fromSubject extra defaults to false when the intent lacks it.
        findViewById<CollegeSubjectView>(R.id.course_activity_video_detail_subject_layout).bind(c,intent.getBooleanExtra("fromSubject",false))
        initVideo(c)
        findViewById<VipView>(R.id.course_activity_video_detail_vip_layout).bind(course)

        // The page is the header HTML from getHtmlHead followed by subjectIntroduction, loaded
        // with no base URL.
        findViewById<NoScrollWebView>(R.id.course_act_video_detail_web).loadDataWithBaseURL(
            null,
            htmlHead + c.subjectIntroduction,
            "text/html",
            "UTF-8",
            ""
        )
    }

    override fun onChannelSubscribed(status: Boolean) {
        showLoading(false)
        if (status) {
            if (course != null) {
                // Toggles in place only after the presenter reports success. For example,
                // isFavorite 0 with count 5 becomes 1 and 6, and 1 with 6 becomes 0 and 5.
                if (course?.isFavorite != 1) {

                    course?.isFavorite = 1
                    course?.favoriteCount = course?.favoriteCount!! + 1
                    ToastUtils3.show("收藏成功")
                } else {
                    course?.isFavorite = 0
                    course?.favoriteCount = course?.favoriteCount!! - 1
                    ToastUtils3.show("已取消收藏")
                }
                findViewById<LikeCollectShareView>(R.id.course_act_video_detail_lcs).setData(course)
            }
        }
    }

    override fun onPraiseResult(status: Boolean) {
        showLoading(false)
        if (status) {
            ToastUtils3.show("点赞成功")
            course?.let {
                // Adds one to praiseCount and marks the course as praised, matching the guard in
                // onLike.
                it.praiseCount++
                it.isPraise = 1
                findViewById<LikeCollectShareView>(R.id.course_act_video_detail_lcs).setData(it)
            }
        }
    }

    override fun onShareRecorded(status: Boolean?, courseId: String?) {
        if(course == null) return
        // Only a true status adds one share to the count.
        if (status == true) {
            course?.let {
                it.shareCount = it.shareCount + 1
            }
            findViewById<LikeCollectShareView>(R.id.course_act_video_detail_lcs).setData(course)
        }
    }

    override fun onUserLoaded() {
        // Uses loadCourseDetail, so the result goes through onCourseLoaded again and rebuilds every
        // view.
        courseId?.let {
            mPresenter?.loadCourseDetail(it)
        }
    }

    override fun refreshCourse() {
        courseId?.let {
            mPresenter?.recordVideoPlay(it)
        }
    }

    // 支付
    override fun onSubmitResult(status: Boolean) {
        showLoading(false)
        if (status) {
            ToastUtils3.show("购买成功")
            // Marks the course as bought locally and hides the pay view. Nothing is fetched again
            // here.
            course?.isBuyed = 1
            findViewById<MingSpecialPayView>(R.id.course_act_video_detail_buy).visibility = View.GONE
        }
    }

    // 支付
    override fun onPaymentResult(status: Boolean, p: PaymentBean?) {
        showLoading(false)
        // The loading indicator always hides. Only a non-null PaymentBean opens its redirectUrl as
        // an H5 page.
        p?.let {
            H5Navigator.openPayUrl(this,it.redirectUrl ?: return)
        }
    }

    override fun showShareDialog() {
        // The listeners capture this snapshot, so a later change to the course field does not
        // affect a share already in progress.
        val current = course
        if (current != null) {
            val shareMenusDialog: BaseBottomDialog =
                ShareMenusDialog.newInstance(0).setCallBack(object : ShareMenusDialog.OnShareListener {
                    override fun onShare(shareMedia: SHARE_MEDIA) {
                        UmengShareHelper(current.shareBean).setShareListener(
                            object : UmengShareHelper.ShareHelperCallback {
                                override fun onShareResult() {
                                    // Only after a successful share is the presenter's recordShare
                                    // called, and only if the course has an id.
                                    current.id?.let {
                                        mPresenter?.recordShare(it)
                                    }
                                }
                            }).share(this@VideoDetailActivity,shareMedia)
                    }
                })
            shareMenusDialog.show(supportFragmentManager, "share")
        }
    }

    override fun onBuy() {
        course?.let {
            // subjectId is used when it is neither empty nor "0". Otherwise the course's own id is
            // used; for example, subjectId "0" falls back to id. This handler passes 1 and
            // onBuyVip passes 2.
            if(!it.subjectId.isNullOrEmpty() && "0" != it.subjectId) {
                CourseRouter.openConfirmOrder(1,it.subjectId)
            }else{
                CourseRouter.openConfirmOrder(1,it.id)
            }
        }
    }

    override fun onBuyVip() {
        course?.let {
            if(!it.subjectId.isNullOrEmpty() && "0" != it.subjectId) {
                CourseRouter.openConfirmOrder(2,it.subjectId)
            }else{
                CourseRouter.openConfirmOrder(2,it.id)
            }
        }
    }

    fun onPayViewClick() {}

    override fun canPlay(): Boolean {
        // Returns false until a course is loaded, and true for any course whose needPay() is
        // false.
        val current = course ?: return false
        if (!current.needPay()){
            return true
        }
        // A course that needs payment always returns false. The toast appears only when
        // checkClinicOpened reports false.
        val opened = ClinicDialogHelper.checkClinicOpened(supportFragmentManager)
        if(!opened){
            ToastUtils3.show("需要支付才能播放")
        }
        return false
    }
}
