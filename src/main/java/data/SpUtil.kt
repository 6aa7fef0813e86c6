/*
 * Small key-value store over the app's SharedPreferences file "sp_util" (the application context
 * comes from BaseModuleImpl). Before the application context is attached, values are kept in
 * memory only, so reads still see what was written in this process.
 */
package data

import android.content.Context
import android.content.SharedPreferences
import com.taltevan.base.BaseModuleImpl
import java.util.concurrent.ConcurrentHashMap

object SpUtil {
    private const val FILE_NAME = "sp_util"
    private val memory = ConcurrentHashMap<String, Any>()

    private fun prefs(): SharedPreferences? =
        BaseModuleImpl.getInstance().context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int {
        val prefs = prefs() ?: return (memory[key] as? Int) ?: defValue
        return prefs.getInt(key, defValue)
    }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        val prefs = prefs()
        if (prefs == null) {
            memory[key] = value
        } else {
            prefs.edit().putInt(key, value).apply()
        }
    }
}
