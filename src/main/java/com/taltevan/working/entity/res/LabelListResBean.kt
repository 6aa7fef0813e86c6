/*
 * The clinic's labels (patientVos), the most labels a patient may have (max) and the longest label
 * name allowed (labelLength).
 */
package com.taltevan.working.entity.res

import com.taltevan.working.entity.LabelBean
import java.io.Serializable

class LabelListResBean : Serializable {
    var max: Int = 0
    var labelLength: Int = 0
    var patientVos: ArrayList<LabelBean>? = null
}
