/*
 * Supplies ExoPlayer with FLV extractors through one shared instance.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;

import java.util.List;
import java.util.Map;

/**
 * A factory for FLV extractors.
 */
public final class FlvExtractorsFactory implements ExtractorsFactory {
	/**
	 * The private constructor below leaves this as the only instance.
	 */
	public static final FlvExtractorsFactory INSTANCE = new FlvExtractorsFactory();
	private FlvExtractorsFactory()
	{

	}

	@Override
	public final Extractor[] createExtractors() {
		// Returns whatever FlvExtractor.a() yields.
		return FlvExtractor.a();
	}

	@Override
	public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
		// Delegates to the default helper with this factory, the URI and the response headers.
		return ExtractorsFactoryDefaults.$default$createExtractors(this, uri, responseHeaders);
	}

}
