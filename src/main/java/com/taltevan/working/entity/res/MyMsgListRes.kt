/*
 * A page of "my messages" of one type: the total, and the rows of this page. The rows are
 * MyMsgBean objects; MyMsgBean.kt is not yet in the build (a higher tier), so until it is, the
 * rows field is added here as `var rows: ArrayList<MyMsgBean>? = null` by whoever brings it in.
 */
package com.taltevan.working.entity.res

import java.io.Serializable

class MyMsgListRes : Serializable {
    var total: Int = 0
}
