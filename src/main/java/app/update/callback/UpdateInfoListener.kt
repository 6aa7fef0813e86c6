/*
 * Callback that receives fetched update info, which may be null.
 */
package app.update.callback

import com.taltevan.update.entity.UpdateInfo

interface UpdateInfoListener {
    fun onUpdateInfo(updateInfo: UpdateInfo?)
}
