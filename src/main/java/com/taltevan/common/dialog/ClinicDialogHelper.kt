/*
 * Gates clinic, wallet, mini-program and phone-binding features behind checks on the current
 * AppConfig state. Each public check returns false when the user may go on. Otherwise it
 * shows a dialog, a toast or a route and returns true so the caller stops. Dialog buttons lead to
 * H5Navigator, AppRouter or WorkRoutes pages, and each dialog's onDismiss forwards to the caller's
 * ConfirmListener.onClosed. checkAndPurchaseItem builds on checkClinicOpened, which in turn falls
 * through to the certification check.
 */
package com.taltevan.common.dialog

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.date.ClickThrottle
import app.date.ToastUtils3
import app.route.AppRouter
import app.route.WorkRoutes
import com.taltevan.common.AppConfig
import com.taltevan.common.H5Navigator
import com.taltevan.common.utils.ActivityUtils
import com.calnero.senz.open.WeiChaOpenEventUtils

/**
 * Holds no state of its own, so every check reads the settings fresh at call time.
 */
object ClinicDialogHelper {

    /**
     * onConfirm has an empty default, so implementers only have to supply onClosed; within this
     * object, onConfirm is called only from the exchange dialog.
     */
    interface ConfirmListener {
        fun onConfirm() {
        }

        /**
         * Called from the onDismiss of every dialog here that takes a listener; it is not called
         * when a check passes or only shows a toast or routes.
         */
        fun onClosed()
    }

    /**
     * Returns false with no UI when the clinic is certified; otherwise it shows the re-upload
     * dialog and returns true. It is reached only from checkClinicOpened, after a clinic id is
     * known to exist.
     */
    private fun showUncertifiedDialog(
        manager: FragmentManager,
        listener: ConfirmListener? = null
    ): Boolean {
        if (AppConfig.isClinicCertified) {
            return false
        }
        NormalCentreDialog.Factory.create(
            content = "认证资料未通过审核，请您重新上传云诊所资料",
            listener = object : NormalCentreDialog.Listener {
                override fun onDoneClick() {
                    // When ClickThrottle.getLastClickTime() reports true the tap is dropped, so
                    // navigation runs only when it reports false.
                    if (ClickThrottle.getLastClickTime()) {
                        return
                    }
                    H5Navigator.openOpenClinic()
                }

                override fun onDismiss() {
                    // The base dialog's own dismiss handling runs before the caller is told the
                    // dialog closed.
                    super.onDismiss()
                    listener?.onClosed()
                }
            }
        ).setDoneText("去上传", true)
            .show(manager, "not_improve")
        return true
    }

    /**
     * Two stages: without a clinic id the open dialog is shown; with an id the result comes from
     * the certification check. So false means both an id exists and the clinic is certified.
     */
    fun checkClinicOpened(
        fm: FragmentManager,
        listener: ConfirmListener? = null
    ): Boolean {
        if (!AppConfig.hasClinicId()) {
            val dialog = OpenCentreDialog.newInstance(object : OpenCentreDialog.Listener {
                override fun onDoneClick() {
                    if (ClickThrottle.getLastClickTime()) {
                        return
                    }
                    H5Navigator.openFillInfo()
                }

                override fun onDismiss() {
                    super.onDismiss()
                    listener?.onClosed()
                }
            }).setDoneText("去开通", true)
            // The tag "not_clinic" is also used by showOpenClinicDialog and
            // showOpenClinicAltDialog.
            dialog.show(fm, "not_clinic")
            return true
        }
        return showUncertifiedDialog(fm, listener)
    }

    /**
     * The clinic gate for an activity: the same two stages as checkClinicOpened, on the
     * activity's FragmentManager. True means a dialog was shown and the caller stops.
     */
    fun checkCertified(activity: FragmentActivity, listener: ConfirmListener? = null): Boolean {
        return checkClinicOpened(activity.supportFragmentManager, listener)
    }

    /**
     * Takes no ConfirmListener, so the caller gets no notice when this dialog closes.
     */
    fun showDeviceFilingDialog(
        isJump: Boolean,
        fm: FragmentManager,
    ) {
        val dialog = DeviceFilingDialog.newInstance(object : DeviceFilingDialog.FilingListener {
            override fun onConfirm() {
                if (ClickThrottle.getLastClickTime()) {
                    return
                }
                // The event is sent before the isJump test, so it is sent on every accepted
                // confirm, even when no page is opened.
                WeiChaOpenEventUtils.getInstance().sendNoKeepOnRecordGoBindEvent()
                if (isJump) {
                    AppRouter.openMyDevice()
                }
            }

        })
        dialog.show(fm, "device_filing")

    }

