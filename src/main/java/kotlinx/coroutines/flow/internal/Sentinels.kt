package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.internal.Symbol

/**
 * An arbitrary token that denotes a `null` value.
 */
@JvmField
internal val NULL = Symbol("NULL")

/**
 * An arbitrary token that denotes an uninitialized value.
 */
@JvmField
internal val UNINITIALIZED = Symbol("UNINITIALIZED")

/**
 * An arbitrary token that indicates end-of-collection.
 */
@JvmField
internal val DONE = Symbol("DONE")
