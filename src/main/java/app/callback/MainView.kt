/*
 * Contract of the main screen: the presenter fetches the remote config and uploads the device
 * location; the screen only supplies its lifecycle binding and loading state.
 */
package app.callback

import basemodule.BaseView2

interface MainView {
    interface Presenter {
        fun getConfig()

        fun uploadLocation(longitude: String, latitude: String)
    }

    interface MainViewCallback : BaseView2
}
