/*
 * The update module's logger as its callers name it (hash.Logger.debug, Logger.error,
 * Logger.setEnabled): an object over the flag-gated functions of hash/Logger.kt, so all of them
 * share the one `open` switch and the "UpdateModule" tag.
 */
package hash

object Logger {

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        open = enabled
    }

    @JvmStatic
    fun debug(msg: String) = hash.debug(msg)

    @JvmStatic
    fun debug(tag: String, msg: String) = hash.debug(tag, msg)

    @JvmStatic
    fun error(msg: String) = hash.error(msg)

    @JvmStatic
    fun error(tag: String, msg: String) = hash.error(tag, msg)
}
