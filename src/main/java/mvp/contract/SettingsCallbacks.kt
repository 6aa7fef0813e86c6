/*
 * Pairs a BaseView2 settings listener with a settings action listener; neither has members.
 */
package mvp.contract

import basemodule.BaseView2

class SettingsCallbacks {
    interface SettingsListener : BaseView2 {

    }

    interface SettingsActionListener {

    }
}
