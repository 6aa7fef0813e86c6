/*
 * One page of a paged list reply: the rows of this page, the total number of rows and the server's
 * flag telling whether more pages follow (null when the reply leaves it out, which lists treat as
 * the last page).
 */
package com.taltevan.common.entity.res

import java.io.Serializable

class ListResBean<T> : Serializable {
    var total: Int = 0
    var rows: ArrayList<T>? = null
    var isHaveMore: Boolean? = null
}
