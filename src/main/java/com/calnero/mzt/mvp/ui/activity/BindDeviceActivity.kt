/*
 * Device binding screen (route /app/bind/device, extra "probeCode"): shows the probe code to bind,
 * editable, and the name of the Wi-Fi the phone is on, which Android gives only with location
 * permission. On start it asks for that permission through BindDevicePermissions; the rationale
 * dialog lets the user ask again or give up, and a refusal is told in a toast. The bind button
 * returns the entered code to the caller (RESULT_OK, extra "probeCode") and closes the screen.
 */
package com.calnero.mzt.mvp.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnero.mzt.R

@Route(path = "/app/bind/device")
class BindDeviceActivity : AppCompatActivity() {

    private var codeEdit: EditText? = null
    private var wifiText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_device)
        codeEdit = findViewById(R.id.et_device_code)
        wifiText = findViewById(R.id.tv_wifi_name)
        codeEdit?.setText(intent.getStringExtra("probeCode") ?: "")
        findViewById<Button>(R.id.btn_bind).setOnClickListener { onBindClick() }
        requestLocationPermissions()
    }

    private fun onBindClick() {
        val code = codeEdit?.text?.toString()?.trim().orEmpty()
        if (code.isEmpty()) {
            Toast.makeText(this, "请输入设备编号", Toast.LENGTH_SHORT).show()
            return
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("probeCode", code))
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /** Location granted: the Wi-Fi name can be read now. */
    fun onLocationPermissionsGranted() {
        @Suppress("DEPRECATION")
        val ssid = (applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)
            ?.connectionInfo?.ssid?.trim('"')
        wifiText?.text = if (ssid.isNullOrEmpty() || ssid == "<unknown ssid>") "未连接Wi-Fi" else ssid
    }

    /** Refused once before: explain why, then let the user ask again or give up. */
    fun onLocationRationaleRequired(request: LocationPermissionRequest) {
        AlertDialog.Builder(this)
            .setMessage("绑定设备需要读取当前Wi-Fi名称，请允许定位权限")
            .setPositiveButton("允许") { _, _ -> request.proceed() }
            .setNegativeButton("取消") { _, _ -> request.cancel() }
            .setCancelable(false)
            .show()
    }

    /** Refused with "don't ask again". */
    fun onLocationPermissionsDenied() {
        wifiText?.text = "未获取定位权限"
        Toast.makeText(this, "定位权限已被拒绝，请在设置中开启", Toast.LENGTH_SHORT).show()
    }

    /** The user gave up in the rationale dialog or refused again. */
    fun onLocationRationaleDenied() {
        wifiText?.text = "未获取定位权限"
        Toast.makeText(this, "未获取定位权限，无法读取Wi-Fi名称", Toast.LENGTH_SHORT).show()
    }
}
