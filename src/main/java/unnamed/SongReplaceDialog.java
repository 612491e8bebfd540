package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Replaces a song that no longer plays: searches the music videos for its title and artist, lets
 * the user pick one of the results, then puts that one in the playlist in place of the old song
 * and reloads the page.
 */
public class SongReplaceDialog {
    public final Activity activity;
    public final SongItem song;
    public final SongFragment fragment;

    public SongReplaceDialog(Activity activity, SongItem song, SongFragment fragment) {
        this.activity = activity;
        this.song = song;
        this.fragment = fragment;
    }

    public void show() {
        String query = song.artist == null || song.artist.isEmpty() ? song.name : song.name + " " + song.artist;
        String url = ApiClient.getApiUrl(activity, "searchVideo") + "&q=" + Uri.encode(query) + "&limit=20&category=Music";
        ApiClient.get(url, new NetworkResponseCallback(activity, true, false) {
            @Override
            public void handleSuccess(String response, Response info, Request request) {
                super.handleSuccess(response, info, request);
                ArrayList<SongItem> results = new ArrayList<>();
                try {
                    JSONArray items = new JSONObject(response).getJSONObject("searchVideo").getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        if ("music".equals(item.optString("type"))) {
                            results.add(new SongItem(item));
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
                postToHandler(() -> showChoices(results));
            }
        });
    }

    public final void showChoices(ArrayList<SongItem> results) {
        if (activity.isFinishing()) return;
        if (results.isEmpty()) {
            app.draritra.vlive.utils.ViewUtils.showToast(activity, activity.getString(R.string.no_results_found), Toast.LENGTH_LONG);
            return;
        }
        ArrayList<HashMap<String, Object>> menu = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            MixerBoxUtils.addMenuItem(menu, results.get(i).name, R.drawable.ic_ic_option_replace, i);
        }
        Dialog dialog = DialogUtils.createMenuDialog(activity, menu, index -> replaceWith(results.get(index)), false);
        dialog.show();
    }

    /**
     * Adds the chosen song to the playlist, then takes the old one out of it.
     */
    public final void replaceWith(SongItem newSong) {
        String playlistId = fragment.playlist.id;
        ArrayList<SongItem> old = new ArrayList<>();
        old.add(song);
        Callback4 removeOld = new Callback4() {
            @Override
            public void onComplete() {
                MixerBoxUtils.moveSongs(activity, fragment.playlist, old, new Callback4() {
                    @Override
                    public void onComplete() {
                        fragment.reloadPlaylist();
                    }
                });
            }
        };
        if (ApiRequests.isLoggedIn(activity)) {
            MixerBoxUtils.addSongToPlaylist(activity, playlistId, newSong, false, fragment.playlist.name, removeOld, true, true);
        } else if (activity instanceof MainPage) {
            ((MainPage) activity).addSong(playlistId, newSong);
            removeOld.onComplete();
        }
    }
}
