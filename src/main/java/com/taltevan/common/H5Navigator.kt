/*
 * Opens the app's screens: most functions build a hash route under the H5 host from BaseConfig and
 * pass it, with a title and sometimes extra positional flags, to WebRouter.openWeb. A few go
 * elsewhere: WorkRoutes, CourseRouter, WebViewActivity directly, or out of the app to WeChat.
 * Several course and project entry points only choose between two routes by a Boolean and delegate
 * to one another, so editing openLiveCourse or openProjectCenter also changes openClassOnline,
 * openProjectDetail, openProjectFallback and what calls them. The object keeps no state of its
 * own, and the host is re-read on every call. dispatchLiveAction is the one path that also sends a
 * network report, through NavigationObserver.
 */
package com.taltevan.common

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import basemodule.JsonRequestBuilder
import com.taltevan.base.BaseConfig
import com.taltevan.base.net.ApiException2
import com.taltevan.common.mvp.ui.activity.WebViewActivity
import com.taltevan.common.net.ApiManager
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import http.rx.BaseHttpObserver
import org.json.JSONObject
import app.route.CourseRouter
import app.route.WebRouter
import app.route.WorkRoutes
import app.date.DateUtils
import app.date.ScreenUtils
import app.date.StringUtils
import app.date.ToastUtils3

/**
 * H5 页面路由导航模块
 */
object H5Navigator {

    /** H5 页面基础 URL */
    val baseUrl get() = BaseConfig.getH5Host()

    /**
     * Receives the live-click report sent by dispatchLiveAction. Every callback is empty, so a
     * success, failure or start changes nothing the user sees. The Disposable handed to onStart is
     * not kept, so nothing here can cancel the request.
     */
    class NavigationObserver : BaseHttpObserver<Any?>(false) {
        // 上报结果无需处理
        override fun onSuccess(data: Any?) {
        }

        override fun onStart(d: io.reactivex.rxjava3.disposables.Disposable) {
        }

        override fun onError(error: ApiException2) {
        }
    }

    /** 我的收藏 */
    fun openMyFavorites() {
        WebRouter.openWeb("${baseUrl}index.html#/myFavorites", "")
    }

    /** 我的订单 */
    fun openOrders() {
        WebRouter.openWeb("${baseUrl}index.html#/order", "")
    }

    /** 我的收藏 */
    fun openFavorites() {
        WebRouter.openWeb("${baseUrl}index.html#/myFavorites", "")
    }

    /** 资讯页面 */
    fun openNews(contentId: String) {
        WebRouter.openWeb("${baseUrl}index.html#/news?id=$contentId", "")
    }

    /** 患者详情页面 */
    fun openPidDetail(pid: String) {
        // Goes through WorkRoutes instead of a web route, so pid is passed on as given and no URL
        // is built.
        WorkRoutes.openPatientInfo(pid)
    }

    /** 公益活动页面 */
    fun openCommonActivity() {
        // Uses a fixed absolute address instead of baseUrl, so it does not follow a host change in
        // BaseConfig.
        WebRouter.openWeb("http://apps.daishutijian.com/wechat/h5?bt=10#/common-activity/137/?channel=004_01_0007_0001_01", "", true, false)
    }

    /** 科普页面 */
    fun openPopularScience(pid: String? = null) {
        // isNullOrEmpty lets a whitespace-only pid through, unlike the isNullOrBlank check in
        // openPopularScienceChannel. For example, null or "" gives "#/popularScience", and "42"
        // gives "#/popularScience?pid=42".
        if (pid.isNullOrEmpty()) {
            WebRouter.openWeb("${baseUrl}index.html#/popularScience", "")
        } else {
            WebRouter.openWeb("${baseUrl}index.html#/popularScience?pid=$pid", "")
        }
    }

    /** 海报模板 */
    fun openPosterTemplate(id: String, name: String, categoryId: String, parentId: String) {
        WebRouter.openWeb("${baseUrl}index.html#/posterTemplate?id=$id&name=$name&categoryId=$categoryId&parentId=$parentId", "")
    }

