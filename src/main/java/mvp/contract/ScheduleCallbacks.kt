/*
 * Pairs a BaseView2 schedule listener with a schedule action listener; neither has members.
 */
package mvp.contract

import basemodule.BaseView2

class ScheduleCallbacks {
    interface ScheduleListener : BaseView2 {

    }

    interface ScheduleActionListener {

    }
}
