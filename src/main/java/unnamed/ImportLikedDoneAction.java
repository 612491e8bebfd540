package unnamed;

/**
 * Reports a playlist that was imported only up to the song limit, on the main thread.
 */
public class ImportLikedDoneAction implements Runnable {
    public final ImportTarget target;

    public ImportLikedDoneAction(ImportTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.onLimited();
    }
}
