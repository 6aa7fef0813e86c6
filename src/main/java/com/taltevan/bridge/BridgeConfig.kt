/*
 * Settings of the web bridge module: debug switch, where saved images go, which H5 hosts get
 * their scripts and styles cached, and the base module and session the application hands over
 * at start (BridgeApplication.attachApplication).
 */
package com.taltevan.bridge

import android.os.Environment
import com.taltevan.base.BaseConfig
import java.io.File

class BridgeConfig private constructor() {

    private var baseModule: Any? = null

    private var sessionInfo: Any? = null

    fun setBaseModule(baseModule: Any?) {
        this.baseModule = baseModule
    }

    fun getBaseModule(): Any? = baseModule

    fun setSessionInfo(sessionInfo: Any?) {
        this.sessionInfo = sessionInfo
    }

    fun getSessionInfo(): Any? = sessionInfo

    companion object {
        val instance: BridgeConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BridgeConfig() }

        /**
         * URL prefixes of the H5 hosts whose .js/.css/.ico files H5ResourceCache keeps locally:
         * the app's web base URL (from BaseConfig) and the static-file host.
         */
        @JvmStatic
        val DOWNLOAD_H5_CACHE_IP_FILTER: Array<String>
            get() = arrayOf(BaseConfig.getH5Host(), "https://YOUR_H5_STATIC_HOST/")

        /**
         * Folder (ending with a separator) where images saved from web pages are written.
         */
        @JvmStatic
        val saveDir: String
            get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .absolutePath + File.separator + "mzt" + File.separator

        @JvmStatic
        fun isDebug(): Boolean = BridgeBuildConfig.DEBUG || BaseConfig.isDebug
    }
}
