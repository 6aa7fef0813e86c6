/*
 * Keeps one instance per Retrofit service interface of the clinic backend, created from the current
 * ApiClient instance. When ApiClient builds a new Retrofit (its base URL in BaseConfig changed), the
 * cached services are dropped and made again, so the managers always talk to the configured server.
 */
package com.taltevan.base.net

import retrofit2.Retrofit

object ServiceCache {
    private val services = HashMap<Class<*>, Any>()
    private var builtWith: Retrofit? = null

    @JvmStatic
    @Synchronized
    fun <T> get(type: Class<T>): T {
        val retrofit = ApiClient.getInstance()
        if (retrofit !== builtWith) {
            services.clear()
            builtWith = retrofit
        }
        return type.cast(services.getOrPut(type) { retrofit.create(type) as Any })!!
    }
}
