/*
 * Contract of ClinicMenuPresenter, the "my clinic" menu: the clinic's info, how complete it is,
 * the switchable menu items (topics, appointments, consultation, mall) and saving their switches.
 */
package contract

import basemodule.BaseView2
import com.taltevan.common.entity.ClinicInfoBean
import com.taltevan.working.entity.ClinicPerfectRateBean
import com.taltevan.working.entity.MyClinicMenuBean

class ClinicMenuContract {
    interface Presenter {
        /** Loads the clinic info, then the completion rate, then the menu items. */
        fun loadClinicInfo()

        /** list: the menu's rows; those from index 3 on are the switchable items. */
        fun saveMenuSettings(list: MutableList<Any>)

        fun toggleMenuItem(position: Int, menuItem: MyClinicMenuBean, open: Boolean, list: MutableList<Any>)
    }

    interface View : BaseView2 {
        fun showClinicInfo(success: Boolean, info: ClinicInfoBean?)

        fun showPerfectRate(success: Boolean, rate: ClinicPerfectRateBean?)

        fun showCustomSettings(success: Boolean, items: MutableList<MyClinicMenuBean>?)

        fun onSaveMenu(success: Boolean)

        fun showMenuToggle(success: Boolean, position: Int, menuItem: MyClinicMenuBean, open: Boolean)
    }
}
