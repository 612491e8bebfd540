package unnamed;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;

/**
 * An {@link ExtractorsFactory} that provides only an {@link OggExtractor} to be used to extract the
 * data.
 */
public final class OggExtractorsFactory implements ExtractorsFactory {

  /**
   * A shared instance, since the factory holds no state.
   */
  public static final OggExtractorsFactory DEFAULT = new OggExtractorsFactory();

  // Prevent instantiation.
  private OggExtractorsFactory() {}

  @Override
  public final Extractor[] createExtractors() {
    // Each call builds a new extractor, so extractors are never shared between calls.
    return new Extractor[] {new OggExtractor()};
  }
}
