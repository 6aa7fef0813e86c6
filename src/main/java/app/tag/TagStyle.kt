/*
 * Holds two integer constants, TYPE_A and TYPE_B, as compile-time values.
 */
package app.tag

object TagStyle {
    const val TYPE_A = 1
    const val TYPE_B = 2
}
