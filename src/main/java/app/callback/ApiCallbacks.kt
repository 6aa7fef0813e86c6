/*
 * Groups two callback contracts inside a holder class that has no members of its own.
 * ActionCallback carries commands in the form of strings or no arguments, and its methods return
 * nothing. EntityCallback delivers outcomes and, through BaseView2, also inherits that interface's
 * contract.
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.common.entity.ChannelEntity
import com.taltevan.common.entity.CheckDeviceEntity
import com.taltevan.common.entity.RepairLicenceInfo
import com.taltevan.common.entity.TaskIntegralBean
import com.taltevan.common.entity.UserBean
import com.taltevan.working.entity.ClinicStatisticsBean

class ApiCallbacks {
    /**
     * Every method returns Unit, so implementers receive commands and never hand data back.
     */
    interface ActionCallback {
        fun bindUser(uid: String, clinicId: String)
        fun refresh()
        fun onConfirm()
        fun onClose()
        fun selectChannel(channel: String)
        fun onCancel()
        fun onRetry()
        fun loginWithMobile(mobile: String, clinicId: String)
        fun onBack()
    }

    /**
     * Most methods pair a success flag with a nullable payload. onRepairInfo and onUserInfo have
     * no flag, and onUserInfo's UserBean is non-null.
     */
    interface EntityCallback : BaseView2 {
        fun onTaskIntegral(success: Boolean, list: TaskIntegralBean?)
        fun onChannelFetched(success: Boolean, channelEntity: ChannelEntity?)
        fun onChannelLoaded(success: Boolean, channelEntity: ChannelEntity?)
        fun onCountResult(success: Boolean, num: Int)
        fun onClinicStatistics(success: Boolean, unread: ClinicStatisticsBean?)
        fun onDeviceChecked(success: Boolean, checkDeviceEntity: CheckDeviceEntity?)
        fun onRepairInfo(repairInfo: RepairLicenceInfo?)
        fun onSuccess(success: Boolean)
        fun onUserInfo(userBean: UserBean)
    }
}
