/*
 * Turns a tapped push message into navigation to the screen it names, using this activity as a
 * short-lived relay. A PushBean held in the companion carries the message across launches.
 * launchFromPush clears it and packs the freshly parsed message into the intent. initData then
 * either dispatches the message at once, or opens the splash screen and leaves the message pending
 * so a later launch() can resume it. handlePushJump switches on jumpType and jumpAddressType and
 * opens a route directly, or asks LiveCoursePresenter for data whose answer arrives through
 * onJumpResult or onLiveResult, both of which finish the activity.
 */
package com.taltevan.common.mvp.ui.activity

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import app.contract.LiveCourseContract
import app.date.Logger
import app.presenter.LiveCoursePresenter
import app.route.AppRouter
import app.route.CourseRouter
import app.route.LegacyWebRouter
import app.route.WebRouter
import app.route.WorkRoutes
import com.google.gson.Gson
import com.taltevan.base.BaseConfig
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.common.R
import com.taltevan.common.dialog.ClinicDialogHelper
import com.taltevan.common.entity.AdCourse
import com.taltevan.common.entity.AdProject
import com.taltevan.common.entity.LiveBean
import com.taltevan.common.entity.PushBean
import com.taltevan.common.entity.PushNewsBean
import com.trello.rxlifecycle4.LifecycleTransformer
import org.json.JSONObject

/**
 * Implements PushJumpView so presenter results come back here; branches that show a clinic or mini
 * program dialog finish only when the dialog's onClosed fires.
 */
class PushJumpActivity : CommonActivity<LiveCoursePresenter>(), LiveCourseContract.PushJumpView {

