/*
 * Process-wide settings of the network and session layer: the backend and web base URLs, the
 * debug flag, this device's id (also its push alias), the signed-in user's id and the session
 * (token = the server's "sid" cookie). Values that must survive a restart live in the
 * SharedPreferences file PREFS_NAME of the attached application; URLs come from the system
 * properties mzt.baseUrl / mzt.webBaseUrl / mzt.sdkBaseUrl when set (runs and tests point them at this machine)
 * and can be changed with setBaseUrl / webBaseUrl.
 */
package com.taltevan.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import java.util.UUID
import prefs.SpUtils

object BaseConfig {

    const val PREFS_NAME = "base_config"

    const val FILE_PROVIDER_AUTHORITIES = "com.calnero.mzt.fileprovider"

    private const val KEY_USER_ID = "user_id"
    private const val KEY_DEVICE_ID = "device_id"

    /** This object, for callers that reach the settings through an instance. */
    @JvmStatic
    val instance: BaseConfig
        get() = this

    /** The shared base module that holds the application context. */
    @JvmStatic
    val baseModule: BaseModuleImpl
        get() = BaseModuleImpl.getInstance()

    /** Session values learned from the server's replies. */
    @JvmStatic
    val session: Session = Session()

    @get:JvmName("debugEnabled")
    @set:JvmName("setDebugEnabled")
    var isDebug: Boolean = java.lang.Boolean.getBoolean("mzt.debug")

    @JvmStatic
    fun isDebug(): Boolean = isDebug

    private var apiBaseUrl: String = System.getProperty("mzt.baseUrl") ?: "http://127.0.0.1:8080/"

    /** Base URL of the clinic backend; relative service paths such as "order/pay.do" go after it. */
    @JvmStatic
    fun getBaseUrl(): String = apiBaseUrl

    @JvmStatic
    fun setBaseUrl(url: String) {
        apiBaseUrl = if (url.endsWith("/")) url else "$url/"
    }

    private var sdkApiBaseUrl: String? = System.getProperty("mzt.sdkBaseUrl")

    /**
     * Base URL of the probe SDK API (paths "v1/..."; replies {code, msg, data}): the system property
     * mzt.sdkBaseUrl when set, else the clinic backend's base URL.
     */
    @JvmStatic
    fun getSdkBaseUrl(): String = sdkApiBaseUrl ?: apiBaseUrl

    @JvmStatic
    fun setSdkBaseUrl(url: String?) {
        sdkApiBaseUrl = url?.let { if (it.endsWith("/")) it else "$it/" }
    }

    /** Base URL of the web pages (agreements, H5 screens), ending with "/". */
    @JvmField
    var webBaseUrl: String = System.getProperty("mzt.webBaseUrl") ?: "http://127.0.0.1:8080/h5/"

    @JvmStatic
    fun getH5Host(): String = webBaseUrl

    /** Authority of the app's FileProvider, also handed to the share SDK. */
    @JvmStatic
    val wxFileProvider: String
        get() = FILE_PROVIDER_AUTHORITIES

    internal fun prefs(): SharedPreferences? =
        BaseModuleImpl.getInstance().context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private var memoryUserId: String? = null

    /**
     * The signed-in user's id (the user's uid), or null when nobody is signed in. It is kept under
     * "user_id" in SpUtils' store, where AppConfig.saveUserInfo writes it at login.
     */
    @get:JvmName("userIdValue")
    @set:JvmName("userIdValueSet")
    var userId: String?
        get() = SpUtils.getString(KEY_USER_ID, "").ifEmpty { null } ?: memoryUserId
        set(value) {
            memoryUserId = value
            if (value == null) SpUtils.remove(KEY_USER_ID) else SpUtils.putString(KEY_USER_ID, value)
        }

    @JvmStatic
    fun getUserId(): String? = userId

    @JvmStatic
    fun setUserId(id: String?) {
        userId = id
    }

    @JvmStatic
    fun userId(): String? = userId

    /** Same id as userId, under the name the probe SDK requests use. */
    @get:JvmName("uidValue")
    val uid: String?
        get() = userId

    @JvmStatic
    fun getUid(): String? = userId

    private var memoryDeviceId: String? = null

    /**
     * A stable id of this install: ANDROID_ID when the system gives one, else a random UUID kept
     * in the preferences.
     */
    @get:JvmName("deviceIdValue")
    val deviceId: String
        @SuppressLint("HardwareIds")
        get() {
            memoryDeviceId?.let { return it }
            val prefs = prefs()
            var id = prefs?.getString(KEY_DEVICE_ID, null)
            if (id.isNullOrEmpty()) {
                val context = BaseModuleImpl.getInstance().context
                id = context?.let {
                    Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID)
                }
                if (id.isNullOrEmpty()) {
                    id = UUID.randomUUID().toString().replace("-", "")
                }
                prefs?.edit()?.putString(KEY_DEVICE_ID, id)?.apply()
            }
            if (prefs != null) memoryDeviceId = id
            return id!!
        }

    @JvmStatic
    fun getDeviceId(): String = deviceId

    /** The push alias of this device: its device id. */
    @JvmStatic
    fun alias(): String = deviceId

    /** The session token, sent as the "sid" cookie. */
    @get:JvmName("tokenValue")
    @set:JvmName("tokenValueSet")
    var token: String?
        get() = session.getToken()
        set(value) = session.setToken(value)

    @JvmStatic
    fun getToken(): String? = token

    @JvmStatic
    fun setToken(token: String?) {
        this.token = token
    }

    @JvmStatic
    fun getSid(): String? = token

    /** Forgets the signed-in user and the session (on sign-out). */
    @JvmStatic
    fun clear() {
        session.clear()
        userId = null
    }
}
