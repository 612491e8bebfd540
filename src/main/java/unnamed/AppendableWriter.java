/*
 * Adapts an Appendable to the Writer API. Character arrays go through one reused CharSequence
 * view, and single characters are appended directly. flush and close do nothing, so this writer
 * never closes the target.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Wraps an {@link Appendable} with a {@link Writer}.
 */
public final class AppendableWriter extends Writer {
    public final Appendable target;
    /**
     * Reused for every array write, and it keeps a reference to the caller's last array after the
     * call returns.
     */
    public final CharArraySequence charBuffer = new CharArraySequence();

    public AppendableWriter(Appendable target) {
        this.target = target;
    }

    @Override public void write(char[] chars, int offset, int length) throws IOException {
        charBuffer.chars = chars;
        // Offsets are absolute indices into the whole array, so offset 3 and length 4 append chars
        // 3 to 6.
        target.append(charBuffer, offset, offset + length);
    }

    @Override public void write(int i) throws IOException {
        target.append((char) i);
    }

    @Override public void close() {
    }

    @Override public void flush() {
    }

    // mutable CharSequence for wrapping char[]
    public static class CharArraySequence implements CharSequence {
        public char[] chars;

        @Override public int length() {
            return chars.length;
        }

        @Override public char charAt(int index) {
            return chars[index];
        }

        /**
         * Copies the range into a new String, so the result does not follow later changes to the
         * array.
         */
        @Override public CharSequence subSequence(int offset, int end) {
            return new String(chars, offset, end - offset);
        }
    }
}
