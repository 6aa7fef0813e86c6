/*
 * Declares an opt-in marker annotation, and using the API it marks without opting in is a compile
 * error.
 */
package fa

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS)
@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@SinceKotlin("1.3")
annotation class b
