/*
 * Encodes UPC-A by rejecting any other format and handing the contents, prefixed with "0", to
 * subWriter as EAN_13 with the same size and hints. For example, "012345678905" becomes
 * "0012345678905".
 */
package unnamed;

import com.google.zxing.WriterException;

import java.util.Map;

/**
 * This object renders a UPC-A code as a {@link BitMatrix}.
 *
 */
public final class UpcAWriter implements Writer {

    public final fw1 subWriter;

    public UpcAWriter() {
        subWriter = new fw1();
    }

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
        }
        return subWriter.encode("0" + contents,
                BarcodeFormat.EAN_13, width, height, hints);
    }

}
