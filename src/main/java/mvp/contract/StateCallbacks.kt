/*
 * Groups two memberless contract interfaces; StateListener extends BaseView2.
 */
package mvp.contract

import basemodule.BaseView2

class StateCallbacks {
    interface StateCallback

    interface StateListener : BaseView2
}