    /**
     * The count is passed as text, so 3 becomes "3". Confirming opens the task list with the fixed
     * argument 7.
     */
    fun showReportErrorDialog(reportCount: Int, fm: FragmentManager) {
        val dialog = CheckReportErrorDialog.newInstance(reportCount.toString(), object :  CheckReportErrorDialog.ReportErrorListener{
            override fun onConfirm() {
                if (ClickThrottle.getLastClickTime()) {
                    return
                }
                WorkRoutes.openNews(7)

            }

        })
        dialog.show(fm, "error_report")
    }

    /**
     * Always returns true. The caller's onConfirm runs only on an accepted confirm tap, and the
     * cancel button adds no callback here. For example, integral 100 and count 5 build the content
     * "确定消耗100积分\n 兑换5次检查次卡吗？".
     */
    fun showExchangeIntegralDialog(
        count: Int,
        integral: Int,
        activity: FragmentActivity,
        mListener: ConfirmListener
    ): Boolean {
        val createD = NormalCentreImgDialog.create(
            content = "确定消耗" + integral + "积分\n 兑换" + count + "次检查次卡吗？",
            listener = object : NormalCentreImgDialog.ActionListener2 {
                override fun onConfirm() {
                    if (ClickThrottle.getLastClickTime()) {
                        return
                    }
                    mListener.onConfirm()
                }
            })
        val dialog = createD.withDoneText("兑换").withCancelText("取消")
        dialog.show(activity.supportFragmentManager, "exchange_integral")
        return true
    }

    /**
     * The checks run in order: opened, disabled, binding, jump, then dialog. With a null user each
     * `== true` test is false, so the call falls through to the jump or the dialog.
     */
    fun checkWalletOpened(
        activity: FragmentActivity,
        listener: ConfirmListener?,
        jump: Boolean = false
    ): Boolean {
        if (AppConfig.userValue?.isWalletOpened == true) {
            return false
        }
        if (AppConfig.userValue?.isWalletDisabled == true) {
            ToastUtils3.show("钱包已禁用，请联系客服")
            return true
        }
        if (AppConfig.userValue?.isWalletBinging == true) {
            ToastUtils3.show("钱包开通中")
            return true
        }
        // With jump set, the wallet page opens directly, no dialog appears, and the listener is
        // never called.
        if (jump) {
            WorkRoutes.openWallet()
            return true
        }
        val dialog = NormalCentreDialog.Factory.create(
            content = "您的钱包未开通，开通钱包后即可出售线上服务商品",
            listener = object : NormalCentreDialog.Listener {
                override fun onDoneClick() {
                    if (ClickThrottle.getLastClickTime()) {
                        return
                    }
                    WorkRoutes.openWallet()
                }

                override fun onDismiss() {
                    super.onDismiss()
                    listener?.onClosed()
                }
            }
        ).setDoneText("去开通", true)
        dialog.show(activity.supportFragmentManager, "open_wallet")
        return true
    }

    /**
     * Returns true when the clinic gate showed a dialog, which is given no listener. When the gate
     * passes, isJoin == 1 returns false so the caller goes on; any other value opens the project
     * center for itemId and returns true.
     */
    fun checkAndPurchaseItem(activity: FragmentActivity, itemId: String, isJoin: Int): Boolean {
        if (checkClinicOpened(activity.supportFragmentManager)) {
            return true
        }
        if (isJoin == 1) {
            return false
        }
        H5Navigator.openProjectCenter(itemId)
        return true
    }


    /**
     * A null user counts as not bound, so the bind dialog route opens.
     */
    fun checkPhoneBound(): Boolean {
        if (AppConfig.userValue?.isBindPhone == true) {
            return false
        }
        WorkRoutes.openBindDialog()
        return true
    }

