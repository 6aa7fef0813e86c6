/*
 * Operand subtype returned by Predicate2.evaluate; it declares no members of its own.
 */
package app.logic

@ExperimentalMarker
@SinceKotlin("1.3")
interface Result : Operand
