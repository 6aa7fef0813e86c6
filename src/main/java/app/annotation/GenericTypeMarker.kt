/*
 * A source-retained marker for classes and properties that may be applied more than once to the
 * same element.
 */
package app.annotation

@Repeatable
@Retention(AnnotationRetention.SOURCE)
@Target(allowedTargets = [AnnotationTarget.CLASS, AnnotationTarget.PROPERTY])
annotation class GenericTypeMarker
