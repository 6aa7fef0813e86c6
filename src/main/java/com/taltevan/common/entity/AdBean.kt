/*
 * Describes one advertisement or promotional entry and turns a tap on it into navigation inside
 * the app. jumpAction is the entry point. When jumpType is 1 it opens jumpLink as a web page.
 * Otherwise jumpAddressType picks a destination, and many destinations first run a
 * ClinicDialogHelper check that can cancel the jump. Some branches read extra parameters from
 * jumpAddress, which holds JSON, either directly with JSONObject or through parseJumpAddress. The
 * live-stream branch also fetches data over the network before it navigates.
 */
package com.taltevan.common.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import api.check.ContentRepository
import api.check.LiveRepository2
import app.annotation.BinaryClassOnly
import app.date.Logger
import app.date.ScreenUtils
import app.date.ToastUtils3
import app.route.AppRouter
import app.route.CourseRouter
import app.route.LegacyWebRouter
import app.route.WebRouter
import app.route.WorkRoutes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.base.net.ApiException2
import com.taltevan.common.dialog.ClinicDialogHelper
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject

@BinaryClassOnly
class AdBean:MultiItemEntity,Parcelable {
    val id:String? = null
    val code:String? = null
    val title:String? = null
    val subTitle:String? = null
    val picPath:String? = null
    var jumpType:Int = 0
    val jumpLink:String? = null
    var tocProductId:Int = 0
    val type:Int = 0
    val itemId:String? = null
    var isNewMessage:Boolean = false
    var jumpAddressType:Int  = 0
    var courseType : Int = 0
    //是否线上课
    var isOnline : Int = 0
    //是否专题课
    var isSubject : Int = 0
    val jumpAddress: String? = null
    val itemApplyStatus:Int = 0

    /**
     * Every ad reports the same view type, so a multi-item adapter shows all AdBean rows with a
     * single layout.
     */
    override fun getItemType(): Int {
        return 0
    }

