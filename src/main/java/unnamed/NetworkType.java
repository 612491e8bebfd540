package unnamed;

/**
 * Declaration order sets each ordinal; new constants appended at the end keep existing ordinals.
 */
public enum NetworkType
{
	/** Network connectivity is not required. */
	NOT_REQUIRED,

	/** Any network connection is required. */
	CONNECTED,

	/** An unmetered network connection is required. */
	UNMETERED,

	/** A non-roaming network connection is required. */
	NOT_ROAMING,

	/** A metered network connection is required. */
	METERED,

	/** A temporarily unmetered network connection is required. */
	TEMPORARILY_UNMETERED,;
}
