/*
 * The clinic app's Application. It keeps the application context where the audio player, the
 * feedback upload and other helpers read it without a Context of their own:
 * MztApplication.getContext()/context() and MztApplication.AppContextHolder.getContext()/appContext().
 * At start it hands AppConfig the WeChat app id and secret of this build (BuildConfig), hands the
 * context to BaseModuleImpl, takes the environment stored by SetIpActivity (AppEnvConfig), runs the ultrasound half's start-up
 * (SenzApplication: platform, bootstrap, scan manager), attaches the app modules (common, working
 * table, push, web bridge), sets the jump hook of the ultrasound half and prepares the update
 * check. The modules' SDKs (Umeng, WeChat, IM, push, X5) and the loggers start only once the user
 * has agreed to the privacy policy (PrivacyPolicyDialog on the splash screen): at once when the
 * agreement was given before, else when the splash screen calls onPrivacyAgreed.
 */
package com.calnero.mzt

import android.content.Context
import app.date.Logger
import app.date.Prefs
import com.calnero.senz.SenzApplication
import com.taltevan.base.BaseModule2
import com.taltevan.base.BaseModuleImpl
import com.taltevan.bridge.BridgeApplication
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonApplication
import com.taltevan.push.PushApplication
import com.taltevan.update.AppUpdate
import com.taltevan.working.WorkingTableApplication
import senz.jump.CalneRoJumper

open class MztApplication : SenzApplication() {

    /** The app modules, in the order they are attached and started. */
    private val modules: List<BaseModule2> by lazy {
        listOf(
            CommonApplication.instance,
            WorkingTableApplication.instance,
            PushApplication.instance,
            BridgeApplication.instance
        )
    }

    private var sdksStarted = false

    override fun onCreate() {
        AppContextHolder.init(this)
        // The WeChat app of this build, which sharing, WeChat login and pay read from AppConfig.
        AppConfig.wxAppIdValue = BuildConfig.WECHAT_APP_ID
        AppConfig.wxAppSecretValue = BuildConfig.WECHAT_APP_SECRET
        BaseModuleImpl.getInstance().attachApplication(this)
        setRunEnv(AppEnvConfig.getAppEnv())
        super.onCreate()
        modules.forEach { module ->
            runStep("attach ${module.javaClass.simpleName}") { module.attachApplication(this) }
        }
        calneRoJump = CalneRoJumper()
        runStep("AppUpdate.init") { AppUpdate.INSTANCE.init(this) }
        if (isPrivacyAgreed()) {
            startSdks()
        }
    }

    /** Called once the user agreed to the privacy policy: remembers it and starts the SDKs. */
    fun onPrivacyAgreed() {
        Prefs.store.put(KEY_PRIVACY_AGREED, true)
        startSdks()
    }

    /** Starts each module's SDKs and the loggers; runs once per process. */
    @Synchronized
    fun startSdks() {
        if (sdksStarted) return
        sdksStarted = true
        modules.forEach { module ->
            runStep("initSdks ${module.javaClass.simpleName}") { module.initSdks() }
        }
        runStep("initLoggers") { initLoggers() }
    }

    // One module whose SDK cannot start must not keep the app from starting: the failure is logged.
    private inline fun runStep(name: String, step: () -> Unit) {
        try {
            step()
        } catch (e: Exception) {
            Logger.e(TAG, "$name failed: $e")
        }
    }

    /** Holds the application context once the application has been created. */
    object AppContextHolder {
        private var context: Context? = null

        @JvmStatic
        fun init(application: Context) {
            context = application.applicationContext ?: application
        }

        /** The application context, or null before the application was created. */
        @JvmStatic
        fun getContext(): Context? = context

        /** The application context; fails when called before the application was created. */
        @JvmStatic
        fun appContext(): Context =
            context ?: throw IllegalStateException("MztApplication has not been created yet")
    }

    companion object {
        private const val TAG = "MztApplication"
        private const val KEY_PRIVACY_AGREED = "privacy_policy_agreed"

        @JvmStatic
        fun getContext(): Context? = AppContextHolder.getContext()

        @JvmStatic
        fun context(): Context? = AppContextHolder.getContext()

        /** True when the user agreed to the privacy policy on an earlier start. */
        @JvmStatic
        fun isPrivacyAgreed(): Boolean = Prefs.store.getBoolean(KEY_PRIVACY_AGREED, false)
    }
}
