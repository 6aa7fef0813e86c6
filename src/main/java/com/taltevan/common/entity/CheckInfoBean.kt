/*
 * Holds the result of a check: device ids, exam id, remaining and shared counts, and an error code
 * with its message.
 */
package com.taltevan.common.entity

import b0.b_2

data class CheckInfoBean(
    @b_2(name = "deviceIdList")
    val deviceIdList: List<String>,
    @b_2(name = "examId")
    val examId: String,
    @b_2(name = "operatorMobile")
    var operatorMobile: String,
    @b_2(name = "isAccessCheck")
    val isAccessCheck: Int,
    @b_2(name = "remainNums")
    val remainNums: Int,
    //剩余共享检查次数
    @b_2(name = "remainShareNums")
    val remainShareNums: Int,
    @b_2(name = "errorMsg")
    val errorMsg: String,
    @b_2(name = "errorCode")
    val errorCode: Int
)
