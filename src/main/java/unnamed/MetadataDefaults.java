package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Default implementations for {@link Metadata.Entry} methods.
 */
public final class MetadataDefaults {
	/** Returns the bytes of the wrapped metadata; always null by default. */
	public static byte[] $default$getWrappedMetadataBytes(Metadata.Entry entry)
	{
		// Entries that do not wrap other metadata keep this null.
		return null;
	}

	/** Returns the wrapped metadata as a {@link Format}; always null by default. */
	public static Format $default$getWrappedMetadataFormat(Metadata.Entry entry)
	{
		return null;
	}

}
