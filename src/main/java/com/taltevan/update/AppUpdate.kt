/*
 * Chainable front end for app update setup: every setter forwards its value to _AppUpdate.instance
 * and returns this AppUpdate, so calls can be chained from INSTANCE. init must run first and
 * return true; otherwise start only logs a debug message and no update begins.
 */
package com.taltevan.update

import android.app.Activity
import android.content.Context
import hash.Logger

class AppUpdate {

    private var hasInit = false

    fun init(context: Context) = apply {
        // hasInit belongs to this object, so a separately constructed AppUpdate stays
        // uninitialised even after INSTANCE.init succeeds.
        hasInit = _AppUpdate.instance.init(context)
    }

    fun setNeed(isNeed: Boolean) = apply {
        _AppUpdate.instance.setNeed(isNeed)
    }

    fun enableDebug() = apply{
        Logger.setEnabled(true)
    }

    fun setClinicId(clinicId: String) = apply{
        _AppUpdate.instance.setClinicId(clinicId)
    }

    fun setIcon(icon:Int) = apply {
        _AppUpdate.instance.setIcon(icon)
    }

    fun setMobile(mobile: String) = apply{
        _AppUpdate.instance.setMobile(mobile)
    }

    fun setParams(params: String) = apply{
        _AppUpdate.instance.setParams(params)
    }

    fun setUrl(url: String) = apply {
        _AppUpdate.instance.setUrl(url)
    }

    fun setUserId(userId: String) = apply {
        _AppUpdate.instance.setUserId(userId)
    }

    /** The screen a manual check runs from: a new version is offered there in a dialog. */
    fun setActivity(activity: Activity) = apply {
        _AppUpdate.instance.setActivity(activity)
    }

    /** A manual check (from the About screen) also says when the app is already up to date. */
    fun setManual(manual: Boolean) = apply {
        _AppUpdate.instance.setManual(manual)
    }

    fun start() = apply{
        when(hasInit){
            false -> {Logger.debug("请先初始化...")}
            true -> _AppUpdate.instance.start()
        }
    }

    companion object {
        val INSTANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){ AppUpdate() }
    }
}
