/*
 * Opt-in marker whose unacknowledged use only produces a compiler warning.
 */
package marker

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@SinceKotlin("1.4")
public annotation class BinaryAnnotation
