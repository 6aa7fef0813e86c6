/*
 * Holds the application Context for helpers that have none of their own (toasts, density,
 * network info). The application calls attachApplication once at start; until then context is
 * null and those helpers do nothing or fall back to their input.
 */
package com.taltevan.base

import android.app.Application
import android.content.Context

class BaseModuleImpl private constructor() {

    var context: Context? = null
        private set

    fun attachApplication(application: Application): BaseModuleImpl {
        context = application.applicationContext ?: application
        return this
    }

    companion object {
        private val holder: BaseModuleImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BaseModuleImpl() }

        @get:JvmName("instanceOf")
        val instance: BaseModuleImpl
            get() = holder

        @JvmStatic
        fun getInstance(): BaseModuleImpl = holder

        @JvmStatic
        fun getInstance2(): BaseModuleImpl = holder
    }
}
