/*
 * Reads the image type through the given ImageHeaderParser by wrapping a FileInputStream on the
 * descriptor in a MarkableStream backed by arrayPool.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the image type from a file descriptor and rewinds it after the read.
 */
public class RewindableImageTypeReader implements ImageTypeDetector {

    public final ParcelFileDescriptorRewinder rewinder;
    public final og0 arrayPool;

    public RewindableImageTypeReader(ParcelFileDescriptorRewinder rewinder,
                                     og0 arrayPool) {
        this.rewinder = rewinder;
        this.arrayPool = arrayPool;
    }

    @Override
    public ImageHeaderParser.ImageType getImageType(ImageHeaderParser self) throws IOException {
        MarkableStream is = null;
        try {
            is = new MarkableStream(new FileInputStream(rewinder.a().getFileDescriptor()), arrayPool);
            return self.b(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // NO_OP
                }
            }
            rewinder.a();
        }
    }
}
