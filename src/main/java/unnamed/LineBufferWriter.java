/*
 * A Writer that gathers characters into lineBuffer and empties it at each newline, on flush and on
 * close; newline characters themselves are never stored.
 */
package unnamed;

import java.io.Writer;

public final class LineBufferWriter extends Writer {

    public StringBuilder lineBuffer = new StringBuilder(128);
    public final String tag;

    public LineBufferWriter(String tag) {
        this.tag = tag;
    }

    public final void flushLine() {
        if (lineBuffer.length() > 0) {
            lineBuffer.toString();
            lineBuffer.delete(0, lineBuffer.length());
        }
    }

    @Override
    public final void close() {
        flushLine();
    }

    @Override
    public final void flush() {
        flushLine();
    }

    @Override
    public final void write(final char[] cbuf, final int off, final int len) {
        for (int i = 0; i < len; ++i) {
            char c = cbuf[off + i];
            if (c == '\n') {
                flushLine();
            } else {
                lineBuffer.append(c);
            }
        }
    }
}
