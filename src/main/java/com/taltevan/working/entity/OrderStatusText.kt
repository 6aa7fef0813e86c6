/*
 * Display text and colour of an order status code, shared by the order list rows.
 * 0 unpaid, 1 paid and waiting for write-off, 2 written off (done), 3 cancelled, 4 refunded.
 */
package com.taltevan.working.entity

object OrderStatusText {
    fun text(status: Int): String = when (status) {
        0 -> "待付款"
        1 -> "待核销"
        2 -> "已完成"
        3 -> "已取消"
        4 -> "已退款"
        else -> "未知"
    }

    fun color(status: Int): String = when (status) {
        0 -> "#FF8800"
        1 -> "#2A82E4"
        2 -> "#4CAF50"
        else -> "#999999"
    }
}
