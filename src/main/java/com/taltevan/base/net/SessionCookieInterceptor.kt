/*
 * Reads response headers after the request has run and stores session values; the response itself
 * is always returned unchanged. Non-empty "appid" and "weichatoken" headers are saved to
 * BaseConfig.session on every response. Only while the session has no token is the "sid" value
 * taken from the Set-Cookie headers and stored as the token.
 */
package com.taltevan.base.net

import app.date.Logger
import com.taltevan.base.BaseConfig
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class SessionCookieInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        val responseHeaders = response.headers

        // 保存响应头中的appid和weichatoken
        val appId = responseHeaders["appid"]
        val token = responseHeaders["weichatoken"]
        if (!appId.isNullOrEmpty()) {
            BaseConfig.session.setAppId(appId)
        }
        if (!token.isNullOrEmpty()) {
            BaseConfig.session.setWeichatToken(token)
        }

        // 已有token时不再从Set-Cookie中解析
        val oldToken = BaseConfig.session.getToken()
        if (!oldToken.isNullOrEmpty()) {
            return response
        }

        // Several Set-Cookie headers are joined with ";" so that each cookie and attribute becomes
        // a separate item after the split below.
        val cookies = responseHeaders.values("Set-Cookie").joinToString(";")
        Logger.logUtils.log(responseHeaders.names().toString())
        if (cookies.isNullOrEmpty()) {
            return response
        }

        val cookieItems = cookies.split(";")
        if (cookieItems.isEmpty()) {
            return response
        }

        for (item in cookieItems) {
            // The first item containing "sid" ends the loop even if its value is empty. For
            // example, "sid=abc; Path=/" gives the item "sid=abc", split into ["sid", "abc"], and
            // "abc" is stored.
            if (item.contains("sid")) {
                val sidKv = item.split("=")
                if (sidKv.size > 1) {
                    val newToken = sidKv[1]
                    Logger.logUtils.logDetail("token----->：***")
                    if (newToken.isNotEmpty()) {
                        BaseConfig.session.setToken(newToken.trim())
                    }
                }
                break
            }
        }

        return response
    }

}
