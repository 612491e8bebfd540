/*
 * Supplies extractor arrays through one shared instance; the no-argument form returns
 * Mp4Extractor.b(), and the form taking a URI and response headers defers to ExtractorsDefaults.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

import java.util.List;
import java.util.Map;

/**
 * An {@link ExtractorsFactory} that provides the extractors of {@link Mp4Extractor}.
 */
public final class Mp4ExtractorsFactory implements ExtractorsFactory {
  public static final Mp4ExtractorsFactory instance =
      new Mp4ExtractorsFactory();

  /**
   * Private, so the static instance is the only object of this class.
   */
  private Mp4ExtractorsFactory() {
  }

  @Override
  public final Extractor[] createExtractors() {
    return Mp4Extractor.b();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    return ExtractorsDefaults.createExtractors(this, uri, responseHeaders);
  }
}
