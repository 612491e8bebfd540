/*
 * Contract for encoders that turn text into a BitMatrix of a given format and size, guided by
 * optional hints.
 */
package unnamed;

import com.google.zxing.WriterException;

import java.util.Map;

public interface BarcodeWriter {
    BitMatrix encode(String contents,
                     BarcodeFormat format,
                     int width,
                     int height,
                     Map<EncodeHintType,?> hints) throws WriterException;
}
