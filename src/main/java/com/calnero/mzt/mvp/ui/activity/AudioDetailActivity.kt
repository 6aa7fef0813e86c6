/*
 * Shows one audio course. The course is fetched by the "courseId" intent extra through
 * AudioDetailPresenter. The presenter reports back through CourseDetailView callbacks, which store
 * the result in the cached course field and redraw the header, the HTML intro, the subject, the
 * like/collect/share bar, the pay and VIP views and the audio player. Most user actions first
 * check that course is loaded, so they do nothing until the first load arrives. The player follows
 * the activity lifecycle: it is attached in onResume, released in onPause and stopped in
 * onDestroy. EventBus subscribers reload user info after payment and record a play when playback
 * starts.
 */
package com.calnero.mzt.mvp.ui.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import callback.CourseActionCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.common.dialog.BaseBottomDialog
import com.taltevan.common.dialog.ShareMenusDialog
import com.taltevan.common.event.CourseEvent
import com.taltevan.common.event.PayEvent
import com.taltevan.common.utils.UmengShareHelper
import com.taltevan.common.utils.showActivityToast
import com.taltevan.common.widgets.NoScrollWebView
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.CourseType
import com.taltevan.course.entity.PaymentBean
import com.taltevan.course.entity.htmlHead
import com.taltevan.course.mvp.ui.view.CollegeSubjectView
import com.taltevan.course.mvp.ui.view.LikeCollectShareView
import com.taltevan.course.mvp.ui.view.MingSpecialPayView
import com.taltevan.course.mvp.ui.view.VipView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.calnero.mzt.R
import com.calnero.mzt.audio.Audio
import com.calnero.mzt.audio.AudioPlayControl
import com.calnero.mzt.audio.PlayStatus
import com.calnero.mzt.mvp.presenter.AudioDetailPresenter
import com.calnero.mzt.mvp.ui.view.AudioPalyerView
import com.trello.rxlifecycle4.LifecycleTransformer
import com.trello.rxlifecycle4.android.ActivityEvent
import com.umeng.socialize.bean.SHARE_MEDIA
import contract.CourseDetailView
import app.norrato.CourseLauncher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.route.CourseRouter
import app.date.ClickThrottle
import app.date.ScreenUtils
import app.date.ToastUtils3

