package unnamed;

/**
 * Result of an install referrer query: the referrer string, or an error tag such as
 * "install_referrer_SERVICE_UNAVAILABLE".
 */
public interface ReferrerCallback {
    void onReferrerReceived(String referrer);

    void onError(String error);
}
