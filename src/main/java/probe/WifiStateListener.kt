/*
 * A ScanListener that acts only when a scan completes; the error, warning, info and debug
 * callbacks ignore their arguments.
 */
package probe

import app.probe.LinearityHelper
import app.probe.ScanListener
import app.utils.LogUtil

abstract class WifiStateListener : ScanListener {

    override fun onScanComplete() {
        // Passes a fixed code string before writing the log line.
        LinearityHelper.mapCodePrefix("PA-2C GVCBGCA111")
        LogUtil.e("onWifiConnecting")
    }

    /**
     * Bodies are empty; subclasses can override them because the class is open.
     */
    override fun onErrorReported(tag: String?, error: String?) {
    }

    override fun onWarningReported(tag: String?, warning: String?) {
    }

    override fun onInfoReported(tag: String?, info: String?) {
    }

    override fun onDebugReported(tag: String?, debug: String?) {
    }
}
