/*
 * Runs blocking work off the caller's thread through a fixed pool, returning a Deferred handle.
 * The pool is a mutable top-level variable, so reassigning it changes where later bg calls run.
 */
package anko.coroutines

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.newFixedThreadPoolContext

/**
 * Coroutine dispatcher thread pool
 */
@Deprecated("Use the default pool")
var pool = newFixedThreadPoolContext(Runtime.getRuntime().availableProcessors() * 2, "bg")

/**
 * Launches a new coroutine to handle operation in the background
 */
@Deprecated("Use the default pool", ReplaceWith("async(block)", "kotlinx.coroutines.async"))
fun <T> bg(block: () -> T): Deferred<T> {
    // GlobalScope ties the coroutine to no lifecycle, and DEFAULT starts it at once. Exceptions
    // from block stay inside the Deferred until await is called.
    return GlobalScope.async(pool, CoroutineStart.DEFAULT) {
        block()
    }
}
