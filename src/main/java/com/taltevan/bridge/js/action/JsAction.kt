/*
 * One native handler for a JS bridge method: handle gets the raw request JSON and the host's
 * callback and returns a synchronous answer (or null when it answers later or not at all); clear
 * drops whatever the action holds when the host goes away.
 */
package com.taltevan.bridge.js.action

interface JsAction {

    fun handle(json: String?, callBack: JsActionCallback?): String?

    fun clear()
}
