/*
 * A single-method lookup that returns the WorkFactory for a given field name.
 */
package unnamed;

public interface ValueLookup
{
	WorkFactory get(String fieldName);
}
