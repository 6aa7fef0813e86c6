/*
 * Groups two memberless contract interfaces; ConnectionListener extends BaseView2.
 */
package mvp.contract

import basemodule.BaseView2

class WorkingTableCallbacks {
    interface ConnectionCallback

    interface ConnectionListener : BaseView2
}
