/*
 * Defines a meta-annotation retained at runtime and allowed only on annotation classes.
 */
package aa

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class d
