package unnamed;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;

/**
 * Default implementation of {@link BinarySearchSeeker.TimestampSeeker#onSeekFinished()}.
 */
public final class BinarySeekerDefaults {

    /**
     * Empty body: finishing a seek needs no action here, and the seeker is unused.
     */
    public static void $default$onSeekFinished(BinarySearchSeeker.TimestampSeeker seeker) {
        // Do nothing.
    }
}
