package com.taltevan.base.net

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * Sets per-call read and write timeouts from HttpConfig. URLs registered as long-timeout get six
 * times the read timeout (30 s × 6 = 180 s), and all others get 30 s. The connect timeout is not
 * changed here.
 */
class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return if (HttpConfig.isLongTimeoutUrl(request.url.toString())) {
            chain.withReadTimeout((HttpConfig.HTTP_READ_TIME_OUT * 6).toInt(), TimeUnit.SECONDS).withWriteTimeout((HttpConfig.HTTP_READ_TIME_OUT * 6).toInt(), TimeUnit.SECONDS).proceed(request)
        } else {
            chain.withReadTimeout(HttpConfig.HTTP_READ_TIME_OUT.toInt(), TimeUnit.SECONDS).withWriteTimeout(HttpConfig.HTTP_READ_TIME_OUT.toInt(), TimeUnit.SECONDS).proceed(request)
        }
    }
}
