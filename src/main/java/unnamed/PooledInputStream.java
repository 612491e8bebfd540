/*
 * Delegating stream whose read and skip overloads store the IOException they see before rethrowing
 * it, while available, close, mark, markSupported and reset forward without recording anything.
 * wrapped must be assigned before use; release clears both fields and queues the object in POOL.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * Wraps another {@link InputStream}, remembers the last {@link IOException} thrown while reading or
 * skipping, and returns itself to a shared pool on {@link #release()}.
 */
public final class PooledInputStream extends InputStream
{

    /**
     * Each offer here is made while holding POOL's own monitor, so code taking from the queue
     * should lock the same object.
     */
    public static final Queue<PooledInputStream> POOL = QueueUtils.createQueue(0);

    /**
     * A successful read leaves an earlier exception in place; only release resets it to null.
     */
    public IOException exception;
    public InputStream wrapped;

    @Override
    public int available() throws IOException
    {
        return wrapped.available();
    }

    @Override
    public void close() throws IOException
    {
        wrapped.close();
    }

    @Override
    public void mark(int readlimit)
    {
        wrapped.mark(readlimit);
    }

    @Override
    public boolean markSupported()
    {
        return wrapped.markSupported();
    }

    @Override
    public int read() throws IOException
    {
        try
        {
            return wrapped.read();
        }
        catch (IOException e)
        {
            exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException
    {
        try
        {
            return wrapped.read(buffer);
        }
        catch (IOException e)
        {
            exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException
    {
        try
        {
            return wrapped.read(buffer, byteOffset, byteCount);

        }
        catch (IOException e)
        {
            exception = e;
            throw e;
        }
    }

    public void release()
    {
        exception = null;
        // From here on any forwarding call dereferences a null wrapped stream, so the object must
        // be given a new stream before reuse.
        wrapped = null;
        synchronized (POOL)
        {
            POOL.offer(this);
        }
    }

    @Override
    public synchronized void reset() throws IOException
    {
        wrapped.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException
    {
        try
        {
            return wrapped.skip(byteCount);
        }
        catch (IOException e)
        {
            exception = e;
            throw e;
        }
    }
}
