/*
 * Flattens order data into a single List<Any> of row objects, where each row's class tells the
 * list how to draw it. orderDataHandle emits, for each order, a header row, its product rows and a
 * payment row. It copies the order's orderId and status onto the header, product and payment rows
 * so each row carries its order's values. shopDataHandle does the same for one order's items,
 * following each product with its coupon rows and a subtotal row.
 */
package com.taltevan.working.entity

import java.math.BigDecimal

object OrderListBeanHelper {

    /**
     * The list must not be null, because the !! throws NullPointerException. For example, one
     * order with two items yields [head, product, product, pay], and an order whose item list is
     * null yields just [head, pay].
     */
    fun orderDataHandle(list: List<OrderListBean>?): List<Any> {
        val result: MutableList<Any> = java.util.ArrayList()
        for (bean in list!!) {
            val head = OrderHeadInfo2()
            head.createTimeStr = bean.createTimeStr
            head.status = bean.status
            head.patientName = bean.patientName
            head.patientAvatar = bean.patientAvatar
            head.orderId = bean.orderId
            val pay = OrderPayInfo2()
            pay.sumMoney = bean.sumMoney
            pay.productCount = bean.productCount
            pay.orderId = bean.orderId
            pay.status = bean.status
            val tocOrderItemVoList: ArrayList<TocOrderItemVoList>? = bean.tocOrderItemVoList
            val shopList: MutableList<Any> = java.util.ArrayList()
            if (tocOrderItemVoList != null) {
                for (item in tocOrderItemVoList) {
                    val product = ShopInfo2()
                    product.count = item.count
                    product.price = item.price
                    product.productName = item.productName
                    product.productPic = item.productPic
                    product.orderId = bean.orderId
                    product.status = bean.status
                    shopList.add(product)
                }
            }
            // Adding the rows in this order keeps each order's rows together, with the header
            // first and the payment row last, ahead of the next order's header.
            result.add(head)
            result.addAll(shopList)
            result.add(pay)
        }
        return result
    }

    fun shopDataHandle(list: List<TocOrderItemVoList>?): List<Any> {
        val result: MutableList<Any> = java.util.ArrayList()
        // The list must not be null, because the !! throws NullPointerException. An empty list
        // yields an empty result.
        for (item in list!!) {
            val product = ShopInfo2()
            product.count = item.count
            product.price = item.price
            product.productName = item.productName
            product.productPic = item.productPic
            product.status = item.status
            val tocOrderCouponVoList: ArrayList<TocOrderCouponVoList>? = item.tocOrderCouponVoList
            val couponList: MutableList<Any> = java.util.ArrayList()
            if (tocOrderCouponVoList != null) {
                for (couponVo in tocOrderCouponVoList) {
                    val coupon = CouponInfo()
                    coupon.couponCode = couponVo.couponCode
                    coupon.writeOffFlag = couponVo.writeOffFlag
                    couponList.add(coupon)
                }
            }
            val pay = OrderPayInfo2()
            // The subtotal is count times price, so a count of 3 at a price of 2.50 gives 7.50.
            // price must not be null, or the !! throws.
            pay.subPrice = BigDecimal.valueOf(item.count.toLong()).multiply(item.price!!)
            // Each product row is followed by its coupon rows and then its subtotal row, so a
            // product with two coupons gives [product, coupon, coupon, pay].
            result.add(product)
            result.addAll(couponList)
            result.add(pay)
        }
        return result
    }
}
