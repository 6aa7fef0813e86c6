/*
 * Posted on the EventBus when the user leaves the app's signed-in state: the server answers code
 * 600 (session ended) or a web page asks to log out. Open CommonActivity screens finish on it, and
 * the main screen also signs the account out when exitAccount() is true (the default).
 */
package com.taltevan.base.event

class AppOutEvent @JvmOverloads constructor(private val exit: Boolean = true) {
    /** True when the stored account is to be signed out as well. */
    fun exitAccount(): Boolean = exit

    /** True when the account stays signed in and the app only starts over from the splash screen. */
    fun restartApp(): Boolean = !exit
}
