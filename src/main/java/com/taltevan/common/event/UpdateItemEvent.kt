/*
 * EventBus event from a web page: the view of the item itemId changed (type tells how), so
 * web pages showing it load it again (WebViewActivity).
 */
package com.taltevan.common.event

class UpdateItemEvent(val itemId: String?, val type: Int)
