/*
 * Holds one message record and turns its msgLink code into navigation. jumpActivity dispatches on
 * msgLink. Some codes open a fixed screen, and others read AppConfig state to choose between
 * screens or dialogs. A few codes parse msgLinkData as a JSON object to pull out an id first.
 * Live-stream messages take an extra asynchronous step: jumpLiveDetailsAct fetches the stream info
 * and navigates only once that request succeeds.
 */
package com.taltevan.working.entity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import api.check.LiveRepository2
import app.route.WorkRoutes
import com.taltevan.base.net.ApiException2
import com.taltevan.common.AppConfig
import com.taltevan.common.H5Navigator
import com.taltevan.common.dialog.ClinicDialogHelper
import com.taltevan.common.entity.LiveBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject

data class MyMsgBean(
    val id: String,
    val title: String,
    val content: String,
    val createTime: String,
    val msgLink: Int = 0,//页面跳转标识
    val msgLinkData: String,//消息链接携带的参数，JSON 结构
    var readFlag: Int //是否已读标识
){
    /**
     * 根据 msgLink 跳转到对应页面
     */
    fun jumpActivity(context: Context) {
        // Codes with no branch here, including the default 0 and values such as 9 to 12 or 15,
        // fall through the when and do nothing.
        when (msgLink) {
            1->{
                // The statuses are tested in the order opened, not open, arrearage. If none holds,
                // the dialog helper checks the clinic status, and for that the context must be a
                // FragmentActivity or the cast throws ClassCastException.
                if(AppConfig.wxMiniOpenStatus.isOpened){
                    //已开通
                    WorkRoutes.openClinicManager()
                }else  if (AppConfig.wxMiniOpenStatus.isNotOpen){
                    //待开通
                    H5Navigator.openFillInfoOrRenew()
                }else  if (AppConfig.wxMiniOpenStatus.isArrearage){
                    //已欠费
                    H5Navigator.openFillInfoOrRenew(true)
                }else{
                    ClinicDialogHelper.checkCertified(context as FragmentActivity)
                }
            }
            14 ->{
                //直播详情
                if(msgLinkData.isBlank()){
                    return
                }
                // When msgLinkData is not blank it must hold a JSON object, because JSONObject
                // throws JSONException on text it cannot parse.
                val json = JSONObject(msgLinkData)
                // optString returns an empty string when the key is absent, and the next check
                // turns that into an early return.
                val liveId = json.optString("liveStreamingId")
                if(liveId.isEmpty()){
                    return
                }
                jumpLiveDetailsAct(liveId)
            }
            2->{
                //资料完善
                if (AppConfig.isClinicPerfect()) {
                    WorkRoutes.openClinicManager()
                } else {
                    H5Navigator.openInfoPerfect()
                }
            }
            3->{
                //患者详情页
                if(msgLinkData.isEmpty()){
                    return
                }
                val json = JSONObject(msgLinkData)
                val patientId = json.optString("patientId")
                if(patientId.isEmpty()){
                    return
                }
                H5Navigator.openPidDetail(patientId)
            }
            4->{
                //预约列表页
                WorkRoutes.openAppointmentList()
            }
            5->{
                //美投营销页面
                H5Navigator.launchDefaultMiniProgram()
            }
            6->{
                //话术信息列表
                H5Navigator.openSendRecord(1)
            }
            7->{
                //话术卡券列表
                H5Navigator.openSendRecord()
            }
            8->{
                //咨询详情页
                WorkRoutes.openConsultation()
            }
            13->{
                //营销卡券待认证
                if(AppConfig.isClinicPending()){
                    WorkRoutes.openClinicManager()
                }else{
                    (context as AppCompatActivity).supportFragmentManager.let {
                        ClinicDialogHelper.checkClinicOpened(it)
                    }
                }
            }
            16 -> {
                //自定义卡券
                H5Navigator.openSendList()
            }
            17->{
                //跳转商城订单详情页
                if (msgLinkData.isBlank()) return
                val json = JSONObject(msgLinkData)
                val shopOrderId = json.optString("shopOrderId")
                WorkRoutes.openOrderDescription(shopOrderId)
            }
            18 -> {
                //跳转商城无效订单详情页
                if (msgLinkData.isBlank()) return
                // The raw JSON string is passed on unparsed, together with this message's own
                // title and creation time.
                WorkRoutes.openInvalidReportDetail(msgLinkData, title, createTime)
            }
            19 -> {
                //抢修订单
                WorkRoutes.openRepairActivity()
            }
        }
    }

    /**
     * The result arrives later through the observer, after this method has returned. onStart and
     * onError are empty, so a failed request leaves the user on the current screen.
     */
    private fun jumpLiveDetailsAct(liveId: String?) {
        if(liveId ==null || liveId.isBlank()){
            return
        }
        LiveRepository2().getLiveStreamingInfo2(liveId).subscribe(object : BaseHttpObserver<LiveBean>() {
            override fun onStart(d: Disposable) {}

            override fun onError(e: ApiException2) {}

            override fun onSuccess(t: LiveBean?) {
                // A null body is ignored. Otherwise the fetched stream's id, status, terminal
                // type, mini program id and link decide the destination, not the message's own
                // data.
                t?.let {
                    H5Navigator.dispatchLiveAction(it.id.toString(), it.liveStatus, it.terminalType, it.miniProgramAppId, it.jumpLink)
                }
            }
        })
    }
}
