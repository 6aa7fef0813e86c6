/*
 * Hosts one H5 page in an X5WebView and runs its JS bridge: the page's calls arrive through
 * JsBridgeApi (under the name "JsNativeBridge" and under jsName), run on the calling thread as the
 * JsAction registered for the method name, and this fragment is the JsActionCallback those
 * actions use (answers, toasts, loading, permissions, image picking, pull-to-refresh, closing,
 * payments). loadUrl puts the token and the host's common parameters into cookies for the page's
 * address before loading it. Load start/finish/errors and payments go to the WebViewListener
 * (the hosting screen).
 */
package com.taltevan.bridge.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.webview.BridgeCallback
import app.webview.BridgeChromeClient
import app.webview.JsWebViewClient
import app.webview.WebViewCallback
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.taltevan.bridge.js.JsBridge
import com.taltevan.bridge.js.JsBridgeApi
import com.taltevan.bridge.js.JsInvoker
import com.taltevan.bridge.js.action.ActionDispatcher
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.action.PermissionCallback
import com.taltevan.bridge.js.action.UriListCallback
import com.taltevan.bridge.js.entity.JnGalleryBean
import com.taltevan.bridge.js.entity.JsNativeResBean
import com.taltevan.bridge.web.PullToReloadLayout
import com.taltevan.bridge.web.X5WebView
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Plays three callback roles at once: JsActionCallback for bridge actions, BridgeCallback for
 * dialing, opening links and load start/error, and WebViewCallback for progress, full-screen views
 * and file choosers. The clients built in setUpBridge get this fragment as their callback.
 */
class WebViewFragment : Fragment(), JsActionCallback, BridgeCallback, WebViewCallback {

    /** Name of the bridge object the page sees besides "JsNativeBridge"; set before the view is made. */
    var jsName: String = DEFAULT_JS_NAME

    /**
     * Null before onCreateView and again after onDestroyView, so every caller has to check it.
     */
    var webView: X5WebView? = null
        private set

    /**
     * Pairs the JsBridgeApi that receives page calls with the JsInvoker that sends answers back.
     * onSuccess goes through it, so any answer produced after onDestroyView sets it to null is
     * dropped.
     */
    var jsBridge: JsBridge? = null
        private set

    /**
     * Set by newInstance or looked up in onCreate, and cleared in onDestroy, so every use here is
     * null-safe.
     */
    private var listener: WebViewListener? = null
    /**
     * showProgress and supportRefresh come from the arguments, and refreshable is the page's own
     * switch. Pull to reload is on only when both supportRefresh and refreshable are true. For
     * example, with supportRefresh true and the page sending setRefreshable(false), pulling is
     * off.
     */
    private var showProgress = true
    private var supportRefresh = false
    private var refreshable = true

    private var refreshLayout: PullToReloadLayout? = null
    private var progressBar: ProgressBar? = null
    private var loadingView: ProgressBar? = null
    private var webViewClient: JsWebViewClient? = null
    private var chromeClient: BridgeChromeClient? = null
    /**
     * At most one full-screen view at a time, attached to the window's decor view. Its callback is
     * told when the view goes away.
     */
    private var customView: View? = null
    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null

    /**
     * Maps method names to actions. invokeMethod asks hasAction before dispatching, and onDestroy
     * clears it.
     */
    private val dispatcher = ActionDispatcher()
    /**
     * Used to move UI work from the bridge thread to the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Page loads are launched here, and onDestroy cancels the scope.
     */
    private val scope = MainScope()
    /**
     * Makes onPageFinished fire once per load even if onProgress reports 100 more than once.
     * onPageLoadStart resets it.
     */
    private var pageFinished = false

    /** The page request being dispatched: its id and its parsed method name/async flag. */
    private var currentRequestId: String? = null
    /**
     * Set only while dispatch runs. success() and getRequestId() therefore give results only when
     * an action calls them synchronously inside dispatcher.dispatch. Called later from another
     * callback, they see null and success() sends nothing.
     */
    private var currentRequest: JsonRequest? = null

