/*
 * Keeps the probe's device id, firmware, hardware and ssid in memory and mirrors them into
 * AppDataStore. save writes all four to both places, nulls included. Each getter reloads a null or
 * empty field from AppDataStore, so the values persist across process restarts. Brand and model
 * come from the ssid through WifiProbeSsidUtils.
 */
package app.analytics2

import android.text.TextUtils
import app.probe.prefs.AppDataStore
import com.calnero.basemodule.utils.WifiProbeSsidUtils

/**
 * 缓存探头设备信息，并同步保存到 AppDataStore
 */
class ProbeSession private constructor() {

    private var hardware: String? = null
    private var firmware: String? = null
    private var ssid: String? = null
    private var deviceId: String? = null

    fun getHardware(): String? {
        // TextUtils.isEmpty is true for both null and "", so an empty stored value is read again
        // from AppDataStore on every call.
        if (TextUtils.isEmpty(hardware)) {
            hardware = AppDataStore.getInstance().hardware
        }
        return hardware
    }

    fun getFirmware(): String? {
        if (TextUtils.isEmpty(firmware)) {
            firmware = AppDataStore.getInstance().firmware
        }
        return firmware
    }

    fun save(deviceId: String?, firmware: String?, hardware: String?, ssid: String?) {
        this.deviceId = deviceId
        this.firmware = firmware
        this.hardware = hardware
        this.ssid = ssid
        AppDataStore.getInstance().deviceId = this.deviceId
        AppDataStore.getInstance().firmware = this.firmware
        AppDataStore.getInstance().hardware = this.hardware
        AppDataStore.getInstance().ssid = this.ssid
    }

    /**
     * This reads the ssid field directly rather than through getSsid, so until save or getSsid has
     * filled it, the fixed fallback string is returned.
     */
    fun getBrand(): String? = if (!TextUtils.isEmpty(ssid)) WifiProbeSsidUtils.getProbeBrand(ssid) else "未知"

    fun getModel(): String? = if (!TextUtils.isEmpty(ssid)) WifiProbeSsidUtils.getProbeModel(ssid) else "未知"

    fun getSsid(): String? {
        if (TextUtils.isEmpty(ssid)) {
            ssid = AppDataStore.getInstance().ssid
        }
        return ssid
    }

    fun getDeviceId(): String? {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppDataStore.getInstance().deviceId
        }
        return deviceId
    }

    companion object {
        private var INSTANCE: ProbeSession? = null

        /**
         * Lazy singleton: the lock is taken only while INSTANCE is null, and the re-check inside
         * the lock stops two first callers from creating two sessions.
         */
        fun getInstance(): ProbeSession {
            var instance = INSTANCE
            if (instance == null) {
                synchronized(this) {
                    instance = INSTANCE
                    if (instance == null) {
                        instance = ProbeSession()
                        INSTANCE = instance
                    }
                }
            }
            return instance!!
        }
    }
}