    /** 实践培训页面 */
    fun openPracticeTrain() {
        WebRouter.openWeb("${baseUrl}index.html#/practiceTrain", "")
    }

    /** 隐私协议 */
    fun openPrivacy() {
        // Uses openNormalWeb, as openPermit does, where most functions here use openWeb.
        WebRouter.openNormalWeb("${baseUrl}index.html#/privacy", "")
    }

    /** 发送列表 */
    fun openSendList() {
        WebRouter.openWeb("${baseUrl}index.html#/sendList", "")
    }

    /** 项目中心 */
    fun openProjectCenter(productId: String) {
        WebRouter.openWeb("${baseUrl}index.html#/projectCenter?id=$productId", "")
    }

    /** 有声课程 */
    fun openAudio(courseId: String) {
        // Sends a fixed typeId=1, while openAudioById sends only the id.
        WebRouter.openWeb("${baseUrl}index.html#/Audio?id=$courseId&typeId=1", "")
    }

    /** 根据 isOpen 打开音频课程或项目中心 */
    fun openAudioCourse(isOpen: Boolean, projectId: String, courseId: String, typeId: Int) {
        // When true, opens the Audio route for courseId. When false, opens the project center for
        // projectId through openProjectFallback.
        if (isOpen) openAudioById(courseId) else openProjectFallback(isOpen, projectId)
    }

    /** 音频课程 */
    fun openAudioById(courseId: String) {
        WebRouter.openWeb("${baseUrl}index.html#/Audio?id=$courseId", "")
    }

    /** 项目课程 */
    fun openProjectCourse(itemId: String) {
        WebRouter.openWeb("${baseUrl}index.html#/ProjectCourse?itemId=$itemId", "")
    }

    /** 打开项目中心 */
    fun openProjectFallback(isOpen: Boolean, projectId: String) {
        // Opens the project center for projectId whatever isOpen holds.
        openProjectCenter(projectId)
    }

    /** 直播课程：已开通打开项目课程，否则项目中心 */
    fun openLiveCourse(isOpen: Boolean, projectId: String) {
        // The same id fills different parameters depending on the branch. (true, "7") gives
        // "#/ProjectCourse?itemId=7", while (false, "7") gives "#/projectCenter?id=7".
        if (isOpen) openProjectCourse(projectId) else openProjectCenter(projectId)
    }

    /** 线上课：已开通打开项目课程，否则项目中心 */
    fun openClassOnline(isOpen: Boolean, itemId: String) {
        // itemId reaches openLiveCourse as its projectId, so the route choice is the same as
        // openLiveCourse's.
        openLiveCourse(isOpen, itemId)
    }

    /** 项目详情：已结束打开项目课程（回看），否则项目中心 */
    fun openProjectDetail(hasEnded: Boolean, projectId: String) {
        // hasEnded takes the isOpen slot. An ended project opens its course route for playback,
        // and any other project opens the project center.
        openLiveCourse(hasEnded, projectId)
    }

    /** 邀请详情页面 */
    fun openInvitationDetail(invitationId: String) {
        // Passes false as the third openWeb argument; most neighbouring calls leave it at its
        // default.
        WebRouter.openWeb("${baseUrl}index.html#/InvitationDetail?id=$invitationId", "", false)
    }

    /** 营销支持 */
    fun openMarketSupport(itemId: String, modelType: Int) {
        WebRouter.openWeb("${baseUrl}index.html#/MarketSupport?type=$modelType&itemId=$itemId", "")
    }

    /** 根据 isOpen 打开帖子或项目中心 */
    fun openArticle(isOpen: Boolean, projectId: String, articleId: String) {
        // When true, opens through openTiePost, which returns without opening anything if
        // articleId is blank. When false, opens the project center.
        if (isOpen) openTiePost(articleId) else openProjectFallback(isOpen, projectId)
    }

