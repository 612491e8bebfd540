package unnamed;

import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

/**
 * Reads the content length stored under the "exo_len" metadata key.
 */
public final class ContentLengthUtils {

  /**
   * Gets the content length from the ContentMetadata.
   *
   * @return The content length, or -1 if the metadata does not contain a
   *     content length.
   */
  public static long getContentLength(ContentMetadata cache) {
    return cache.get("exo_len", -1L);
  }
}
