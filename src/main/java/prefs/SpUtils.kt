/*
 * The clinic half's key-value store over SharedPreferences file "sp_utils" (the application
 * context comes from BaseModuleImpl): strings and ints of the signed-in user and clinic settings,
 * and booleans written through SpEditor (e.g. whether a tip is shown again). Without an attached
 * application context nothing is stored and reads give the default.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import com.taltevan.base.BaseModuleImpl

object SpUtils {
    private const val FILE_NAME = "sp_utils"

    private fun prefs(): SharedPreferences? =
        BaseModuleImpl.getInstance().context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String, defValue: String): String {
        val prefs = prefs() ?: return defValue
        // A key written with another type is read back through its string form.
        return prefs.all[key]?.toString() ?: defValue
    }

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs()?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int {
        val prefs = prefs() ?: return defValue
        return when (val value = prefs.all[key]) {
            is Int -> value
            is Number -> value.toInt()
            // A number kept as text (written with putString) is read as that number.
            is String -> value.trim().toIntOrNull() ?: defValue
            else -> defValue
        }
    }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        prefs()?.edit()?.putInt(key, value)?.apply()
    }

    @JvmStatic
    fun remove(vararg keys: String) {
        val editor = prefs()?.edit() ?: return
        keys.forEach { editor.remove(it) }
        editor.apply()
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        val prefs = prefs() ?: return defValue
        return when (val value = prefs.all[key]) {
            is Boolean -> value
            is String -> value.toBooleanStrictOrNull() ?: defValue
            else -> defValue
        }
    }

    /** Writes of the other value types. */
    object SpEditor {
        @JvmStatic
        fun putBoolean(key: String, value: Boolean) {
            prefs()?.edit()?.putBoolean(key, value)?.apply()
        }
    }
}
