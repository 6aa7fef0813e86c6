/*
 * A marker for properties that is kept only in source and is absent from class files and
 * reflection.
 */
package app.annotation

@Retention(AnnotationRetention.SOURCE)
@Target(allowedTargets = [AnnotationTarget.PROPERTY])
annotation class SourceOnly
