/*
 * Request data of the refreshPage bridge method: which kind of data changed on the page, so that
 * native screens showing that data reload it.
 */
package com.taltevan.common.js.entity

class JnRefreshPageBean {
    /**
     * 刷新类型，例如 patientInfoUpdate（患者信息更新）
     * */
    var type: String? = null

    /** Only a request naming a type is acted on. */
    val isRightData: Boolean
        get() = !type.isNullOrBlank()
}
