/*
 * Builds the list row that adds one song to the current play queue. A tap appends the song to the
 * player's active queue, or starts playback of a one-song list when no queue is active. It then
 * closes the hosting add-to-playlist dialog and shows a success toast. The row is set up only when
 * no view is passed in. A passed-in view keeps the click handler from the item that first built
 * it. For the dialog to close, dialogListener must be set to an AddToPlaylistDialog before the
 * tap.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class AddToQueueItem implements ContainerItem {
    public Context context;
    public JSONObject json = null;
    public SongItem song;

    public DialogHost dialogListener = null;

    public AddToQueueItem(Context context, JSONObject json, SongItem song) {
        this.context = context;
        this.json = json;
        this.song = song;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        // Only a freshly inflated view gets its text, thumbnail, divider and click handler. A
        // convertView that is passed in is returned unchanged.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_playlists, null);

            // set display for track ui
            AnalyticsLogger.setTwoChildVisibilities(convertView, R.id.btn_play, View.GONE,
                    R.id.tv_playlist_subtext, View.GONE);

            convertView.findViewById(R.id.btn_playlist_extra).setVisibility(View.GONE);

            View dividerView = convertView.findViewById(R.id.divider);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_playlist);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_playlist_maintext);

            // thumbnail
            AppConstants.ImageType imageType = AppConstants.ImageType.IMAGE_TYPE_OTHERS;
            // The thumbnail is the bundled play drawable drawn rounded on a transparent
            // background, not the song's artwork.
            ImageLoader.loadRoundedResourceImage(context, R.drawable.ic_item_play, imageView, 4, context.getResources().getColor(R.color.transparent), 0, 9);

            int dividerMargin = (int) context.getResources().getDimension(R.dimen.divider_horizontal_margin);
            // Both sides get the same horizontal margin. The cast needs the divider's parent to be
            // a LinearLayout, or it throws ClassCastException.
            LinearLayout.LayoutParams dividerParams = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            dividerParams.setMargins(dividerMargin, 0, dividerMargin, 0);
            dividerView.setLayoutParams(dividerParams);

            textView.setText(context.getResources().getString(R.string.add_now_playing));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap from a non-Activity context is ignored. An Activity that is not a
                    // MainPage would throw at the cast below.
                    if (!(context instanceof Activity)) {
                        return;
                    }
                    MainPage activity = ((MainPage) context);
                    SongItem songItem = song;
                    MixerBoxUtils.logEvent(activity, "AddSongToCurrentQueue", null);
                    // Without a binder nothing is queued or played, so the dialog stays open and
                    // no toast is shown.
                    if (activity.playerBinder == null) {
                        return;
                    }
                    if (activity.playerBinder != null) {
                        // With an active queue the song is appended straight onto the service's
                        // list, and onQueueChanged is then called for the change.
                        if (activity.playerBinder.isQueueActive()) {
                            MixerBoxMusicPlayerService service = activity.playerBinder.service;
                            service.songs.add(songItem);
                            service.onQueueChanged();
                            // refresh the floating player when it is the active one
                            if (service.windowBinder != null && service.getActiveService() == service.windowBinder) {
                                service.windowBinder.refreshSongInfo();
                            }
                        } else {
                            // With no active queue, playback starts from index 0 of a new list
                            // holding only this song.
                            ArrayList<SongItem> songs = new ArrayList<SongItem>();
                            songs.add(songItem);
                            activity.playSongs(null, 0, songs, true, ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST);
                        }
                    }

                    // dismiss dialog
                    if (dialogListener != null) {
                        // Any DialogHost other than AddToPlaylistDialog throws ClassCastException
                        // here.
                        AddToPlaylistDialog atpd = (AddToPlaylistDialog) dialogListener;

                        // The dialog is marked dismissed even when its window is no longer showing
                        // and so is not dismissed below.
                        atpd.isDismissed = true;

                        if (atpd.dialog != null && atpd.dialog.isShowing()) {
                            atpd.dialog.dismiss();
                        }
                        atpd.trackEvent("clickAddToCurrentQueue", null);
                        ViewUtils.showToast(atpd.context, atpd.context.getResources().getString(R.string.music_add_success), Toast.LENGTH_SHORT);
                    }
                }
            });

            int thumbnailMinWidth = (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width);
            // Both minimums read the same width dimension, so the minimum thumbnail area is
            // square.
            int thumbnailMinHeight = (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width);
            MixerBoxUtils.resizeThumbnail(context, imageView, (View) imageView.getParent(), thumbnailMinWidth, thumbnailMinHeight, 4f);
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType viewType = ListItemAdapter.ItemViewType.ADD_TO_CURRENT_QUEUE_ITEM;
        // Returns the fixed number 40, not anything taken from the enum constant read above.
        return 40;
    }

    @Override
    public JSONObject toJson() {
        // Returns the JSON given to the constructor, which may be null.
        return json;
    }
}
