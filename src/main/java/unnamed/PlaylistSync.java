/*
 * Collects the local playlists and their songs, subscribed playlists, followed users and liked
 * songs from PlaylistDatabase or from a content provider, then sends them to the server through
 * ApiClient without waiting for replies. startSync fills the lists and fires one request per
 * playlist and per subscription, plus at most one liked-songs request and one follow request. Each
 * callback reports through a static on*Finished method, which raises a counter under the instance
 * lock and calls notifyIfDone. Once every counter matches what was sent, the outcome is posted to
 * the main thread and reaches MainPage. One shared instance is reached through getInstance.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.FormBody;

/**
 * 同步播放清單
 * 要等到所有 ApiClient Callback 回來才算同步完成
 */
public class PlaylistSync {
    /**
     * 播放清單資訊
     */
    public class PlaylistInfo {
        public String id, title;

        /**
         * Representation of a playlist
         * @param id playlist ID
         * @param title playlist title
         */
        public PlaylistInfo(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /**
     * 播放清單裡面的歌
     */
    public class PlaylistSongs {
        public ArrayList<String> songIds;

        /**
         * List of YouTube IDs
         */
        public PlaylistSongs(ArrayList<String> songIds) {
            // The list is copied, so later changes to the caller's list do not reach this object.
            this.songIds = new ArrayList<>(songIds);
        }
    }

    public static PlaylistSync instance;
    public Context context;
    /**
     * Set by startSync and latched to false by the first failed report; notifyIfDone reads it to
     * choose between success and failure.
     */
    public boolean syncing;
    public PlaylistDatabase database;

    public ArrayList<PlaylistInfo> playlists;
    /**
     * Parallel to playlists: index i holds the songs of playlists[i], and fetchPlaylistSongs looks
     * songs up by that index.
     */
    public ArrayList<PlaylistSongs> playlistSongs;
    public ArrayList<String> subscribedPlaylists;
    public ArrayList<ArtistInfo> followedUsers;
    /**
     * A new map is made on each startSync and handed to MainPage.onSyncSuccess.
     */
    public HashMap<String, String> playlistTitles;
    public ArrayList<SongItem> likedSongs;
    /**
     * Whether a liked-songs or follow request was sent, so notifyIfDone waits for exactly one
     * reply of each kind or none.
     */
    public boolean hasLikedSongs, hasFollows;
 
    public int loadedCount, failedCount, subscribeCount, songsCount, followCount;
    /**
     * When true, the login check and MainPage notifications are skipped and events are logged
     * under the job-service names.
     */
    public boolean inJobService;

    public PlaylistSync(Context context) {
        this.context = context;
        inJobService = false;
    }

    /**
     * 從資料庫取歌單資訊
     */
    public final void loadPlaylists() {
        // Requires database to be set and playlists and playlistSongs to be created, as startSync
        // does first.
        Cursor cursor = database.queryMyPlaylists();
        int n = cursor.getCount();
        cursor.moveToFirst();
        while (--n >= 0){
            String id = cursor.getString(0);
            String title = cursor.getString(2);
            playlists.add(new PlaylistInfo(id, title));
            // Songs are loaded right after each playlist is added, so the two lists stay aligned
            // by index.
            loadPlaylistSongs(id);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * 從資料庫取歌單裡的歌
     * @param id PlaylistId
     */
    public final void loadPlaylistSongs(String id) {
        Cursor cursor = database.queryPlaylistSongs(id);
        int n = cursor.getCount();
        cursor.moveToFirst();
        ArrayList<String> songIds = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Column 4 of each song row is taken as the song ID.
            songIds.add(cursor.getString(4));
            cursor.moveToNext();
        }
        playlistSongs.add(new PlaylistSongs(songIds));
        cursor.close();
    }

    public static PlaylistSync getInstance(Context context) {
        // Only the first context is kept; later calls ignore the context they pass.
        if (instance == null) instance = new PlaylistSync(context);
        return instance;
    }

    /**
     * 呼叫所有 API 但不等結果回來，回來後自動執行成功或失敗的 callback
     */
    public void startSync(boolean frominitializeprovider) {
        if(context == null) {
            notifySyncFailed();
            return;
        }
        // Login is assumed unless this runs outside a job service with a MainPage context, where
        // the "islogin" preference is read with a default of false.
        boolean isLogin = true;
        if(!inJobService && context instanceof MainPage)
            isLogin = Preferences.getBoolean(context, "islogin", false);

        // The provider path skips both the login check and the database.
        if(!frominitializeprovider) {
            database = PlaylistDatabase.getInstance(context);
            if (!isLogin || database == null || !database.isOpen()) {
                // Should not start sync
                JSONObject properties = new JSONObject();
                // The properties record which check failed, for the failure event.
                try {
                    if(!isLogin) properties.put("isLogin", true);
                    if(database == null) properties.put("noDB", true);
                    if(database != null && !database.isOpen()) properties.put("dbNotOpen", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(inJobService)
                    MixerBoxUtils.logEvent(context, "LocalLoginSyncInitializeFailureInJobService", properties);
                else MixerBoxUtils.logEvent(context, "LocalLoginSyncInitializeFailure", properties);
                notifySyncFailed();
                return;
            }
        }

        if (inJobService)
            MixerBoxUtils.logEvent(context, "StartSyncInJobService", null);
        else MixerBoxUtils.logEvent(context, "StartSync", null);

        syncing = true;
        playlistTitles = new HashMap();
        if (frominitializeprovider) {
            playlists = new ArrayList<>();
            playlistSongs = new ArrayList<>();
            subscribedPlaylists = new ArrayList<>();
            followedUsers = new ArrayList<>();
            likedSongs = new ArrayList<>();
            // The provider path reads playlists from the content provider, and each playlist's
            // songs from a URI ending in its ID. likedSongs stays empty here, so no liked-songs
            // request is made.
            Uri uri = Uri.parse("content://lanmevia.mb32.mixerbox.provider/playlists");
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int n = cursor.getCount();
                cursor.moveToFirst();
                while (--n >= 0) {
                    String id = cursor.getString(0);
                    String title = cursor.getString(2);
                    playlists.add(new PlaylistInfo(id, title));
                    String str = "content://lanmevia.mb32.mixerbox.provider/playlist/" + id;
                    Uri psturi = Uri.parse(str);
                    Cursor songCursor = context.getContentResolver().query(psturi, null, null, null, null);
                    if (songCursor != null) {
                        int size = songCursor.getCount();
                        songCursor.moveToFirst();
                        ArrayList<String> songIds = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            songIds.add(songCursor.getString(4));
                            songCursor.moveToNext();
                        }
                        playlistSongs.add(new PlaylistSongs(songIds));
                        songCursor.close();
                    } else {
                        // An empty entry is still added when the song query returns null, so
                        // playlistSongs keeps one entry per playlist.
                        playlistSongs.add(new PlaylistSongs(new ArrayList<String>()));
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }

            uri = Uri.parse("content://lanmevia.mb32.mixerbox.provider/subscribe_playlists");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int n = cursor.getCount();
                cursor.moveToFirst();
                while (--n >= 0) {
                    String playlistId = cursor.getString(1);
                    subscribedPlaylists.add(playlistId);
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } else {
            playlists = new ArrayList<>();
            playlistSongs = new ArrayList<>();
            subscribedPlaylists = new ArrayList<>();
            followedUsers = new ArrayList<>();

            // Liked songs are read as the songs of the playlist with this fixed ID, and each
            // SongItem gets its row position i.
            Cursor cursor = database.queryPlaylistSongs("PLAYLISTLIKEDMUSICID");
            int n = cursor.getCount();
            cursor.moveToFirst();
            ArrayList<SongItem> tempList = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                tempList.add(new SongItem(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(4), i, cursor.getInt(6), cursor.getString(7), cursor.getInt(8) == 1));
                cursor.moveToNext();
            }
            cursor.close();
            likedSongs = tempList;

            this.loadPlaylists();

            // Subscribed playlists are rows of tablePlaylist with TYPE 1, and column 1 holds the
            // playlist ID.
            cursor = database.database.rawQuery("SELECT * FROM tablePlaylist WHERE TYPE=1", null);
            n = cursor.getCount();
            cursor.moveToFirst();
            while (--n >= 0) {
                String playlistId = cursor.getString(1);
                subscribedPlaylists.add(playlistId);
                cursor.moveToNext();
            }
            cursor.close();
            followedUsers.addAll(database.queryFollowedUsers(false));
            followedUsers.addAll(database.queryFollowedUsers(true));
        }

        // When all four lists are empty, success is reported without any request and without
        // onSyncStart.
        if ((playlists == null || playlists.size() <= 0) && (subscribedPlaylists == null || subscribedPlaylists.size() <= 0) && (followedUsers == null || followedUsers.size() <= 0) && (likedSongs == null || likedSongs.size() <= 0)) {
            // everything is empty, stop sync process
            notifySyncDone();
            return;
        }

        if (context instanceof MainPage)
            ((MainPage) context).onSyncStart();
        // Counters are reset before the first request, so no callback can count against the
        // previous run.
        loadedCount = failedCount = subscribeCount = songsCount = followCount = 0;

        for (int ii=0; ii<playlists.size(); ++ii) {
            PlaylistInfo info=playlists.get(ii);
            String id = info.id;
            // The index ii travels with the callback so the playlist's songs can later be found at
            // the same index in playlistSongs.
            ApiClient.get(ApiClient.createPlaylistUrl(context, info.title), new PlaylistChangeCallback(this, id, ii));
        }

        for (int i = subscribedPlaylists.size() - 1; i >= 0; --i) {
            String id = subscribedPlaylists.get(i);
            ApiClient.get(ApiClient.subscribePlaylistUrl(context, id), new SyncSubsCallback(this));
        }

        if (likedSongs.size() == 0) {
            hasLikedSongs = false;
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (int i = 0; i < likedSongs.size(); i++) {
                if (i >= 500) break;
                // The first 500 songs are sent with their indices reversed: with 600 liked songs,
                // song 0 goes as musics[599] and song 499 as musics[100].
                builder.add("musics[" + (likedSongs.size() - i - 1) + "][t]", "yt");
                builder.add("musics[" + (likedSongs.size() - i - 1) + "][f]", likedSongs.get(i).ytId);
            }
            hasLikedSongs = true;
            ApiClient.postRequestBody(ApiClient.likedSongsUrl(context, false), builder.build(), new SyncLikedSongsCallback(this));
        }

        if (followedUsers.size() == 0) {
            hasFollows = false;
        } else {
            try {
                JSONObject obj = new JSONObject();
                JSONArray arr = new JSONArray();
                for (int i = 0; i < followedUsers.size(); ++i) {
                    arr.put(followedUsers.get(i).id);
                }
                obj.put("userId", arr);
                hasFollows = true;
                ApiClient.postJson(ApiClient.getApiUrl(context, "follow"), obj, new SyncArtistsCallback(this));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // A final check after all requests are dispatched covers callbacks that already returned.
        // Passing true leaves syncing as it is.
        notifyIfDone(true);
    }

    /**
     * Done means loadedCount and failedCount each equal the playlist count, subscribeCount equals
     * the subscription count, and songsCount and followCount are 1 where their request was sent.
     * For 2 playlists, 1 subscription and liked songs only, that is loaded 2, failed 2, subscribe
     * 1, songs 1.
     */
    public final synchronized void notifyIfDone(boolean success) {
        // Once false, syncing stays false for the rest of the run.
        if (syncing) syncing = success;
        boolean allSuccess = loadedCount == playlists.size();
        allSuccess &= failedCount == playlists.size();
        allSuccess &= subscribeCount == subscribedPlaylists.size();
        allSuccess &= (songsCount == 1 || !hasLikedSongs);
        allSuccess &= (followCount == 1 || !hasFollows);
        if (allSuccess) {
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // syncing is read when the runnable runs on the main handler, not when it is
                    // posted.
                    if (syncing) notifySyncDone();
                    else notifySyncFailed();
                }
            });
        }
    }


    /**
     * Outside a job service with a MainPage context, the failure is posted to the main thread;
     * otherwise nothing happens.
     */
    public void notifySyncFailed() {
        if(!inJobService && context instanceof MainPage)
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(context != null)
                        ((MainPage)context).onSyncFailed();
                }
            });
    }

