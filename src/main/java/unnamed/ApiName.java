package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Key name for the annotated field or method, with optional
 * {@link #alternate alternate keys}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ApiName {
	String value();

	// Extra keys accepted for the same field or method; empty by default.
	String[] alternate() default {};
}
