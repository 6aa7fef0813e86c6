/*
 * Pairs a BaseView2 reminder listener with a reminder action listener; neither has members.
 */
package mvp.contract

import basemodule.BaseView2

class ReminderCallbacks {
    interface ReminderListener : BaseView2 {

    }

    interface ReminderActionListener {

    }
}
