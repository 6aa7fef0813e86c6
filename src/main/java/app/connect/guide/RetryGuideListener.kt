/*
 * Handles the retry callback of the reboot tutorial. For a Ramzed double-mode probe SSID, it opens
 * another guide through the handler with showImage set, which makes showGuideDialog dismiss and
 * replace the visible dialog instead of ignoring the call. That guide sets only the neutral button
 * text, and its listener adds no action. For any other SSID, it reports the restart and, if the
 * handler has an event listener, resumes the connection check.
 */
package app.connect.guide

import com.calnero.basemodule.utils.WifiProbeSsidUtils
import com.calnero.senz.R
import guidedialog.ConnectGuideDialog.ConnectGuideDialogListener
import app.tracking.PageEvents

class RetryGuideListener(
    private val ssid: String,
    private val errorHandler: ConnectErrorHandler
) :
    ConnectGuideDialogListener(null) {

    override fun onRetry() {
        if (WifiProbeSsidUtils.isRamzedDoubleModeProbe(ssid)) {
            val guideDefaultTitle =
                errorHandler.getContext().getString(R.string.tips_connect_guide_11)
            val guideTitleOne = errorHandler.getContext().getString(R.string.tips_connect_guide_12)
            val guideOneIcon = R.drawable.gif_ez_optimize_kill_app
            val neutralText = errorHandler.getContext().resources.getString(R.string.btn_know)
            errorHandler.showGuideDialog(
                title = guideDefaultTitle,
                message = guideTitleOne,
                imageRes = guideOneIcon,
                showImage = true,
                neutralText = neutralText,
                listener = EmptyGuideListener()
            )
        } else {
            PageEvents.reportNotiByOthersRestart()
            if (errorHandler.getListener() != null) {
                errorHandler.getListener()!!.continueCheck()
            }
        }
    }

}
