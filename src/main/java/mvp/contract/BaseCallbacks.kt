/*
 * Pairs a BaseView2 listener with an action listener; neither declares any methods.
 */
package mvp.contract

import basemodule.BaseView2

class BaseCallbacks {
    interface BaseListener : BaseView2 {

    }

    interface BaseActionListener {

    }
}
