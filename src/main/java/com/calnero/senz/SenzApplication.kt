/*
 * Android application that, on process start, runs the inherited platform setup, starts the
 * bootstrap and the scan manager, hands on the gallery task and the exam upload queue
 * (UploadProxy), and on a stored version mismatch records the current version and resets the
 * saved products version to zero. It also offers calls that initialise both loggers
 * with the publish environment and that switch the run environment.
 */
package com.calnero.senz

import com.calnero.basemodule.BaseApp
import com.calnero.platform.PlatformApplication
import com.calnero.platform.utlis.sputils.ConfigInfo
import app.analytics2.BuriedLogger
import app.analytics2.BusinessLogger
import app.probe.prefs.AppDataStore
import bootstrap.AppBootstrap
import scan2.ScanManager
import app.task2.TaskHolder
import com.valtelix.upload_data.ui.videophoto.VideoPhotoTask
import com.valtelix.upload_data.upload.UploadProxy
import app.upload.UploadManager

open class SenzApplication : PlatformApplication() {

    override fun onCreate() {
        // The inherited setup runs first, before bootstrap or scanning starts.
        super.onCreate()
        AppBootstrap.instance().start()
        ScanManager.getInstance().initialize(this);
        TaskHolder.getInstance().task = VideoPhotoTask()
        UploadProxy.getInstance().init(UploadManager.getInstance())
        // Stored version differs: save the current one and reset the saved products version
        if(AppDataStore.getInstance().version != 50){
            AppDataStore.getInstance().version = 50
            AppDataStore.getInstance().setVersionName("2.0.1")
            ConfigInfo.getInstance().putProductsVersion(0)
        }
    }

    fun initLoggers() {
        BuriedLogger.getInstance().init(this, BaseApp.publishEnv)
        BusinessLogger.getInstance().init(this, BaseApp.publishEnv)
    }

    fun setRunEnv(runEnv : Int){
        switchEnv(runEnv)
    }
}
