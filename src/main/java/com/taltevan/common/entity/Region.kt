/*
 * One tab of the body region picker of the report filter (getBodyRegionMap): the tab's title.
 */
package com.taltevan.common.entity

import java.io.Serializable

class Region : Serializable {
    var tabType: String? = null
}
