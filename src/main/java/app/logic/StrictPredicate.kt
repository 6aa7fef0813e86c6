/*
 * Predicate2 subtype adding no members; strict predicates are told apart by type only.
 */
package app.logic

@ExperimentalMarker
@SinceKotlin("1.3")
interface StrictPredicate : Predicate2
