package unnamed;

import com.google.android.exoplayer2.source.MediaPeriod;

import java.util.Collections;
import java.util.List;

/**
 * Defines default methods for {@link MediaPeriod} implementations.
 */
public final class MediaPeriodDefaults {

  /** Returns no stream keys. */
  public static List getStreamKeys(MediaPeriod mediaPeriod, List trackSelections) {
    // Both arguments are ignored, and the returned empty list is immutable.
    return Collections.emptyList();
  }
}
