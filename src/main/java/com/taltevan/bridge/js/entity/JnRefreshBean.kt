/*
 * Request data of the refreshable bridge method: whether pull-to-refresh is on; null leaves it as
 * it is.
 */
package com.taltevan.bridge.js.entity

class JnRefreshBean {
    var refreshable: Boolean? = null
}
