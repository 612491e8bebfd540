package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's local store, one SQLite file: songs of every local playlist (history and liked songs
 * under fixed playlist ids), the user's own and subscribed playlists, podcast episode history,
 * saved and downloaded episodes, the mailbox, song aliases, search history, followed users,
 * liked posts and the items already sent as local notifications. Callers also query the tables
 * themselves through {@link #database}, reading some of them by column position, so the column
 * order below is part of the contract.
 */
public class PlaylistDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "mixerboxdb.db";
    private static final int DB_VERSION = 1;
    public static final String HISTORY_ID = "PLAYLISTHISTORYID";

    public static PlaylistDatabase instance;

    public final SQLiteDatabase database;

    public static synchronized PlaylistDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PlaylistDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private PlaylistDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tableSong: columns 1-7 follow the SongItem constructor (id, name, time, ytId, order,
        // source, thumbnail); column 8 is the playable flag.
        db.execSQL("CREATE TABLE tableSong (_id INTEGER PRIMARY KEY AUTOINCREMENT, PID TEXT, NAME TEXT, TIME TEXT,"
                + " YT_ID TEXT, ORDERS INTEGER, SOURCE INTEGER, THUMBNAIL TEXT, IS_PLAYABLE INTEGER DEFAULT 1)");
        // Playlist tables: columns 1-7 follow the PlaylistItem constructor (id, name, ownerId,
        // ownerName, itemCount, subsCount, cover). TYPE is an AppConstants.PlaylistCategory ordinal.
        db.execSQL("CREATE TABLE tableMyPlaylist (_id INTEGER PRIMARY KEY AUTOINCREMENT, MB_ID TEXT, NAME TEXT, OWNER_ID TEXT,"
                + " OWNER_NAME TEXT, ITEM_COUNT INTEGER, SUBS_COUNT TEXT, COVER TEXT, ORDERS INTEGER, TYPE INTEGER)");
        db.execSQL("CREATE TABLE tablePlaylist (_id INTEGER PRIMARY KEY AUTOINCREMENT, MB_ID TEXT, NAME TEXT, OWNER_ID TEXT,"
                + " OWNER_NAME TEXT, ITEM_COUNT INTEGER, SUBS_COUNT TEXT, COVER TEXT, ORDERS INTEGER, IS_ALBUM INTEGER, TYPE INTEGER)");
        db.execSQL("CREATE TABLE tableImportedPlaylist (YT_PLAYLIST_ID TEXT PRIMARY KEY, PLAYLIST_ID TEXT, IS_LOCAL INTEGER)");
        // Episode tables share one layout; column 6 is the local file (EPISODE_SOURCE).
        String episodeColumns = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, EPISODE_ID TEXT, EPISODE_PUBLISHER TEXT,"
                + " EPISODE_TITLE TEXT, EPISODE_DURATION INTEGER, EPISODE_PUBLISHED_AT TEXT, EPISODE_SOURCE TEXT DEFAULT '',"
                + " EPISODE_DESCRIPTION TEXT, EPISODE_PLAYBACK_URL TEXT, EPISODE_IMAGE_URL TEXT, EPISODE_DOWNLOAD_ENABLED INTEGER,"
                + " EPISODE_DOWNLOAD_URL TEXT, EPISODE_SHOW_ID TEXT, IS_FROM_MB INTEGER, MB_SHOW_ID TEXT, SHOW_TITLE TEXT,"
                + " POST_ID TEXT)";
        db.execSQL("CREATE TABLE tableEpisodeHistory" + episodeColumns);
        db.execSQL("CREATE TABLE tableSavedEpisode" + episodeColumns);
        db.execSQL("CREATE TABLE tableDownloadEpisode (_id INTEGER PRIMARY KEY AUTOINCREMENT, EPISODE_ID TEXT, MB_ID TEXT,"
                + " EPISODE_SOURCE TEXT DEFAULT '', USER_DELETE INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE tableSubscribedPodcast (_id INTEGER PRIMARY KEY AUTOINCREMENT, SHOW_ID TEXT, TITLE TEXT,"
                + " PUBLISHER TEXT, IMAGE_URL TEXT, IS_FROM_MB INTEGER, MB_ID TEXT)");
        db.execSQL("CREATE TABLE tableMailbox (_id INTEGER PRIMARY KEY AUTOINCREMENT, THUMBNAIL TEXT, MESSAGE TEXT,"
                + " MSG_TYPE INTEGER, EXTRAS TEXT, REQUEST_ID TEXT UNIQUE, TITLE TEXT, COLLAPSE_HASH_ID INTEGER, TIMESTAMP INTEGER)");
        db.execSQL("CREATE TABLE tableAlias (_id INTEGER PRIMARY KEY AUTOINCREMENT, YT_ID TEXT UNIQUE, ALIAS TEXT, ARTIST TEXT)");
        db.execSQL("CREATE TABLE tableSearchHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, TEXT TEXT, IMAGE_URL TEXT, ARTIST_ID TEXT)");
        db.execSQL("CREATE TABLE tableFollowedUser (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_ID TEXT, NAME TEXT,"
                + " THUMBNAIL TEXT, IS_ARTIST INTEGER)");
        db.execSQL("CREATE TABLE tableLikedPost (POST_ID TEXT PRIMARY KEY, LIKED INTEGER)");
        // TYPE 0 = playlist, 1 = song.
        db.execSQL("CREATE TABLE tableNotified (ITEM_ID TEXT, NAME TEXT, TYPE INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    private int count(String sql, String... args) {
        Cursor cursor = database.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private boolean exists(String sql, String... args) {
        return count(sql, args) > 0;
    }

    // ---- songs -------------------------------------------------------------------------------

    /**
     * Inserts one song row into playlist pid at the given position.
     */
    public long insertSong(String pid, String name, String time, String ytId, int order, int source, String thumbnail) {
        ContentValues values = new ContentValues();
        values.put("PID", pid);
        values.put("NAME", name);
        values.put("TIME", time);
        values.put("YT_ID", ytId);
        values.put("ORDERS", order);
        values.put("SOURCE", source);
        values.put("THUMBNAIL", thumbnail);
        values.put("IS_PLAYABLE", 1);
        long row = database.insert("tableSong", null, values);
        updateItemCount(pid);
        return row;
    }

    /**
     * Appends one song after the last one of playlist pid.
     */
    public long addSong(String pid, String name, String time, String ytId, int source, String thumbnail) {
        int order = count("SELECT IFNULL(MAX(ORDERS) + 1, 0) FROM tableSong WHERE PID=?", pid);
        return insertSong(pid, name, time, ytId, order, source, thumbnail);
    }

    /**
     * Appends the songs in list order, in one transaction.
     */
    public void addSongs(String pid, ArrayList<SongItem> songs) {
        database.beginTransaction();
        try {
            for (SongItem song : songs) {
                addSong(pid, song.name, song.time, song.ytId, song.source, song.thumbnail);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Puts into duplicates each of songs (by YouTube id) already in the playlist; true when there
     * is any.
     */
    public boolean findDuplicates(ArrayList<SongItem> songs, PlaylistItem playlist, ArrayList<SongItem> duplicates) {
        for (SongItem song : songs) {
            if (exists("SELECT COUNT(*) FROM tableSong WHERE PID=? AND YT_ID=?", playlist.id, song.ytId)) {
                duplicates.add(song);
            }
        }
        return !duplicates.isEmpty();
    }

    public int getSongCount(String pid) {
        return count("SELECT COUNT(*) FROM tableSong WHERE PID=?", pid);
    }

    /**
     * The songs of playlist pid in their order, all tableSong columns.
     */
    public Cursor queryPlaylistSongs(String pid) {
        return database.rawQuery("SELECT * FROM tableSong WHERE PID=? ORDER BY ORDERS", new String[]{pid});
    }

    /**
     * Keeps the ITEM_COUNT of a local playlist equal to its number of songs.
     */
    private void updateItemCount(String pid) {
        ContentValues values = new ContentValues();
        values.put("ITEM_COUNT", getSongCount(pid));
        database.update("tableMyPlaylist", values, "_id=?", new String[]{pid});
    }

    /**
     * Stores the order the user gave the songs of a local playlist (song id = row id).
     */
    public void saveSongOrder(ArrayList<SongItem> songs) {
        for (int i = 0; i < songs.size(); i++) {
            database.execSQL("UPDATE tableSong SET ORDERS=? WHERE _id=?", new Object[]{i, songs.get(i).id});
        }
    }

    /**
     * Stores the order the user gave the own playlists (playlist id = row id).
     */
    public void savePlaylistOrder(ArrayList<PlaylistItem> playlists) {
        for (int i = 0; i < playlists.size(); i++) {
            database.execSQL("UPDATE tableMyPlaylist SET ORDERS=? WHERE _id=?", new Object[]{i, playlists.get(i).id});
        }
    }

    // ---- history -----------------------------------------------------------------------------

    public void deleteHistorySong(String ytId) {
        database.delete("tableSong", "PID=? AND YT_ID=?", new String[]{HISTORY_ID, ytId});
    }

    /**
     * Keeps the 100 most recent history songs.
     */
    public void trimHistory() {
        database.execSQL("DELETE FROM tableSong WHERE PID=? AND _id NOT IN (SELECT _id FROM tableSong WHERE PID=?"
                + " ORDER BY ORDERS DESC LIMIT 100)", new Object[]{HISTORY_ID, HISTORY_ID});
    }

    public boolean hasHistory() {
        return getSongCount(HISTORY_ID) > 0;
    }

    /**
     * The YouTube id of the song played last, or "" without history.
     */
    public String getLatestHistoryVideoId() {
        Cursor cursor = database.rawQuery("SELECT YT_ID FROM tableSong WHERE PID=? ORDER BY ORDERS DESC LIMIT 1",
                new String[]{HISTORY_ID});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    // ---- playlists ---------------------------------------------------------------------------

    /**
     * Adds one of the user's own playlists and returns its row id (the local playlist id), or -1.
     */
    public long insertPlaylist(String mbId, String name, String ownerId, String ownerName, String itemCount,
                               String subsCount, String cover, int type) {
        ContentValues values = new ContentValues();
        values.put("MB_ID", mbId);
        values.put("NAME", name);
        values.put("OWNER_ID", ownerId);
        values.put("OWNER_NAME", ownerName);
        values.put("ITEM_COUNT", itemCount);
        values.put("SUBS_COUNT", subsCount);
        values.put("COVER", cover);
        values.put("ORDERS", count("SELECT IFNULL(MAX(ORDERS) + 1, 0) FROM tableMyPlaylist"));
        values.put("TYPE", type);
        return database.insert("tableMyPlaylist", null, values);
    }

    /**
     * The user's own playlists in their order.
     */
    public Cursor queryMyPlaylists() {
        return database.rawQuery("SELECT * FROM tableMyPlaylist ORDER BY ORDERS", null);
    }

    /**
     * Stores a subscribed playlist (TYPE 1, AppConstants.PlaylistCategory.PLAYLIST_TYPE_MY_SUBS).
     */
    public long addSubscription(PlaylistItem playlist) {
        ContentValues values = new ContentValues();
        values.put("MB_ID", playlist.id);
        values.put("NAME", playlist.name);
        values.put("OWNER_ID", playlist.ownerId);
        values.put("OWNER_NAME", playlist.ownerName);
        values.put("ITEM_COUNT", playlist.itemCount);
        values.put("SUBS_COUNT", playlist.subsCount);
        values.put("COVER", playlist.cover);
        values.put("ORDERS", count("SELECT IFNULL(MAX(ORDERS) + 1, 0) FROM tablePlaylist"));
        values.put("IS_ALBUM", playlist.isAlbum() ? 1 : 0);
        values.put("TYPE", 1);
        return database.insert("tablePlaylist", null, values);
    }

    /**
     * Removes a subscribed playlist.
     */
    public void removeSubscription(String mbId) {
        database.delete("tablePlaylist", "MB_ID=?", new String[]{mbId});
    }

    /**
     * Remembers which app playlist a YouTube playlist was imported into.
     */
    public void linkPlaylist(String youtubePlaylistId, String playlistId, boolean isLocal) {
        ContentValues values = new ContentValues();
        values.put("YT_PLAYLIST_ID", youtubePlaylistId);
        values.put("PLAYLIST_ID", playlistId);
        values.put("IS_LOCAL", isLocal ? 1 : 0);
        database.insertWithOnConflict("tableImportedPlaylist", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The row key of an own playlist, found by its local id or by its server id, or "".
     */
    public String findPlaylistKey(String playlistId, boolean isLocal) {
        Cursor cursor = database.rawQuery("SELECT _id FROM tableMyPlaylist WHERE " + (isLocal ? "_id" : "MB_ID") + "=?",
                new String[]{playlistId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the server id an uploaded local playlist got.
     */
    public void updatePlaylistChange(String key, String playlistId, String serverId) {
        ContentValues values = new ContentValues();
        values.put("MB_ID", serverId);
        database.update("tableMyPlaylist", values, "_id=?", new String[]{key});
    }

    // ---- episodes ----------------------------------------------------------------------------

    private ContentValues episodeValues(String episodeId, String title, String publisher, String description, int durationMs,
                                        String publishedAt, String playbackUrl, String imageUrl, boolean downloadEnabled,
                                        String downloadUrl, String showId, boolean fromMb, String mbShowId, String postId) {
        ContentValues values = new ContentValues();
        values.put("EPISODE_ID", episodeId);
        values.put("EPISODE_TITLE", title);
        values.put("EPISODE_PUBLISHER", publisher);
        values.put("EPISODE_DESCRIPTION", description);
        values.put("EPISODE_DURATION", durationMs);
        values.put("EPISODE_PUBLISHED_AT", publishedAt);
        values.put("EPISODE_PLAYBACK_URL", playbackUrl);
        values.put("EPISODE_IMAGE_URL", imageUrl);
        values.put("EPISODE_DOWNLOAD_ENABLED", downloadEnabled ? 1 : 0);
        values.put("EPISODE_DOWNLOAD_URL", downloadUrl);
        values.put("EPISODE_SHOW_ID", showId);
        values.put("IS_FROM_MB", fromMb ? 1 : 0);
        values.put("MB_SHOW_ID", mbShowId);
        values.put("POST_ID", postId);
        return values;
    }

    /**
     * Adds a played episode at the end of the history. The SongItem fields of a podcast episode
     * arrive as arguments: tag = episode id, genre = publisher, year = duration, label =
     * published-at, id = playback URL, explicit = download enabled, previewUrl = download URL,
     * sourceUrl = show id, hidden = from the app's own catalog, extraText = its show id, note =
     * the comment post id, coverArt = the show title.
     */
    public long addEpisode(String episodeId, String title, String publisher, String source, int durationMs, String publishedAt,
                           String playbackUrl, String imageUrl, boolean downloadEnabled, String downloadUrl, String showId,
                           boolean fromMb, String mbShowId, String postId, String showTitle) {
        ContentValues values = episodeValues(episodeId, title, publisher, null, durationMs, publishedAt, playbackUrl, imageUrl,
                downloadEnabled, downloadUrl, showId, fromMb, mbShowId, postId);
        values.put("EPISODE_SOURCE", source);
        values.put("SHOW_TITLE", showTitle);
        return database.insert("tableEpisodeHistory", null, values);
    }

    public void deleteEpisode(String episodeId, String showId) {
        database.delete("tableEpisodeHistory", "EPISODE_ID=? AND EPISODE_SHOW_ID=?", new String[]{episodeId, showId});
    }

    /**
     * The played episodes, newest first.
     */
    public Cursor getEpisodeHistory() {
        return database.rawQuery("SELECT * FROM tableEpisodeHistory ORDER BY _id DESC", null);
    }

    public int getEpisodeHistoryCount() {
        return count("SELECT COUNT(*) FROM tableEpisodeHistory");
    }

    /**
     * Keeps the 100 most recent history episodes.
     */
    public void trimEpisodeHistory() {
        database.execSQL("DELETE FROM tableEpisodeHistory WHERE _id NOT IN (SELECT _id FROM tableEpisodeHistory"
                + " ORDER BY _id DESC LIMIT 100)");
    }

    public void updateHistoryEpisodeSource(String episodeId, String showId, String source) {
        ContentValues values = new ContentValues();
        values.put("EPISODE_SOURCE", source);
        database.update("tableEpisodeHistory", values, "EPISODE_ID=? AND EPISODE_SHOW_ID=?", new String[]{episodeId, showId});
    }

    /**
     * Saves (favourites) an episode; returns the row id, or -1 on failure.
     */
    public long saveEpisode(String episodeId, String title, String publisher, String description, int durationMs,
                            String publishedAt, String playbackUrl, String imageUrl, boolean downloadEnabled,
                            String downloadUrl, String showId, boolean fromMb, String mbShowId, String postId) {
        return database.insert("tableSavedEpisode", null, episodeValues(episodeId, title, publisher, description, durationMs,
                publishedAt, playbackUrl, imageUrl, downloadEnabled, downloadUrl, showId, fromMb, mbShowId, postId));
    }

    public boolean isSavedEpisodeDownloaded(String showId, String episodeId) {
        return exists("SELECT COUNT(*) FROM tableSavedEpisode WHERE EPISODE_ID=? AND EPISODE_SHOW_ID=? AND EPISODE_SOURCE<>''",
                episodeId, showId);
    }

    public void updateSavedEpisodeSource(String episodeId, String showId, String source) {
        ContentValues values = new ContentValues();
        values.put("EPISODE_SOURCE", source);
        database.update("tableSavedEpisode", values, "EPISODE_ID=? AND EPISODE_SHOW_ID=?", new String[]{episodeId, showId});
    }

    public void deleteSavedEpisode(String episodeId) {
        database.delete("tableSavedEpisode", "EPISODE_ID=?", new String[]{episodeId});
    }

    /**
     * Deletes a saved episode of the app's own catalog, matched by episode and show.
     */
    public void deleteMbSavedEpisode(String episodeId, String showId) {
        database.delete("tableSavedEpisode", "EPISODE_ID=? AND EPISODE_SHOW_ID=?", new String[]{episodeId, showId});
    }

    /**
     * True when the episode was downloaded and the user has not deleted the file.
     */
    public boolean isDownloadedEpisode(String showId, String episodeId) {
        return exists("SELECT COUNT(*) FROM tableDownloadEpisode WHERE EPISODE_ID=? AND MB_ID=? AND USER_DELETE=0"
                + " AND EPISODE_SOURCE<>''", episodeId, showId);
    }

    public String getDownloadedEpisodePath(String showId, String episodeId) {
        Cursor cursor = database.rawQuery("SELECT EPISODE_SOURCE FROM tableDownloadEpisode WHERE EPISODE_ID=? AND MB_ID=?",
                new String[]{episodeId, showId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * The followed podcasts as carousel items, in the order they were followed.
     */
    public JSONArray getSubscribedPodcasts() {
        JSONArray items = new JSONArray();
        Cursor cursor = database.rawQuery("SELECT * FROM tableSubscribedPodcast ORDER BY _id", null);
        try {
            int order = 0;
            while (cursor.moveToNext()) {
                JSONObject item = new JSONObject();
                item.put("type", "podcast");
                item.put("from", "myPodcast");
                item.put("id", cursor.getString(cursor.getColumnIndexOrThrow("SHOW_ID")));
                item.put("show_id", cursor.getString(cursor.getColumnIndexOrThrow("SHOW_ID")));
                item.put("title", cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
                item.put("publisher", cursor.getString(cursor.getColumnIndexOrThrow("PUBLISHER")));
                item.put("image_url", cursor.getString(cursor.getColumnIndexOrThrow("IMAGE_URL")));
                item.put("isFromMb", cursor.getInt(cursor.getColumnIndexOrThrow("IS_FROM_MB")) == 1);
                item.put("mbId", cursor.getString(cursor.getColumnIndexOrThrow("MB_ID")));
                item.put("order", order++);
                items.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return items;
    }

    // ---- mailbox -----------------------------------------------------------------------------

    /**
     * Stores a received push message; false when it could not be stored (a request id already
     * stored is not stored twice).
     */
    public boolean addMailboxMessage(String thumbnail, String message, int msgType, String extras, String requestId,
                                     String title, int collapseHashId) {
        ContentValues values = new ContentValues();
        values.put("THUMBNAIL", thumbnail);
        values.put("MESSAGE", message);
        values.put("MSG_TYPE", msgType);
        values.put("EXTRAS", extras);
        values.put("REQUEST_ID", requestId);
        values.put("TITLE", title);
        values.put("COLLAPSE_HASH_ID", collapseHashId);
        values.put("TIMESTAMP", System.currentTimeMillis());
        return database.insertWithOnConflict("tableMailbox", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * The mailbox, newest first.
     */
    public ArrayList<MessageItem> loadMessages(Context context) {
        ArrayList<MessageItem> messages = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM tableMailbox ORDER BY TIMESTAMP DESC", null);
        try {
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject();
                json.put("id", cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                json.put("url", cursor.getString(cursor.getColumnIndexOrThrow("THUMBNAIL")));
                json.put("text", cursor.getString(cursor.getColumnIndexOrThrow("MESSAGE")));
                json.put("msgType", cursor.getInt(cursor.getColumnIndexOrThrow("MSG_TYPE")));
                json.put("extras", cursor.getString(cursor.getColumnIndexOrThrow("EXTRAS")));
                json.put("title", cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
                json.put("timestamp", cursor.getLong(cursor.getColumnIndexOrThrow("TIMESTAMP")));
                messages.add(new MessageItem(context, json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return messages;
    }

    public void deleteMessage(int messageId) {
        database.delete("tableMailbox", "_id=?", new String[]{String.valueOf(messageId)});
    }

    /**
     * Every song and artist alias: key to field (0 = title, 1 = artist) to text.
     */
    public HashMap<String, HashMap<Integer, String>> loadAliases() {
        HashMap<String, HashMap<Integer, String>> aliases = new HashMap<>();
        Cursor cursor = database.rawQuery("SELECT YT_ID, ALIAS, ARTIST FROM tableAlias", null);
        try {
            while (cursor.moveToNext()) {
                HashMap<Integer, String> alias = new HashMap<>();
                alias.put(0, cursor.getString(1));
                alias.put(1, cursor.getString(2));
                aliases.put(cursor.getString(0), alias);
            }
        } finally {
            cursor.close();
        }
        return aliases;
    }

    // ---- followed users, liked posts, notifications --------------------------------------------

    /**
     * The followed artists (true) or users (false).
     */
    public ArrayList<ArtistInfo> queryFollowedUsers(boolean isArtist) {
        ArrayList<ArtistInfo> users = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT USER_ID, NAME, THUMBNAIL FROM tableFollowedUser WHERE IS_ARTIST=?",
                new String[]{isArtist ? "1" : "0"});
        try {
            while (cursor.moveToNext()) {
                users.add(new ArtistInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), 0, isArtist));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    public boolean isPostLiked(String postId) {
        return exists("SELECT COUNT(*) FROM tableLikedPost WHERE POST_ID=? AND LIKED=1", postId);
    }

    public void setPostLiked(String postId, boolean liked) {
        ContentValues values = new ContentValues();
        values.put("POST_ID", postId);
        values.put("LIKED", liked ? 1 : 0);
        database.insertWithOnConflict("tableLikedPost", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Whether this playlist (type 0) or song (type 1) was already sent as a local notification.
     */
    public boolean containsItem(String id, String name, int type) {
        return exists("SELECT COUNT(*) FROM tableNotified WHERE ITEM_ID=? AND NAME=? AND TYPE=?", id, name,
                String.valueOf(type));
    }

    public void recordNotified(String id, String name, int type) {
        ContentValues values = new ContentValues();
        values.put("ITEM_ID", id);
        values.put("NAME", name);
        values.put("TYPE", type);
        database.insert("tableNotified", null, values);
    }

    /**
     * The song played last (the newest history entry), or null without history. Read by the
     * home-screen widget.
     */
    public SongItem getLastPlayedSong() {
        Cursor cursor = database.rawQuery("SELECT _id, NAME, TIME, YT_ID, ORDERS, SOURCE, THUMBNAIL, IS_PLAYABLE FROM tableSong"
                + " WHERE PID=? ORDER BY ORDERS DESC LIMIT 1", new String[]{HISTORY_ID});
        try {
            if (!cursor.moveToFirst()) return null;
            return new SongItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getInt(7) != 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * The app playlists a YouTube playlist was imported into: {local playlist id, server playlist
     * id}, "" where it has none.
     */
    public String[] mapPlaylistId(String youtubePlaylistId) {
        String[] ids = {"", ""};
        Cursor cursor = database.rawQuery("SELECT PLAYLIST_ID, IS_LOCAL FROM tableImportedPlaylist WHERE YT_PLAYLIST_ID=?",
                new String[]{youtubePlaylistId});
        try {
            while (cursor.moveToNext()) {
                ids[cursor.getInt(1) == 1 ? 0 : 1] = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return ids;
    }
}
