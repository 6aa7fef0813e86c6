/*
 * Groups two memberless contract interfaces; RequestListener extends BaseView2.
 */
package mvp.contract

import basemodule.BaseView2

class RequestCallbacks {
    interface RequestCallback

    interface RequestListener : BaseView2
}
