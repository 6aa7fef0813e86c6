/*
 * Details of an order of the newer order lists (several products per order, each with its coupon
 * codes), opened with "order_id" and the state the list showed under "order_status". It is the
 * order details screen loading its order from the order-list detail service.
 */
package com.taltevan.working.mvp.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.working.entity.OrderListBean
import http.rx.BaseHttpObserver

@Route(path = "/wt/order_des")
class OrderListDetailsActivity : OrderDetailsActivity() {

    override fun load(orderId: String, observer: BaseHttpObserver<OrderView>) {
        val status = intent.getIntExtra("order_status", 0)
        subscribe(model.getShopListOrderDetail(orderId, status), observer) { bean: OrderListBean ->
            OrderView(
                bean.status, bean.patientName, bean.patientAvatar, bean.createTimeStr,
                bean.tocOrderItemVoList.orEmpty().map { item ->
                    ItemRow(
                        item.productName, item.productPic, item.price, item.count,
                        item.tocOrderCouponVoList.orEmpty().mapNotNull { coupon ->
                            coupon.couponCode?.let { if (coupon.writeOffFlag == 1) "$it（已核销）" else it }
                        }
                    )
                },
                bean.sumMoney
            )
        }
    }
}
