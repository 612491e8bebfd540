package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * A timeout enforced by a background watchdog thread. Entered nodes are kept in a list sorted by
 * deadline, and {@link #timedOut()} is invoked on each node whose deadline is reached.
 */
public class WatchdogTimeout extends IoTimeout {
    /**
     * The queue holds no state. Everything lives in the static head and is guarded by the
     * WatchdogTimeout.class lock.
     */
    public static final TimeoutQueue queue = new TimeoutQueue(null);
    /**
     * 60 s idle period, which is 60000 ms or 60000000000 ns.
     */
    public static final long IDLE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60);
    public static final long IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_TIMEOUT_MILLIS);

    /** True if this node is currently in the queue. */
    public boolean inQueue;

    /** The next node in the linked list. */
    public WatchdogTimeout next;

    /** If scheduled, this is the time that the watchdog should time this out. */
    public long timeoutAt;

    /** Inserts this node into the queue, ordered by its deadline, and starts the watchdog if needed. */
    public final void enter() {
        if (inQueue) {
            throw new IllegalStateException("Unbalanced enter/exit");
        }
        long timeoutNanos = this.timeoutNanos;
        boolean hasDeadline = this.hasDeadline;
        // With neither a timeout nor a deadline, the node is never queued and inQueue stays false,
        // so exit() returns false.
        if (timeoutNanos == 0L && !hasDeadline) {
            return;
        }
        inQueue = true;
        synchronized (WatchdogTimeout.class) {
            // A null head means no watchdog is running, so a sentinel is created and a new thread
            // started.
            if (head == null) {
                head = new WatchdogTimeout();
                new WatchdogThread().start();
            }
            long now = System.nanoTime();
            if (timeoutNanos != 0L && hasDeadline) {
                // The earlier limit wins. A 5 s timeout with a deadline 2 s away gives timeoutAt =
                // now + 2 s.
                timeoutAt = now + Math.min(timeoutNanos, deadlineNanoTime() - now);
            } else if (timeoutNanos != 0L) {
                timeoutAt = now + timeoutNanos;
            } else {
                if (!hasDeadline) {
                    throw new AssertionError();
                }
                timeoutAt = deadlineNanoTime();
            }
            long remainingNanos = timeoutAt - now;
            WatchdogTimeout prev = head;
            while (prev.next != null) {
                // Remaining times relative to now are compared, so ordering survives nanoTime
                // wraparound. Equal deadlines keep insertion order.
                if (remainingNanos < prev.next.timeoutAt - now) {
                    break;
                }
                prev = prev.next;
            }
            next = prev.next;
            prev.next = this;
            // A new earliest deadline: wake the watchdog so it waits for the right time.
            if (prev == head) {
                WatchdogTimeout.class.notify();
            }
        }
    }

    /** Removes this node from the queue. Returns true if it was no longer queued, i.e. it timed out. */
    public final boolean exit() {
        if (!inQueue) {
            return false;
        }
        inQueue = false;
        synchronized (WatchdogTimeout.class) {
            for (WatchdogTimeout prev = head; prev != null; prev = prev.next) {
                if (prev.next == this) {
                    prev.next = next;
                    next = null;
                    return false;
                }
            }
            // Not found means the watchdog already removed this node to time it out.
            return true;
        }
    }

    /** Invoked when the deadline is reached. */
    public void timedOut() {
    }

    /**
     * Returns a new [IOException] to decorate the cause of the timeout. The returned exception is an
     * [InterruptedIOException] unless a subclass returns another type.
     */
    public IOException timeoutException(IOException cause) {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    /** Sentinel head of the queue; null while the watchdog is not running. */
    public static WatchdogTimeout head;

    public static final class WatchdogThread extends Thread {
        public WatchdogThread() {
            super("Okio Watchdog");
            // A daemon thread does not keep the JVM alive.
            setDaemon(true);
        }

        @Override
        public void run() {
            while (true) {
                try {
                    WatchdogTimeout timedOut;
                    synchronized (WatchdogTimeout.class) {
                        timedOut = queue.removeFirst();
                        // The queue has been idle; stop the watchdog.
                        if (timedOut == WatchdogTimeout.head) {
                            WatchdogTimeout.head = null;
                            return;
                        }
                    }

                    // Close the timed out node, if one was found.
                    if (timedOut != null) {
                        // timedOut() runs outside the lock, so a slow close cannot block enter()
                        // or exit().
                        timedOut.timedOut();
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    public static final class TimeoutQueue {
        public TimeoutQueue(DefaultConstructorMarker marker) {
        }

        public final WatchdogTimeout removeFirst() throws InterruptedException {
            // The caller must hold the class lock, and head must be non-null.
            WatchdogTimeout peeked = head.next;

            // When there are no entries queued, wait for an idle timeout. When it elapses, if there are
            // still no entries queued, turn off the watchdog.
            if (peeked == null) {
                long startNanos = System.nanoTime();
                // wait releases the lock. notify() from enter() can wake it early.
                WatchdogTimeout.class.wait(IDLE_TIMEOUT_MILLIS);
                // Head is returned only if the queue is still empty after the full 60 s. An early
                // wake returns null and the loop waits again.
                return head.next == null && (System.nanoTime() - startNanos) >= IDLE_TIMEOUT_NANOS
                        ? head
                        : null;
            }

            long waitNanos = peeked.timeoutAt - System.nanoTime();

            // The head of the queue hasn't timed out yet. Await that.
            if (waitNanos > 0) {
                // Splits nanos for wait(millis, nanos): 2500000 ns becomes wait(2, 500000).
                WatchdogTimeout.class.wait(waitNanos / 1000000L, (int) (waitNanos % 1000000L));
                return null;
            }

            // The head of the queue has timed out. Remove it.
            head.next = peeked.next;
            peeked.next = null;
            return peeked;
        }
    }
}
