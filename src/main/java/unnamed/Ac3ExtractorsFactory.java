package unnamed;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;

/**
 * An {@link ExtractorsFactory} that delegates to {@link Ac3Extractor}.
 */
public final class Ac3ExtractorsFactory implements ExtractorsFactory {

  public static final Ac3ExtractorsFactory INSTANCE = new Ac3ExtractorsFactory();

  private Ac3ExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    return Ac3Extractor.a();
  }

}