    /**
     * Each pending callback below is kept from the launch until its result arrives, then cleared,
     * so a result is delivered at most once.
     */
    private var permissionCallback: PermissionCallback? = null
    private var permissionTip: String? = null
    private var pickCallback: UriListCallback? = null
    private var pickOptions: JnGalleryBean? = null
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    private var singleFileCallback: ValueCallback<Uri>? = null

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed; the Activity Result API requires registering before the fragment is created.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val callback = permissionCallback
            // Cleared before calling back, so a callback that asks again can store a new request.
            permissionCallback = null
            // Only the permissions that were missing were requested, so this reads "everything the
            // action needed is now granted".
            val allGranted = result.values.all { it }
            if (!allGranted) {
                // Refused for good (no rationale to show any more): tell the user where to turn
                // the permissions on.
                val refusedForGood = result.filterValues { !it }.keys.any { !shouldShowRequestPermissionRationale(it) }
                if (refusedForGood && !permissionTip.isNullOrEmpty()) {
                    showToast(permissionTip)
                }
            }
            // The action hears false if any permission was refused, even when the settings tip was
            // shown.
            callback?.onPermissionResult(allGranted)
        }

    private val pickLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val callback = pickCallback
            val options = pickOptions
            pickCallback = null
            pickOptions = null
            // On cancel the page's callback is not called, so the action gets no answer.
            if (result.resultCode != Activity.RESULT_OK || callback == null) {
                return@registerForActivityResult
            }
            val uris = urisOf(result.data)
            if (uris.isEmpty()) {
                return@registerForActivityResult
            }
            // A positive count limits the selection; otherwise everything picked is kept. With
            // count 3 and 5 images picked, the first 3 are used; with count 0 or null, all 5 are
            // used.
            val max = options?.count?.takeIf { it > 0 } ?: uris.size
            val picked = uris.take(max)
            // An image that could not be copied gets "", which keeps paths index-aligned with
            // picked.
            val paths = picked.map { copyToCache(it, options) ?: "" }
            callback.onResult(picked, paths)
        }

    /**
     * Serves both the multi-file and the single-file chooser callbacks; whichever is pending
     * receives the result.
     */
    private val fileChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uris = if (result.resultCode == Activity.RESULT_OK) urisOf(result.data) else emptyList()
            // Each pending callback gets exactly one value (null when nothing was picked or the
            // chooser was cancelled) and is then dropped.
            fileChooserCallback?.onReceiveValue(if (uris.isEmpty()) null else uris.toTypedArray())
            fileChooserCallback = null
            singleFileCallback?.onReceiveValue(uris.firstOrNull())
            singleFileCallback = null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments, the progress bar shows and pull-to-reload is off.
            showProgress = it.getBoolean(ARG_SHOW_PROGRESS, true)
            supportRefresh = it.getBoolean(ARG_SUPPORT_REFRESH, false)
        }
        // A listener passed to newInstance lives only in memory. After a re-creation it is null,
        // and the parent fragment is tried before the activity.
        if (listener == null) {
            listener = (parentFragment as? WebViewListener) ?: (activity as? WebViewListener)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = FrameLayout(context)
        val web = X5WebView(context)
        webView = web

        val refresh = PullToReloadLayout(context)
        // The starting state; refreshable stays true until the page changes it.
        refresh.pullEnabled = supportRefresh && refreshable
        // The pull gesture starts only when the page is scrolled to its top, or when there is no
        // web view.
        refresh.canScrollUp = { (webView?.webScrollY ?: 0) > 0 }
        refresh.onPull = { webView?.reload() }
        refresh.addView(web, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        refreshLayout = refresh
        root.addView(refresh, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // The bar's range is 0..100, matching the values onProgress receives.
        val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        progress.max = 100
        progress.visibility = View.GONE
        progressBar = progress
        // The bar is 3 dp high and at least 1 px. At density 2.75 that is 8.25, truncated to 8 px.
        root.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (3 * resources.displayMetrics.density).toInt().coerceAtLeast(1), Gravity.TOP))

        // A centred spinner, used by setLoading only when there is no listener.
        val loading = ProgressBar(context)
        loading.visibility = View.GONE
        loadingView = loading
        root.addView(loading, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        // Wired before the view is returned, so page calls work from the very first load.
        setUpBridge(web)
        return root
    }

    private fun setUpBridge(web: X5WebView) {
        // Both clients are kept so onDestroyView can detach them from this fragment.
        val client = JsWebViewClient(this)
        webViewClient = client
        web.webViewClient = client
        val chrome = BridgeChromeClient(this)
        chromeClient = chrome
        web.webChromeClient = chrome

        // One JsBridgeApi serves both names, so calls on "JsNativeBridge" and on jsName reach the
        // same BridgeHandler. jsName is read here, which is why it must be set before
        // onCreateView.
        val api = JsBridgeApi(BridgeHandler())
        val bridge = JsBridge(api, JsInvoker().attachWebView(web))
        jsBridge = bridge
        web.addJavascriptInterface(api, DEFAULT_JS_NAME)
        // An empty jsName, or one equal to the default, would only repeat the first registration.
        if (jsName.isNotEmpty() && jsName != DEFAULT_JS_NAME) {
            web.addJavascriptInterface(api, jsName)
        }
        // Lets this web view accept third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(web, true)
    }

    /**
     * Loads url; a non-null token goes into the cookies for its address first, together with the
     * host's common parameters.
     */
    fun loadUrl(url: String, token: String?) {
        if (token == null) {
            // No token: the URL loads without any cookies being set. The load is launched in
            // scope, which onDestroy cancels.
            scope.launch { LoadUrlTask(this@WebViewFragment, url)() }
            return
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // The same token cookie string is handed to the load task as well.
        val cookie = "token=$token"
        cookieManager.setCookie(url, cookie)
        // Each common parameter becomes its own name=value cookie for the same address. For
        // example, {"ver": "1"} gives "ver=1".
        listener?.getCommonParams()?.forEach { (key, value) ->
            cookieManager.setCookie(url, "$key=$value")
        }
        // Persists the cookies before the load is launched.
        cookieManager.flush()
        scope.launch { LoadUrlCookieTask(url, cookie, this@WebViewFragment)() }
    }

    /** Receives the page's calls from JsBridgeApi (on the bridge thread). */
    private inner class BridgeHandler : JsBridgeApi.NativeBridgeHandler {

        override fun invokeMethod(funName: String, json: String): String? {
            // For an unknown method the user sees a toast and the page gets null as the call's
            // return value.
            if (!dispatcher.hasAction(funName)) {
                showError("无此方法")
                return null
            }
            // Runs where the page calls (the web view's bridge thread): actions may block there (a
            // thumbnail fetched with Glide), and this callback posts their UI work to the main thread.
            return dispatch(funName, json)
        }

        override fun showError(msg: String) {
            // May be called on the bridge thread, so the toast is posted to the main thread.
            mainHandler.post { showToast(msg) }
        }

        override fun getContext(): android.content.Context? = this@WebViewFragment.context

        override fun pay(payType: String, params: String) {
            // Payment is always handed to the host on the main thread.
            mainHandler.post { listener?.pay(payType, params) }
        }
    }

    private fun dispatch(funName: String, json: String): String? {
        // A fresh id for each call. The finally block resets the state even if an action throws,
        // so the next call never sees a stale request.
        currentRequestId = UUID.randomUUID().toString()
        currentRequest = JsonRequest.parse(funName, json)
        return try {
            // The action's synchronous return value becomes the return value of the page's JS
            // call.
            dispatcher.dispatch(funName, json, this)
        } finally {
            currentRequestId = null
            currentRequest = null
        }
    }

    // ---- JsActionCallback ----

    override fun getFragment(): Fragment? = if (isAdded) this else null

    override fun onSuccess(json: String?) {
        // The answer JSON goes to the page through invokeJs on the main thread; once jsBridge is
        // null, nothing is sent.
        runOnMain { jsBridge?.jsInvoker?.invokeJs(json, null) }
    }

    override fun onError(msg: String?) {
        // Errors only show a toast; the page itself is not answered here.
        showToast(msg)
    }

    override fun showToast(msg: String?) {
        // Null or empty messages are ignored. Toasts use the application context.
        if (msg.isNullOrEmpty()) return
        runOnMain {
            context?.let { Toast.makeText(it.applicationContext, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    override fun setLoading(show: Boolean) {
        runOnMain {
            val host = listener
            // With a host, the loading UI belongs to the host; otherwise the fragment's own
            // spinner is used.
            if (host != null) {
                host.showLoading(show)
            } else {
                loadingView?.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    override fun setRefreshable(refreshable: Boolean) {
        // Stored even before the view exists, so onCreateView picks up the page's choice.
        this.refreshable = refreshable
        runOnMain { refreshLayout?.pullEnabled = supportRefresh && refreshable }
    }

    override fun requestPermissions(permissions: Array<String>, tip: String?, callback: PermissionCallback?) {
        runOnMain {
            val context = context
            // Without a context, the request is answered false at once.
            if (context == null) {
                callback?.onPermissionResult(false)
                return@runOnMain
            }
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(context, it) != android.content.pm.PackageManager.PERMISSION_GRANTED
            }
            // When everything is already granted, the callback hears true with no dialog shown.
            if (missing.isEmpty()) {
                callback?.onPermissionResult(true)
                return@runOnMain
            }
            permissionCallback = callback
            permissionTip = tip
            permissionLauncher.launch(missing.toTypedArray())
        }
    }

    override fun pickImages(options: JnGalleryBean?, callback: UriListCallback?) {
        runOnMain {
            // When the fragment is not added or there is no callback, nothing is launched and
            // nothing is answered.
            if (!isAdded || callback == null) return@runOnMain
            pickCallback = callback
            pickOptions = options
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // Multiple selection is allowed only when count is above 1; null options means a
            // single image.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, (options?.count ?: 1) > 1)
            try {
                // If no app can handle the chooser, the pending state is cleared and the user sees
                // a toast.
                pickLauncher.launch(Intent.createChooser(intent, null))
            } catch (e: ActivityNotFoundException) {
                pickCallback = null
                pickOptions = null
                showToast("没有可用的相册")
            }
        }
    }

    override fun close() {
        // Finishes the whole hosting activity, not just this fragment.
        runOnMain { activity?.finish() }
    }

    override fun success() {
        // Answers with a JsNativeResBean carrying the dispatched request's methodName and async
        // flag and data true. For a call with {"methodName":"saveImage","async":true}, the answer
        // has saveImage, true and true. Outside dispatch this does nothing.
        val request = currentRequest ?: return
        val res = JsNativeResBean<Boolean>()
        res.methodName = request.methodName
        res.async = request.async
        res.data = true
        onSuccess(Gson().toJson(res))
    }

    override fun startPayment(payType: String?, param: String?) {
        // A missing type or missing parameters means the payment request is ignored.
        if (payType.isNullOrEmpty() || param.isNullOrEmpty()) return
        runOnMain { listener?.pay(payType, param) }
    }

    /**
     * The child fragment manager is returned only while the fragment is added.
     */
    override fun fragmentManager(): FragmentManager? = if (isAdded) childFragmentManager else null

    override fun getRequestId(): String? = currentRequestId

    // ---- BridgeCallback ----

    override fun dial(num: String) {
        // ACTION_DIAL opens the dialer with the number filled in; it places no call and needs no
        // permission.
        startSafely(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$num")))
    }

    override fun openUri(uri: Uri) {
        startSafely(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun onPageLoadStart() {
        // A new load resets the once-per-load finish flag and restarts the bar from 0.
        pageFinished = false
        if (showProgress) {
            progressBar?.progress = 0
            progressBar?.visibility = View.VISIBLE
        }
        listener?.onLoadStart()
    }

    override fun onError() {
        // On a load error the bar is hidden and the host shows its error view.
        progressBar?.visibility = View.GONE
        listener?.showErrorView()
    }

    // ---- WebViewCallback ----

    override fun onProgress(progress: Int) {
        progressBar?.progress = progress
        // Reaching 100 hides the bar and reports the page as finished once per load.
        if (progress >= 100) {
            progressBar?.visibility = View.GONE
            if (!pageFinished) {
                pageFinished = true
                listener?.onPageFinished()
            }
        }
    }

    override fun onTitleReceived(title: String) {
        // The title is only logged.
        Log.d(TAG, "title：$title")
    }

    override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
        val decor = activity?.window?.decorView as? ViewGroup
        // With no view or no window, the request is declined by telling the callback the view is
        // hidden.
        if (view == null || decor == null) {
            callback?.onCustomViewHidden()
            return
        }
        // A second full-screen view is refused while one is already showing.
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        decor.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onHideCustomView() {
        // Removes the full-screen view, then tells its callback, so the page leaves full-screen
        // mode.
        val view = customView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    override fun onFileChooser(filePathCallback: ValueCallback<Array<Uri>>, intent: Intent) {
        // A still-pending earlier callback is answered null before being replaced, so every
        // callback gets an answer.
        fileChooserCallback?.onReceiveValue(null)
        fileChooserCallback = filePathCallback
        launchFileChooser(intent)
    }

    override fun onOpenFileChooser(uploadMsg: ValueCallback<Uri>?, intent: Intent) {
        singleFileCallback?.onReceiveValue(null)
        singleFileCallback = uploadMsg
        launchFileChooser(intent)
    }

    private fun launchFileChooser(intent: Intent) {
        try {
            fileChooserLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            fileChooserCallback?.onReceiveValue(null)
            fileChooserCallback = null
            singleFileCallback?.onReceiveValue(null)
            singleFileCallback = null
        }
    }

    override fun onDestroyView() {
        // The full-screen view is hidden while the activity is still there. The bridge and clients
        // are released, and the references cleared, before the web view itself.
        onHideCustomView()
        jsBridge?.release()
        jsBridge = null
        webViewClient?.detach()
        chromeClient?.clearCallback()
        webView?.release()
        webView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancels pending loads, drops the registered actions and lets go of the host.
        scope.cancel()
        dispatcher.clear()
        listener = null
        super.onDestroy()
    }

    // ---- helpers ----

    private fun runOnMain(block: () -> Unit) {
        // Runs inline on the main thread and is posted from any other thread, so main-thread
        // callers see the effect at once.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    private fun startSafely(intent: Intent) {
        try {
            // With no activity, nothing starts; with no app to handle the intent, the user sees a
            // toast.
            activity?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showToast("没有可打开此链接的应用")
        }
    }

    private fun urisOf(data: Intent?): List<Uri> {
        if (data == null) return emptyList()
        val clip = data.clipData
        // Multiple picks arrive in clipData and a single pick in data; null uris are skipped.
        if (clip != null && clip.itemCount > 0) {
            return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri }
        }
        return listOfNotNull(data.data)
    }

    /**
     * Copies a picked image into the cache so it has a file path; with cropping on and a target
     * size, the image is centre-cropped to that aspect and scaled to width x height.
     */
    private fun copyToCache(uri: Uri, options: JnGalleryBean?): String? {
        // Without a context the result is null, which becomes "" in the paths list.
        val context = context ?: return null
        return try {
            val dir = File(context.cacheDir, "web_picked").apply { mkdirs() }
            // toUInt keeps the hash part free of a minus sign; a hash of -5 becomes 4294967291.
            val out = File(dir, "img_${System.currentTimeMillis()}_${uri.hashCode().toUInt()}.jpg")
            val resolver = context.contentResolver
            // The image is cropped only when isCut is set and both sizes are positive. Otherwise
            // the bytes are copied unchanged, whatever the real format, under a .jpg name.
            if (options != null && options.isCut && options.width > 0 && options.height > 0) {
                // An image that cannot be decoded makes the result null.
                val source = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
                val cropped = centreCrop(source, options.width, options.height)
                // Cropped images are saved as JPEG at quality 90.
                FileOutputStream(out).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            } else {
                val input = resolver.openInputStream(uri) ?: return null
                input.use { i -> FileOutputStream(out).use { o -> i.copyTo(o) } }
            }
            out.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "图片复制失败：${e.message}")
            null
        }
    }

    /**
     * Takes the largest centred region with the target's aspect ratio, then scales it to width x
     * height. For a 1000x800 source and a 300x300 target: ratio 1, so cropH would be 1000, which
     * is over 800; cropH becomes 800 and cropW 800, then x=100, y=0, scaled to 300x300.
     */
    private fun centreCrop(source: Bitmap, width: Int, height: Int): Bitmap {
        val targetRatio = width.toFloat() / height
        var cropW = source.width
        var cropH = (cropW / targetRatio).toInt()
        if (cropH > source.height) {
            cropH = source.height
            cropW = (cropH * targetRatio).toInt()
        }
        val x = (source.width - cropW) / 2
        val y = (source.height - cropH) / 2
        // Truncation at extreme ratios can give 0, which is raised to 1 so createBitmap gets a
        // valid size.
        val cropped = Bitmap.createBitmap(source, x, y, cropW.coerceAtLeast(1), cropH.coerceAtLeast(1))
        return Bitmap.createScaledBitmap(cropped, width, height, true)
    }

    /** Method name and async flag of a page request, read without knowing its data type. */
    private class JsonRequest(val methodName: String, val async: Boolean) {
        companion object {
            fun parse(funName: String, json: String): JsonRequest {
                return try {
                    // Non-object or malformed JSON throws here and ends up in the catch.
                    val obj = JsonParser.parseString(json).asJsonObject
                    // A methodName that is missing or not a primitive falls back to the called
                    // name.
                    val name = obj.get("methodName")?.takeIf { it.isJsonPrimitive }?.asString ?: funName
                    val async = obj.get("async")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
                    JsonRequest(name, async)
                } catch (e: Exception) {
                    // An unreadable body answers under the called name with async false.
                    JsonRequest(funName, false)
                }
            }
        }
    }

    companion object {
        const val TAG = "WebViewFragment"
        /**
         * Always registered; jsName is added only when it differs.
         */
        const val DEFAULT_JS_NAME = "JsNativeBridge"
        private const val ARG_SHOW_PROGRESS = "show_progress"
        private const val ARG_SUPPORT_REFRESH = "support_refresh"

        /**
         * showProgress: a thin progress bar while a page loads; supportRefresh: pull to reload.
         * listener is the hosting screen (kept only in memory; after a re-creation the fragment
         * looks it up as its parent fragment or activity).
         */
        fun newInstance(showProgress: Boolean, supportRefresh: Boolean, listener: WebViewListener?): WebViewFragment {
            // The flags live in the arguments, which survive a re-creation; the listener does not.
            val fragment = WebViewFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(ARG_SHOW_PROGRESS, showProgress)
                putBoolean(ARG_SUPPORT_REFRESH, supportRefresh)
            }
            fragment.listener = listener
            return fragment
        }
    }
}
