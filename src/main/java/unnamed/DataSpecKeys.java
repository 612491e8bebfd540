package unnamed;

import com.google.android.exoplayer2.upstream.DataSpec;

public final class DataSpecKeys {
    /**
     * Returns the {@link DataSpec#key} for the {@link DataSpec} or, if it is {@code null}, returns
     * a string representation of the URI of the data.
     */
    public static String getCacheKey(DataSpec dataSpec) {
        // An explicit key wins, so different URIs with the same key share one cache entry.
        return dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
    }
}
