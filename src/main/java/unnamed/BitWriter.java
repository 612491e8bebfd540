package unnamed;

/** Utility class to write in bit level. */
public final class BitWriter {
  /**
   * Holds one byte per bit, set to 0 or 1, not packed bits.
   */
  public final byte[] outBytes;
  public int outPos;

  public BitWriter(int outSize) {
    outBytes = new byte[outSize];
    outPos = 0;
  }

  public void writeBits(boolean b, int count) {
    // Writing past outSize throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < count; ++i) {
      outBytes[outPos++] = (byte) (b ? 1 : 0);
    }
  }
}
