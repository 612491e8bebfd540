package unnamed;

/**
 * Reports a failed playlist to its import target, on the main thread.
 */
public class ImportFailedAction implements Runnable {
    public final ImportTarget target;

    public ImportFailedAction(ImportTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.onFailed();
    }
}
