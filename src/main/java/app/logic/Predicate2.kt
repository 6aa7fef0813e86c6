/*
 * Operand that maps a Boolean to a Result; callers must opt in to ExperimentalMarker.
 */
package app.logic

@ExperimentalMarker
@SinceKotlin("1.3")
interface Predicate2 : Operand {

	@ExperimentalMarker
	fun evaluate(booleanExpression: Boolean): Result
}
