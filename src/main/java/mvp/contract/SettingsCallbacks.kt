/*
 * Contract of the settings screen: the view hears the sign-out answer, the action signs out.
 */
package mvp.contract

import basemodule.BaseView2

class SettingsCallbacks {
    interface SettingsListener : BaseView2 {
        /** True once the server ended the session. */
        fun onLogout(success: Boolean)
    }

    interface SettingsActionListener {
        fun logout()
    }
}
