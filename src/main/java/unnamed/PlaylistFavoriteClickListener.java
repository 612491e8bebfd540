/*
 * Toggles whether the clicked playlist is subscribed, swaps the clicked heart icon to match, and
 * logs the new state as an analytics event. The playlist's context must be the MainPage, which
 * tracks subscriptions, and the clicked view must be an ImageView, or the casts throw.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import app.draritra.vlive.utils.ViewUtils;

public class PlaylistFavoriteClickListener extends ClickAction {
    public final PlaylistItem2 playlist;

    public PlaylistFavoriteClickListener(PlaylistItem2 item) {
        playlist = item;
    }

    @Override
    public void onSingleClick(View view) {
        // The item built here from the playlist fields is used only when subscribing.
        boolean isAlbum = playlist.json.optBoolean("isAlbum");
        PlaylistItem pi = new PlaylistItem(playlist.ref, playlist.name, "", playlist.owner, String.valueOf(playlist.itemCount), "0", playlist.thumbnailUrl, isAlbum);
        // Ends up as the subscription state after the click: true when subscribing, false when
        // unsubscribing; it is reported as isSubs.
        boolean newValue = true;
        if (!((MainPage) playlist.context).isSubscribed(playlist.ref)) {
            ((MainPage) playlist.context).subscribePlaylist(pi, true);
            // Ranking screens use the vote variant of the filled heart.
            if (playlist.onPopularRanking || playlist.onNewestRanking) {
                ImageLoader.loadImageNoPlaceholder(playlist.context, R.drawable.ic_playlist_heart_vote, (ImageView) view, 9);
            } else {
                ImageLoader.loadImageNoPlaceholder(playlist.context, R.drawable.ic_playlist_heart, (ImageView) view, 9);
            }
        } else {
            newValue = false;
            // Logged-in users unsubscribe through the remote helper; otherwise the subscription is
            // removed from the local database, MainPage is notified, and a toast and event confirm
            // it.
            if (ApiRequests.isLoggedIn(playlist.context)) {
                MixerBoxUtils.unsubscribePlaylist(playlist.context, playlist.ref);
            } else {
                ((MainPage) playlist.context).dbHelper.removeSubscription(playlist.ref);
                ((MainPage) playlist.context).onSubscriptionRemoved(playlist.ref);

                ViewUtils.showToast(playlist.context, playlist.context.getResources().getString(R.string.unliked), Toast.LENGTH_SHORT);

                AppUtils.postColorEvent(22, EventBus.getDefault());
            }
            if (playlist.onPopularRanking || playlist.onNewestRanking) {
                ImageLoader.loadImageNoPlaceholder(playlist.context, R.drawable.ic_playlist_heart_hollow_vote, (ImageView) view, 9);
            } else {
                ImageLoader.loadImageNoPlaceholder(playlist.context, R.drawable.ic_playlist_heart_hollow, (ImageView) view, 9);
            }
        }

        JSONObject param = new JSONObject();
        try {
            param.put("isSubs", newValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event name tells whether the click came from a ranking list or elsewhere.
        if (playlist.onNewestRanking || playlist.onPopularRanking) {
            MixerBoxUtils.logEvent(playlist.context, "FavoriteClickFromMixerBoxChampion", param);
        } else {
            MixerBoxUtils.logEvent(playlist.context, "FavoriteClickOutsidePlaylist", param);
        }
    }
}
