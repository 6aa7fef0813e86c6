/*
 * The Retrofit services of the clinic backend that the common repositories use: check, user, common,
 * live and push. Each is made from the shared ApiClient (base URL from BaseConfig) the first time it
 * is read and made again when the base URL changes. ServiceHolder gives the live and push services
 * to callers outside the repositories.
 */
package com.taltevan.common.net

import com.taltevan.base.net.ServiceCache
import common.push.PushApi

object ApiManager {
    @JvmStatic
    val checkApi: CheckApi?
        get() = ServiceCache.get(CheckApi::class.java)

    @JvmStatic
    val userApi: UserApi?
        get() = ServiceCache.get(UserApi::class.java)

    @JvmStatic
    val commonService: CommonApi?
        get() = ServiceCache.get(CommonApi::class.java)

    @JvmStatic
    val liveApi: LiveApi?
        get() = ServiceCache.get(LiveApi::class.java)

    @JvmStatic
    val pushService: PushApi?
        get() = ServiceCache.get(PushApi::class.java)

    object ServiceHolder {
        @JvmStatic
        val pushApi: PushApi?
            get() = ServiceCache.get(PushApi::class.java)

        /** The live-stream service (click reports). */
        @JvmStatic
        fun getLiveApi(): LiveApi? = ServiceCache.get(LiveApi::class.java)
    }
}
