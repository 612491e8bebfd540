/*
 * Undoes a failed like through the handler by subtracting one from the shared counter and showing
 * the row as unliked, which hides the count at zero.
 */
package unnamed;

public class UnlikeDecrementTask implements Runnable {
    public final UnlikeCallback callback;

    public UnlikeDecrementTask(UnlikeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.clickListener.counter[0]--;
        FeedAdapter.updateLikeUi(callback.clickListener.adapter, false, callback.clickListener.holder, callback.clickListener.counter[0]);
    }
}
