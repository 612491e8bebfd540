/*
 * Five orderings: by name or size, each ascending or descending, or manual.
 */
package unnamed;

public enum SortOrder
{
	NAME_ASCENDING,
	NAME_DESCENDING,
	SIZE_ASCENDING,
	SIZE_DESCENDING,
	MANUALLY
}