    /** 课程视频/音频 */
    fun openVideoCourse(courseId: String?, courseName: String?, courseType: Int) {
        // A null or blank id returns at once and opens nothing.
        if (courseId.isNullOrBlank()) return
        // Only courseType 1 opens the Video route. Every other value, such as 0 or 2, opens
        // Audiodel.
        if (courseType == 1) {
            WebRouter.openWeb("${baseUrl}index.html#/Video?courseId=$courseId&title=$courseName", "")
        } else {
            WebRouter.openWeb("${baseUrl}index.html#/Audiodel?courseId=$courseId&title=$courseName", "")
        }
    }

    /** 帖子 */
    fun openTiePost(sourceId: String?) {
        if (sourceId.isNullOrBlank()) return
        WebRouter.openWeb("${baseUrl}index.html#/TiePost?id=$sourceId", "")
    }

    /** 产品详情 */
    fun openProductEach(itemId: String?, sourceId: String?) {
        // Both ids must be non-blank. Note the swap in the query: openProductEach("9", "3") gives
        // "#/ProductEach?id=3&itemId=9".
        if (itemId.isNullOrBlank() || sourceId.isNullOrBlank()) return
        WebRouter.openWeb("${baseUrl}index.html#/ProductEach?id=$sourceId&itemId=$itemId", "")
    }

    /** 发布帖子 */
    fun openPublishInvitation(itemId: String) {
        WebRouter.openWeb("${baseUrl}index.html#/PublishInvitation?itemId=$itemId", "")
    }

    /** 帖子详情（可编辑） */
    fun openInvitationEdit(postId: String, editType: Int = 0) {
        // Shares the InvitationDetail route with openInvitationDetail but always adds edit. A call
        // with the default sends "&edit=0".
        WebRouter.openWeb("${baseUrl}index.html#/InvitationDetail?id=$postId&edit=$editType", "")
    }

    /** 打开带状态栏高度参数的 URL */
    fun openUrlWithStatusBar(context: Context, url: String) {
        // The caller's url is used as given, not joined to baseUrl. Because "&" is appended, the
        // url must already carry a query: "…#/page?id=5" with a height of 72 becomes
        // "…#/page?id=5&statusBarHeight=72".
        WebRouter.openWeb(
            "$url&statusBarHeight=${ScreenUtils.getStatusBarHeight(context)}",
            null,
            false,
            true,
            true,
            null,
            false
        )
    }

    /** 帖子分享 */
    fun openInvitationShare(itemId: String) {
        WebRouter.openWeb("${baseUrl}index.html#/InvitationShare?itemId=$itemId", "")
    }

    /** 根据配置启动小程序。 */
    fun launchDefaultMiniProgram() {
        // Reads the mini program id, home path and type from AppConfig at call time, then takes
        // the same launch path as dispatchLiveAction's mini program branch.
        launchMiniProgram(
            AppConfig.wxMiniId,
            AppConfig.buildHomePath(),
            AppConfig.appletStatus.toInt()
        )
    }

    /** 产品页面 */
    fun openProduct(itemId: String) {
        WebRouter.openWeb("${baseUrl}index.html#/Product?itemId=$itemId", "")
    }

