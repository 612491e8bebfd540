/*
 * Fills a width-by-height grid of modules from a string of codewords, one bit per module, where -1
 * marks a module not yet placed. placeByteAround writes the eight bits of one codeword, through
 * placeBit, in a fixed block that ends at the given row and column.
 */
package unnamed;

import java.util.Arrays;

public class CodewordMatrix {

  public final CharSequence text;
  public final int width;
  public final int height;

  // one entry per module: -1 while not yet placed, otherwise 0 or 1
  public final byte[] modules;

  public CodewordMatrix(CharSequence codewords, int width, int height) {
    text = codewords;
    this.width = width;
    this.height = height;
    modules = new byte[width * height];
    Arrays.fill(modules, (byte) -1);
  }

  public final boolean isSet(int x, int y) {
    return (modules[y * width + x] >= 0);
  }

  /**
   * The first coordinate is treated as the row and the second as the column. Bit 1 tests mask 1 <<
   * 7 and bit 8 tests mask 1 << 0, so bits run from most to least significant.
   */
  public final void placeBit(int x, int y, int codeword, int bit) {
    boolean chr;

    // Handle the bottom and right bound wraps of the placement algorithm
    if (x < 0) {
      x += height;
      y += 4 - ((height + 4) % 8);
    }
    if (y < 0) {
      y += width;
      x += 4 - ((width + 4) % 8);
    }

    chr = (text.charAt(codeword) & 1 << (8 - bit)) != 0;
    setModule(y, x, chr);
  }

  public final void setModule(int col, int row, boolean value) {
    modules[row * width + col] = value ? (byte) 1 : 0;
  }

  public final void placeByteAround(int row, int column, int codeword) {
    placeBit(row - 2, column - 2, codeword, 1);
    placeBit(row - 2, column - 1, codeword, 2);
    placeBit(row - 1, column - 2, codeword, 3);

    placeBit(row - 1, column - 1, codeword, 4);
    placeBit(row - 1, column    , codeword, 5);
    placeBit(row    , column - 2, codeword, 6);

    placeBit(row    , column - 1, codeword, 7);
    placeBit(row    , column    , codeword, 8);
  }

}
