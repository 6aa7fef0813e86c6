/*
 * Maps JS bridge method names to JsAction class names and runs them: the class named for a method
 * is instantiated once per dispatcher and then reused; clear lets each created action release
 * what it holds. The index is shared by the whole process and filled at start-up through
 * registerActions.
 */
package com.taltevan.bridge.js.action

class ActionDispatcher {

    private val actions = HashMap<String, JsAction>()

    /**
     * Returns null when no action is registered for the method name.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    fun dispatch(methodName: String, json: String?, callBack: JsActionCallback?): String? {
        val action = actions[methodName] ?: run {
            val className = actionIndex[methodName] ?: return null
            val created = Class.forName(className).newInstance() as JsAction
            actions[methodName] = created
            created
        }
        return action.handle(json, callBack)
    }

    fun hasAction(methodName: String): Boolean = actionIndex.containsKey(methodName)

    fun clear() {
        actions.values.forEach { it.clear() }
        actions.clear()
    }

    companion object {
        /** method name -> JsAction class name */
        val actionIndex: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
    }
}
