/*
 * Turns a connection failure event into a dialog for the user: onConnectionError reads the event's
 * error code, reports an analytics event through PageEvents, then shows either a guide dialog or a
 * plain alert with button handlers for that code. Both kinds of dialog are kept in fields and
 * reused. showGuideDialog and showErrorDialog each return without doing anything while their
 * dialog is still visible. Every handler passed in is wrapped in ChainedGuideListener or
 * ChainedClickAdapter before it reaches the dialog. Handlers that resume the connection check call
 * continueCheck on the optional ConnectEventListener, and RetryGuideListener calls back into this
 * handler to open follow-up guides.
 */
package app.connect.guide

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.calnero.basemodule.BaseApp
import com.calnero.basemodule.dialog.MyAlertCommonDialog
import com.calnero.basemodule.dialog.MyAlertCommonDialog.ClickInterfaceAdapter
import com.calnero.basemodule.event.ConnectionEvent
import com.calnero.basemodule.utils.AppUtils
import com.calnero.basemodule.utils.WifiProbeSsidUtils
import com.calnero.platform.ui.activity.WifiDeleteActivity
import com.calnero.senz.R
import com.calnero.senz.connect.ConnectEventListener
import guidedialog.ConnectGuideDialog
import guidedialog.ConnectGuideDialog.ConnectGuideDialogListener
import session.DeviceSessionInfo
import app.tracking.PageEvents

/**
 * The context supplies every string, colour and dialog; listener is nullable and mutable, so each
 * use below checks it for null first.
 */
