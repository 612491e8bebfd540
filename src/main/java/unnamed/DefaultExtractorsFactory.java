/*
 * A single shared ExtractorsFactory: the no-argument call returns whatever
 * ExtractorsFactoryDefaults.emptyExtractors() gives, and the call taking a URI and a map hands
 * them, together with this factory, to ExtractorsFactoryDefaults.$default$createExtractors.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

  public static final DefaultExtractorsFactory INSTANCE = new DefaultExtractorsFactory();

  private DefaultExtractorsFactory() {}

  @Override
  public final Extractor[] createExtractors() {
    return ExtractorsFactoryDefaults.emptyExtractors();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> map) {
    return ExtractorsFactoryDefaults.$default$createExtractors(this, uri, map);
  }
}
