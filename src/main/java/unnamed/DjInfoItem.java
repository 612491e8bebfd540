/*
 * Models one DJ or artist header row in a list. The constructor reads the thumbnail, texts,
 * playlist count, artist flag, reference and follower label from a JSON item, and falls back to
 * empty values when a path is missing. createView inflates the header and binds it from those
 * fields. The follow button keeps its state in a Boolean view tag, which the click handler reads
 * to choose follow or unfollow and which the success callbacks flip. The context must be a
 * MainPage, because the view code casts it for follow checks and updates.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class DjInfoItem implements ContainerItem {
    public Context context;
    public String thumbnailUrl;
    public String mainText;
    public String subText;
    public boolean isArtist;
    public String artistRef;
    public String followerText;
    /**
     * The JSON passed to the constructor, kept as given so toJson can return it.
     */
    public JSONObject json;
    /**
     * Payload for the fan-count click, holding type followInfo with ref and title; it is an empty
     * object when the artist fields cannot be read.
     */
    public JSONObject followJson;
    /**
     * Number of entries in views.main.thumbnail.playlists, or 0 when that array is absent.
     */
    public int playlistCount;

    public DjInfoItem(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
        // followJson starts as an empty object so it is not null even before the artist block
        // below runs.
        JSONObject followLink = new JSONObject();
        this.followJson = followLink;

        try {
            this.thumbnailUrl = json.getJSONObject("views").getJSONObject("main").getJSONObject("thumbnail").getString("url");
            // Android's org.json returns a JSON null as the text "null", so that case is treated
            // like a missing thumbnail.
            if(this.thumbnailUrl.equals("null")) this.thumbnailUrl = "";
        } catch(JSONException e) {
            this.thumbnailUrl = "";
        }

        try {
            this.mainText = json.getJSONObject("views").getJSONObject("main").getString("mainText");
        } catch(JSONException e) {
            this.mainText = "";
        }

        try {
            this.subText = json.getJSONObject("views").getJSONObject("main").getString("subText");
        } catch(JSONException e) {
            this.subText = "";
        }

        try {
            playlistCount = json.getJSONObject("views").getJSONObject("main")
                    .getJSONObject("thumbnail")
                    .getJSONArray("playlists").length();
        } catch (JSONException e) {
            playlistCount = 0;
        }

        try {
            isArtist = json.getBoolean("isArtist");
        } catch(JSONException e) {
            // A missing or non-boolean isArtist flag defaults to true; isFollowed and the follow
            // calls receive the negated value.
            isArtist = true;
        }

        try {
            JSONArray subLinks = json.getJSONObject("views").getJSONObject("main").getJSONArray("subLinks");
            for(int i = 0; i < subLinks.length(); ++i) {
                JSONObject subLink = subLinks.getJSONObject(i);
                if(subLink.isNull("action"))
                    continue;
                if(subLink.getString("action").equals("follow") || subLink.getString("action").equals("unfollow")) {
                    followLink = subLink;
                    break;
                }
            }
        } catch(JSONException e) {
            followLink = new JSONObject();
        }

        try {
            // The reference comes from the first subLink whatever its action. Any failure in this
            // block clears artistRef, followerText and followJson together, which hides the fan
            // label.
            artistRef = json.getJSONObject("views").getJSONObject("main").getJSONArray("subLinks").getJSONObject(0).getString("ref");
            // A missing or null followerCount shows as 0. For example, a count of 120 gives "120 "
            // followed by the fans string resource.
            String fans = json.isNull("followerCount") ? "0" : json.getString("followerCount");
            this.followerText = fans + " " + context.getResources().getString(R.string.playlists_btn_fans);

            followJson = new JSONObject();
            followJson.put("type", "followInfo");
            followJson.put("ref", artistRef);
            followJson.put("title", followerText);

        } catch(JSONException e) {
            this.followerText = "";
            this.artistRef = "";
            followJson = new JSONObject();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public View createView(LayoutInflater inflater, View view, int position) {
        // Views are built and bound only when none is supplied; a supplied view is returned as it
        // is.
        if(view == null) {
            //for whole view of item
            view = inflater.inflate(R.layout.listitem_dj_info, null);

            //for views inside this item
            final ViewHolder curViewHolder = new ViewHolder();
            curViewHolder.thumbnail = (ImageView)view.findViewById(R.id.iv_header_playlist_thumbnail);
            curViewHolder.blurredBackground = (ImageView)view.findViewById(R.id.iv_header_playlist_blured_background);
            curViewHolder.followButton = (ImageView)view.findViewById(R.id.iv_header_playlist_follow);
            curViewHolder.shareButton = (ImageView)view.findViewById(R.id.iv_header_playlist_share);
            curViewHolder.mainTextView = (TextView)view.findViewById(R.id.tv_header_playlist_maintext);
            curViewHolder.subTextView = (TextView)view.findViewById(R.id.tv_header_playlist_subtext);
            curViewHolder.fansTextView = (TextView)view.findViewById(R.id.tv_header_playlist_fans);

            MixerBoxUtils.applyMaskBackground(context, view.findViewById(R.id.mask_header_playlist_background));
            view.setBackgroundResource(R.drawable.bg_gradient_dark_blue_horizontal);
            view.findViewById(R.id.divider).setBackgroundColor(context.getResources().getColor(R.color.new_design_alpha_white));

            // The ViewHolder is stored as the view's tag, and the branch for a supplied view reads
            // it back from there.
            view.setTag(curViewHolder);

            // Posting defers the blurred background load until after layout, when getWidth and
            // getHeight report the measured size instead of 0.
            curViewHolder.blurredBackground.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.loadThumbnail(context, thumbnailUrl, curViewHolder.blurredBackground, curViewHolder.blurredBackground.getWidth(), curViewHolder.blurredBackground.getHeight());
                }
            });

            // image type 4: DJ thumbnail
            if(!thumbnailUrl.equals("")) {
                // The radius is half the thumbnail size dimension, which gives a round image: a 97
                // px size gives 48.5, truncated to 48.
                ImageLoader.loadCroppedImage(context, thumbnailUrl, curViewHolder.thumbnail, (int)(context.getResources().getDimension(R.dimen.dj_info_header_thumbnail_size)/2f), context.getResources().getColor(R.color.transparent), 0, 4);
            }
            else {
                // Without a URL, the default profile drawable is drawn with the same rounding.
                ImageLoader.loadRoundedResourceImage(context, R.drawable.ic_user_profile_default, curViewHolder.thumbnail, (int)(context.getResources().getDimension(R.dimen.dj_info_header_thumbnail_size)/2f), context.getResources().getColor(R.color.transparent), 0, 4);
            }

            curViewHolder.mainTextView.setText(mainText);
            curViewHolder.mainTextView.setTextColor(ThemeManager.getHeaderTextColor(context));

            // An empty subtitle sets the view to GONE, so it takes no space in the layout.
            if(subText != null && subText.length() > 0)
                MixerBoxUtils.setSubtitleText(curViewHolder.subTextView, subText, 0.4f);
            else
                curViewHolder.subTextView.setVisibility(View.GONE);

            if(followerText != null && followerText.length() > 0) {
                curViewHolder.fansTextView.setVisibility(View.VISIBLE);
                MixerBoxUtils.setSubtitleText(curViewHolder.fansTextView, followerText, 0.4f);
                // Tapping the fan count dispatches followJson through JsonActionClickListener,
                // with an empty JSON object and null as the other arguments.
                curViewHolder.fansTextView.setOnClickListener(new JsonActionClickListener(context, followJson, new JSONObject(), null));
            }
            else {
                curViewHolder.fansTextView.setVisibility(View.GONE);
            }

            //Set follow icon (image type 9: others)
            if(((MainPage)context).isFollowed(artistRef, !isArtist)) {
                ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_song_heart, curViewHolder.followButton, 9);
                curViewHolder.followButton.setTag(Boolean.TRUE);
            } else {
                ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_song_heart_hollow, curViewHolder.followButton, 9);
                curViewHolder.followButton.setTag(Boolean.FALSE);
            }

            curViewHolder.followButton.setOnClickListener(new ClickAction() {
                @Override
                public void onSingleClick(final View view) {
                    try {
                        // data
                        final ArtistInfo info = new ArtistInfo(artistRef, mainText, thumbnailUrl, playlistCount);

                        // The tag mirrors what is on screen: FALSE means not followed, so this
                        // click follows.
                        boolean tag = (Boolean) view.getTag();
                        if (!tag) {
                            // save
                            final Runnable onSuccess = new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_song_heart, (ImageView) view, 9);
                                    view.setTag(Boolean.TRUE);

                                    ViewUtils.showToast(context, context.getResources().getString(R.string.liked), Toast.LENGTH_SHORT);
                                    ((MainPage) context).onArtistFollowChanged(isArtist);
                                    MixerBoxUtils.recordPlaylistAction(context, AppConstants.PlaylistAction.SAVE_ARTIST);
                                    ((MainPage) context).reloadLibrary();
                                }
                            };
                            // follow
                            MixerBoxUtils.followArtist(context, info, !isArtist, onSuccess);
                        } else {
                            // unsave
                            final Runnable onSuccess = new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_song_heart_hollow, (ImageView) view, 9);
                                    view.setTag(Boolean.FALSE);

                                    ViewUtils.showToast(context, context.getResources().getString(R.string.unliked), Toast.LENGTH_SHORT);
                                    ((MainPage) context).onArtistFollowChanged(isArtist);
                                }
                            };
                            // unfollow
                            MixerBoxUtils.unfollowArtist(context, info, !isArtist, onSuccess);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            curViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share link is the base URL plus artistRef, which is empty if the artist
                    // block failed to parse.
                    String shareUrl = "http://www.share.example/user/" + artistRef;
                    String shareMsgPart1 = context.getResources().getString(R.string.share_msg_0) + context.getResources().getString(R.string.share_msg_1);
                    String shareMsgPart2 = context.getResources().getString(R.string.share_msg_2);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The subject places the display name between two resource strings (part1 +
                    // name + part2); the body carries only the link.
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareMsgPart1+mainText+shareMsgPart2);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                    // createChooser with a null title lets the user pick any app that accepts
                    // plain text.
                    context.startActivity(Intent.createChooser(sendIntent, null));
                }
            });
        }
        else {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
        }

        return view;
    }

    @Override
    public int getViewType() {
        // DJ_INFO_ITEM view type
        return 8;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }

    /**
     * Caches the header's child views; one instance is made for each inflated view and kept in its
     * tag.
     */
    public static class ViewHolder {
        public ImageView blurredBackground;
        public ImageView followButton;
        public TextView mainTextView;
        public TextView subTextView;
        public TextView fansTextView;
        public ImageView shareButton;
        public ImageView thumbnail;
    }
}
