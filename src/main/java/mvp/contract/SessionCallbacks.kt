/*
 * Groups two memberless contract interfaces; SessionListener extends BaseView2.
 */
package mvp.contract

import basemodule.BaseView2

class SessionCallbacks {
    interface SessionCallback

    interface SessionListener : BaseView2
}
