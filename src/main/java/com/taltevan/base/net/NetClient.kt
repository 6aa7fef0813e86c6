/*
 * Entry to the clinic backend's Retrofit client for callers that create their own service
 * (NetClient.getInstance().create(SomeApi::class.java)); the same client as ApiClient.
 */
package com.taltevan.base.net

import retrofit2.Retrofit

object NetClient {
    @JvmStatic
    fun getInstance(): Retrofit = ApiClient.getInstance()
}
