/*
 * EventBus event from a web page: the view of the item itemId changed (type tells how), so
 * screens listing it reload it.
 */
package com.taltevan.common.event

class UpdateItemEvent(val itemId: String?, val type: Int)
