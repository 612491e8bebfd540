/*
 * Defers a call to PlaylistSync.startSync with a boolean fixed at construction, so it can be run
 * or posted later as a Runnable.
 */
package unnamed;

public class BooleanCallRunnable implements Runnable {
    public final PlaylistSync sync;
    public final boolean value;
    public BooleanCallRunnable(PlaylistSync pSync, boolean turnOnLoading){
        sync = pSync;
        value = turnOnLoading;
    }
    @Override
    public void run(){
        sync.startSync(value);
    }
}
