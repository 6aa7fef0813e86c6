/*
 * An item (project) of the item centre, as the item endpoints list it: its id, name, picture and
 * a short description (the item centre screen shows the last three).
 */
package com.calnero.mzt.entity

import java.io.Serializable

class ItemBean : Serializable {
    var id: Int = 0
    var itemName: String? = null
    var itemIcon: String? = null
    var itemDesc: String? = null
}
