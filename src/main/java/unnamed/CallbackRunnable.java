/*
 * Runnable that, when run, asks the fragment given at construction to reload its feed.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {

    public final SocialFeedFragment target;

    public CallbackRunnable(SocialFeedFragment fragment) {
        target = fragment;
    }

    @Override public final void run() {
        target.reloadFeed();
    }
}
