/*
 * Puts one request onto a dispatcher's requestQueue when run. The put can wait until the queue
 * accepts it.
 */
package unnamed;

/**
 * A Runnable used for enqueuing a request.
 */
public class QueuePutRunnable implements Runnable {
    public final RequestDispatcher queue;
    public final NetworkRequest request;

    public QueuePutRunnable(RequestDispatcher queue, NetworkRequest request) {
        this.queue = queue;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // If interrupted, the request is not enqueued and the thread's interrupt flag is set
            // again for callers to see.
            this.queue.requestQueue.put(this.request);
        } catch (InterruptedException e) {
            // Restore the interrupted status
            Thread.currentThread().interrupt();
        }
    }
}
