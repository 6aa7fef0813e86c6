/*
 * Sets up the push module as a single instance. attachApplication stores the application as
 * context and runs PushSdkHelper.setup on the caller's thread. initSdks then starts the SDK on a
 * new thread. If initSdks runs first, mContext!! throws inside that thread, and the error is
 * caught and logged.
 */
package com.taltevan.push

import android.app.Application
import android.content.Context
import app.date.Logger
import com.taltevan.base.BaseModule2
import pushsdk.PushSdkHelper

class PushApplication private constructor() : BaseModule2 {

    private var mContext: Context? = null

    override fun initSdks() {
        object : Thread() {
            override fun run() {
                try {
                    PushSdkHelper.initThirdSdk(mContext!!)
                } catch (e: Exception) {
                    Logger.LogUtils2.error("PushApplication initThirdSdk e= ${e.localizedMessage}")
                }

            }
        }.start()
    }

    override fun attachApplication(application: Application): BaseModule2 {
        mContext = application
        PushSdkHelper.setup(application)
        return this
    }

    override fun getContext(): Context? {
        return mContext
    }

    companion object {
        /**
         * Built on first access; the lock makes concurrent callers get the same instance.
         */
        val instance: PushApplication by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushApplication() }
    }
}
