/*
 * Contract of the online appointment settings screen (ClinicRegisteredSettingPresenter): the
 * clinic's settings, and saving each of them (how many days ahead patients may book, the service,
 * push and do-not-disturb switches, the do-not-disturb time). Each result carries the value that
 * was asked for.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.ClinicConfigInfo

class ClinicRegisteredSettingContract {
    interface Presenter {
        fun loadConfig()

        fun setAdvanceDays(days: Int)

        fun setServiceSwitch(enabled: Boolean)

        fun setPushSwitch(enabled: Boolean)

        fun setDisturbSwitch(enabled: Boolean)

        fun setDisturbTime(startTime: String, endTime: String)
    }

    interface ClinicRegisteredSettingView : BaseView2 {
        fun onConfigLoaded(success: Boolean, config: ClinicConfigInfo?)

        fun onAdvanceDaysSet(success: Boolean, days: Int)

        fun onServiceSwitchSet(success: Boolean, enabled: Boolean)

        fun onPushSwitchSet(success: Boolean, enabled: Boolean)

        fun onDisturbSwitchSet(success: Boolean, enabled: Boolean)

        fun onDisturbTimeSet(success: Boolean, startTime: String, endTime: String)
    }
}