class ConnectErrorHandler(
    private val context: Context,
    @JvmField var listener: ConnectEventListener?
) {

    /**
     * Created on the first showGuideDialog call and reused afterwards; it is replaced only when a
     * call asks to show an image.
     */
    @JvmField
    var guideDialog: ConnectGuideDialog? = null
    /**
     * Created on the first showErrorDialog call and never replaced, so all alert branches share
     * one instance.
     */
    @JvmField
    var errorDialog: MyAlertCommonDialog? = null

    /**
     * Lets RetryGuideListener load strings from the same context when it builds its follow-up
     * guide.
     */
    fun getContext(): Context {
        return context
    }

    /**
     * Read by RetryGuideListener, which calls continueCheck on it only when it is not null.
     */
    fun getListener(): ConnectEventListener? {
        return listener
    }

    /**
     * Picks the dialog from connectionErrorCode; codes without their own branch fall through to
     * the reboot-or-rebind guide. probeSsid matters only for guide dialogs, where the
     * WifiProbeSsidUtils checks choose the pictures and, in the fallback branch, the neutral
     * button text.
     */
    fun onConnectionError(connectionEvent: ConnectionEvent, probeSsid: String) {
        // Built once per call from the check session and product name; only the 10002 branch and
        // its BindDeviceClickListener send this map, while the other branches pass the check
        // session directly.
        val customEvent = HashMap<String, String>()
        customEvent["check_session"] = DeviceSessionInfo.getCheckSession()
        customEvent["product_name"] = DeviceSessionInfo.getProductName()
        when (connectionEvent.connectionErrorCode) {
            10002 -> {// 设备不一致
                PageEvents.reportNotiAtypism(customEvent)

                // Zero means no picture. The first matching probe check wins, and an SSID that
                // matches none leaves both at zero; only the Ramzed double-mode probe gets a
                // second picture.
                var oneIcon = 0
                var twoIcon = 0
                when {
                    WifiProbeSsidUtils.isMyTechSingleModeProbe(probeSsid) -> {
                        oneIcon = R.mipmap.pic_guide_jutian_single_1
                    }

                    WifiProbeSsidUtils.isMyTechDoubleModeProbe(probeSsid) -> {
                        oneIcon = R.mipmap.pic_guide_jutian_double_1
                    }

                    WifiProbeSsidUtils.isRamzedDoubleModeProbe(probeSsid) -> {
                        oneIcon = R.mipmap.pic_guide_ramzed_1
                        twoIcon = R.mipmap.pic_guide_ramzed_2
                    }
                }

                // This guide keeps a fixed title and puts the event's message in the body;
                // BindDeviceClickListener reports with the same map and opens device binding on
                // the sure button.
                showGuideDialog(
                    title = "设备不一致",
                    message = connectionEvent.connectionErrorMessage,
                    imageRes = oneIcon,
                    subImageRes = twoIcon,
                    tipText = context.getString(R.string.tips_connect_guide_8),
                    tipVisibility = View.VISIBLE,
                    sureText = context.getString(R.string.go_bind_device),
                    cancelText = context.getString(R.string.btn_wait_minit),
                    listener = BindDeviceClickListener(customEvent)
                )
            }

            10003 -> { // 需要删除WiFi
                PageEvents.reportNotiDelete(connectionEvent.mWifiName, customEvent)
                // Sure sends the user to the system Wi-Fi settings and cancel opens the screen
                // that explains how to delete a network, each after its own report.
                showErrorDialog(
                    connectionEvent.connectionErrorMessage,
                    "去删除网络",
                    "查看删除方法",
                    object : MyAlertCommonDialog.ClickInterfaceAdapter(null) {
                        override fun clickSure() {
                            PageEvents.reportNotiDeleteTo()
                            AppUtils.startToWifiSetting(context)
                        }

                        override fun clickCancel() {
                            PageEvents.reportNotiDeleteMethod()
                            WifiDeleteActivity.startAction(context)
                        }
                    }
                )
            }

            10004 -> { // 设备没电
                PageEvents.reportNotiUnpower(connectionEvent.mWifiName, DeviceSessionInfo.getCheckSession())

                // Same selection as in the 10002 branch, except that the MyTech double-mode probe
                // gets pic_guide_jutian_double_2 here.
                var oneIcon = 0
                var twoIcon = 0
                when {
                    WifiProbeSsidUtils.isMyTechSingleModeProbe(probeSsid) -> {
                        oneIcon = R.mipmap.pic_guide_jutian_single_1
                    }

                    WifiProbeSsidUtils.isMyTechDoubleModeProbe(probeSsid) -> {
                        oneIcon = R.mipmap.pic_guide_jutian_double_2
                    }

                    WifiProbeSsidUtils.isRamzedDoubleModeProbe(probeSsid) -> {
                        oneIcon = R.mipmap.pic_guide_ramzed_1
                        twoIcon = R.mipmap.pic_guide_ramzed_2
                    }
                }

                // The event message becomes the title and no body message is set; sure resumes the
                // check through the event listener, while cancel only reports.
                showGuideDialog(
                    title = connectionEvent.connectionErrorMessage,
                    imageRes = oneIcon,
                    subImageRes = twoIcon,
                    tipText = context.getString(R.string.tips_connect_guide_9),
                    tipVisibility = View.VISIBLE,
                    sureText = context.resources.getString(R.string.btn_device_on),
                    cancelText = context.resources.getString(R.string.btn_wait_minit),
                    listener = object : ConnectGuideDialogListener(null) {
                        override fun clickCancel() {
                            PageEvents.reportNotiUnpowerCancel()
                        }

                        override fun clickSure() {
                            if (listener != null) listener!!.continueCheck()
                            PageEvents.reportNotiUnpowerContinue()
                        }
                    }
                )
            }

            10005 -> { // 设备超出连接范围
                PageEvents.reportNotiConnectionOut(DeviceSessionInfo.getCheckSession())
                // Sure only acknowledges and reports; cancel asks the event listener to contact
                // customer service. Both run the base adapter step first.
                showErrorDialog(
                    connectionEvent.connectionErrorMessage,
                    context.getString(R.string.btn_know),
                    "联系客服",
                    object : ClickInterfaceAdapter(null) {
                        override fun clickCancel() {
                            super.clickCancel()
                            if (listener != null) listener!!.contactServicer()

                            PageEvents.reportNotiCustomerService()
                        }

                        override fun clickSure() {
                            super.clickSure()
                            PageEvents.reportNotiConnectionOutKnow()
                        }
                    }
                )
            }

            10006 -> { // 设备离家，不在连接范围
                PageEvents.reportNotiLeave(DeviceSessionInfo.getCheckSession())
                // Sure resumes the check and cancel only reports, the same split as in the 10007
                // branch below.
                showErrorDialog(
                    connectionEvent.connectionErrorMessage,
                    context.getString(R.string.continue_check),
                    context.getString(R.string.btn_cancel),
                    object : ClickInterfaceAdapter(null) {
                        override fun clickCancel() {
                            super.clickCancel()
                            PageEvents.reportNotiLeaveCancel()
                        }

                        override fun clickSure() {
                            super.clickSure()
                            if (listener != null) listener!!.continueCheck()

                            PageEvents.reportNotiLeaveContinue()
                        }
                    }
                )
            }

            10007 -> {
                PageEvents.reportNotiConnCancel()
                // Same resume-or-dismiss pair as in 10006, with hard-coded button labels and their
                // own report calls.
                showErrorDialog(
                    connectionEvent.connectionErrorMessage,
                    "继续检查",
                    "知道了",
                    object : ClickInterfaceAdapter(null) {
                        override fun clickCancel() {
                            super.clickCancel()
                            PageEvents.reportNotiConnCancelKnow()
                        }

                        override fun clickSure() {
                            super.clickSure()
                            if (listener != null) listener!!.continueCheck()

                            PageEvents.reportNotiConnCancelContinue()
                        }
                    }
                )
            }

            else -> {
                // The only report in this method that also sends the event's mErrorInfo.
                PageEvents.reportNotiByOthers(
                    connectionEvent.mWifiName,
                    DeviceSessionInfo.getCheckSession(),
                    connectionEvent.mErrorInfo
                )
                // Two stages: this first guide offers rebooting the device (sure) or binding
                // another device (cancel). Sure builds the reboot tutorial below and hands its
                // retry callback to RetryGuideListener.
                showGuideDialog(
                    title = connectionEvent.connectionErrorMessage,
                    tipVisibility = View.VISIBLE,
                    sureText = context.getString(R.string.btn_reboot_deivice),
                    cancelText = context.getString(R.string.btn_change_bind_deivice),
                    listener = object : ConnectGuideDialogListener(null) {
                        override fun clickCancel() {
                            // 换连设备
                            PageEvents.reportNotiByOthersBind()
                            // calneRoJump may be null, in which case the cancel button only
                            // reports.
                            if (BaseApp.getInstance().calneRoJump != null) {
                                BaseApp.getInstance().calneRoJump.jumpToBindDeviceActivity()
                            }
                        }

                        override fun clickSure() {
                            // Default neutral label for the tutorial; only the Ramzed double-mode
                            // probe swaps it for the indicator-light text.
                            var twoText =
                                context.resources.getString(R.string.btn_have_reboot_deivice)
                            var oneIcon = 0
                            var twoIcon = 0
                            // Here every known probe gets two step pictures; an unmatched SSID
                            // leaves both at zero and keeps the default neutral text.
                            when {
                                WifiProbeSsidUtils.isMyTechSingleModeProbe(probeSsid) -> {
                                    oneIcon = R.mipmap.pic_guide_jutian_single_1
                                    twoIcon = R.mipmap.pic_guide_jutian_single_2
                                }

                                WifiProbeSsidUtils.isMyTechDoubleModeProbe(probeSsid) -> {
                                    oneIcon = R.mipmap.pic_guide_jutian_double_1
                                    twoIcon = R.mipmap.pic_guide_jutian_double_2
                                }

                                WifiProbeSsidUtils.isRamzedDoubleModeProbe(probeSsid) -> {
                                    oneIcon = R.mipmap.pic_guide_ramzed_1
                                    twoIcon = R.mipmap.pic_guide_ramzed_2
                                    twoText =
                                        context.resources.getString(R.string.btn_Indicator_light_on)
                                }
                            }

                            // Styles the start of each step string, end exclusive: characters 0 to
                            // 2 become bold and characters 0 to 4 take color_333333. For a string
                            // such as "Step1: ...", "St" is bold and "Step" is coloured. The
                            // resource needs at least four characters, or setSpan throws
                            // IndexOutOfBoundsException.
                            val stepOneTips = SpannableString(
                                context.getString(R.string.tips_connect_guide_3)
                            )
                            //将指定字符串设置为粗体
                            stepOneTips.setSpan(
                                StyleSpan(Typeface.BOLD),
                                0,
                                2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            stepOneTips.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.color_333333
                                    )
                                ),
                                0, 4,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                            // Same styling for the second step text, with the same four-character
                            // minimum.
                            val stepTwoTips = SpannableString(
                                context.getString(R.string.tips_connect_guide_4)
                            )
                            stepTwoTips.setSpan(
                                StyleSpan(Typeface.BOLD),
                                0,
                                2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            stepTwoTips.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.color_333333
                                    )
                                ),
                                0, 4,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                            // showImage and showSubImage stay false, so this call takes the reuse
                            // path in showGuideDialog and is ignored if the first guide is still
                            // showing. No sure or cancel text is set, and RetryGuideListener gets
                            // probeSsid and this handler so it can open the next guide.
                            showGuideDialog(
                                title = "设备重启(教程)",
                                message = stepOneTips,
                                imageRes = oneIcon,
                                subMessage = stepTwoTips,
                                subImageRes = twoIcon,
                                tipText = context.getString(R.string.tips_connect_guide_8),
                                neutralText = twoText,
                                listener = RetryGuideListener(probeSsid, this@ConnectErrorHandler)
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Every argument except listener has a default, so callers name only what they change; empty
     * strings and zero resource ids go straight to the dialog setters. tipVisibility takes a View
     * visibility constant and defaults to GONE.
     */
    fun showGuideDialog(
        title: String = "",
        message: CharSequence = "",
        imageRes: Int = 0,
        showImage: Boolean = false,
        subMessage: CharSequence = "",
        subImageRes: Int = 0,
        showSubImage: Boolean = false,
        tipText: String = "",
        tipVisibility: Int = View.GONE,
        sureText: String = "",
        cancelText: String = "",
        neutralText: String = "",
        listener: ConnectGuideDialogListener?
    ) {
        // Asking for an image forces a fresh dialog: a visible one is dismissed and the field is
        // cleared, so the isShowing check below cannot drop this call.
        if (showImage || showSubImage) {
            guideDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
                guideDialog = null
            }
        }

        if (guideDialog == null) {
            guideDialog = ConnectGuideDialog(context)
        }
        // Without images, a dialog that is already visible keeps its content, and this call,
        // including its listener, is ignored.
        if (guideDialog!!.isShowing) {
            return
        }
        // Each call overwrites every field of the reused dialog, so nothing from a previous guide
        // carries over.
        guideDialog?.apply {
            setTitle(title)
            setMessage(message)
            setImage(imageRes, showImage)
            setSubMessage(subMessage)
            setSubImage(subImageRes, showSubImage)
            setTipText(tipText)
            setTipVisibility(tipVisibility)
            setSureText(sureText)
            setCancelText(cancelText)
            setNeutralText(neutralText)
            // The caller's listener is wrapped together with this dialog; with a null listener,
            // clicks reach ChainedGuideListener and go no further.
            setClickListener(ChainedGuideListener(listener, this))
            // Outside taps and the back button are disabled, so the user cannot dismiss the guide
            // that way.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        guideDialog!!.show()
    }

    /**
     * Plain alert path for codes that need no pictures; the message is centred, sure is drawn in
     * color_097AFF and cancel in color_999999.
     */
    fun showErrorDialog(
        message: String,
        sureText: String,
        cancelText: String,
        adapter: ClickInterfaceAdapter
    ) {
        if (errorDialog == null) {
            errorDialog = MyAlertCommonDialog(context)
        }
        // A visible alert keeps its old message and adapter; the new one is ignored, not queued.
        if (errorDialog!!.isShowing) {
            return
        }
        errorDialog?.apply {
            setMsg(message)
            setContentTxtGravity(Gravity.CENTER)
            setSureTxt(sureText)
            setCancelTxt(cancelText)
            setSureTxtColor(R.color.color_097AFF)
            setCancelTxtColor(R.color.color_999999)
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            setContentTxtGravity(Gravity.CENTER)
            // The branch's adapter runs after the base adapter bound to this dialog, in the order
            // ChainedClickAdapter defines.
            setClickInterface(ChainedClickAdapter(adapter, this))
            show()
        }
    }

}
