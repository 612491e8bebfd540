/*
 * Singleton ExtractorsFactory, since the private constructor leaves INSTANCE as the only instance.
 * Its extractor array comes from AmrExtractor.a().
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;

import java.util.List;
import java.util.Map;

public final class AmrExtractorsFactory implements ExtractorsFactory {

  public static final AmrExtractorsFactory INSTANCE = new AmrExtractorsFactory();

  private AmrExtractorsFactory() {}

  @Override
  public final Extractor[] createExtractors() {
    return AmrExtractor.a();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    // Delegates to ExtractorsFactoryDefaults, passing this factory along with the URI and response
    // headers.
    return ExtractorsFactoryDefaults.createExtractors(this, uri, responseHeaders);
  }
}
