package unnamed;

/**
 * Reports an imported playlist to its import target, on the main thread.
 */
public class ImportDoneAction implements Runnable {
    public final ImportTarget target;

    public ImportDoneAction(ImportTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.notifyProgress();
    }
}
