/*
 * A list row for a continue-playing card, built from a JSON object. parseJson reads the song from
 * "sItem" and the playlist id from "pId". createView binds them into a recycled row and shows the
 * title, the thumbnail and a close button. parseJson must run before createView, or song stays
 * null and the row collapses. The context must be a MainPage, because createView casts it to ask
 * whether the card is hidden and to look up aliases.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinuePlayingItem implements ContainerItem {
    /**
     * Set to true by the close button and never reset here; once true, createView touches neither
     * the row's size nor its visibility.
     */
    public boolean dismissed;
    public String playlistId;
    public JSONObject json;
    /**
     * Null until parseJson finds "sItem"; a null song collapses the row.
     */
    public SongItem song;
    public Context context;
    /**
     * The root of the row most recently bound to this item.
     */
    public View view;

    public ContinuePlayingItem(Context context, JSONObject json) {
        dismissed = false;
        this.context = context;
        this.json = json;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, int position) {
        ContinuePlayingHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_continue_playing, null);
            viewHolder = new ContinuePlayingHolder();
            viewHolder.root = view;
            viewHolder.title = (TextView) view.findViewById(R.id.tv_playlist_maintext);
            viewHolder.thumbnail = (ImageView) view.findViewById(R.id.iv_playlist);
            viewHolder.playButton = (ImageView) view.findViewById(R.id.btn_play);
            viewHolder.closeButton = (ImageView) view.findViewById(R.id.iv_close);
            TextView subText = (TextView) view.findViewById(R.id.tv_playlist_subtext);
            // Styled once, when the row is created, from the subtitle text in the layout; later
            // binds do not change it.
            MixerBoxUtils.setSubtitleText(subText, subText.getText().toString(), 0.4f);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ContinuePlayingHolder) view.getTag();
        }
        this.view = viewHolder.root;
        ContinuePlayingHolder holder = viewHolder;
        // Set on every bind, so a reused row dismisses the item it shows. Dismissal lives on that
        // item, so later binds skip the visible branch while the item is kept.
        viewHolder.closeButton.setOnClickListener(v -> {
            holder.root.setVisibility(View.GONE);
            dismissed = true;
        });
        viewHolder.title.setTextColor(Color.parseColor("#CCFFFFFF"));
        viewHolder.playButton.setColorFilter(Color.parseColor("#FFFFFFFF"));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A fresh row may have no params yet, so default ones are built; this keeps the height
        // writes below from failing on null.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Shown only when a song is parsed and the MainPage does not ask to hide the card;
        // otherwise the else branch collapses the row.
        if (song != null && !((MainPage) context).shouldHideContinuePlaying()) {
            if (!dismissed) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);
                view.setVisibility(View.VISIBLE);
                if (viewHolder.title != null && song != null) {
                    String name;
                    // An alias is looked up only for the user's own playlist, and an empty or null
                    // alias falls back to song.name.
                    if (((MainPage) context).isMyPlaylist(playlistId)) {
                        AppConstants.AliasType aliasType = AppConstants.AliasType.ALIAS_TYPE_SONG;
                        name = ((MainPage) context).getAlias(song.ytId, 0);
                        if (name == null || name.length() == 0)
                            name = song.name;
                    } else
                        name = song.name;
                    viewHolder.title.setText(name);
                    String thumbnail = null;
                    // Uses the song's own thumbnail if it has one, else a URL built from ytId,
                    // else null. Example: thumbnail "" and ytId "abc" gives
                    // ApiClient.getThumbnailUrl("abc").
                    if (song.thumbnail.isEmpty()) {
                        if (!song.ytId.isEmpty())
                            thumbnail = ApiClient.getThumbnailUrl(song.ytId);
                    } else
                        thumbnail = song.thumbnail;

                    if (viewHolder.thumbnail != null) {
                        AppConstants.ImageType imageType = AppConstants.ImageType.IMAGE_TYPE_PLAYLIST_THUMBNAIL;
                        ImageLoader.loadCroppedImage(
                                context,
                                thumbnail,
                                viewHolder.thumbnail,
                                4,
                                context.getResources().getColor(R.color.transparent),
                                0,
                                1);
                    }
                }
                // Runs whenever the row is shown, even when no title view was found, and sizes the
                // thumbnail from its parent with the minimum-width dimension for both sides.
                MixerBoxUtils.resizeThumbnail(context, viewHolder.thumbnail, (View) viewHolder.thumbnail.getParent(), (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width), (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width), 4.0f);
            }
        } else {
            // A height of 1 together with GONE collapses the row so that it takes no visible space
            // in the list.
            params.height = 1;
            view.setLayoutParams(params);
            view.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType type = ListItemAdapter.ItemViewType.CONTINUE_PLAYING_ITEM;
        return 25;
    }

    @Override
    public JSONObject toJson() {
        // Returns the JSON given to the constructor, not one rebuilt from the parsed fields.
        return json;
    }

    /**
     * A missing or null key sets its field to null. A JSONException, such as "sItem" not being an
     * object, is printed and keeps the fields already set.
     */
    public void parseJson() {
        try {
            if (!json.isNull("sItem")) {
                song = new SongItem(json.getJSONObject("sItem"));
            } else {
                song = null;
            }

            if (!json.isNull("pId")) {
                playlistId = json.getString("pId");
            } else {
                playlistId = null;
            }

            if (!json.isNull("pName")) {
                json.getString("pName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached in the row's tag, so recycled rows skip the findViewById calls.
     */
    public static class ContinuePlayingHolder {
        public ImageView closeButton;
        public TextView title;
        public ImageView thumbnail;
        public View root;
        public ImageView playButton;
    }
}