    /**
     * The parcel holds only one int. createFromParcel consumes it and returns a new instance with
     * every field at its default, so no ad data travels through the parcel.
     */
    companion object CREATOR : Parcelable.Creator<AdBean> {

        override fun createFromParcel(parcel: Parcel): AdBean {
            parcel.readInt()
            return AdBean()
        }

        override fun newArray(size: Int): Array<AdBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the marker int, which createFromParcel reads back to keep the parcel position in
     * step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    /**
     *打开直播详情
     */
    private fun openLiveVideoDes(addressJson:String?, activity: FragmentActivity){
        // A null addressJson makes the let expression null, which is not equal to true, so null
        // and blank input both skip the request.
        if (addressJson?.let { it.isNotBlank() } == true) {
            // The addressJson argument is the jumpAddress JSON text. Only its id key is used to
            // look up the live stream.
            val json = JSONObject(addressJson)
            val id = json.optString("id")
            if (id.isNullOrBlank().not()) {
                val liveRepository2 = LiveRepository2()
                liveRepository2.getLiveStreamingInfo2(id)
                    .subscribe(object : BaseHttpObserver<LiveBean>() {
                        // Subscribing starts the request; the response then arrives in onSuccess
                        // or onError.
                        override fun onStart(d: Disposable) {

                        }

                        override fun onSuccess(data: LiveBean?) {
                            // The response arrives asynchronously, so navigation is skipped when
                            // the activity has been destroyed in the meantime.
                            if (activity.isDestroyed.not()) {
                                data?.let { liveBean ->
                                    com.taltevan.common.H5Navigator.dispatchLiveAction(liveBean.id.toString(), liveBean.liveStatus,
                                        liveBean.terminalType, liveBean.miniProgramAppId, liveBean.jumpLink)
                                }
                            }
                        }

                        // Failures are ignored, so the tap simply has no visible effect.
                        override fun onError(exception: ApiException2) {

                        }
                    })
            }
        }
    }

    /**
     * The target type is chosen from jumpAddressType: 6 gives AdProject, 7 gives AdCourse, and any
     * other value gives JumpAddress. The cast to T is unchecked, so the caller's type argument
     * must match this mapping, or a ClassCastException appears where the result is used.
     */
    private fun <T> parseJumpAddress(): T = when (jumpAddressType) {
        6 -> Gson().fromJson(jumpAddress, object : TypeToken<AdProject>() {}.type)
        7 -> Gson().fromJson(jumpAddress, object : TypeToken<AdCourse>() {}.type)
        else -> Gson().fromJson(jumpAddress, object : TypeToken<JumpAddress>() {}.type)
    }

    fun jumpAction(activity: FragmentActivity) {
        Logger.log("jumpType$jumpType--$jumpAddressType")
        // jumpType 1 always means a web link, whatever jumpAddressType holds. Every other jumpType
        // value is routed by jumpAddressType.
        when (jumpType) {
            1 -> {
                jumpLink?.let { link ->
                    if (link.contains("isfullscreen")) {
                        WebRouter.openWeb(
                            link + "&statusBarHeight=" + ScreenUtils.getStatusBarHeight(activity),
                            null,
                            false,
                            true,
                            true
                        )
                    } else {
                        LegacyWebRouter.openLegacyWeb(link)
                    }
                }
            }
            else -> {
                when (jumpAddressType) {
                    33 -> {
                        // When a ClinicDialogHelper check returns true, the return leaves
                        // jumpAction entirely and no page opens. The same pattern guards many
                        // branches below.
                        if (ClinicDialogHelper.checkCertified(activity)) {
                            return
                        }
                        WorkRoutes.openProductInfo(0, tocProductId)
                    }
                    //头条详情
                    1-> {
                        AppRouter.openNewsList()
                    }
                    //工作手册
                    2-> {
                        com.taltevan.common.H5Navigator.openManageHandBook()
                    }
                    //工作手册详情
                    3-> {
                        // run and apply are inline, so a return inside their lambdas exits
                        // jumpAction itself, not just the block.
                        JSONObject(jumpAddress).run {
                            val id = optString("id")
                            val title = optString("title")
                            val authFlag = optString("authFlag")
                            // A blank id shows an error toast and stops. Missing title or authFlag
                            // keys only become empty strings.
                            if(id.isNullOrBlank()){
                                ToastUtils3.showToast("参数错误")
                                return
                            }
                            // Only an authFlag of 1 adds the clinic-opened check. An empty
                            // authFlag skips the check and opens the handbook directly.
                            if(authFlag?.isNotBlank() == true && authFlag.toInt()==1){
                                if (ClinicDialogHelper.checkClinicOpened(activity.supportFragmentManager)) return
                            }
                            com.taltevan.common.H5Navigator.openHandBookDetail(id,title)
                        }
                    }
                    //头条详情
                    4-> {
                        val article = parseJumpAddress<com.taltevan.common.entity.JumpAddress>()
                        // Without an id, neither the read-count update nor the page opening
                        // happens.
                        val id = article.id?:return
                        // Fires and forgets. Both results are ignored, and openNews below runs at
                        // once without waiting for the response.
                        ContentRepository().updateReadCount2(id).subscribe(object : BaseHttpObserver<Any>(false){
                            override fun onStart(d: Disposable) {}

                            override fun onSuccess(data: Any?) {

                            }

                            override fun onError(exception: com.taltevan.base.net.ApiException2) {

                            }
                        })
                        com.taltevan.common.H5Navigator.openNews(id)
                    }
                    //爱问分身
                    5-> {
                        if (ClinicDialogHelper.checkClinicOpened(activity.supportFragmentManager)) return
                        WorkRoutes.openAllPatients(false)
                    }
                    //项目详情
                    6-> {
                        if (ClinicDialogHelper.checkClinicOpened(activity.supportFragmentManager)) return
                        val project = parseJumpAddress<com.taltevan.common.entity.AdProject>()
                        // A status of 1 is passed on as the ended flag; any other status counts as
                        // not ended.
                        val hasEnded = project.status==1
                        com.taltevan.common.H5Navigator.openProjectDetail(hasEnded, project.id!!)
                    }
                    //课程详情
                    7-> {
                        val course = parseJumpAddress<com.taltevan.common.entity.AdCourse>()
                        // Checks are made in priority order: a subject course wins over
                        // courseType. For example, isSubject 0 with courseType 2 opens the audio
                        // detail. An unknown courseType falls back to the video detail.
                        if (course.isSubject == 1) {
                            if (course.isOnline == 1) {
                                CourseRouter.openSpecialOnLine(course.id)
                            } else {
                                CourseRouter.openSpecialUnderLine(course.id)
                            }
                        } else if (course.courseType == 1) {
                            if (course.isSmallVideo) {
                                CourseRouter.openSmallVideo(course.id)
                            } else {
                                CourseRouter.openVideoDetail(course.id)
                            }
                        } else if (course.courseType == 2) {
                            AppRouter.openAudioDetail(course.id)
                        }else{
                            CourseRouter.openVideoDetail(course.id)
                        }
                    }
                    //普通活动
                    9-> {
                        // Both this branch and branch 14 do nothing when jumpLink is null. Branch
                        // 14 also passes the ad's own title as the page title.
                        val link = jumpLink ?: return
                        WebRouter.openWeb(url = link, title = "活动")
                    }
                    //诊所直播
                    26-> {
                        openLiveVideoDes(jumpAddress,activity)
                    }
                    //推广
                    8-> {
                        if (ClinicDialogHelper.checkCertified(activity)) return
                        WorkRoutes.openClinicPublicity()
                    }
                    //宣传海报
                    11->{
                        if(ClinicDialogHelper.checkCertified(activity))return
                        WorkRoutes.openClinicPoster()
                    }
                    //会员中心
                    10->{
                        com.taltevan.common.H5Navigator.openMemberIntro()
                    }
                    //图文素材
                    12->{
                        if(ClinicDialogHelper.checkCertified(activity))return
                        com.taltevan.common.H5Navigator.openImgTxtResource()
                    }
                    //营销支持
                    13->{
                        if(ClinicDialogHelper.checkCertified(activity))return
                        com.taltevan.common.H5Navigator.openMarketSupport("", 0)
                    }
                    // 外链 或分销码
                    14->{
                        jumpLink?: return
                        WebRouter.openWeb(url = jumpLink, title = title)
                    }
                    24->{
                        if(ClinicDialogHelper.checkCertified(activity))return
                        // All four keys are required. If any one is blank, an error toast is shown
                        // and nothing opens, even though secondaryCategoryName is never passed on.
                        JSONObject(jumpAddress).apply {
                            val posterId = optString("posterId")
                            val secondaryCategoryName = optString("secondaryCategoryName")
                            val secondaryCategoryId = optString("secondaryCategoryId")
                            val primaryCategoryId = optString("primaryCategoryId")

                            if(posterId.isNullOrBlank()||secondaryCategoryName.isNullOrBlank()||
                                secondaryCategoryId.isNullOrBlank()||primaryCategoryId.isNullOrBlank()){
                                ToastUtils3.showToast("参数错误")
                                return
                            }
                            WorkRoutes.openPosterTemplate(primaryCategoryId,secondaryCategoryId,posterId)
                        }
                    }
                    25->{
                        if(ClinicDialogHelper.checkCertified(activity))return
                        JSONObject(jumpAddress).run {
                            val channelId = optString("channelId")

                            if (channelId.isNullOrBlank()) {
                                ToastUtils3.showToast("参数错误")
                                return
                            }
                            // The first argument is always the fixed string 0; only channelId
                            // comes from the JSON.
                            com.taltevan.common.H5Navigator.openPopularScienceChannel("0", channelId)
                        }
                    }
                    27->{
                        if(ClinicDialogHelper.checkCertified(activity))return
                        AppRouter.openHealthCalendar()
                    }
                    //商城
                    28->{
                        // || short-circuits, so the wallet check runs only after the certification
                        // check has returned false.
                        if(ClinicDialogHelper.checkCertified(activity) || ClinicDialogHelper.checkWalletOpened(activity, null, false))return
                        WorkRoutes.openMallManager(0, 0)
                    }
                    //商铺设计
                    29->{
                        if(ClinicDialogHelper.checkCertified(activity))return
                        WorkRoutes.openCustomPoster()
                    }
                    //视频
                    30->{
                        if(ClinicDialogHelper.checkCertified(activity))return
                        WorkRoutes.openAddVideo()
                    }

                    else -> {
                        // An unknown jumpAddressType falls back to jumpLink. Only links that begin
                        // with http open a page; any other link is ignored silently.
                        if (jumpLink == null) return
                        if (jumpLink!!.startsWith("http") || jumpLink!!.startsWith("https")) {
                            LegacyWebRouter.openLegacyWeb(jumpLink)
                        }
                    }
                }
            }
        }
    }
}
