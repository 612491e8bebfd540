/*
 * Supplies ExoPlayer with fragmented-MP4 extractors through one shared instance; each
 * createExtractors call returns whatever FragmentedMp4Extractor.a() returns.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;

public final class FragmentedMp4ExtractorsFactory implements ExtractorsFactory {

	public static final FragmentedMp4ExtractorsFactory instance = new FragmentedMp4ExtractorsFactory();

	private FragmentedMp4ExtractorsFactory() {
		// Prevent instantiation.
	}

	@Override
	public Extractor[] createExtractors() {
		return FragmentedMp4Extractor.a();
	}

}
