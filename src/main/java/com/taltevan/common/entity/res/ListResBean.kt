/*
 * One page of a paged list reply: the rows of this page and the total number of rows.
 */
package com.taltevan.common.entity.res

import java.io.Serializable

class ListResBean<T> : Serializable {
    var total: Int = 0
    var rows: ArrayList<T>? = null
}
