/*
 * Implements ICalneRoJump by routing each jump through the shared AppRouter instance, and the
 * patient jump always passes false to openPatient.
 */
package senz.jump

import android.app.Activity
import app.route.AppRouter
import com.calnero.basemodule.senz.ICalneRoJump

class CalneRoJumper : ICalneRoJump {
    override fun jumpToBindDeviceActivity() {
        AppRouter.openMyDevice()
    }

    override fun jumpToPatientInfoActivity(activity: Activity) {
        AppRouter.openPatient(false)
    }
}
