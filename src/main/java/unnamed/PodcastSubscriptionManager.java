package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;

/**
 * The podcasts the user follows, kept on the device in the local store's tableSubscribedPodcast
 * (show id, title, publisher, image, whether the show is from the app's own catalog, and the
 * app's podcast id mbId). The follow buttons call the server themselves; this is the local copy
 * the pages read.
 */
public class PodcastSubscriptionManager {
    public final Context context;

    public PodcastSubscriptionManager(Context context) {
        this.context = context;
    }

    private PlaylistDatabase db() {
        return PlaylistDatabase.getInstance(context);
    }

    /** The followed podcasts, in the order they were followed. */
    public JSONArray getFollowedPodcasts() {
        return db().getSubscribedPodcasts();
    }

    /**
     * Adds a followed podcast; an entry with the same show id or mbId is replaced.
     */
    public void addPodcast(String podcastId, String title, String imageUrl, boolean isPodcast, String publisher, String mbId) {
        SQLiteDatabase database = db().database;
        removePodcast(podcastId);
        removePodcastByMbId(mbId);
        ContentValues values = new ContentValues();
        values.put("SHOW_ID", podcastId);
        values.put("TITLE", title);
        values.put("PUBLISHER", publisher);
        values.put("IMAGE_URL", imageUrl);
        values.put("IS_FROM_MB", isPodcast ? 1 : 0);
        values.put("MB_ID", mbId);
        database.insert("tableSubscribedPodcast", null, values);
    }

    /** Removes the podcast with this show id. */
    public void removePodcast(String podcastId) {
        if (podcastId != null && !podcastId.isEmpty())
            db().database.delete("tableSubscribedPodcast", "SHOW_ID=?", new String[]{podcastId});
    }

    /** Removes the podcast with this app podcast id. */
    public void removePodcastByMbId(String mbId) {
        if (mbId != null && !mbId.isEmpty())
            db().database.delete("tableSubscribedPodcast", "MB_ID=?", new String[]{mbId});
    }

    /** Whether the podcast with this app podcast id is followed. */
    public boolean isFollowing(String mbId) {
        return contains("MB_ID", mbId);
    }

    /** Whether the podcast with this show id is followed. */
    public boolean isFollowingPodcast(String podcastId) {
        return contains("SHOW_ID", podcastId);
    }

    private boolean contains(String column, String value) {
        if (value == null || value.isEmpty())
            return false;
        Cursor cursor = db().database.rawQuery("SELECT COUNT(*) FROM tableSubscribedPodcast WHERE " + column + "=?",
                new String[]{value});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
