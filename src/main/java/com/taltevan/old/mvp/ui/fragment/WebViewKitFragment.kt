/*
 * Legacy web page fragment: hosts one CustomWebView (the platform WebView with the app's settings)
 * in a FrameLayout, with the app's JsBridge as the page's "mztapp" object, and loads the URL its
 * Listener gives. Once the view exists the listener is asked to apply its activity type, then the
 * page loads. Telephone links open the dialer, app links (weixin, alipays, mailto) open outside, and
 * the page title goes to the listener. canGoBack steps the page history back when it can, so the
 * host only closes when the page has nothing to go back to. A WeChat payment result opens the
 * result page the page named when it paid (else reloads it) so it shows the paid state.
 */
package com.taltevan.old.mvp.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.jsbridge.JsBridge
import app.web.WebNavigationListener
import com.taltevan.old.widget.web.CustomWebView

class WebViewKitFragment : Fragment(), WebNavigationListener {

    /** What the hosting screen supplies and hears about. */
    interface Listener {
        /** The page to load. */
        fun getLoadUrl(): String

        /** Asks the host to pass its activity type on through setActType before the page loads. */
        fun applyActType()

        fun onPageLoaded()

        fun onReceivedTitle(title: String)
    }

    private var listener: Listener? = null
    private var webView: CustomWebView? = null
    private var actType = 0
    private val jsBridge = JsBridge()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        val web = CustomWebView(requireContext(), this)
        web.addJavascriptInterface(jsBridge, "mztapp")
        root.addView(web, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView = web
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = listener ?: (activity as? Listener)
        listener = host
        host?.applyActType()
        val url = host?.getLoadUrl()
        if (!url.isNullOrEmpty()) {
            webView?.loadUrl(url)
            host?.onPageLoaded()
        }
    }

    fun setActType(type: Int) {
        actType = type
        Log.d(TAG, "actType = $type")
    }

    /** After a WeChat payment: opens the result page the page named when it paid, else reloads the page. */
    fun onPayResult() {
        val resultUrl = jsBridge.payResultUrl
        if (resultUrl.isNullOrEmpty()) webView?.reload() else webView?.loadUrl(resultUrl)
    }

    /** Goes one page back when the history allows it; false when there is nothing to go back to. */
    fun canGoBack(): Boolean {
        val web = webView ?: return false
        if (web.canGoBack()) {
            web.goBack()
            return true
        }
        return false
    }

    override fun dialPhone(phone: String) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    override fun openUri(uri: Uri) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            Log.d(TAG, "no app for $uri")
        }
    }

    override fun onLoadFailed() {
        Log.d(TAG, "page load failed (actType $actType)")
    }

    override fun onReceivedTitle(title: String) {
        listener?.onReceivedTitle(title)
    }

    override fun onDestroyView() {
        webView?.release()
        webView = null
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "WebViewKitFragment"
        private const val ARG_SHOW_CLOSE = "show_close"

        fun newInstance(showClose: Boolean, listener: Listener?): WebViewKitFragment {
            val fragment = WebViewKitFragment()
            fragment.arguments = Bundle().apply { putBoolean(ARG_SHOW_CLOSE, showClose) }
            fragment.listener = listener
            return fragment
        }
    }
}
