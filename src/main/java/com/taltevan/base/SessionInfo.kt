/*
 * Read-only view of the signed-in session: the session token (the server's "sid" cookie) and the
 * app id and WeChat token the server hands back in reply headers.
 */
package com.taltevan.base

interface SessionInfo {
    fun getToken(): String?
    fun getAppId(): String?
    fun getWeichatToken(): String?
}
