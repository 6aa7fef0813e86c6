package kotlinx.coroutines.flow.internal

import kotlin.coroutines.Continuation

/**
 * Shared empty array of continuations.
 */
@JvmField
internal val EMPTY_RESUMES = emptyArray<Continuation<Unit>>()
