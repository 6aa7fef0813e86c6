package anko.coroutines

/**
 * Wraps target object
 */
fun <T : Any> T.wrap(): WeakHolder<T> = WeakHolder(this)
