/*
 * The clinic app's Application. For now it only keeps the application context where the audio
 * player, the feedback upload and other helpers read it without a Context of their own:
 * MztApplication.getContext()/context() and MztApplication.AppContextHolder.getContext()/appContext().
 * (Minimal: the start-up work of the app is added by the lead.)
 */
package com.calnero.mzt

import android.app.Application
import android.content.Context

open class MztApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.init(this)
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
        @JvmStatic
        fun getContext(): Context? = AppContextHolder.getContext()

        @JvmStatic
        fun context(): Context? = AppContextHolder.getContext()
    }
}
