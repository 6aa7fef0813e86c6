/*
 * Example text (and optional picture) the server suggests for a message type, shown to the doctor
 * as a template.
 */
package com.taltevan.working.entity.res

import java.io.Serializable

class ExampleContentRes : Serializable {
    var type: Int = 0
    var title: String? = null
    var content: String? = null
    var imgUrl: String? = null
}
