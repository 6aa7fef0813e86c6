/*
 * Contract of the order lists (OrderListPresenter): a page of shop orders of one type, either as
 * orders with their products (OrderListBean) or as single order rows (OrderBean). Each list screen
 * takes the page kind it shows, under one of the two names each kind has.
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

    /**
     * Each kind of page has two names, one per list screen; a screen implements one name of each
     * kind and the other passes on to it.
     */
    interface OrderListView : BaseView2 {
        fun showOrderList(success: Boolean, isMore: Boolean, bean: ListResBean<OrderListBean>?): Unit =
            onOrderListLoaded(success, isMore, bean)

        fun onOrderListLoaded(success: Boolean, isMore: Boolean, bean: ListResBean<OrderListBean>?): Unit =
            showOrderList(success, isMore, bean)

        fun onOrdersLoaded(success: Boolean, isMore: Boolean, bean: ListResBean<OrderBean>?): Unit =
            onOrderBeanLoaded(success, isMore, bean)

        fun onOrderBeanLoaded(success: Boolean, isMore: Boolean, bean: ListResBean<OrderBean>?): Unit =
            onOrdersLoaded(success, isMore, bean)
    }
}
