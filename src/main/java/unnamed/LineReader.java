package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads lines of text from an input stream. Buffers the underlying input stream for
 * efficient reading. Locking is done on the underlying input stream object.
 */
public class LineReader implements Closeable {
  public final InputStream inputStream;
  public final Charset charset;
  public byte[] buffer;
  public int pos;
  public int limit;

  /**
   * Only UTF-8 is accepted: a null charset throws NullPointerException and any other charset
   * throws IllegalArgumentException.
   */
  public LineReader(InputStream inputStream, Charset charset) {
    if(charset == null) {
      throw new NullPointerException();
    }

    if(!charset.equals(Charsets.UTF_8)) {
      throw new IllegalArgumentException("Unsupported encoding");
    }

    this.inputStream = inputStream;
    this.charset = charset;
    buffer = new byte[8192];
  }

  /**
   * Refills the whole buffer from index 0. End of stream is reported as EOFException, so readLine
   * never returns null at end of input.
   */
  public final void fill() throws IOException {
    int result = inputStream.read(this.buffer, 0, this.buffer.length);

    if(result == -1) {
      throw new EOFException();
    }

    pos = 0;
    limit = result;
  }

  public String readLine() throws IOException {
    synchronized (inputStream) {
      if(buffer == null) {
        throw new IOException("LineReader is closed");
      }

      if(pos >= limit) {
        // Read more data from the stream into the buffer.
        fill();
      }

      for(int index = pos; index != limit; ++index) {
        // find char offset of next newline
        if(buffer[index] == '\n') {
          // A '\r' just before the '\n' is dropped, so "ab\r\n" yields "ab". The index != pos
          // check keeps the lookback from reaching before the start of the line.
          int offset = (index != pos && buffer[index - 1] == '\r') ? index - 1 : index;
          String str = new String(buffer, pos, offset - pos, charset.name());
          pos = index + 1;
          return str;
        }
      }

      // no '\n' found in the current buffer, collect the bytes of the line
      ByteArrayOutputStream out = new ByteArrayOutputStream(
          (limit - pos) + 80
      ) {
        @Override
        public String toString() {
          // Strips one trailing '\r', which covers a "\r\n" pair split across two buffer fills.
          int length = this.count;
          if(length > 0 && this.buf[length - 1] == '\r') {
            length--;
          } else {
            length = this.count;
          }
          try {
            return new String(this.buf, 0, length, charset.name());
          } catch(UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
          }
        }
      };
      // Each pass keeps the rest of the current buffer and refills it. If the stream ends before a
      // '\n' arrives, EOFException is thrown and the collected bytes are discarded.
      for(; ; ) {
        out.write(buffer, pos, limit - pos);
        // fill the buffer so we find the newline
        limit = -1;
        fill();
        // scan the next buffer for the newline
        for(int index = pos; index != limit; ++index) {
          // find char offset of next newline
          if(buffer[index] == '\n') {
            if(index != pos) {
              out.write(buffer, pos, index - pos);
            }
            pos = index + 1;
            return out.toString();
          }
        }
      }
    }
  }

  @Override
  public void close() throws IOException {
    // A null buffer marks the reader closed, so a second close does nothing and later readLine
    // calls throw IOException.
    synchronized (this.inputStream) {
      if(this.buffer != null) {
        this.buffer = null;
        this.inputStream.close();
      }
    }
  }
}
