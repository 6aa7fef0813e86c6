/*
 * Defines two top-level Int constants, 1 and 2, usable as compile-time values.
 */
package app.callback

const val CODE_PRIMARY = 1
const val CODE_SECONDARY = 2
