/*
 * Sets up JMessage instant messaging for the working-table module. attachApplication must be
 * called before initSdks, because mContext is null until then and is handed to the manifest
 * metadata lookup and to JMessageClient.init.
 */
package com.taltevan.working

import android.app.Application
import android.content.Context
import app.date.AppInfo
import cn.jpush.im.android.api.JMessageClient
import com.taltevan.base.BaseConfig
import com.taltevan.base.BaseModule2
import im.IMEventListener

class WorkingTableApplication : BaseModule2 {

    private var mContext: Context? = null

    override fun initSdks() {
        // The JPUSH_APPKEY manifest value reaches PatientSelection before its initialize call at
        // the end of this method.
        val appKey = AppInfo.getMetaData(mContext, "JPUSH_APPKEY")
        PatientSelection.setAppKey(appKey)
        JMessageClient.setDebugMode(BaseConfig.isDebug())
        JMessageClient.init(mContext, true)
        initJMessage()
        PatientSelection.initialize()
    }

    override fun attachApplication(application: Application): BaseModule2 {
        this.mContext = application
        return this
    }

    override fun getContext() = mContext

    private fun initJMessage() {
        JMessageClient.setNotificationFlag(6)
        IMEventListener()
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ WorkingTableApplication() }
    }
}
