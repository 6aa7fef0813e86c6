/*
 * Predicate2 subtype adding no members; lenient predicates are told apart by type only.
 */
package app.logic

@ExperimentalMarker
@SinceKotlin("1.3")
interface LenientPredicate : Predicate2
