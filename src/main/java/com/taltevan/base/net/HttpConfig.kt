/*
 * Holds timeout values in seconds, as TimeoutInterceptor reads them with TimeUnit.SECONDS, plus a
 * registry of URL fragments that need long timeouts. Matching is by substring.
 */
package com.taltevan.base.net

object HttpConfig {

    const val HTTP_CONNECT_TIME_OUT = 10L

    const val HTTP_WRITE_TIME_OUT = 30L

    const val HTTP_READ_TIME_OUT = 30L


    private val HTTP_LONG_TIMEOUT_URL_LIST: MutableList<String> = ArrayList()//需要设置长超时的url列表

    fun addLongTimeoutUrl(url: String) {
        // Duplicates are skipped, so adding the same fragment twice keeps one entry.
        if (!HTTP_LONG_TIMEOUT_URL_LIST.contains(url)) {
            HTTP_LONG_TIMEOUT_URL_LIST.add(url)
        }
    }

    /**
     * 是否属于需要设置长超时的url
     */
    fun isLongTimeoutUrl(url: String): Boolean {
        for (temp in HTTP_LONG_TIMEOUT_URL_LIST) {
            // Substring match: a registered "/upload" matches "/api/upload/file?x=1".
            if (url.contains(temp)) {
                return true
            }
        }
        return false
    }
}
