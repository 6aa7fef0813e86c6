/*
 * Operand subtype marking expressions; it declares no members and requires opt-in.
 */
package app.logic

@ExperimentalMarker
@SinceKotlin("1.3")
interface Expression : Operand
