/*
 * Bundles what image header parsing needs: a list of parsers, a byte array pool, a buffer pool and
 * a content resolver, plus a factory. The constructor always takes the static defaultFactory, so
 * every instance shares that one factory object.
 */
package unnamed;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

public class ImageHeaderReader {
    public static final ImageHeaderParserFactory defaultFactory = new ImageHeaderParserFactory();

    public final ByteArrayPool arrayPool;
    public final ImageHeaderParserFactory factory;
    public final List<ImageHeaderParser> parsers;
    public final ContentResolver contentResolver;
    public final BufferPool bufferPool;

    public ImageHeaderReader( List<ImageHeaderParser> parsers, ByteArrayPool arrayPool,
                              BufferPool bufferPool,  ContentResolver contentResolver) {
        this.factory = defaultFactory;
        this.arrayPool = arrayPool;
        this.bufferPool = bufferPool;
        this.contentResolver = contentResolver;
        this.parsers = parsers;
    }

}
