/*
 * Holds the result of a check: device ids, exam id, remaining and shared counts, and an error code
 * with its message.
 */
package com.taltevan.common.entity

import com.alibaba.fastjson.annotation.JSONField

data class CheckInfoBean(
    @JSONField(name = "deviceIdList")
    val deviceIdList: List<String>,
    @JSONField(name = "examId")
    val examId: String,
    @JSONField(name = "operatorMobile")
    var operatorMobile: String,
    @JSONField(name = "isAccessCheck")
    val isAccessCheck: Int,
    @JSONField(name = "remainNums")
    val remainNums: Int,
    //剩余共享检查次数
    @JSONField(name = "remainShareNums")
    val remainShareNums: Int,
    @JSONField(name = "errorMsg")
    val errorMsg: String,
    @JSONField(name = "errorCode")
    val errorCode: Int
)
