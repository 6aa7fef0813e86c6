/*
 * Reads values from the application's default preferences file (<package>_preferences). Without
 * an attached application context the default value is returned.
 */
package util

import android.content.Context
import android.content.SharedPreferences
import com.taltevan.base.BaseModuleImpl

object PreferenceUtil {

    private fun prefs(): SharedPreferences? {
        val context = BaseModuleImpl.getInstance().context ?: return null
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    /** The default preferences file of the given context's application. */
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getString(key: String, defValue: String): String {
        return prefs()?.getString(key, defValue) ?: defValue
    }
}