    /** 启动小程序 */
    fun launchMiniProgram(userName: String, path: String?, miniprogramType: Int) {
        // A new WeChat API instance is created on every call, using the application context and
        // the configured app id.
        val wxApi = WXAPIFactory.createWXAPI(CommonApplication.instance.context, AppConfig.wxAppIdValue)

        // When WeChat is not installed, the call returns with no message, unlike launchWeChat,
        // which shows a toast.
        if (wxApi.isWXAppInstalled) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = userName
            req.path = path
            req.miniprogramType = miniprogramType
            wxApi.sendReq(req)
        }
    }

    /** 打开空白页面 */
    fun openBlank() {
        // Opens about:blank, which does not use baseUrl.
        WebRouter.openWeb("about:blank", "", true, false)
    }

    /** 签署协议页面 */
    fun openSignedAgreement(companyName: String, url: String, agreementName: String, mainBodyName: String) {
        // The three keys here make up the whole signed payload, so the agreement page reads
        // exactly these names.
        val params = HashMap<String, String>().apply {
            put("company_name", companyName)
            put("main_body_name", mainBodyName)
            // The date is the device's current time formatted by DateUtils. The !! throws a
            // NullPointerException if the formatter returns null.
            put("date", DateUtils.formatDate(java.util.Date())!!)
        }
        // The map is serialised with fastjson. HashMap gives no fixed key order, so the order of
        // keys in the JSON text is not guaranteed.
        val signData = com.alibaba.fastjson.JSON.toJSONString(params).toByteArray()
        // Base64.DEFAULT can add line breaks and '=' padding, and its alphabet uses '+' and '/'.
        // URL encoding turns these into percent escapes so the value stays one query parameter.
        val sign = StringUtils.urlEncode(Base64.encodeToString(signData, Base64.DEFAULT))
        // "&sign=" is appended, so url must already contain a query. agreementName becomes the
        // page title.
        WebRouter.openWeb("$url&sign=$sign", agreementName, true)
    }

    /** 患者招募 */
    fun openPatientRecruit() {
        WebRouter.openWeb("${baseUrl}index.html#/patientRecruit", "")
    }

    /** 科普文章详情 */
    fun openArticleDetail(id: String, source: Int = 0) {
        // source is sent as isUrl and defaults to 0, and the title is fixed.
        WebRouter.openWeb("${baseUrl}index.html#/articleDetail?id=$id&isUrl=$source", "科普文章详情")
    }

    /** 许可协议 */
    fun openPermit() {
        WebRouter.openNormalWeb("${baseUrl}index.html#/permit", "")
    }

    /** 发送记录 */
    fun openSendRecord(emailStatus: Int? = null) {
        // A null status omits the filter. Any integer, including 0, adds "?type=".
        if (emailStatus == null) {
            WebRouter.openWeb("${baseUrl}index.html#/sendRecord", "")
        } else {
            WebRouter.openWeb("${baseUrl}index.html#/sendRecord?type=$emailStatus", "")
        }
    }

    /** H5 管理手册 */
    fun openManageHandBook() {
        WebRouter.openWeb("${baseUrl}index.html#/manageHandBook", "")
    }

    /** 手册详情 */
    fun openHandBookDetail(id: String, title: String) {
        // title is used twice: in the route query and as the page title.
        WebRouter.openWeb("${baseUrl}index.html#/handBookDetail?id=$id&title=$title", title)
    }

    /** 签到页面 */
    fun openSignIn() {
        WebRouter.openWeb("${baseUrl}index.html#/signIn", "")
    }

    /** 管家服务 */
    fun openButlerService() {
        WebRouter.openWeb("${baseUrl}index.html#/butlerService", "")
    }

    /** 培训页面 */
    fun openTrain(context: Context) {
        // The status bar height is measured from the given context at call time and sent as a
        // query parameter.
        WebRouter.openWeb(
            "${baseUrl}index.html#/train?statusBarHeight=${ScreenUtils.getStatusBarHeight(context)}",
            "",
            false,
            true,
            true,
            null,
            false
        )
    }

    /** 超声 */
    fun openUltrasonic(context: Context, orgId: Int) {
        // orgId goes first as upmOrgId, followed by the status bar height from the context.
        WebRouter.openWeb(
            "${baseUrl}index.html#/ultrasonic?upmOrgId=$orgId&statusBarHeight=${ScreenUtils.getStatusBarHeight(context)}",
            "",
            false,
            true,
            true,
            null,
            false
        )
    }

    /** 会员介绍 */
    fun openMemberIntro() {
        WebRouter.openWeb("${baseUrl}index.html#/memberIntro", "")
    }

    /** 支付 URL */
    fun openPayUrl(context: Context, payUrl: String) {
        // Skips WebRouter and starts WebViewActivity directly with the caller's context, so payUrl
        // is loaded as given.
        WebViewActivity.start(context, payUrl, "", false)
    }

    /** 电子协议 */
    fun openJianzbAgreement() {
        // The script runs once the page finishes loading, passed as loadFinishToJS. It hides the
        // first header-bar element and resets the padding of the first WordSection1 element. If
        // either element is missing, indexing [0] yields undefined and the script stops inside the
        // page at that step.
        val javaScript = "(function(){" +
                "document.getElementsByClassName('header-bar bd_line')[0].style.display='none';" +
                "document.getElementsByClassName('WordSection1')[0].style.padding='0rem .533rem';" +
                "})()"

        // Loads a fixed external address with a null title, and does not use baseUrl.
        WebRouter.openWeb(
            "https://my.orangebank.com.cn/orgLogin/hd/act/jianzb/jzbxy.html",
            null,
            true,
            false,
            loadFinishToJS = javaScript
        )
    }

    /** 开通诊所 */
    fun openOpenClinic() {
        WebRouter.openWeb("${baseUrl}index.html#/OpenClinic", "")
    }

    /** 用户服务协议 */
    fun openUserServiceAgreement() {
        // Uses the same permit route as openPermit, but through openWeb and with a title.
        WebRouter.openWeb("${baseUrl}index.html#/permit", "用户服务协议")
    }

    /** 跳转填写信息 */
    fun openFillInfo() {
        // Requires a logged-in user: the !! throws a NullPointerException when AppConfig.userValue
        // is null. The mobile number is placed in the query as is.
        val user = AppConfig.userValue!!
        WebRouter.openWeb(
            "${baseUrl}index.html#/fillInfo?mobile=${user.mobile}",
            "",
            false,
            true,
            true,
            null,
            false
        )
    }

    /** 打开带标题的 URL */
    fun openUrlWithTitle(url: String, title: String) {
        WebRouter.openWeb(url, title, true)
    }

    /** 诊所头条详情 */
    fun openClinicHeadlineDetail(id: String) {
        WebRouter.openWeb("${baseUrl}index.html#/clinicheadlinedetail?id=$id", "")
    }

    /** 跳转微信 */
    fun launchWeChat(context: Context) {
        try {
            // An explicit component targets WeChat's launcher activity instead of resolving an
            // implicit intent.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Shown when the component cannot be resolved, for example when WeChat is not
            // installed.
            ToastUtils3.show("检查到您手机没有安装微信")
        }
    }

    /** 云诊所资料完善 */
    fun openInfoPerfect() {
        WebRouter.openWeb(
            "${baseUrl}index.html#/inforPerfect",
            "云诊所资料完善"
        )
    }

    /** 跳转填写/续费 */
    fun openFillInfoOrRenew(isModify: Boolean = false) {
        // With isModify true, adds isRenew=1, passes five positional arguments and leaves the rest
        // at their defaults. With false, delegates to openFillInfo. Both branches need a non-null
        // user.
        if (isModify) {
            val user = AppConfig.userValue!!
            WebRouter.openWeb(
                "${baseUrl}index.html#/fillInfo?mobile=${user.mobile}&isRenew=1",
                "",
                false,
                true,
                true
            )
        } else {
            openFillInfo()
        }
    }

    /** 专家详情 */
    fun openExpert(expertId: String, context: Context) {
        // The status bar height comes before id in this query, unlike openUltrasonic.
        WebRouter.openWeb(
            "${baseUrl}index.html#/Expert?statusBarHeight=${ScreenUtils.getStatusBarHeight(context)}&id=$expertId",
            "",
            false,
            true,
            true
        )
    }

    /** 图文资源 */
    fun openImgTxtResource() {
        WebRouter.openWeb("${baseUrl}index.html#/imgTxtResource", "")
    }

    /** 开通结果页 */
    fun openOpenResult(resultType: Int) {
        WebRouter.openWeb("${baseUrl}index.html#/OpenResult?type=$resultType", "")
    }

    /** 按频道打开科普页面 */
    fun openPopularScienceChannel(channelName: String? = null, channelId: String? = null) {
        // Both values are required. If either is null or blank, for example ("news", null), the
        // plain "#/popularScience" route opens.
        if (channelName.isNullOrBlank() || channelId.isNullOrBlank()) {
            WebRouter.openWeb("${baseUrl}index.html#/popularScience", "")
        } else {
            WebRouter.openWeb("${baseUrl}index.html#/popularScience?active=$channelName&channelId=$channelId", "")
        }
    }

    /** 医生绿色通道 */
    fun openDocGreenPass() {
        WebRouter.openWeb("${baseUrl}index.html#/docGreenPass", "")
    }

    /** 通用 URL 打开（带标题） */
    fun openUrl(url: String?, title: String?) {
        // The !! throws a NullPointerException for a null url, while a null title is passed on.
        WebRouter.openWeb(url!!, title)
    }

    /** 空实现 */
    fun noOp() {
    }

    /** 邀新流量 */
    fun openInviteTraffic() {
        WebRouter.openWeb("${baseUrl}index.html#/inviteTraffic", "")
    }

    /**
     * 根据直播状态分发导航操作，并上报该直播 ID
     *
     * @param id 直播ID
     * @param liveStatus 1=打开直播详情 H5, 2=按终端类型跳转, 3=打开直播详情路由
     * @param terminalType 终端类型：1=微信小程序, 2=外部链接
     * @param miniProgramAppId 微信小程序原始 ID（terminalType=1时）
     * @param jumpLink 外部链接或小程序路径
     */
    fun dispatchLiveAction(
        id: String,
        liveStatus: Int,
        terminalType: Int?,
        miniProgramAppId: String?,
        jumpLink: String?
    ) {
        // An unlisted liveStatus opens nothing, but the click is still reported below.
        when (liveStatus) {
            1 -> {
                WebRouter.openWeb("${baseUrl}index.html#/livingDetail?id=$id", "")
            }
            2 -> {
                // Nothing opens when terminalType is null, when type 1 has a blank mini program
                // id, when type 2 has a blank link, or when the type is any other value.
                if (terminalType != null) {
                    if (terminalType == 1 && !miniProgramAppId.isNullOrBlank()) {
                        // jumpLink is used as the mini program path even when it is null.
                        launchMiniProgram(
                            miniProgramAppId,
                            jumpLink,
                            AppConfig.appletStatus.toInt()
                        )
                    } else if (terminalType == 2 && !jumpLink.isNullOrBlank()) {
                        // An implicit VIEW intent lets whichever installed app handles the link's
                        // scheme open it.
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(jumpLink)
                        // NEW_TASK is required because the intent is started from the application
                        // context, not an Activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // A link that no installed app opens does nothing, and the click is still
                        // reported below.
                        try {
                            // If the application context is null, the ?. call starts nothing and
                            // no error is raised.
                            CommonApplication.instance.context?.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                }
            }
            3 -> {
                // Status 3 goes through CourseRouter, while status 1 opens a web route.
                CourseRouter.openLiveDetail(id)
            }
        }

        // The report body is just {"id": id}, and it is sent after every branch, whether or not
        // anything opened.
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        // getLiveApi()!! throws before subscribing if the service is null. The request runs on the
        // io scheduler and delivers to a new thread, where NavigationObserver ignores every
        // outcome.
        ApiManager.ServiceHolder.getLiveApi()!!.reportLiveClick(
            JsonRequestBuilder().createBody(jsonObject)
        ).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.schedulers.Schedulers.newThread()).subscribe(NavigationObserver())
    }

    /** 我的班级页面 */
    fun openMyClass() {
        // A plain route with no parameters, opened with an empty title like most pages here.
        WebRouter.openWeb("${baseUrl}index.html#/myClass", "")
    }

}
