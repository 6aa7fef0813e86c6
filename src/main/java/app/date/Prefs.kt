/*
 * Small key-value store of the app (the private preferences file "app_prefs"), reached as
 * Prefs.store. put writes Boolean, Int, Long, Float and String values (others as their string
 * form; null removes the key). Without an attached application context nothing is stored and
 * reads give the default.
 */
package app.date

import android.content.Context
import android.content.SharedPreferences
import com.taltevan.base.BaseModuleImpl

object Prefs {

    private const val FILE_NAME = "app_prefs"

    val store: Store
        get() = Store

    object Store {

        private fun prefs(): SharedPreferences? =
            BaseModuleImpl.getInstance().context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        fun put(key: String, value: Any?) {
            val editor = prefs()?.edit() ?: return
            when (value) {
                null -> editor.remove(key)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                else -> editor.putString(key, value.toString())
            }
            editor.apply()
        }

        fun getBoolean(key: String, defValue: Boolean): Boolean = prefs()?.getBoolean(key, defValue) ?: defValue

        fun putString(key: String, value: String?) = put(key, value)

        fun getString(key: String, defValue: String): String = prefs()?.getString(key, defValue) ?: defValue

        fun putInt(key: String, value: Int) = put(key, value)

        fun getInt(key: String, defValue: Int): Int = prefs()?.getInt(key, defValue) ?: defValue
    }
}
