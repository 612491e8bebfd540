/*
 * Static ExtractorsFactory helpers. The three-argument default ignores the Uri and map and
 * delegates to createExtractors(); emptyExtractors returns a new zero-length array.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

public final class ExtractorsFactoryDefaults {
    public static Extractor[] $default$createExtractors(ExtractorsFactory extractorsFactory, Uri uri, Map extractorMap) {
        return extractorsFactory.createExtractors();
    }

    public static Extractor[] emptyExtractors() {
        return new Extractor[0];
    }
}
