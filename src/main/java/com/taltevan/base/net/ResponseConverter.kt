/*
 * Converts a Retrofit response body into T, using one of three paths chosen from the JSON. If the
 * body has no non-blank "sign", the adapter reads the raw text unchanged. Otherwise code, msg,
 * success and sign are copied into an HttpResult, "data" is decoded with CipherUtils and logged,
 * and the MD5 of the decoded text is compared with sign. On a mismatch a failure result is
 * returned; on a match the decoded data is parsed, wrapped, serialised and read back through the
 * adapter.
 */
package com.taltevan.base.net

import app.date.CipherUtils
import app.date.Logger
import com.taltevan.common.utils.Md5Utils
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.taltevan.base.entity.HttpResult
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import java.io.IOException
import java.io.StringReader

class ResponseConverter<T> internal constructor(
    val gson: Gson,
    val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T? {
        // The body can be read only once, so every later step works from this string.
        val responseBody = value.string()
        val jsonObject = JSONObject(responseBody)

        // 判断是否是已加密的数据
        val sign = jsonObject.optString("sign")
        // optString returns an empty string for a missing key, so responses without "sign" also
        // take this plain path.
        if (sign.isNullOrBlank()) {
            val newJsonReader: JsonReader = gson.newJsonReader(StringReader(responseBody))
            return adapter.read(newJsonReader)
        }

        val result = HttpResult<T>()
        result.code = jsonObject.optString("code")
        result.msg = jsonObject.optString("msg")
        result.success = jsonObject.optBoolean("success")
        result.sign = jsonObject.optString("sign")

        val data = jsonObject.optString("data")
        val decryptData = CipherUtils.decode(data)

        // 记录原始响应、解密数据及其md5
        val stringBuffer = StringBuffer().append("responseBody = ")
            .append(responseBody).append("\n")
            .append("md5Data = ").append(Md5Utils.stringMd5(decryptData))
            .append("\n")
            .append("decryptData = ").append(decryptData).append("\n")
        Logger.logUtils.logWithTag("response==", stringBuffer.toString())

        // The sign must equal the MD5 of the decoded text, not of the encoded "data" string.
        if (Md5Utils.stringMd5(decryptData) != result.sign) {
            val hr = HttpResult<T>()
            hr.code = "-2048"
            hr.msg = "数据被篡改,请检查网络环境!"
            hr.success = false
            // The failure result goes through JSON and the adapter so the caller receives it as T,
            // carrying code "-2048" and success false.
            val newJsonReader = gson.newJsonReader(StringReader(Gson().toJson(hr)))
            return adapter.read(newJsonReader)
        }


        val type = object : TypeToken<T>() {}.type
        var parsed: T? = null
        result.data = Gson().fromJson<T>(decryptData, type)

        // The filled wrapper is serialised again so the configured adapter, not a plain Gson,
        // builds the final T.
        val stringNew = Gson().toJson(result)
        val newJsonReader = gson.newJsonReader(StringReader(stringNew))
        try {
            parsed = adapter.read(newJsonReader)
        } finally {
            value.close()
        }

        return parsed
    }
}
