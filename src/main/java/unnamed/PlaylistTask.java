/*
 * Background job that runs countRequests for the playlist's UUID string inside one database
 * transaction, committed only if no exception is thrown. rescheduleWork runs after the transaction
 * ends, and is skipped when the work throws.
 */
package unnamed;

import java.util.UUID;

public class PlaylistTask extends WorkRunnable {

    public final PlaylistDao dao;
    public final UUID playlistUuid;

    public PlaylistTask(PlaylistDao dao, UUID playlistUuid) {
        this.dao = dao;
        this.playlistUuid = playlistUuid;
    }

    @Override
    public void doWork() {
        AppDatabase db = dao.database;
        db.beginTransaction();
        try {
            countRequests(dao, playlistUuid.toString());

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // reschedule work after the transaction
        rescheduleWork(dao);
    }
}
