/*
 * A marker for classes that is stored in class files but cannot be seen through runtime
 * reflection.
 */
package app.annotation

@Retention(AnnotationRetention.BINARY)
@Target(allowedTargets = [AnnotationTarget.CLASS])
annotation class BinaryClassOnly
