/*
 * A marker for type usages that is stored in class files but cannot be seen through runtime
 * reflection.
 */
package app.annotation

@Retention(AnnotationRetention.BINARY)
@Target(allowedTargets = [AnnotationTarget.TYPE])
annotation class TypeUseMarker
