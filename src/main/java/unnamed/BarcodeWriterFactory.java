/*
 * Picks a concrete barcode writer from the ordinal of the requested format and forwards the whole
 * encode call to it. A fresh writer is built on every call and no state is kept between calls.
 */
package unnamed;

import com.google.zxing.WriterException;

import java.util.Map;

/**
 * This factory creates {@link BarcodeWriter}'s for the specified
 * {@link BarcodeFormat}'s.
 *
 */
public final class BarcodeWriterFactory implements BarcodeWriter {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width,
      int height, Map<EncodeHintType, ?> hints)
      throws WriterException {

    BarcodeWriter writer;
    // The cases follow enum declaration order, so reordering BarcodeFormat changes the mapping.
    // Ordinals 9, 12, 13 and any other unlisted value reach the default branch and throw.
    switch (format.ordinal()) {
    case 0:
      writer = new AztecWriter();
      break;
    case 1:
      writer = new CodabarEncoder();
      break;
    case 2:
      writer = new Code39Writer();
      break;
    case 3:
      writer = new Code93Writer();
      break;
    case 4:
      writer = new Code128Writer();
      break;
    case 5:
      writer = new DataMatrixWriter();
      break;
    case 6:
      writer = new EAN8Writer();
      break;
    case 7:
      writer = new EAN13Writer();
      break;
    case 8:
      writer = new ITFWriter();
      break;
    case 10:
      writer = new PDF417Writer();
      break;
    case 11:
      writer = new QRCodeWriter();
      break;
    case 14:
      writer = new UpcAWriter();
      break;
    case 15:
      writer = new UPCEWriter();
      break;
    default:
      throw new IllegalArgumentException("No encoder available for format " + format);
    }

    // Every argument, the format included, is passed through unchanged.
    return writer.encode(contents, format, width, height, hints);
  }
}
