/*
 * Watchdog timeout whose expiry closes the given socket, reporting timeouts as
 * SocketTimeoutException with the original cause attached.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

/** A watchdog timeout that closes a socket. */
public final class SocketWatchdogTimeout extends WatchdogTimeout {
    public final Socket socket;

    public SocketWatchdogTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    public IOException timeoutException(IOException cause) {
        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
        if (cause != null) {
            socketTimeoutException.initCause(cause);
        }

        return (IOException) socketTimeoutException;
    }

    @Override
    public void timedOut() {
        try {
            this.socket.close();
        } catch (Exception e) {
            // Close failures are logged, not thrown, since this runs on the watchdog thread.
            SocketLogger.logger.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
        } catch (AssertionError e) {
            // Only AssertionErrors that SocketLogger recognizes as socket-close errors are logged;
            // any other is rethrown.
            if (!SocketLogger.isSocketCloseError(e)) {
                throw e;
            }

            SocketLogger.logger.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
        }
    }
}
