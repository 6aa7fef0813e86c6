/*
 * Defines two distinct integer modes: MODE_DEFAULT is 0 and MODE_ALT is 1.
 */
package app.push

const val MODE_DEFAULT: Int = 0
const val MODE_ALT: Int = 1
