package unnamed;

/**
 * Told once when a piece of work (a download, a dialog action, a refresh) has finished.
 */
public abstract class Callback4 {
    public abstract void onComplete();
}
