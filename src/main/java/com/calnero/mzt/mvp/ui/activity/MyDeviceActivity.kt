/*
 * "My device" (route /app/myDevice, no extras): DeviceCheckPresenter asks which probe device is
 * bound to the signed-in account's clinic and the screen shows its code and type, or that none is
 * bound. The bind button opens the binding screen (/app/bind/device) with the bound code, empty when
 * there is none; the code it returns is bound through the probe SDK's server (OpenNetworkIml.bindDevice). The
 * device is asked for again each time the screen comes back to the front and after a binding.
 */
package com.calnero.mzt.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import api.client.ResultCode
import com.alibaba.android.arouter.launcher.ARouter
import app.probe.prefs.AppDataStore
import com.calnero.senz.open.CalneroUtils
import com.calnero.senz.open.OpenNetworkIml
import com.taltevan.base.BaseConfig
import android.widget.LinearLayout
import android.widget.TextView
import app.callback.DeviceCheckContract
import app.date.ClickThrottle
import app.route.AppRouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.DeviceCheckPresenter
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.CheckDeviceEntity
import com.taltevan.common.widgets.TitleTextBarView
import com.trello.rxlifecycle4.LifecycleTransformer

/**
 * 我的设备
 */
@Route(path = "/app/myDevice")
class MyDeviceActivity : CommonActivity<DeviceCheckPresenter>(), DeviceCheckContract.View {

    /** The code of the bound device; null while none is known. */
    private var deviceCode: String? = null

    override fun getLayoutId(): Int = R.layout.activity_my_device

    override fun createPresenter(): DeviceCheckPresenter? = DeviceCheckPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun onCustomSetup() {
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.act_my_device_title)
            .setTitleText("我的设备")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<TextView>(R.id.act_my_device_bind).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            ARouter.getInstance().build(AppRouter.bindDevicePath).withString("probeCode", deviceCode ?: "")
                .navigation(this, REQUEST_BIND)
        }
    }

    /** The code the binding screen returns is bound on the probe SDK's server, then the device is asked for again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val code = data?.getStringExtra("probeCode")
        if (requestCode != REQUEST_BIND || resultCode != Activity.RESULT_OK || code.isNullOrEmpty()) return
        // The probe SDK's requests carry the signed-in user's SDK token, which the check tab also hands it.
        CalneroUtils.getInstance().initSdkConfig(BaseConfig.session.getWeichatToken().orEmpty(),
            AppDataStore.getInstance().sdkVersion)
        OpenNetworkIml.getInstance().bindDevice(AppConfig.userMobile, code) { module ->
            if (module.code == ResultCode.successCode || module.code == ResultCode.altSuccessCode) {
                Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show()
                presenter?.checkDevice(AppConfig.userMobile, AppConfig.clinicId)
            } else {
                Toast.makeText(this, module.msg ?: "绑定失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        presenter?.checkDevice(AppConfig.userMobile, AppConfig.clinicId)
    }

    override fun onCheckDeviceResult(success: Boolean, checkDeviceEntity: CheckDeviceEntity?) {
        if (!success) {
            return
        }
        val code = checkDeviceEntity?.deviceCode
        deviceCode = code
        val bound = !code.isNullOrEmpty()
        findViewById<LinearLayout>(R.id.act_my_device_info).visibility = if (bound) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.act_my_device_empty).visibility = if (bound) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.act_my_device_code).text = code ?: ""
        findViewById<TextView>(R.id.act_my_device_type).text = checkDeviceEntity?.deviceType ?: ""
        findViewById<TextView>(R.id.act_my_device_bind).text = if (bound) "重新绑定" else "绑定设备"
    }

    companion object {
        private const val REQUEST_BIND = 1
    }
}
