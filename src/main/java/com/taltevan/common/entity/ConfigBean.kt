/*
 * One server-sent setting: a key and its value as text (AppConfig.saveConfigs stores the keys it
 * knows, e.g. PLATFORM_CUSTOMER_TEL or APPLET_STATUS).
 */
package com.taltevan.common.entity

import java.io.Serializable

class ConfigBean : Serializable {
    var paramKey: String? = null
    var paramValue: String? = null
}
