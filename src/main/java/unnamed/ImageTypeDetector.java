/*
 * Reports an image's type using a given header parser; this may throw IOException.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;

public interface ImageTypeDetector {
    ImageHeaderParser.ImageType getImageType(ImageHeaderParser imageHeaderParser) throws IOException;
}
