/*
 * Turns a one-dimensional bar pattern into a BitMatrix. Subclasses supply encodeContent, which
 * gives one boolean per module. encode checks the input, reads the margin, scales each module to a
 * whole-pixel width and centers the bars. appendPattern helps subclasses fill that boolean array
 * from run lengths.
 */
package unnamed;

import com.google.zxing.WriterException;

import java.util.Map;

public abstract class AbstractBarcodeWriter implements BarcodeWriter {
  
  /**
   * @return horizontal pixels (true = black)
   */
  public abstract boolean[] encodeContent(String contents);
  
  public int getDefaultMargin() {
    return 10;
  }
  
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
      throws WriterException {

    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }
    
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Negative size is not allowed. Input: "
          + width + 'x' + height);
    }

    int sidesMargin = getDefaultMargin();
    // The hint is read through toString, so an Integer or a numeric String both work; any other
    // value makes parseInt throw NumberFormatException.
    if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
      sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
    }

    boolean[] code = encodeContent(contents);
    int inputWidth = code.length;
    
    // Add quiet zone on both sides.
    int fullWidth = inputWidth + sidesMargin;

    int outputWidth = Math.max(width, fullWidth);
    int outputHeight = Math.max(1, height);
    
    // Example: 95 modules, margin 10 and width 300 give fullWidth 105, multiple 2, bars 190 pixels
    // wide and leftPadding (300-190)/2 = 55. A requested width of 0 gives multiple 1.
    int multiple = outputWidth / fullWidth;
    int leftPadding = (outputWidth - inputWidth * multiple) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);
    for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
      if (code[inputX]) {
        output.setRegion(outputX, 0, multiple, outputHeight);
      }
    }
    return output;
  }

  /**
   * Appends the given pattern to the target, returns number of elements appended.
   */
  public static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
    // Writes the runs in alternating colors, starting with startColor. target must have room from
    // pos for the sum of pattern, or an ArrayIndexOutOfBoundsException is thrown.
    int sum = 0;
    for (int pattern1 : pattern) {
      for (int j = 0; j < pattern1; j++) {
        target[pos++] = startColor;
      }
      sum += pattern1;
      startColor = !startColor; // Flip color after each segment
    }
    return sum;
  }
  
}