    /**
     * Returns true if has a [wxMiniOpenStatus] open status problem
     */
    fun checkWxMiniOpen(
        activity: FragmentActivity,
        listener: ConfirmListener? = null
    ): Boolean {
        val wxMiniOpenStatus = AppConfig.wxMiniOpenStatus
        // isOpened is tested first, so an opened status never shows a dialog, whatever the other
        // flags say.
        if (wxMiniOpenStatus.isOpened) {
            return false
        }
        if (wxMiniOpenStatus.isNotOpen) {
            showOpenClinicDialog(activity, listener)
            return true
        }
        if (wxMiniOpenStatus.isDisable) {
            showDisabledDialog(activity, listener)
            return true
        }
        // Unlike the branches above, this one does not return itself; it falls through to the
        // shared return below.
        if (wxMiniOpenStatus.isArrearage) {
            showArrearageDialog(activity, listener)
        }
        // When no flag matches, true is still returned, with no dialog shown.
        return true
    }


    /**
     * 检测用户类型是否等于4
     * @param activity: FragmentActivity
     * @param listener: ConfirmListener?
     * @return true: 未开通 false 已开通
     * */
    fun checkClinicTypeNotFour(
        activity: FragmentActivity,
        listener: ConfirmListener? = null
    ): Boolean {
        val settleState = AppConfig.userSettleState
        // Any settle state other than 4 shows the settle dialog and reports true.
        if (settleState != 4) {
            showOpenClinicAltDialog(activity, listener)
            return true
        }
        return false
    }

    /**
     * 提示未开通弹窗
     * @param activity: FragmentActivity
     * @param listener: ConfirmListener?
     * */
    private fun showOpenClinicDialog(activity: FragmentActivity, listener: ConfirmListener?) {
        // Same dialog and done action as the no-clinic-id branch of checkClinicOpened, but it
        // takes the FragmentManager from the activity.
        val dialog = OpenCentreDialog.newInstance(object : OpenCentreDialog.Listener {
            override fun onDoneClick() {
                if (ClickThrottle.getLastClickTime()) {
                    return
                }
                H5Navigator.openFillInfo()
            }

            override fun onDismiss() {
                super.onDismiss()
                listener?.onClosed()
            }
        }).setDoneText("去开通", true)
        dialog.show(activity.supportFragmentManager, "not_clinic")
    }

    /**
     * 提示未开通弹窗
     * @param activity: FragmentActivity
     * @param listener: ConfirmListener?
     * */
    private fun showOpenClinicAltDialog(activity: FragmentActivity, listener: ConfirmListener?) {
        val dialog = OpenCentreDialog.newInstance(object : OpenCentreDialog.Listener {
            override fun onDoneClick() {
                // Opens the settle route directly; this done handler has no ClickThrottle check.
                WorkRoutes.openCheck()
            }

            override fun onDismiss() {
                super.onDismiss()
                listener?.onClosed()
            }
        }).setDoneText("去开通", true)
        dialog.show(activity.supportFragmentManager, "not_clinic")
    }

    private fun showArrearageDialog(activity: FragmentActivity, listener: ConfirmListener?) {
        NormalCentreDialog.Factory.create(
            content = "您的云诊所已到期，请续费后使用此功能",
            listener = object : NormalCentreDialog.Listener {
                override fun onDoneClick() {
                    if (ClickThrottle.getLastClickTime()) {
                        return
                    }
                    // Passes true to openFillInfoOrRenew from this expired-clinic dialog, whose
                    // done button reads "去续费".
                    H5Navigator.openFillInfoOrRenew(true)
                }

                override fun onDismiss() {
                    super.onDismiss()
                    listener?.onClosed()
                }
            }
        ).setDoneText("去续费", true)
            .show(activity.supportFragmentManager, "arrearage_wx_mini")
    }

    private fun showDisabledDialog(activity: FragmentActivity, listener: ConfirmListener?) {
        NormalCentreDialog.Factory.create(
            content = "您的云诊所已被禁用，请联系客服了解详情",
            listener = object : NormalCentreDialog.Listener {
                override fun onDoneClick() {
                    if (ClickThrottle.getLastClickTime()) {
                        return
                    }
                    // The done button dials AppConfig.customerTel, read when tapped,
                    // using the activity passed to the check.
                    ActivityUtils.callPhone(activity, AppConfig.customerTel)
                }

                override fun onDismiss() {
                    super.onDismiss()
                    listener?.onClosed()
                }
            }
        ).setDoneText("客服热线", true)
            .show(activity.supportFragmentManager, "disable_wx_mini")
    }
}
