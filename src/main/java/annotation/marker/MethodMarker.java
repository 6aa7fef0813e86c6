/*
 * Marker for methods only; with SOURCE retention it is kept only in source and is absent at
 * runtime and from reflection.
 */
package annotation.marker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface MethodMarker{
}
