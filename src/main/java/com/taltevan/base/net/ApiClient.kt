/*
 * Builds the one Retrofit client of the clinic backend: base URL from BaseConfig, OkHttp with the
 * session-cookie and sign interceptors and the timeouts of HttpConfig, Gson (and plain-string)
 * converters, and RxJava 3 Observables for the service interfaces. The client is rebuilt when the
 * base URL in BaseConfig changes, so settings and tests may point it elsewhere at any time.
 */
package com.taltevan.base.net

import com.taltevan.base.BaseConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class ApiClient private constructor() {

    companion object {
        private var retrofit: Retrofit? = null
        private var builtForUrl: String? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): Retrofit {
            val baseUrl = BaseConfig.getBaseUrl()
            val current = retrofit
            if (current != null && baseUrl == builtForUrl) return current
            val created = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(buildOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
            retrofit = created
            builtForUrl = baseUrl
            return created
        }

        private fun buildOkHttpClient(): OkHttpClient {
            val builder = OkHttpClient.Builder()
                .connectTimeout(HttpConfig.HTTP_CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(HttpConfig.HTTP_WRITE_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(HttpConfig.HTTP_READ_TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(SignInterceptor())
                .addInterceptor(SessionCookieInterceptor())
            if (BaseConfig.isDebug()) {
                builder.addInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                })
            }
            return builder.build()
        }
    }
}