@Route(path = "/app/AudioDetailActivity")
class AudioDetailActivity : CommonActivity<AudioDetailPresenter>(),
    CourseDetailView, CourseActionCallback.Listener, LikeCollectShareView.Listener , MingSpecialPayView.Listener {

    /**
     * Holds the course from the last non-null onCourseLoaded and is null until then. The result
     * callbacks update its counters and flags in place, then pass it back to the bar so the view
     * shows the change without a reload.
     */
    private var course : Course ?= null

    /**
     * Limits the auto-play attempt to the first load that has a playable file, so later
     * pull-to-refresh reloads never start playback again.
     */
    private var isFirstPlay : Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_audio_detail
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.activity_audio_detail_title)
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback{
                override fun onBackClick() {
                    finish()
                }

                override fun onMenuClick() {

                }
            })
        // Sets the image height from the screen width at a 350:750 ratio; for a 1080 px wide
        // screen this gives 1080 * 350 / 750 = 504 px. The multiplication runs before the integer
        // division, so only the final result is truncated.
        findViewById<AppCompatImageView>(R.id.activity_audio_detail_image).layoutParams.height = ScreenUtils.getScreenWidth() * (350) / 750
        findViewById<SmartRefreshLayout>(R.id.activity_audio_detail_refresh_layout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.activity_audio_detail_refresh_layout).setEnableLoadMore(false)
        findViewById<LikeCollectShareView>(R.id.act_audio_detail_kcs).setOnLCSViewListener(this)
        findViewById<MingSpecialPayView>(R.id.activity_audio_detail_buy).setup()
        findViewById<MingSpecialPayView>(R.id.activity_audio_detail_buy).setOnPayViewListener(this)
        findViewById<VipView>(R.id.activity_audio_detail_vip_layout).setViewOnClickListener {
            H5Navigator.openMemberIntro()
        }
        findViewById<CollegeSubjectView>(R.id.activity_audio_detail_subject_layout).setViewOnClickListener {
            // A true result drops the click. The same guard protects sharing and both purchase
            // paths from repeated taps.
            if (ClickThrottle.getLastClickTime()) {
                return@setViewOnClickListener
            }
            // Only an isOnline value of 1 selects the online type. Any other value, or a course
            // that is still null, keeps the offline type and passes null ids.
            var type = CourseType.SUBJECT_COLLEGE_UNLINE
            if (1 == course?.isOnline) {
                type = CourseType.SUBJECT_COLLEGE_ONLINE
            }
            CourseLauncher.openCourse(
                this@AudioDetailActivity,
                type,
                course?.subjectId,
                course?.courseChannelId
            )
        }
    }

    override fun initData() {
        findViewById<SmartRefreshLayout>(R.id.activity_audio_detail_refresh_layout).autoRefresh()
        // The extra may be null and is passed to the presenter as is.
        val id = intent.getStringExtra("courseId")
        mPresenter?.incrementReadCount(id)
    }

    override fun onCustomSetup() {

    }

    /**
     * A pull-to-refresh reloads the detail for the same courseId extra, and the result comes back
     * through onCourseLoaded.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        val id = intent.getStringExtra("courseId")
        mPresenter?.loadCourseDetail(id)
    }

    override fun onRefreshFinished() {
        findViewById<SmartRefreshLayout>(R.id.activity_audio_detail_refresh_layout).autoRefresh()
    }

    /**
     * A null result runs only the refresh-layout call and leaves the cached course and all views
     * as they were.
     */
    override fun onCourseLoaded(course: Course?) {
        findViewById<SmartRefreshLayout>(R.id.activity_audio_detail_refresh_layout).finishRefresh()
        if (course != null) {
            this.course = course
            val imageView = findViewById<AppCompatImageView>(R.id.activity_audio_detail_image)
            imageView.loadWithPlaceholder(course.picPropaganda, R.mipmap.common_icon_hor_default)
            findViewById<TextView>(R.id.activity_audio_detail_name).text = course.name
            // When the intro is null or empty, the web view keeps its layout visibility. Otherwise
            // the intro is appended to htmlHead and loaded as UTF-8 HTML with no base URL.
            if (!course.subjectIntroduction.isNullOrEmpty()) {
                findViewById<NoScrollWebView>(R.id.activity_audio_detail_content).visibility = View.VISIBLE
                findViewById<NoScrollWebView>(R.id.activity_audio_detail_content).loadDataWithBaseURL(
                    null, htmlHead + course.subjectIntroduction, "text/html", "UTF-8", ""
                )
            }
            findViewById<CollegeSubjectView>(R.id.activity_audio_detail_subject_layout).bind(
                course, intent.getBooleanExtra("fromSubject", false)
            )
            findViewById<LikeCollectShareView>(R.id.act_audio_detail_kcs).setData(course)
            findViewById<MingSpecialPayView>(R.id.activity_audio_detail_buy).bind(course, false, false)
            findViewById<VipView>(R.id.activity_audio_detail_vip_layout).bind(course)
            // Both id and filePath must be non-empty; otherwise no Audio is built and the player
            // is neither bound nor started.
            if (!course.id.isNullOrEmpty() && !course.filePath.isNullOrEmpty()) {
                val audio = Audio(
                    course.id, course.expertVo?.avatarPath,
                    course.name, course.filePath!!
                )
                val oneday = intent.getBooleanExtra("oneday", false)
                findViewById<AudioPalyerView>(R.id.activity_audio_detail_player).setSourceList(audio, oneday)
                findViewById<AudioPalyerView>(R.id.activity_audio_detail_player).setPayStatus(course.needPay())
                // If the global AudioPlayControl already has this course id as its data source,
                // clickPlay is skipped so playback is not restarted. Either way the flag is
                // cleared, so this check runs once per activity.
                if (isFirstPlay) {
                    val dataSource: Audio? = AudioPlayControl.INSTANCE.dataSource
                    // start playback only when this course is not already the current audio
                    if (dataSource?.id != course.id) {
                        findViewById<AudioPalyerView>(R.id.activity_audio_detail_player).clickPlay()
                    }
                    isFirstPlay = false
                }
            }
        }
    }

    override fun onRetryClick() {

    }

    override fun createPresenter(): AudioDetailPresenter? {
        return AudioDetailPresenter(this)
    }

    /**
     * Builds the dialog only after the course is loaded. The chosen platform shares
     * course.shareBean through UmengShareHelper, and only the success callback goes back to the
     * presenter.
     */
    override fun showShareMenu() {
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        course?.let {
            val shareDialog: BaseBottomDialog = ShareMenusDialog.newInstance(0)
                .setCallBack(object : ShareMenusDialog.OnShareListener {
                    override fun onShare(share_media: SHARE_MEDIA) {
                        UmengShareHelper(it.shareBean)
                            .setShareListener(object : UmengShareHelper.ShareHelperCallback {
                                override fun onShareResult() {
                                    if (course != null && course!!.id != null) {
                                        mPresenter?.recordShare(it.id)
                                    }
                                }
                            })
                            .share(this@AudioDetailActivity, share_media)
                    }
                })
            shareDialog.show(supportFragmentManager, "share")
        }
    }

    override fun onBuyVip() {
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        course?.let {
            // Prefers the subject id when it is non-empty and not "0". For example, subjectId "0"
            // with id "abc" opens openConfirmOrder(2, "abc").
            if (!it.subjectId.isNullOrEmpty() && "0" != it.subjectId) {
                CourseRouter.openConfirmOrder(2, it.subjectId)
            }else{
                CourseRouter.openConfirmOrder(2, it.id)
            }
        }
    }

    override fun onShare() {
        showShareMenu()
    }

    /**
     * Streams bound with this transformer end when the activity reaches DESTROY.
     */
    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindUntilEvent(ActivityEvent.DESTROY)
    }

    /**
     * On success this posts COURSE_PRAISE with the given courseId, raises praiseCount by one,
     * marks praise as 1 and redraws the bar.
     */
    override fun onPraiseResult(success: Boolean?, courseId: String?) {
        course ?: return
        if (success!!) {
            ToastUtils3.showToast(this@AudioDetailActivity, "点赞成功")
            val event = CourseEvent.COURSE_PRAISE
            event.data = courseId
            EventBus.getDefault().post(event)
            course?.let {
                it.praiseCount = it.praiseCount!! + 1
            }
            course?.let {
                it.praise = 1
            }
            findViewById<LikeCollectShareView>(R.id.act_audio_detail_kcs).setData(course)
        }
    }

    override fun onLike() {
        course ?: return
        if (course!!.isPraise != 1) {
            course?.id?.let {
                mPresenter?.praiseCourse(it)
            }
        }
    }

    /**
     * Calls the presenter only when both the course and its id are non-null.
     */
    override fun onCollect() {
        course ?: return
        course?.id?.let {
            mPresenter?.toggleFavorite(it)
        }
    }

    /**
     * The loading indicator is dismissed whatever the outcome. A successful purchase marks the
     * course as bought and hides the pay view for the rest of this screen.
     */
    override fun onBuyResult(success: Boolean) {
        showLoading(false)
        if (success) {
            ToastUtils3.showAppToast("购买成功")
            course?.buyed = 1
            findViewById<MingSpecialPayView>(R.id.activity_audio_detail_buy).visibility = View.GONE
        }
    }

    /**
     * With no PaymentBean nothing else happens; otherwise its redirectUrl is opened through
     * H5Navigator.
     */
    override fun onPayResult(success: Boolean, data: PaymentBean?) {
        showLoading(false)
        data ?: return
        H5Navigator.openPayUrl(this@AudioDetailActivity, data.redirectUrl ?: return)
    }

    override fun onBuy() {
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        course?.let {
            // Uses the same subject-id preference as onBuyVip but passes 1 as the first argument.
            if (!it.subjectId.isNullOrEmpty() && "0" != it.subjectId) {
                CourseRouter.openConfirmOrder(1, it.subjectId)
            }else{
                CourseRouter.openConfirmOrder(1, it.id)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped after super.onDestroy, while the view hierarchy can still be
        // looked up.
        findViewById<AudioPalyerView>(R.id.activity_audio_detail_player).destroy()
    }

    /**
     * Any PayEvent, even a null one, reloads user info on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThreadPayBack(event: PayEvent?) {
        mPresenter?.loadUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThreadPlay(status: PlayStatus?) {
        status?.let {
            // Only PLAY submits a record, and the id sent is null when the course has not loaded.
            if (it == PlayStatus.PLAY) {
                mPresenter?.submitPlayRecord(course?.id)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the player whenever the screen leaves the foreground; onResume attaches it
        // again.
        findViewById<AudioPalyerView>(R.id.activity_audio_detail_player).playerPop()
        findViewById<SmartRefreshLayout>(R.id.activity_audio_detail_refresh_layout).finishRefresh()
    }

    override fun onResume() {
        super.onResume()
        findViewById<AudioPalyerView>(R.id.activity_audio_detail_player).playerResume()
        // Rebinds the VIP view on every resume, with a null course if it has not loaded yet.
        findViewById<VipView>(R.id.activity_audio_detail_vip_layout).bind(course)
    }

    override fun onShareResult(success: Boolean?, courseId: String?) {
        course ?: return
        if (success != null) {
            // Posts COURSE_SHARE with the given courseId, raises shareCount by one and redraws the
            // bar.
            val event = CourseEvent.COURSE_SHARE
            event.data = courseId
            EventBus.getDefault().post(event)
            course?.let {
                it.shareCount = it.shareCount!! + 1
            }
            findViewById<LikeCollectShareView>(R.id.act_audio_detail_kcs).setData(course)
        }
    }

    override fun onFavoriteResult(success: Boolean?, courseId: String?) {
        course ?: return
        if (success != null && success) {
            // The branch follows the cached favorite state. A course with isFavorite 1 and
            // favoriteCount 5 ends with favorite 0 and a count of 4; otherwise favorite becomes 1
            // and the count rises by one.
            if (course?.isFavorite == 1) {
                showActivityToast("取消收藏成功")
                val event = CourseEvent.COURSE_COLLECT
                event.data = courseId
                EventBus.getDefault().post(event)
                course?.let {
                    it.favorite = 0
                }
                course?.let {
                    it.favoriteCount = it.favoriteCount!! - 1
                }
            } else {
                showActivityToast("收藏成功")
                val event = CourseEvent.COURSE_COLLECT_DISMISS
                event.data = courseId
                EventBus.getDefault().post(event)
                course?.let {
                    it.favorite = 1
                }
                course?.let {
                    it.favoriteCount = it.favoriteCount!! + 1
                }
            }
            // Redraws the bar from the mutated course so the count and state appear without
            // another request.
            findViewById<LikeCollectShareView>(R.id.act_audio_detail_kcs).setData(course)
        }
    }
}