    companion object {
        /**
         * Pending message shared by every instance: null means nothing to dispatch; initData reads
         * it before the intent, so a stale value would win over a new push unless cleared.
         */
        private var mPushMsg: PushBean? = null

        fun launch(context: Context) {
            // Only starts the relay while a message is pending; initData then finds mPushMsg set
            // and dispatches it directly instead of reading the intent.
            if (mPushMsg == null) return

            val i = Intent(context, PushJumpActivity::class.java)
            // NEW_TASK lets a non-Activity context, such as the application or a service, start
            // this activity.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }

        /**
         * The patient JSON (jumpAddress) of a tapped patient-follow push (soundType "1"), set by
         * launchFromPush; the main screen's consumeNewPatientMsg shows it once and then drops it.
         */
        var mNewPatientMsg: String? = null

        fun consumeNewPatientMsg() {
            val msg = mNewPatientMsg
            if (msg.isNullOrBlank()) return
            WorkRoutes.openNewPatientDialog(msg)
            // Cleared only after the dialog is opened, so a null or blank value returns early and
            // is left as it is.
            mNewPatientMsg = null
        }

        fun launchFromPush(context: Context?, msg: Map<String, String>) {
            if (context == null) {
                Logger.log("友盟推送消息跳转：context null...")
                return
            }

            // Drops any message still pending from an earlier push; otherwise initData would
            // dispatch that old message and ignore the one put in this intent.
            mPushMsg = null

            val intent = Intent(context, PushJumpActivity::class.java)
            val pushBean = PushBean()
            pushBean.formatPushMsg(msg)
            if (pushBean.soundType == "1") mNewPatientMsg = pushBean.jumpAddress
            val bundle = Bundle()
            // Read back under the same "msg" key in initData, which casts it to PushBean.
            bundle.putSerializable("msg", pushBean)
            intent.putExtras(bundle)

            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * Bound to the root view, so a tap anywhere closes the relay, for example while it waits
         * behind a dialog.
         */
        private fun finishOnClick(act: PushJumpActivity, view: View) {
            act.finish()
        }
    }

    override fun createPresenter(): LiveCoursePresenter? {
        return LiveCoursePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_acticity_push_jump
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initView() {
        // Portrait is forced only below API 26; on newer versions the activity keeps the
        // orientation its declaration gives it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        findViewById<View>(R.id.common_act_push_jump_root).setOnClickListener { v ->
            finishOnClick(this@PushJumpActivity, v)
        }
    }

    // 是否存在本应用（推送中转界面除外）的任务，即应用已在运行
    private fun isOtherAppOnTop(context: Context): Boolean {
        // Scans up to ten running tasks for one rooted in this package. On newer Android versions
        // the platform limits this list to the caller's own tasks.
        try {
            val clazzName = PushJumpActivity::class.java.name
            val packageName = packageName

            val am = context
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val tasks = am.getRunningTasks(10)
            val tc = tasks.size
            for (info in tasks) {
                val className = info.baseActivity?.className
                // Tasks rooted at this relay or at either push activity do not count, so a task
                // opened only by a notification tap is not taken as the app already running; e.g.
                // a base of PushJumpActivity is skipped, while the app's main activity in the same
                // package returns true.
                if (className != clazzName &&
                    className != "com.taltevan.push.activity.MiPushActivity" &&
                    className != clazzName &&
                    className != "com.taltevan.push.activity.CustomPushActivity"
                ) {
                    if (info.baseActivity?.packageName == packageName) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure ends the scan and falls through to false, which sends the user to the
            // splash screen.
            e.printStackTrace()
        }

        return false
    }

    private fun handlePushJump() {
        // Expects initData to have stored the message; with nothing pending there is nowhere to
        // go.
        if (mPushMsg == null) {
            finish()
            return
        }

        // 跳转Web
        val bean = mPushMsg ?: return
        // jumpType "2" opens jumpLink in the legacy web page; a null link just closes the relay.
        if (bean.jumpType == "2") {
            val jumpLink = bean.jumpLink
            if (jumpLink != null) {
                LegacyWebRouter.openLegacyWeb(jumpLink)
            }
            mPushMsg = null
            finish()
            return
        } else if (bean.jumpType == "1") {
            // A null jumpAddressType matches no number and runs the else branch. Branches that
            // return without finishing wait for a presenter callback or a dialog to close the
            // activity.
            when (bean.jumpAddressType?.toInt()) {
                1 -> {
                    AppRouter.openNewsList()
                    finish()
                }
                2 -> {
                    H5Navigator.openManageHandBook()
                    finish()
                }
                // Types 3 and 4 both parse the address as PushNewsBean, but 3 always opens a
                // handbook detail, while 4 routes by articleType in openArticle.
                3 -> openNewsDetail(parseJumpTarget(4, bean.jumpAddress))
                4 -> {
                    val article = parseJumpTarget<PushNewsBean>(4, bean.jumpAddress)
                    openArticle(article)
                }
                5 -> {
                    AppRouter.openProjectList(1)
                    finish()
                }
                6 -> {
                    // The result comes back through onJumpResult with course and pushNews both
                    // null, which opens the live course page; the activity stays open until then.
                    val detail = parseJumpTarget<AdProject>(6, bean.jumpAddress)
                    presenter?.collectCourse(detail.id!!, null, null)
                }
                // The course's own fields pick the page in openCourse, which finishes or defers to
                // a dialog.
                7 -> openCourse(parseJumpTarget(7, bean.jumpAddress))
                8 -> {
                    WorkRoutes.openClinicPublicity()
                    finish()
                }
                9 -> {
                    val jumpLink = bean.jumpLink
                    if (jumpLink != null) {
                        WebRouter.openWeb(jumpLink, "活动")
                    }
                    finish()
                }
                10 -> {
                    H5Navigator.openImgTxtResource()
                    finish()
                }
                11 -> {
                    WorkRoutes.openClinicPoster()
                    finish()
                }
                12 -> {
                    H5Navigator.openMemberIntro()
                    finish()
                }
                13 -> {
                    H5Navigator.openMarketSupport("", 0)
                    finish()
                }
                14 -> {
                    AppRouter.openMain()
                    finish()
                }
                15 -> {
                    AppRouter.openMain()
                    finish()
                }
                // openSpecialPaper finishes by itself or leaves finishing to the clinic dialog.
                16 -> openSpecialPaper()
                17 -> {
                    H5Navigator.openButlerService()
                    finish()
                }
                18 -> {
                    H5Navigator.openSignIn()
                    finish()
                }
                19 -> {
                    AppRouter.openMain(2, 9)
                    finish()
                }
                20 -> {
                   AppRouter.openSubjectList("免费课程", 9)
                    finish()
                }
                21 -> {
                    AppRouter.openSubjectList("系列课程", 10)
                    finish()
                }
                22 -> {
                    AppRouter.openSubjectList("实操课程", 6)
                    finish()
                }
                23 -> {
                    AppRouter.openSubjectList("线下培训", 8)
                    finish()
                }
                24 -> {
                    //跳转小视频首页
                    CourseRouter.openSmallVideo(null)
                    finish()
                }
                25 -> {
                    //跳转音频首页
                    AppRouter.openAudioList()
                    finish()
                }
                26 -> {
                    AppRouter.openMain(3)
                    finish()
                }
                27 -> {
                    // No finish here, because jumpToLoginOrHome decides when to close.
                    jumpToLoginOrHome()
                }
                28 -> {
                    //跳转到直播间
                    openLiveRoom()
                    finish()
                }
                29 -> {
                    //信息完善
                    H5Navigator.openInfoPerfect()
                    finish()
                }
                30 -> {
                    //跳转患者信息页
                    val jsonObject = JSONObject(bean.jumpAddress)
                    val pid = jsonObject.optString("patientId")
                    if (!pid.isNullOrEmpty()) {
                        H5Navigator.openPidDetail(pid)
                    }
                    finish()
                }
                31 -> {
                    //预约列表
                    WorkRoutes.openAppointmentList()
                    finish()
                }
                32 -> {
                    //咨询列表
                    WorkRoutes.openConsultation()
                    finish()
                }
                34 -> {
                    val jumpAddress = bean.jumpAddress
                    // Both guards clear the message and close the relay; only a non-blank
                    // liveStreamingId reaches loadLive, whose answer arrives in onLiveResult.
                    if (jumpAddress.isNullOrBlank()) {
                        mPushMsg = null
                        finish()
                        return
                    }
                    val liveStreamingId = JSONObject(bean.jumpAddress).optString("liveStreamingId")
                    if (liveStreamingId.isNullOrBlank()) {
                        mPushMsg = null
                        finish()
                        return
                    }
                    // 跳转小程序直播
                    presenter?.loadLive(liveStreamingId)
                }
                36 -> {
                    //产品订单详情
                    val jumpAddress = bean.jumpAddress
                    if (!jumpAddress.isNullOrBlank()) {
                        val jsonObject = JSONObject(bean.jumpAddress)
                        // optString gives an empty string when the key is absent, and that value
                        // is passed on as is.
                        val orderId = jsonObject.optString("shopOrderId")

                        WorkRoutes.openOrderDescription(orderId)
                    }
                    finish()
                }
                37 -> {
                    //健康日历
                    // A true result means a dialog was shown: the message is cleared now and the
                    // activity stays until onClosed finishes it.
                    if (ClinicDialogHelper.checkWxMiniOpen(this, object : ClinicDialogHelper.ConfirmListener {
                            override fun onClosed() {
                                finish()
                            }
                        })) {
                        mPushMsg = null
                        return
                    }
                    AppRouter.openHealthCalendar()
                    finish()
                }
                38 -> {
                    if (ClinicDialogHelper.checkWxMiniOpen(this, object : ClinicDialogHelper.ConfirmListener {
                            override fun onClosed() {
                                finish()
                            }
                        })) {
                        mPushMsg = null
                        return
                    }
                    // Reached only when the mini program check passes; a second dialog can still
                    // take over in the same way.
                    if (ClinicDialogHelper.checkWalletOpened(this, object : ClinicDialogHelper.ConfirmListener {
                            override fun onClosed() {
                                finish()
                            }
                        }, false)) {
                        mPushMsg = null
                        return
                    }

                    WorkRoutes.openMallManager(0, 0)
                    finish()
                }
                39 -> {
                    //定制化海报
                    if (ClinicDialogHelper.checkWxMiniOpen(this, object : ClinicDialogHelper.ConfirmListener {
                            override fun onClosed() {
                                finish()
                            }
                        })) {
                        mPushMsg = null
                        return
                    }

                    WorkRoutes.openCustomPoster()
                    finish()
                }
                // Type 40 opens the message list and then finishes the relay.
                40 -> {
                    //我的消息，消息类型跳转为消息列表
                    WorkRoutes.openNews(7)
                    finish()
                }
                else -> {
                    val jumpLink = bean.jumpLink
                    if (jumpLink != null) {
                        // Only links starting with "http" open in the web page; any other link is
                        // dropped and the relay closes.
                        if (jumpLink.startsWith("http") || jumpLink.startsWith("https")) {
                            WebRouter.openWeb(jumpLink, "")
                        }
                    }
                    finish()
                }
            }
        }

        // Reached by every branch that did not return early, so the message is cleared even while
        // a presenter callback is still pending and cannot be dispatched twice.
        mPushMsg = null
    }

    /**
     * Shows the mini program dialog if needed, in which case onClosed finishes; otherwise it opens
     * add-patient for a logged-in user and then closes.
     */
    private fun jumpToLoginOrHome() {
        if (ClinicDialogHelper.checkWxMiniOpen(this, object : ClinicDialogHelper.ConfirmListener {
                override fun onClosed() {
                    finish()
                }
            })) {
            return
        }

        val user = AppConfig.userValue
        if (user != null) {
            WorkRoutes.addPatient(user)
        }
        finish()
    }

    // 按跳转类型把 jumpAddress 解析为对应实体
    private fun <T> parseJumpTarget(jumpAddressType: Int, jumpAddress: String?): T {
        // T is not checked against the token, so callers must pass the type number that matches T;
        // e.g. 4 pairs with PushNewsBean and 7 with AdCourse.
        return when (jumpAddressType) {
            // Each TypeToken subclass carries the full target type to Gson, so the JSON is read as
            // that entity.
            4 -> Gson().fromJson<T>(jumpAddress, PushNewsTypeToken().type)
            6 -> Gson().fromJson<T>(jumpAddress, AdProjectTypeToken().type)
            7 -> Gson().fromJson<T>(jumpAddress, AdCourseTypeToken().type)
            else -> Gson().fromJson<T>(jumpAddress, JumpAddressTypeToken().type)
        }
    }

    private fun openNewsDetail(bean: PushNewsBean) {
        // An authFlag of 1 needs an opened clinic; a true result from checkClinicOpened means a
        // dialog took over and its onClosed finishes.
        if (bean.authFlag == 1) {
            val dialogShown = ClinicDialogHelper.checkClinicOpened(supportFragmentManager, object : ClinicDialogHelper.ConfirmListener {
                override fun onClosed() {
                    finish()
                }

            })
            if (dialogShown) return
        }

        H5Navigator.openHandBookDetail(bean.id, bean.title)
        finish()
    }

    /**
     * 课程跳转
     *
     * @param course
     */
    private fun openCourse(course: AdCourse) {
       // Checks run in order: moduleType 1, then isSubject, then courseType 1 for video or small
       // video, then 2 for audio, and otherwise the video detail; e.g. courseType 2 with isSubject
       // 0 opens the audio detail.
       if (course.moduleType != null && course.moduleType == 1) {
            if (course.itemId.isNullOrEmpty()) {
                finish()
                return
            }

			val dialogShown = ClinicDialogHelper.checkClinicOpened(supportFragmentManager, object : ClinicDialogHelper.ConfirmListener {
                override fun onClosed() {
                    finish()
                }
            })
            if (dialogShown) return
            // Passing the course makes onJumpResult open the audio course with this course's id
            // and type.
            presenter?.collectCourse(course.itemId!!, course, null)
        } else if (course.isSubject != null && course.isSubject == 1) {
            if (course.isOnline != null && course.isOnline == 1) {
                CourseRouter.openSpecialOnLine(course.id)
            } else {
                CourseRouter.openSpecialUnderLine(course.id)
            }
            finish()
        } else if (course.courseType != null && course.courseType == 1) {
            if (course.isSmallVideo) {
                CourseRouter.openSmallVideo(course.id)
            } else {
                CourseRouter.openVideoDetail(course.id)
            }
            finish()
        } else if (course.courseType != null && course.courseType == 2) {
            AppRouter.openAudioDetail(course.id)
            finish()
        } else {
            CourseRouter.openVideoDetail(course.id)
            finish()
        }
    }

    /**
     * 展示专题页
     */
    private fun openSpecialPaper() {
		// When a clinic dialog is shown, it becomes the only route that finishes the activity.
		val dialogShown = ClinicDialogHelper.checkClinicOpened(supportFragmentManager, object : ClinicDialogHelper.ConfirmListener {
            override fun onClosed() {
                finish()
            }
        })
        if (dialogShown) return

        H5Navigator.noOp()
        finish()
    }

    private fun openArticle(article: PushNewsBean) {
        // Article type 2 goes through the presenter, and onJumpResult then opens it as an article
        // because pushNews is non-null.
        when (article.articleType) {
            // 热点
            1 -> {
                H5Navigator.openNews(article.id)
                finish()
            }  // 患教
            2 -> presenter?.collectCourse(article.itemId, null, article)
            // 手册
            3 -> {
                H5Navigator.openManageHandBook()
                finish()
            }
            // 其它
            4 -> {
                H5Navigator.openClinicHeadlineDetail(article.id)
                finish()
            }
        }
    }

    private fun openLiveRoom() {
        // Opens the default mini program when the clinic is open, otherwise the clinic intro; the
        // caller finishes.
        val clinicBean = AppConfig.wxMiniOpenStatus
        if (clinicBean.isOpened) {
            H5Navigator.launchDefaultMiniProgram()
        } else {
            H5Navigator.openOpenClinic()
        }
    }

    /**
     * The target is picked by which optional is set: course first, then pushNews, else the live
     * course from the type 6 path; on failure the relay just closes.
     */
    override fun onJumpResult(success: Boolean, isJoin: Boolean, itemId: String, course: AdCourse?, pushNews: PushNewsBean?) {
        if (success) {
            if (course != null) {
                H5Navigator.openAudioCourse(isJoin, itemId, course.id!!, course.courseType!!)
            } else if (pushNews != null) {
                H5Navigator.openArticle(isJoin, itemId, pushNews.id)
            } else {
                H5Navigator.openLiveCourse(isJoin, itemId)
            }
        }
        finish()
    }

    override fun onLiveResult(success: Boolean, liveBean: LiveBean?) {
        // Needs both success and a bean; the live id, status, terminal type, mini program id and
        // link decide the destination.
        if (success && liveBean != null) {
            H5Navigator.dispatchLiveAction(liveBean.id.toString(), liveBean.liveStatus, liveBean.terminalType, liveBean.miniProgramAppId, liveBean.jumpLink)
        }

        finish()
    }

    override fun initData() {
        // A pending message means the activity was restarted through launch(), so the intent is
        // not consulted.
        if (mPushMsg != null) {
            handlePushJump()
            return
        }

        val serializable = intent.getSerializableExtra("msg")
        if (serializable == null) {
            finish()
            return
        }
        mPushMsg = serializable as PushBean

        // 应用已在运行且已登录时直接跳转，否则进入启动页
        if (isOtherAppOnTop(applicationContext) && !BaseConfig.getToken().isNullOrEmpty()) {
            handlePushJump()
        } else {
            AppRouter.openSplash()
            finish()
        }
    }

    override fun onCustomSetup() {}

    /**
     * Ties the presenter's Rx streams to this activity's lifecycle through RxLifecycle, so
     * callbacks stop once the relay is destroyed.
     */
    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }
}
