/*
 * Supplies extractors through one shared instance. The private constructor stops code outside the
 * class from creating others, and createExtractors returns whatever PsExtractor.a() returns.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;

public final class ProgramStreamExtractorsFactory implements ExtractorsFactory {

    public static final ProgramStreamExtractorsFactory instance = new ProgramStreamExtractorsFactory();

    private ProgramStreamExtractorsFactory() {
    }

    @Override
    public final Extractor[] createExtractors() {
        return PsExtractor.a();
    }

}
