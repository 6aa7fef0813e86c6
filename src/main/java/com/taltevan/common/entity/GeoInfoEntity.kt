/*
 * Where the device is, as the server resolves it from longitude and latitude: province, city,
 * district and township with their codes, and the full address. Kept in AppConfig.geoInfoValue
 * and sent to web pages as query fields.
 */
package com.taltevan.common.entity

import java.io.Serializable

class GeoInfoEntity : Serializable {
    var addr_detail: String? = null
    var adcode: String? = null
    var province: String? = null
    var city: String? = null
    var city_code: Int = 0
    var district: String? = null
    var township: String? = null
    var towncode: String? = null
}
