/*
 * Lazily creates a single CardApi from NetClient on first access and reuses it afterwards.
 */
package com.taltevan.common.net2

import api.CardApi
import com.taltevan.base.net.NetClient

/**
 * ApiHolder，对 net 模块的 Api 进行封装
 */
internal object ApiHolder {
    val cardApi: CardApi? by lazy {
        NetClient.getInstance().create(CardApi::class.java)
    }
}
