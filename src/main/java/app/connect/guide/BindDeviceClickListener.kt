/*
 * Handles the buttons of the device-binding guide: cancel reports waiting, and sure reports
 * binding and opens the bind-device screen when calneRoJump is set. Both report with the session
 * map.
 */
package app.connect.guide

import com.calnero.basemodule.BaseApp
import guidedialog.ConnectGuideDialog.ConnectGuideDialogListener
import app.tracking.PageEvents

internal class BindDeviceClickListener(private val map: HashMap<String, String>) :
    ConnectGuideDialogListener(null) {

    override fun clickCancel() {
        PageEvents.reportNotiAtypismWait(map)
    }

    override fun clickSure() {
        PageEvents.reportNotiBind(map)
        if (BaseApp.getInstance().calneRoJump != null) {
            BaseApp.getInstance().calneRoJump.jumpToBindDeviceActivity()
        }
    }

}
