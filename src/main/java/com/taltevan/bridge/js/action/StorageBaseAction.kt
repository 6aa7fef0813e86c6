/*
 * Gives each storage action one private SharedPreferences file named after the app package, or
 * null when no application context exists.
 */
package com.taltevan.bridge.js.action

import android.content.Context
import android.content.SharedPreferences
import com.taltevan.bridge.X5Initializer

open class StorageBaseAction {
    fun getPreferences(): SharedPreferences? {
        val appContext = X5Initializer.getInstance().appContext ?: return null
        return appContext.getSharedPreferences("sp_web_" + appContext.packageName, Context.MODE_PRIVATE)
    }
}
