/*
 * Stores the environment choice in SpUtil under app_env and builds the version-check URL from
 * BaseConfig's base URL.
 */
package com.calnero.mzt

import data.SpUtil
import com.taltevan.base.BaseConfig
import com.calnero.mzt.entity.EnvironmentConfig

object AppEnvConfig {
    fun reset() {
    }


    fun getAppEnv(): Int {
        // Returns EnvironmentConfig.PRO until a value is stored.
        return SpUtil.getInt("app_env", EnvironmentConfig.PRO)
    }

    fun setAppEnv(appEnv: Int) {
        SpUtil.putInt("app_env", appEnv)
    }

    fun getRecentVersionInfoUrl(): String {

        return BaseConfig.getBaseUrl() + "version/getRecentVersionInfo.do"
    }


    const val REPORT_FEEDBACK_KEY = "KEY_REPORT_FEEDBACK"
}
