/*
 * Runtime-visible annotation for classes and fields whose value names an adapter class; nullSafe
 * defaults to true.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeAdapterAnnotation {
  Class<?> value();

  boolean nullSafe() default true;
}
