/*
 * Declares one top-level compile-time string constant, TAG, for this package.
 */
package app.player

const val TAG = "JZVD"
