/*
 * Stateless string helpers: a two-decimal number formatter, a phone mask and UTF-8 URL encoding
 * and decoding. The URL helpers return "" for null or empty input, and also return "" after
 * printing the stack trace when the call throws.
 */
package app.date

import java.net.URLDecoder
import java.net.URLEncoder

object StringUtils {

    /**
     * 数值保留2位小数点数据
     */
    fun formatTwoDecimals(d: Double): String = String.format("%.2f", d)

    /**
     * 对手机号中间四位进行着加密
     * @param phonenum        格式化前的手机号
     */
    fun maskPhone(phonenum: String): String? {
        val sb = StringBuilder()
        val length = phonenum.length
        if (length > 0) {
            for (index in 0 until length) {
                val c = phonenum[index]
                // Positions 3 to 6 inclusive become '*', so "13812345678" gives "138****5678". A
                // string of three or fewer characters comes back unchanged.
                sb.append(if (index in 3..6) '*' else c)
            }
        }
        return sb.toString()
    }

    /**
     * URL解码
     */
    fun urlDecode(str: String?): String? {
        // 使用URLDecoder解析中文
        if (str == null || str == "") {
            return ""
        }
        try {
            return str.let {
                // The input is turned into bytes and back with the platform charset before
                // decoding.
                URLDecoder.decode(String(it.toByteArray()), "UTF-8")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 对URL进行编码
     */
    fun urlEncode(str: String?): String? {
        // 使用URLEncoder来转义中文
        if (str == null || str == "") {
            return ""
        }
        try {
            return str.let {
                URLEncoder.encode(String(it.toByteArray()), "UTF-8")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
