/*
 * Exposes one flag stored under a fixed key in the config named testConfig; it defaults to false
 * when unset.
 */
package app.probe.prefs

import app.utils.BaseConfig

class LoadTestConfig : BaseConfig("testConfig") {
	@JvmField
	val bitmapKey = "app_load_test_bitmap"
	
	val isLoadTest: Boolean
		get() = getData(bitmapKey, false) as Boolean
	
	companion object {
		var instance: LoadTestConfig? = null
			get() = if (field == null) LoadTestConfig().also { instance = it } else field
			private set
	}
}
