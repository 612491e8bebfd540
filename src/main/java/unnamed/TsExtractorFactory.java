/*
 * Singleton ExtractorsFactory built around TsExtractor. The no-argument form returns
 * TsExtractor.a(), and the form taking a URI and headers delegates to ExtractorsFactoryDefaults.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import java.util.List;
import java.util.Map;

public final class TsExtractorFactory implements ExtractorsFactory {
  public static final TsExtractorFactory INSTANCE = new TsExtractorFactory();

  /**
   * The private constructor makes INSTANCE the only instance.
   */
  private TsExtractorFactory() {
  }

  @Override
  public final Extractor[] createExtractors() {
    return TsExtractor.a();
  }

  @Override
  public Extractor[] createExtractors(Uri url, Map<String, List<String>> headers) {
    return ExtractorsFactoryDefaults.$default$createExtractors(this, url, headers);
  }
}
