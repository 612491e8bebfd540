/*
 * Runs as a queued task that asks the connection's push observer about a stream's request headers
 * and, when it agrees, cancels that stream and drops its pending push entry.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class CancelTask extends BaseTask {

    public final Connection connection;
    public final int streamId;
    public final List requestHeaders;

    public CancelTask(
            final String queueName,
            final boolean queueCancelable,
            final String name,
            final boolean cancelable,
            final Connection connection,
            final int streamId,
            final List requestHeaders) {

        super(
                name,
                cancelable);

        this.connection = connection;
        this.streamId = streamId;
        this.requestHeaders = requestHeaders;
    }

    @Override
    public long runTask() {

        if (this.connection
                .pushObserver
                .onRequest(this.streamId, this.requestHeaders)) {

            try {

                // If the reset write throws IOException, the pending entry is not removed and the
                // error is swallowed.
                this.connection
                        .writer
                        .resetStream(this.streamId, CacheKey.CANCEL);

                // pendingPushRequests is guarded by the connection's monitor.
                synchronized(this.connection) {

                    this.connection
                            .pendingPushRequests
                            .remove(this.streamId);
                }
            } catch (final IOException ignored) {
            }
        }

        // Returns -1L on every path.
        return -1L;
    }
}
