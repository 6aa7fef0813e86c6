/*
 * Opt-in marker; using annotated declarations without opting in is a compile error.
 */
package app.logic

@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@Retention(value = AnnotationRetention.BINARY)
@MustBeDocumented
@SinceKotlin("1.3")
annotation class ExperimentalMarker
