/*
 * Runs through the callback's handler after a failed unlike, adding one to the shared counter and
 * showing the row as liked again.
 */
package unnamed;

public class LikeIncrementTask implements Runnable {
    public final LikeCallback callback;

    public LikeIncrementTask(LikeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.clickListener.counter[0]++;
        FeedAdapter.updateLikeUi(callback.clickListener.adapter, true, callback.clickListener.holder, callback.clickListener.counter[0]);
    }
}
