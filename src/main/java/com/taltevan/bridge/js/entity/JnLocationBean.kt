/*
 * Response data of the location bridge method: coordinates and the address they resolve to.
 */
package com.taltevan.bridge.js.entity

class JnLocationBean {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var address: AddressBean? = null

    class AddressBean {
        var country: String? = null
        var province: String? = null
        var city: String? = null
        var district: String? = null
        var street: String? = null
        /** administrative area code */
        var districtCode: String? = null
    }
}
