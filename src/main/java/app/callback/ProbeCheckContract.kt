/*
 * Contract of ProbeCheckPresenter: the check info of the probe link (USB when a probe is attached,
 * else Wi-Fi) for the signed-in user.
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.common.entity.CheckInfoBean

class ProbeCheckContract {
    interface ProbeCheckPresenterContract {
        fun checkProbeLink()
    }

    interface ProbeCheckView : BaseView2 {
        fun checkInfoResult(success: Boolean, bean: CheckInfoBean?)
    }
}
