/*
 * Handles the server reply to a create-playlist request. On success it reads the new id, stores
 * it, registers it on the main page, clears the playlist cache and optionally locks the item. It
 * then adds a local item to the list through the handler and saves a snapshot of the user's
 * library as a large string. Finally it refreshes user info, posts an event, records the action
 * and posts navigation to the new playlist. A failed request, or a reply without the id, shows a
 * retry toast instead.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import app.draritra.vlive.utils.ViewUtils;

public class PlaylistCreateCallback extends NetworkResponseCallback {
    public final Callback4 callback;
    public final Context context;
    public final String playlistName;

    /**
     * The first context goes to the base callback; pageContext is kept, and the success path casts
     * it to MainPage, so it must be one there.
     */
    public PlaylistCreateCallback(Context context, Context pageContext, String name, Callback4 listener) {
        super(context, true, false);
        this.context = pageContext;
        this.playlistName = name;
        this.callback = listener;
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
        String playlistId;
        super.handleSuccess(response, requestInfo, responseInfo);
        try {
            // If the reply is malformed, a retry toast is shown and no following step runs.
            playlistId = new JSONObject(response).getString("mChangePlaylist");
        } catch (JSONException e) {
            e.printStackTrace();
            postToHandler(() -> ViewUtils.showToast(this.context, this.context.getResources().getString(R.string.try_again), Toast.LENGTH_LONG));
            return;
        }
        Preferences.putString(this.context, "defaultaddedplaylistid", playlistId);
        ((MainPage) this.context).registerPlaylist(playlistId, this.playlistName);
        ((MainPage) this.context).playlistData.playlistCache.clear();
        // An item built from the id and name only, with the other fields empty, "0" or false. This
        // same instance is locked if needed, added to the list and handed to the opened page.
        final PlaylistItem playlistItem = new PlaylistItem(playlistId, this.playlistName, "", "", "0", "0", "", false);
        if (Preferences.getBoolean(this.context, "lockplaylists", false)) {
            MixerBoxUtils.setPlaylistLock(true, playlistItem, this.context);
        }
        // It joins the list, and the list is kept, on the main thread, which reads the list.
        postToHandler(() -> { ((MainPage) this.context).playlists.add(playlistItem);
        ((MainPage) this.context).saveMyPlaylists(); });
        // Store a snapshot of the user's library under "myinfo"
        MainPage mainPage = (MainPage) this.context;
        JSONObject myInfo = new JSONObject();
        try {
            if (mainPage.playlistData.playlistIds != null) {
                // The copies are reversed, so the snapshot lists ids in the opposite order to the
                // in-memory lists, which stay as they are.
                ArrayList playlists = new ArrayList<>(mainPage.playlistData.playlistIds);
                Collections.reverse(playlists);
                myInfo.put("playlists", new JSONArray(playlists));
            }
            ArrayList subscribed = new ArrayList<>(mainPage.playlistData.subscribedPlaylistIds);
            Collections.reverse(subscribed);
            myInfo.put("subsPlaylists", new JSONArray(subscribed));
            if (mainPage.followingArtistIds != null) {
                myInfo.put("followingArtist", mainPage.followingArtistIds);
            }
            if (mainPage.followingUserIds != null) {
                myInfo.put("followingUser", mainPage.followingUserIds);
            }
            if (mainPage.playlistData.likedMusicListId != null) {
                myInfo.put("likedMusicListId", mainPage.playlistData.likedMusicListId);
                Preferences.putString(mainPage, "likedmusicplaylistid", mainPage.playlistData.likedMusicListId);
            }
            if (mainPage.likedSongs != null) {
                JSONArray likedMusic = new JSONArray();
                for (SongItem song : mainPage.likedSongs) {
                    likedMusic.put(song.toJson2());
                }
                myInfo.put("likedMusic", likedMusic);
            }
            myInfo.put("followerCount", mainPage.fansCount);
            if (mainPage.favoriteArtists != null) {
                myInfo.put("followingArtistDetail", mainPage.favoriteArtists);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept with the large values (the playlist sheet reads it there); a copy left under the
        // regular settings is dropped.
        Preferences.putLargeString(mainPage, "myinfo", myInfo.toString());
        // The large-value write comes first, so removing the regular-settings key afterwards drops
        // only the older copy.
        if (Preferences.contains(mainPage, "myinfo")) {
            Preferences.remove(mainPage, "myinfo");
        }
        MixerBoxUtils.refreshUserInfo((MainPage) this.context);
        AppUtils.postColorEvent(15, EventBus.getDefault());
        SubscriptionUtils.recordAction((MainPage) this.context, "createPlaylist");
        Context context = this.context;
        final Callback4 listener = this.callback;
        final String createdId = playlistId;
        // The playlist page opens only after every step above has run, with the id and listener
        // captured in final locals.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                PlaylistCreateCallback.navigateToPlaylist(context, createdId, playlistItem, listener);
            }
        });
    }

    /**
     * A failed request gets the same retry toast as a malformed reply, and none of the success
     * steps run.
     */
    @Override
    public void handleFailure(String response, Response requestInfo, Throwable throwable) {
        super.handleFailure(response, requestInfo, throwable);
        Context context = this.context;
        postToHandler(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showToast(context, context.getResources().getString(R.string.try_again), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Shows the success message and opens the playlist's page with the local item. Playback and
     * the "playlist created" hint start once the fetch returns, and the listener, if any, is told
     * last.
     */
    public static void navigateToPlaylist(Context context, String playlistId, PlaylistItem playlistItem, Callback4 listener) {
        ViewUtils.showToast(context, context.getResources().getString(R.string.playlist_create_success), Toast.LENGTH_SHORT);
        final SongFragment fragment = ((MainPage) context).openSongFragment(playlistId, false, ListeningTracker.BrowsingPage.BROWSING_PAGE_MY_PLAYLIST);
        // The local item is set on the page before loadPlaylist starts the fetch.
        fragment.playlist = playlistItem;
        fragment.loadPlaylist(playlistId, result -> {
            fragment.playFromPosition(-1, false, -1, result);
            showCreatedHint(context, playlistId);
        });
        // The spinner is stopped and the listener is told right away, without waiting for the
        // fetch to return.
        SwipeRefreshLayout swipeRefreshLayout = ((MainPage) context).playlistPanel.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * The hint that the playlist is made, over the page shown once it has loaded (an empty one
     * opens the page to add songs): its button opens the playlist and plays it.
     */
    public static void showCreatedHint(Context context, String playlistId) {
        PopInfoView hint = ((MainPage) context).popInfoView;
        // Inflated with no parent; hint.addView attaches it.
        View card = LayoutInflater.from(context).inflate(R.layout.layout_popup_info_playlist, null);
        ((TextView) card.findViewById(R.id.go_to_playlist_text)).setText(R.string.playlist_create_success);
        TextView go = card.findViewById(R.id.go_to_playlist_button);
        go.setText(R.string.go_to_playlist);
        go.setOnClickListener(new PlaylistHintClickListener(hint, playlistId, false, ""));
        hint.addView(card);
        // currentView and visible are set before showCurrentView is called.
        hint.currentView = card;
        hint.visible = true;
        hint.showCurrentView();
    }
}
