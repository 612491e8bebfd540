package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import lanmevia.mb32.MainPage;

/**
 * The automatic downloads of new episodes, kept in the local store's tableDownloadEpisode: a row
 * with an empty EPISODE_SOURCE is an episode being downloaded, a row with the file's path one that
 * is downloaded. An episode waiting in the page's manual download queue counts as queued.
 */
public class EpisodeDownloadStore {
    public final MainPage mainPage;

    public EpisodeDownloadStore(MainPage mainPage) {
        this.mainPage = mainPage;
    }

    private PlaylistDatabase db() {
        return PlaylistDatabase.getInstance(mainPage);
    }

    /** Whether the local store can be used. */
    public boolean isReady() {
        return db().database.isOpen();
    }

    /** Whether the episode waits in the manual download queue. */
    public boolean isQueued(String mbId, String episodeId) {
        for (EpisodeItem item : mainPage.downloadQueue) {
            if (item.episodeId.equals(episodeId))
                return true;
        }
        return false;
    }

    /** Whether the episode's file is being downloaded. */
    public boolean isDownloading(String mbId, String episodeId) {
        Cursor cursor = db().database.rawQuery("SELECT COUNT(*) FROM tableDownloadEpisode WHERE EPISODE_ID=? AND MB_ID=?"
                + " AND EPISODE_SOURCE=''", new String[]{episodeId, mbId});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Whether the episode is downloaded (and the user has not deleted it). */
    public boolean isDownloaded(String mbId, String episodeId) {
        return db().isDownloadedEpisode(mbId, episodeId);
    }

    /** Marks the episode as being downloaded. */
    public void startDownload(String mbId, String episodeId) {
        ContentValues values = new ContentValues();
        values.put("EPISODE_ID", episodeId);
        values.put("MB_ID", mbId);
        values.put("EPISODE_SOURCE", "");
        db().database.insert("tableDownloadEpisode", null, values);
    }

    /** Records the downloaded file of the episode; a null path drops the unfinished download. */
    public void finishDownload(String mbId, String episodeId, String path) {
        if (path == null) {
            db().database.delete("tableDownloadEpisode", "EPISODE_ID=? AND MB_ID=? AND EPISODE_SOURCE=''",
                    new String[]{episodeId, mbId});
            return;
        }
        ContentValues values = new ContentValues();
        values.put("EPISODE_SOURCE", path);
        db().database.update("tableDownloadEpisode", values, "EPISODE_ID=? AND MB_ID=? AND EPISODE_SOURCE=''",
                new String[]{episodeId, mbId});
    }

    /** When the latest episodes were last checked (ms since the epoch). */
    public void setLastSync(long time) {
        Preferences.putLong(mainPage, "latestepisodeslastsync", time);
    }
}
