/*
 * Asks the user to turn on notifications for the app: cancel only dismisses, while confirm opens
 * the system notification settings and then dismisses. The settings intent is chosen by API level,
 * with the package extra on 26 and up, app_package and app_uid on 21 to 25, and the app details
 * screen by package URI below that. Failures while starting the settings screen are caught and
 * logged, so the dialog still closes after confirm.
 */
package com.taltevan.common.dialog

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.taltevan.common.R
import app.date.LogUtils

class NotifyPermissionDialog : DialogFragment() {

    companion object {
        fun create(): NotifyPermissionDialog {
            return NotifyPermissionDialog()
        }
    }

    /**
     * Called from onCreateView before the view is returned, so the buttons are wired on first
     * display.
     */
    private fun bindButtons(view: View){
        view.findViewById<View>(R.id.common_dialog_notifpermission_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.common_dialog_notifpermission_conform).setOnClickListener {
            openNotificationSettings()
            dismiss()
        }
    }

    private fun openNotificationSettings() {
        try {
            val intent = Intent()

            // Needed so the settings screen opens in its own task, separate from the app's
            // activity stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // From API 26 the package is passed through the public APP_PACKAGE extra.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity?.packageName)
                activity?.startActivity(intent)
            } else if (Build.VERSION.SDK_INT >= 21) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra("app_package", activity?.packageName)
                intent.putExtra("app_uid", activity?.applicationInfo?.uid)
                activity?.startActivity(intent)
            } else if (Build.VERSION.SDK_INT == 19) {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + activity?.packageName)
                activity?.startActivity(intent)
            } else if (Build.VERSION.SDK_INT >= 9) {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", activity?.packageName, null)
                activity?.startActivity(intent)
            } else {
                // Only prepares the intent; no activity is started here
                intent.action = Intent.ACTION_VIEW

                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails")
                intent.putExtra("com.android.settings.ApplicationPkgName", activity?.packageName)
            }
        } catch (e: Exception) {
            LogUtils.error(e.message!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Done here, before the fragment attaches the returned view as the dialog's content, so no
        // title bar is shown.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.common_dialog_notifpermission, container, false)
        bindButtons(view)
        return view
    }
}
