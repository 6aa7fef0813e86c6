/*
 * A marker for type usages that is kept in source only, whereas TypeUseMarker is kept in class
 * files.
 */
package app.annotation

@Retention(AnnotationRetention.SOURCE)
@Target(allowedTargets = [AnnotationTarget.TYPE])
annotation class PropertyTypeMarker
