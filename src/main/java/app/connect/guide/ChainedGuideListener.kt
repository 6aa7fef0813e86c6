/*
 * Forwards the retry, cancel and sure callbacks of a guide dialog to a wrapped listener, which may
 * be null; unlike ChainedClickAdapter, it never calls the base implementations.
 */
package app.connect.guide

import guidedialog.ConnectGuideDialog
import guidedialog.ConnectGuideDialog.ConnectGuideDialogListener

class ChainedGuideListener(
    private val listener: ConnectGuideDialogListener?,
    dialog: ConnectGuideDialog
) : ConnectGuideDialogListener(dialog) {

    override fun onRetry() {
        listener?.onRetry()
    }

    override fun clickCancel() {
        listener?.clickCancel()
    }


    override fun clickSure() {
        listener?.clickSure()
    }

}
