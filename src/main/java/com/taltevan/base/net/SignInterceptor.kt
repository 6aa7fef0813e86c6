/*
 * OkHttp interceptor that stamps each request with three headers. The time header carries the
 * current millisecond timestamp and the Cookie header carries the sid, or an empty value when
 * there is none. The sign header is the lowercase hex MD5 of the body text followed by the sign
 * key, the sid and that same timestamp. The server can only recompute the signature because the
 * header timestamp and the signed timestamp come from the single getTimestamp call in intercept.
 */
package com.taltevan.base.net

import com.taltevan.base.BaseConfig
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * time:设置为默认request请求头,时间戳
 * sign:参数+secret+sid+时间戳 的MD5
 */

class SignInterceptor : Interceptor {

    private val SIGN_KEY: String = "YOUR_SIGN_KEY"//sign key，做sign的时候做简单的加密使用

    //转换为十六进制的字符串
    private fun bytesToHex(bytes: ByteArray): String {
        val md5str = java.lang.StringBuffer(bytes.size * 2)
        //把数组每一字节换成16进制连成md5字符串
        var digital: Int
        for (i in bytes.indices) {
            // Masking with 0xff makes the signed byte 0..255. Values below 16 get a leading zero
            // so every byte yields two characters: byte -1 gives "ff", byte 10 gives "0a", and a
            // 16-byte MD5 gives 32 characters.
            digital = bytes[i].toInt() and 0xff
            if (digital < 16) {
                md5str.append("0")
            }
            md5str.append(digital.toLong().toString(16))
        }
        return md5str.toString()
    }

    //timestamp
    private fun getTimestamp(): String {
        return System.currentTimeMillis().toString()
    }

    //生成sign
    private fun buildSignature(currentTime: String, requestBody: RequestBody?): String {
        // With no body, only key + sid + time is hashed.
        var signStr: String = SIGN_KEY+(BaseConfig.getSid() ?: "")+currentTime
        if (requestBody == null) {
            val data: ByteArray = signStr.toByteArray(Charsets.UTF_8)
            return md5(data)
        }
        val buffer = Buffer()
        // The body is written into a buffer only to read its text; the request still carries the
        // original body object.
        requestBody.writeTo(buffer)
        val charset: Charset = Charset.forName("UTF-8")
        val contentType: MediaType? = requestBody.contentType()
        // Decodes using the charset from Content-Type, falling back to UTF-8 when it is absent.
        val bodyText: String = buffer.readString(contentType?.charset(charset) ?: charset)
        // The body text goes in front: body "a=1" gives "a=1" + key + sid + time.
        signStr = bodyText + signStr
        val data: ByteArray = signStr.toByteArray(Charsets.UTF_8)
        return md5(data)
    }

    //MD5
    private fun md5(data: ByteArray): String {
        var md: MessageDigest? = null
        try {
            md = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
        }
        md!!.update(data)
        val bytes: ByteArray = md.digest()
        return bytesToHex(bytes)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val builder: Request.Builder = request.newBuilder()
        val timestamp = getTimestamp()
        builder.addHeader("time", timestamp)
        val cookie = "sid="+(BaseConfig.getSid() ?: "")
        builder.addHeader("Cookie", cookie)
        builder.addHeader("sign", buildSignature(timestamp, request.body))
        return chain.proceed(builder.build())
    }

}
