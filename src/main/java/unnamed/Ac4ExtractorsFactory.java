/*
 * Provides one shared ExtractorsFactory whose createExtractors returns the array from
 * Ac4Extractor.a(); the private constructor leaves INSTANCE as the only instance.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;

/**
 * Extractors factory that delegates to {@link Ac4Extractor}.
 */
public final class Ac4ExtractorsFactory implements ExtractorsFactory {

  public static final Ac4ExtractorsFactory INSTANCE = new Ac4ExtractorsFactory();

  private Ac4ExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    return Ac4Extractor.a();
  }
}
