/*
 * Contract of the order lists (OrderListPresenter): a page of shop orders of one type, either as
 * orders with their products (OrderListBean, showOrderList) or as single order rows (OrderBean,
 * onOrdersLoaded). Each list screen takes both and uses the kind it shows.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.entity.OrderBean
import com.taltevan.working.entity.OrderListBean

class OrderListContract {
    interface Presenter {
        /** Orders with their products; isMore: the next page, else the first. */
        fun getOrderList(type: Int, isMore: Boolean)

        /** Single order rows; isMore: the next page, else the first. */
        fun loadOrderList(type: Int, isMore: Boolean)
    }

    interface OrderListView : BaseView2 {
        fun showOrderList(success: Boolean, isMore: Boolean, bean: ListResBean<OrderListBean>?)

        fun onOrdersLoaded(success: Boolean, isMore: Boolean, bean: ListResBean<OrderBean>?)
    }
}
