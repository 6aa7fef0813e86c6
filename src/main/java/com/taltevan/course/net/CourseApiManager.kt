/*
 * The Retrofit services of the course module: courses and order payment, made from the shared
 * ApiClient (base URL from BaseConfig) when first read and made again when the base URL changes.
 */
package com.taltevan.course.net

import com.taltevan.base.net.ServiceCache
import course.payment.PaymentApi

object CourseApiManager {
    @JvmStatic
    val courseApi: CourseApi?
        get() = ServiceCache.get(CourseApi::class.java)

    @JvmStatic
    val orderApi: PaymentApi?
        get() = ServiceCache.get(PaymentApi::class.java)
}
