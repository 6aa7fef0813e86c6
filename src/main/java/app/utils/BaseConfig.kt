/*
 * Base of the small named settings stores (e.g. LoadTestConfig): one SharedPreferences file per
 * name; getData returns the stored value typed like the default (the default when unset),
 * saveData stores a String, Int, Long, Float or Boolean.
 */
package app.utils

import android.content.Context
import android.content.SharedPreferences
import com.taltevan.base.BaseModuleImpl

open class BaseConfig(private val name: String) {

    private val prefs: SharedPreferences?
        get() = BaseModuleImpl.getInstance2().context?.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getData(key: String, default: Any): Any {
        val p = prefs ?: return default
        return when (default) {
            is Boolean -> p.getBoolean(key, default)
            is Int -> p.getInt(key, default)
            is Long -> p.getLong(key, default)
            is Float -> p.getFloat(key, default)
            is String -> p.getString(key, default) ?: default
            else -> default
        }
    }

    fun saveData(key: String, value: Any) {
        val e = prefs?.edit() ?: return
        when (value) {
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            else -> e.putString(key, value.toString())
        }
        e.apply()
    }
}
