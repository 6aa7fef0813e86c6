/*
 * Contract of the splash screen: the presenter fetches the remote config and registers the push
 * device token; the view learns whether start-up may go on (success, and whether to proceed).
 */
package app.callback

import basemodule.BaseView2

interface SplashContract {
    interface Presenter {
        fun getConfig()

        fun uploadDeviceToken(deviceToken: String)
    }

    interface View : BaseView2 {
        /** [success]: the config was fetched or a cached one exists; [proceed]: start-up may go on. */
        fun onConfigResult(success: Boolean, proceed: Boolean)
    }
}