    public void notifySyncDone() {
        if(!inJobService && context instanceof MainPage)
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(context != null)
                        ((MainPage)context).onSyncSuccess(playlistTitles);
                }
            });
    }

    /**
     * 從 ContentProvider 取 UUID
     */
    public void fetchUuid() {
        // Saves the provider's first UUID, sends startup data with the stored locale and group ID,
        // and refreshes the subscription. A null or empty cursor stops early.
        Uri uri = Uri.parse("content://lanmevia.mb32.mixerbox.provider/uuid");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            String uuid = cursor.getString(0);
            Preferences.putString(context, "uniqueuuidv2", uuid);
            String local_group_id = Preferences.getString(context, "localgroupid", "");
            String locale     = Preferences.getString(context, "locale", "");
            ApiClient.sendStartupData(locale, uuid, local_group_id);
            SubscriptionUtils.refreshSubscription(context);
            cursor.close();
        }
    }

    /**
     * A finished task always raises loadedCount and raises failedCount only on failure.
     */
    public static void onTaskFinished(final PlaylistSync self, boolean success) {
        synchronized (self) {
            self.loadedCount += 1;
            if (!success) self.failedCount += 1;
            self.notifyIfDone(success);
        }
    }

    public static void onPlaylistFinished(final PlaylistSync self, boolean success) {
        synchronized (self) {
            self.failedCount += 1;
            self.notifyIfDone(success);
        }
    }

    /**
     * idx must be the playlist's index in playlists. Up to 500 song IDs are sent as music[i] in
     * list order, and success is passed on to PlaylistSongsCallback.
     */
    public static void fetchPlaylistSongs(final PlaylistSync self, final int idx, String playlistId, final boolean success) {
        FormBody.Builder builder = new FormBody.Builder();
        PlaylistSongs playlistSongs = self.playlistSongs.get(idx);
        int n = playlistSongs.songIds.size();
        for (int i = 0; i < n; i++) {
            if (i >= 500) break;
            builder.add("music[" + i + "][t]", "yt");
            builder.add("music[" + i + "][f]", playlistSongs.songIds.get(i));
        }
        ApiClient.postRequestBody(ApiClient.playlistSongsUrl(self.context, playlistId), builder.build(), new PlaylistSongsCallback(self, success));
    }

    /**
     * Called once for each subscription request.
     */
    public static void onSubscribeFinished(final PlaylistSync self, boolean success) {
        synchronized (self) {
            self.subscribeCount += 1;
            self.notifyIfDone(success);
        }
    }

    /**
     * Called once for the single liked-songs request.
     */
    public static void onSongsFinished(final PlaylistSync self, boolean success) {
        synchronized (self) {
            self.songsCount += 1;
            self.notifyIfDone(success);
        }
    }

    /**
     * Called once for the single follow request.
     */
    public static void onFollowFinished(final PlaylistSync self, boolean success) {
        synchronized (self) {
            self.followCount += 1;
            self.notifyIfDone(success);
        }
    }
}
