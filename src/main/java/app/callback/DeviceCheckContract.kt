/*
 * Contract of DeviceCheckPresenter: whether the signed-in account's clinic may use this device.
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.common.entity.CheckDeviceEntity

class DeviceCheckContract {
    interface Presenter {
        fun checkDevice(mobile: String, clinicId: String)
    }

    interface View : BaseView2 {
        fun onCheckDeviceResult(success: Boolean, checkDeviceEntity: CheckDeviceEntity?)
    }
}
