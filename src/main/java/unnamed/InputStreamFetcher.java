/*
 * Wraps a given InputStream in a MarkableStream that is marked at construction, so the same data
 * can be read again from its start after each rewind. A nested factory builds one fetcher per
 * model.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class InputStreamFetcher implements DataFetcher<InputStream> {
    public final MarkableStream markableStream;

    public static final class Factory implements DataFetcher.DataFetcherFactory {
        public final Registry bytePool;

        public Factory(Registry registry) {
            this.bytePool = registry;
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataFetcher<InputStream> build(Object model) {
            // The model must be an InputStream, or this cast throws ClassCastException.
            return new InputStreamFetcher((InputStream)model, this.bytePool);
        }
    }

    public InputStreamFetcher(InputStream stream, Registry registry) {
        this.markableStream = new MarkableStream(stream, registry);
        // Under InputStream's mark contract, a reset stays possible while at most 5242880 bytes (5
        // × 1024 × 1024) have been read since this mark.
        this.markableStream.mark(5242880);
    }

    @Override
    public void cleanup() {
        this.markableStream.release();
    }

    @Override
    public InputStream rewindAndGet() throws IOException {
        // Each call resets to the mark and returns the same wrapper, not a new stream.
        this.markableStream.reset();
        return this.markableStream;
    }
}
