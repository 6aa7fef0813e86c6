/*
 * Declares an annotation kept at runtime that can be applied only to annotation classes.
 */
package aa

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class c
