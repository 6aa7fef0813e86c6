/*
 * The Retrofit services of the content pages and the coin centre, made from the shared ApiClient
 * (base URL from BaseConfig) when first read and made again when the base URL changes.
 */
package com.taltevan.common.net

import com.taltevan.base.net.ServiceCache

object CommonApiManager {
    @JvmStatic
    val contentService: ContentService?
        get() = ServiceCache.get(ContentService::class.java)

    @JvmStatic
    val coinService: CoinService?
        get() = ServiceCache.get(CoinService::class.java)
}
