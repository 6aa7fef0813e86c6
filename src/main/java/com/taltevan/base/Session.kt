/*
 * Holds the session values the network layer learns from replies (sid token, appid, weichatoken)
 * and keeps them in BaseConfig's preferences so that they survive a restart. Values are cached in
 * memory; before the application context is attached they live in memory only.
 */
package com.taltevan.base

class Session internal constructor() : SessionInfo {

    private val cache = HashMap<String, String?>()

    @Synchronized
    private fun read(key: String): String? {
        if (cache.containsKey(key)) return cache[key]
        val value = BaseConfig.prefs()?.getString(key, null)
        if (value != null) cache[key] = value
        return value
    }

    @Synchronized
    private fun write(key: String, value: String?) {
        cache[key] = value
        BaseConfig.prefs()?.edit()?.apply {
            if (value == null) remove(key) else putString(key, value)
            apply()
        }
    }

    override fun getToken(): String? = read(KEY_TOKEN)

    fun setToken(token: String?) = write(KEY_TOKEN, token)

    override fun getAppId(): String? = read(KEY_APP_ID)

    fun setAppId(appId: String?) = write(KEY_APP_ID, appId)

    override fun getWeichatToken(): String? = read(KEY_WEICHAT_TOKEN)

    fun setWeichatToken(token: String?) = write(KEY_WEICHAT_TOKEN, token)

    /** The session as the web bridge sees it. */
    fun getSessionInfo(): SessionInfo = this

    /** Forgets every session value. */
    fun clear() {
        write(KEY_TOKEN, null)
        write(KEY_APP_ID, null)
        write(KEY_WEICHAT_TOKEN, null)
    }

    private companion object {
        const val KEY_TOKEN = "session_token"
        const val KEY_APP_ID = "session_app_id"
        const val KEY_WEICHAT_TOKEN = "session_weichat_token"
    }
}
