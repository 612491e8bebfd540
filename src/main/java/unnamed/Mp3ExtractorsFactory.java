/*
 * Provides one shared ExoPlayer extractor factory; the private constructor means INSTANCE is the
 * only object. The no-argument form returns Mp3Extractor.a(), and the URI-aware form uses the
 * interface's default.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;

import java.util.List;
import java.util.Map;

public final class Mp3ExtractorsFactory implements ExtractorsFactory {

  public static final Mp3ExtractorsFactory INSTANCE = new Mp3ExtractorsFactory();

  private Mp3ExtractorsFactory() {}


  @Override
  public final Extractor[] createExtractors() {
    return Mp3Extractor.a();
  }


  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
  }
}
