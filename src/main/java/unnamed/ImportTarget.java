package unnamed;

/**
 * Receives the outcome of each playlist a YouTube import works through.
 */
public interface ImportTarget {
    /** One playlist was imported. */
    void notifyProgress();

    /** One playlist failed. */
    void onFailed();

    /** One playlist was imported only in part, because it holds more songs than allowed. */
    void onLimited();
}
