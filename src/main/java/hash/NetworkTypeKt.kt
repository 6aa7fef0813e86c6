/*
 * Sorts the active network into unconnected, Wi-Fi or other. Sorting uses ConnectivityManager's
 * legacy active-network info. A null context, no active network or a network that is not connected
 * all count as UNCONNECTED.
 */
package hash

import android.content.Context
import android.net.ConnectivityManager
import com.taltevan.update.entity.NetWorkType

/*判断网络状态*/
fun getNetworkType(context: Context?): NetWorkType {
    if (context == null) {
        return NetWorkType.UNCONNECTED
    } else {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivityManager.activeNetworkInfo == null) {
            return NetWorkType.UNCONNECTED
        } else {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (!activeNetworkInfo!!.isConnected) {
                return NetWorkType.UNCONNECTED
            } else {
                // Every connected type other than Wi-Fi maps to OTHER.
                return if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) NetWorkType.WIFI else NetWorkType.OTHER
            }
        }
    }
}
