/*
 * Holds an object weakly, so a suspending caller gets it back or is cancelled once it has been
 * collected.
 */
package anko.coroutines

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

/**
 * Data holder for keeping coroutine object
 */
class WeakHolder<T : Any>(obj: T) {
    private val ref = WeakReference(obj)

    suspend fun awaitValue(): T = ref.get() ?: throw CancellationException()
}
