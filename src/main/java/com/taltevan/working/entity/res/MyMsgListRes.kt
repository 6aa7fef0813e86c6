/*
 * A page of "my messages" of one type: the total, the rows of this page (MyMsgBean) and whether
 * more pages follow.
 */
package com.taltevan.working.entity.res

import com.taltevan.working.entity.MyMsgBean
import java.io.Serializable

class MyMsgListRes : Serializable {
    var total: Int = 0
    var rows: ArrayList<MyMsgBean>? = null
    var isHaveMore: Boolean = false
}
