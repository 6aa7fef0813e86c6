/*
 * Groups two callback interfaces: one receives the loaded order count, and the other is asked
 * to load the counts.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.OrderCountBean

class OrderCountCallbacks {
    interface OrderCountListener : BaseView2 {
        fun onOrderCountLoaded(success: Boolean, countBean: OrderCountBean?)
    }

    interface OrderActionListener {
        fun loadOrderListCounts()
        fun loadOrderCounts()
    }
}
