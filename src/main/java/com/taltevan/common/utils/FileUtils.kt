/*
 * File and clipboard helpers of the common module: copyText puts plain text on the system
 * clipboard (for pasting into WeChat and other apps).
 */
package com.taltevan.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.taltevan.common.CommonApplication

object FileUtils {

    /** Returns false when there is no application context to reach the clipboard with. */
    fun copyText(text: String?): Boolean {
        val context = CommonApplication.instance.context ?: return false
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        clipboard.setPrimaryClip(ClipData.newPlainText("mzt", text ?: ""))
        return true
    }
}
