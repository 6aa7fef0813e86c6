/*
 * Wraps a branch's click adapter so that each button first runs the base ClickInterfaceAdapter
 * behaviour for the bound dialog, then forwards the same click to the wrapped adapter, which may
 * be null.
 */
package app.connect.guide

import com.calnero.basemodule.dialog.MyAlertCommonDialog
import com.calnero.basemodule.dialog.MyAlertCommonDialog.ClickInterfaceAdapter

class ChainedClickAdapter(
    private val adapter: ClickInterfaceAdapter?,
    dialog: MyAlertCommonDialog
) : ClickInterfaceAdapter(dialog) {

    override fun clickCancel() {
        super.clickCancel()
        adapter?.clickCancel()
    }

    override fun clickClose() {
        super.clickClose()
        adapter?.clickClose()
    }

    override fun clickSure() {
        super.clickSure()
        adapter?.clickSure()
    }

}
