/*
 * What CustomWebClient hands to its owner: telephone links to dial, app links (weixin, alipays,
 * mailto) to open outside the WebView, and main-frame load failures.
 */
package app.web

import android.net.Uri

interface NavigationCallback {

    fun dialPhone(phone: String)

    fun openUri(uri: Uri)

    fun onLoadFailed()
}
