/*
 * Filter contract with separate checks for reflected fields and classes.
 */
package unnamed;

public interface FieldVisibilityFilter {
	boolean allowsField(ReflectedField field);

	boolean allowsClass(Class<?> attributeType);
}
