/*
 * Wraps a stream and counts the bytes read through it. Reaching end of stream before
 * expectedLength bytes then raises an IOException instead of returning a short read.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExpectedLengthInputStream extends FilterInputStream {
   public final long expectedLength;
   public int bytesRead;

   public ExpectedLengthInputStream(final InputStream in, final long expectedLength) {
      super(in);
      this.expectedLength = expectedLength;
   }

   /**
    * Adds any non-negative count; on -1 it checks what is still owed, e.g. expected 100 and read
    * 60 leaves 40, so it throws.
    */
   public final int countRead(int read) throws IOException {
      if (read >= 0) {
         this.bytesRead += read;
      } else if (this.expectedLength - this.bytesRead > 0) {
         throw new IOException(AnalyticsLogger.newBuilder("Failed to read all expected data, expected: ").append(this.expectedLength).append(", but read: ").append(this.bytesRead).toString());
      }
      return read;
   }

   @Override
   public synchronized int available() throws IOException {
      // Reports at least the bytes still expected, even when the wrapped stream has fewer
      // available.
      return (int) Math.max(this.expectedLength - (long) this.bytesRead,
              in.available());
   }

   @Override
   public synchronized int read() throws IOException {
      int read = super.read();
      // One byte counts as 1; end of stream passes -1 so the length check runs.
      this.countRead((read >= 0) ? 1 : -1);
      return read;
   }

   @Override
   public int read(byte[] b) throws IOException {
      return this.read(b, 0, b.length);
   }

   @Override
   public synchronized int read(byte[] b, int off, int len) throws IOException {
      return this.countRead(super.read(b, off, len));
   }
}
