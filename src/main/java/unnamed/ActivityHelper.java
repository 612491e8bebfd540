package unnamed;

import android.app.Activity;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;

import org.json.JSONArray;
import org.json.JSONObject;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Restores the song sections of a library backup (BackupLibraryFragment.ImportTask). Runs on the
 * task's background thread, so the server is asked synchronously and progress is reported before
 * the task ends.
 */
public class ActivityHelper {

    /**
     * Likes the backup's songs (YouTube ids): on the server when signed in, else in the local
     * liked-music list. Adds one unit of progress per restored song.
     */
    public static void importLikedSongs(Activity activity, JSONArray ytIds, BackupLibraryFragment.ImportTask task) {
        if (ytIds == null) return;
        ArrayList<SongItem> songs = toSongs(ytIds);
        if (ApiRequests.isLoggedIn(activity)) {
            if (!post(ApiClient.likedSongsUrl(activity, false), form("musics", songs))) return;
        } else {
            PlaylistDatabase.getInstance(activity).addSongs("PLAYLISTLIKEDMUSICID", songs);
        }
        activity.runOnUiThread(() -> ((MainPage) activity).likedSongs.addAll(songs));
        task.addProgress(songs.size());
    }

    /**
     * Creates each backed-up own playlist ({name, content: YouTube ids}) with its songs: on the
     * server when signed in, else in the local store. Adds one unit of progress per playlist.
     */
    public static void importMyPlaylists(Activity activity, JSONArray playlists, BackupLibraryFragment.ImportTask task) {
        if (playlists == null) return;
        boolean online = ApiRequests.isLoggedIn(activity);
        for (int i = 0; i < playlists.length(); i++) {
            JSONObject playlist = playlists.optJSONObject(i);
            if (playlist == null) continue;
            String name = playlist.optString("name");
            JSONArray content = playlist.optJSONArray("content");
            ArrayList<SongItem> songs = toSongs(content == null ? new JSONArray() : content);
            try {
                if (online) {
                    Response response = ApiClient.execute(ApiClient.createPlaylistUrl(activity, name));
                    if (response == null || !response.isSuccessful()) {
                        if (response != null) response.close();
                        continue;
                    }
                    String playlistId = new JSONObject(response.body().string()).getString("mChangePlaylist");
                    if (!songs.isEmpty() && !post(ApiClient.playlistSongsUrl(activity, playlistId), form("music", songs))) continue;
                } else {
                    PlaylistDatabase store = PlaylistDatabase.getInstance(activity);
                    long rowId = store.insertPlaylist("", name, "", "", String.valueOf(songs.size()), "0", "", 2);
                    store.addSongs(String.valueOf(rowId), songs);
                }
                task.addProgress(1);
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
        }
    }

    /**
     * The songs of backed-up YouTube ids, with the title, artist and duration the server gives for
     * each (getMusicByYoutubeId; a song the server does not know keeps them empty).
     */
    public static ArrayList<SongItem> toSongs(JSONArray ytIds) {
        ArrayList<SongItem> songs = new ArrayList<>();
        for (int i = 0; i < ytIds.length(); i++) {
            String ytId = ytIds.optString(i);
            SongItem song = new SongItem(ytId, "", "", ytId, i, AppConstants.MusicSource.MUSIC_SOURCE_YOUTUBE.ordinal(),
                    ApiClient.getThumbnailUrl(ytId), true);
            try (Response response = ApiClient.execute(ApiClient.songDescriptionUrl(ytId))) {
                JSONObject music = new JSONObject(response.body().string()).getJSONObject("getMusicByYoutubeId");
                SongItem found = new SongItem(music);
                song.name = found.name;
                song.artist = found.artist;
                song.time = found.time;
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
            songs.add(song);
        }
        return songs;
    }

    /**
     * The song form the server's list actions take: key[i][t]=yt, key[i][f]=YouTube id.
     */
    public static FormBody form(String key, ArrayList<SongItem> songs) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < songs.size(); i++) {
            form.add(key + "[" + i + "][t]", "yt");
            form.add(key + "[" + i + "][f]", songs.get(i).ytId);
        }
        return form.build();
    }

    /**
     * Posts the form and waits for the answer; true when the server took it.
     */
    public static boolean post(String url, FormBody form) {
        try (Response response = ApiClient.httpClient.newCall(new Request.Builder().url(url).post(form).build()).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }
}
