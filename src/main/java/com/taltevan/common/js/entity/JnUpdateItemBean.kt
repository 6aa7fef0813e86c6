/*
 * Request data of the updateItem bridge method: the id of the item whose view changed and the
 * kind of change.
 */
package com.taltevan.common.js.entity

class JnUpdateItemBean {
    var itemId: String? = null
    var type: Int = 0
}
