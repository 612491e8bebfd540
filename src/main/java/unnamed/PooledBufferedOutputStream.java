package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffered OutputStream whose buffer is taken from a pool and returned to it on close.
 */
public final class PooledBufferedOutputStream extends OutputStream {

	public byte[] buffer;
	public int count;
	public final OutputStream out;
	public Registry pool;

	/**
	 * Wraps a given OutputStream in an PooledBufferedOutputStream.
	 */
	public PooledBufferedOutputStream(final OutputStream o, Registry p) {
		this.out = o;
		this.pool = p;
		// Every stream holds one 65536-byte array from the pool until close.
		buffer = pool.require(65536, byte[].class);
	}

	/**
	 * Writes the data cached in the buffer and closes this PooledBufferedOutputStream.
	 */
	@Override
	public void close() throws IOException {
		// out is closed even if flushing fails. The buffer returns to the pool only if both
		// succeed.
		try {
			flush();
		}
		finally {
			out.close();
		}
		
		if (buffer != null) {
			pool.add(buffer);
			// Nulling the buffer keeps a second close from returning the same array to the pool
			// twice.
			buffer = null;
		}
	}

	/**
	 * Writes the data cached in the buffer.
	 */
	@Override
	public void flush() throws IOException {
		if (count > 0) {
			out.write(buffer, 0, count);
			count = 0;
		}
		out.flush();
	}

	@Override
	public void write(int oneByte) throws IOException {
		buffer[count++] = (byte) oneByte;
		if (count == buffer.length && count > 0) {
			out.write(buffer, 0, count);
			count = 0;
		}
	}

	@Override
	public void write(final byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	@Override
	public void write(final byte[] buffer, final int offset, final int length)
			throws IOException {
		int written = 0;
		do {
			int toCopy = length - written;
			int destinationOffset = offset + written;
			
			// With an empty buffer and at least a full buffer's worth left, the bytes go straight
			// to out without copying. For example, with count 10 and 100000 bytes, 65526 are
			// copied and flushed, and the remaining 34474 are buffered.
			if (count == 0 && toCopy >= this.buffer.length) {
				out.write(buffer, destinationOffset, toCopy);
				return;
			}
			
			int copyLength = Math.min(toCopy, this.buffer.length - count);
			System.arraycopy(buffer, destinationOffset, this.buffer, count, copyLength);
			
			count += copyLength;
			written += copyLength;
			if (count == this.buffer.length && count > 0) {
				out.write(this.buffer, 0, count);
				count = 0;
			}
		}
		while (written < length);
	}
}
