/*
 * Stateless ExoPlayer extractor factory whose private constructor leaves INSTANCE as the one
 * shared object; each createExtractors call returns the array that AdtsExtractor.a() gives.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;

import java.util.List;
import java.util.Map;

public final class AdtsExtractorsFactory implements ExtractorsFactory {

    public static final AdtsExtractorsFactory INSTANCE = new AdtsExtractorsFactory();

    private AdtsExtractorsFactory() {
    }

    @Override
    public final Extractor[] createExtractors() {
        return AdtsExtractor.a();
    }
}
