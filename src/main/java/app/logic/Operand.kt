/*
 * Root marker type for the operand hierarchy; using it requires opting in to ExperimentalMarker.
 */
package app.logic

@ExperimentalMarker
@SinceKotlin("1.3")
interface Operand
