package unnamed;

/**
 * Runs a data sync (PlaylistSync.startSync) on its own thread, for when the sync cannot go to
 * DataSyncJobService.
 */
public class SyncDataTask implements Runnable {
    public final PlaylistSync sync;
    public final boolean fromInitializeProvider;

    public SyncDataTask(PlaylistSync sync, boolean fromInitializeProvider) {
        this.sync = sync;
        this.fromInitializeProvider = fromInitializeProvider;
    }

    @Override
    public void run() {
        sync.startSync(fromInitializeProvider);
    }
}
