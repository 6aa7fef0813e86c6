/*
 * The app's item and message services, each created from the shared ApiClient the first time it is
 * read and reused after that.
 */
package com.calnero.mzt.net

import api.ItemService
import api.MessageService
import com.taltevan.base.net.ApiClient

object AppApiManager {
    private val items by lazy { ApiClient.getInstance().create(ItemService::class.java) }
    private val messages by lazy { ApiClient.getInstance().create(MessageService::class.java) }

    @JvmStatic
    val itemService: ItemService?
        get() = items

    @JvmStatic
    val messageService: MessageService?
        get() = messages
}
