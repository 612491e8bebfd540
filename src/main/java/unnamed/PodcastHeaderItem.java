/*
 * A list row for a podcast page header that binds the cover image, title, publisher, HTML
 * description, counts and a set of buttons into a recycled view. The host sets fields through
 * setters, and createView reads them again on every bind. Two one-shot flags, followPending and
 * autoClickSponsor, are cleared by the bind that acts on them. holder keeps the view holder from
 * the latest bind, and later callbacks such as hideActionButtons and onPositionSelected act on it.
 * The follow, comment and fan-count features cast the context to MainPage.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.receivers.ShareBroadcastReceiver;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.functions.Function1;

public class PodcastHeaderItem implements ContainerItem, ImageLoader.PositionCallback {
    public final Context context;
    public String podcastId;
    public String imageUrl;
    public String podcastTitle;
    public String publisher;
    /**
     * An empty mbId disables the like and dislike buttons. mbId also forms the share link and the
     * id sent in logged events.
     */
    public String mbId = "";
    public String description;
    /**
     * Replaced on every createView call, so it always points at the most recently bound row. It is
     * null until the first bind.
     */
    public ViewHolder holder;
    public boolean recommendEnabled = false;
    /**
     * Set together with followCallback to ask the next MainPage bind to post a FollowHintRunnable.
     * That bind then clears both fields.
     */
    public boolean followPending = false;
    public Function1 followCallback = null;
    public int episodeDownloadCount = 0;
    public int fanCount = 0, episodeCount = 0;
    public String redirectFrom = "";
    public boolean selected = false;
    /**
     * One-shot request to open the sponsor page on the next bind that has a non-empty sponsorUrl.
     */
    public boolean autoClickSponsor = false;
    public String sponsorUrl = "";
    /**
     * When empty, the comment button is hidden.
     */
    public String commentKey = "";
    public int commentCount = 0;
    /**
     * Only the first element is shown, as the tag label.
     */
    public JSONArray actions;

    /**
     * With this constructor mbId stays empty, so the recommendation buttons never show.
     */
    public PodcastHeaderItem(Context context, String title, String publisher, String imgUrl, String desc, String podcastId) {

        this.context = context;
        this.podcastTitle = title;
        this.publisher = publisher;
        this.description = desc;
        this.imageUrl = imgUrl;
        this.podcastId = podcastId;
    }

    public PodcastHeaderItem(Context context, String title, String publisher, String imgUrl, String desc, String podcastId, String mbId) {
        this(context, title, publisher, imgUrl, desc, podcastId);
        this.mbId = mbId;
    }

    @Override
    public int getViewType() {
        // view type of PODCAST_EPISODE_ITEM
        return 72;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        View v;

        // A recycled view is reused only if its tag is this row's ViewHolder. Any other view is
        // replaced by a fresh inflation.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {

            v = inflater.inflate(R.layout.listitem_podcast_header, null);
            holder = new ViewHolder(v);
            v.setTag(holder);

        } else {

            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // Clears any row click listener a recycled view may still carry.
        v.setOnClickListener(null);

        // A null or empty URL falls back to the bundled logo.
        if (TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadRoundedResourceImage(context, R.drawable.mb_logo_thumbnail_black, holder.image, 4, context.getResources().getColor(R.color.transparent), 0, -1);
        } else {
            // 11: playlist carousel thumbnail image type
            ImageLoader.loadCroppedImage(context, imageUrl, holder.image, 4, context.getResources().getColor(R.color.transparent), 0, 11);
        }

        // Outside MainPage the follow button is not configured at all. It keeps whatever state the
        // inflated or recycled view already had.
        if (context instanceof MainPage) {
            // The podcast counts as followed if either its podcastId or its mbId is in the
            // subscriptions.
            if (((MainPage) context).subscriptionManager.isFollowingPodcast(podcastId) || ((MainPage) context).subscriptionManager.isFollowing(mbId)) {
                // Stores the state being shown on the button as a Boolean tag.
                holder.followButton.setTag(true);
                AppUtils.setTextViewString(context, R.string.following, holder.followText);
                AppUtils.setTextViewColor(context, R.color.blue, holder.followText);
                holder.followIcon.setVisibility(View.GONE);
                AppUtils.setViewBackgroundDrawable(context, R.drawable.bg_rounded_blue_outline_button, holder.followButton);
            } else {
                holder.followButton.setTag(false);
                AppUtils.setTextViewString(context, R.string.follow, holder.followText);
                AppUtils.setTextViewColor(context, R.color.white, holder.followText);
                holder.followIcon.setVisibility(View.VISIBLE);
                AppUtils.setViewBackgroundDrawable(context, R.drawable.bg_rounded_blue_button, holder.followButton);
            }

            if (followPending) {
                // The callback is copied and both fields are cleared before posting. This way a
                // rebind before the post runs cannot queue the hint twice.
                Function1 followCallback = this.followCallback;
                followPending = false;
                this.followCallback = null;

                holder.followButton.post(new FollowHintRunnable(this, followCallback));
            }

            holder.followButton.setOnClickListener(new PodcastFollowClickListener(this));

            // Posted so that it runs after the button has been laid out.
            holder.followButton.post(new FollowButtonRunnable(this));
        }

        // title text
        holder.title.setText(podcastTitle);

        // publisher
        holder.publisherText.setText(publisher);

        // description
        if (description != null && !description.isEmpty() && !description.equals("null")) {
            // The literal text "null" is treated like a missing description. Android N and later
            // use FROM_HTML_MODE_COMPACT; older versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                holder.infoText.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
            else
                holder.infoText.setText(Html.fromHtml(description));

            // Posted after the text is set, so the runnable sees the laid-out description.
            holder.infoText.post(new DescriptionRunnable(this));
        } else {
            // Clearing the text and the listener keeps a recycled row from showing the previous
            // podcast's description.
            holder.infoText.setText("");
            holder.infoText.setOnClickListener(null);
        }
        // theme check
        holder.title.setTextColor(ThemeManager.getHeaderTextColor(context));
        holder.publisherText.setTextColor(ThemeManager.getHeaderTextColor(context));
        holder.infoText.setTextColor(ThemeManager.getSubtitleColor(context));

        // Recommendation controls appear only when enabled and when an mbId exists to identify the
        // podcast.
        if (recommendEnabled && !mbId.isEmpty()) {
            holder.dislikeButton.setVisibility(View.VISIBLE);
            holder.likeButton.setVisibility(View.VISIBLE);
            holder.hintText.setVisibility(View.VISIBLE);

            // Like sends no request. It only hides the controls and logs an event.
            holder.likeButton.setOnClickListener(like -> {
                JSONObject json = new JSONObject();
                try {
                    json.put("PodcastId", podcastId);
                    json.put("PodcastTitle", podcastTitle);
                    json.put("mbId", mbId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideActionButtons();
                MixerBoxUtils.logEvent(context, "LikePodcastRecommendation", json);
            });

            holder.dislikeButton.setOnClickListener(dislike -> {
                // Dislike sends a GET built from mbId, and DislikeCallback receives the same JSON
                // that would be logged. The controls are hidden right away, without waiting for
                // the response.
                String url = ApiClient.getDislikeUrl(mbId);
                JSONObject json = new JSONObject();
                try {
                    json.put("PodcastId", podcastId);
                    json.put("PodcastTitle", podcastTitle);
                    json.put("mbId", mbId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiClient.get(url, new DislikeCallback(PodcastHeaderItem.this, context, json));

                hideActionButtons();
            });
        } else {
            holder.dislikeButton.setVisibility(View.GONE);
            holder.likeButton.setVisibility(View.GONE);
            holder.hintText.setVisibility(View.GONE);
        }

        holder.episodeCountText.setText(String.format(context.getResources().getString(R.string.subtitle_episode_cnt), AnalyticsLogger.newBuilder("").append(episodeCount).toString()));
        holder.downloadCountText.setText(String.format(context.getResources().getString(R.string.episode_download_cnt), episodeDownloadCount));
        // follower
        holder.fanCountText.setText(fanCount + " " + context.getResources().getString(R.string.playlists_btn_fans));
        // Tapping the follower count opens the subscriber list through querySubscriptions.
        holder.fanCountText.setOnClickListener(this::querySubscriptions);
        // Uses divider_gray80 on the dark theme and black50 otherwise for the three count texts.
        int customTemp = context.getResources().getColor(R.color.divider_gray80);
        if (!ThemeManager.isDarkTheme())
            customTemp = context.getResources().getColor(R.color.black50);

        holder.fanCountText.setTextColor(customTemp);
        holder.downloadCountText.setTextColor(customTemp);
        holder.episodeCountText.setTextColor(customTemp);
        if (commentKey.isEmpty()) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            holder.commentButton.setVisibility(View.INVISIBLE);
        } else {
            holder.commentButton.setVisibility(View.VISIBLE);
            holder.commentCountText.setText(AnalyticsLogger.newBuilder("").append(commentCount).toString());
            holder.commentButton.setOnClickListener(comment -> showCommentDialog(false));
        }

        // A null or empty action list hides the tag. Otherwise the first action's "localized" text
        // is shown, and a click handler is attached only when that action has an "onclick" object.
        if (actions == null || actions.length() == 0) {
            holder.tagText.setVisibility(View.INVISIBLE);
        } else {
            AppUtils.setTextViewColor(context, R.color.light_gray, holder.tagText);
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText(actions.optJSONObject(0).optString("localized"));
            JSONObject theAction = actions.optJSONObject(0).optJSONObject("onclick");
            if (theAction != null)
                holder.tagText.setOnClickListener(new JsonActionClickListener(context, theAction, null, null));
        }

        // The row and divider colours follow the current theme on each bind, because recycled
        // views may come from the other theme.
        if (ThemeManager.isDarkTheme()) {
            AppUtils.setViewBackgroundColor(context, R.color.white3, v);
            holder.divider.setBackgroundColor(ThemeManager.getBackgroundColor(context));
        } else {
            AppUtils.setViewBackgroundColor(context, R.color.white, v);
            holder.divider.setBackgroundColor(context.getResources().getColor(R.color.darker_white));
        }

        holder.shareButton.setOnClickListener(this::share);

        if (!sponsorUrl.isEmpty()) {
            holder.sponsorButton.setVisibility(View.VISIBLE);
            holder.sponsorButton.setOnClickListener(sponsor -> {
                try {
                    Dialog dialog = DialogUtils.createWebDialog(context, null, sponsorUrl, null, context.getResources().getString(R.string.close_page),
                            true, true, false, mbId, podcastTitle, redirectFrom
                    );

                    // Casts the context to Activity. The dialog is skipped if it could not be
                    // created or the activity is finishing.
                    if (dialog != null && !((Activity) context).isFinishing())
                        dialog.show();

                    JSONObject j = new JSONObject();
                    j.put("mbId", mbId);
                    j.put("podcastId", mbId);
                    j.put("subscriptionUrl", sponsorUrl);
                    j.put("podcastName", podcastTitle);
                    j.put("redirectFrom", redirectFrom);
                    MixerBoxUtils.logEvent(context, "clickSponsorPodcast", j);
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            });
            // One-shot: the flag is cleared before posting, so a later rebind does not click
            // again. It is posted so it happens after the row is attached.
            if (autoClickSponsor) {
                autoClickSponsor = false;
                holder.sponsorButton.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.sponsorButton.performClick();
                    }
                });
            }
        } else
            holder.sponsorButton.setVisibility(View.INVISIBLE);

        return v;
    }

    /**
     * Hides the three recommendation controls on the latest bound row. They reappear on the next
     * bind while recommendEnabled is true and mbId is non-empty.
     */
    public final void hideActionButtons() {
        holder.dislikeButton.setVisibility(View.GONE);
        holder.likeButton.setVisibility(View.GONE);
        holder.hintText.setVisibility(View.GONE);
    }

    /**
     * Identifies the row by podcastId with type "podcast". Any failure yields an empty object
     * instead of an exception.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject j = new JSONObject();
            j.put("show_id", podcastId);
            j.put("type", "podcast");

            return j;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCommentCount(int count) {
        this.commentCount = count;
    }

    public void setSponsorUrl(String url) {
        this.sponsorUrl = url;
    }

    public void setEpisodeCounts(int episodeDownloadCount, int fanCount, int episodeCount) {
        this.episodeDownloadCount = episodeDownloadCount;
        this.fanCount = fanCount;
        this.episodeCount = episodeCount;
    }

    public void setRedirectFrom(String from) {
        this.redirectFrom = from;
    }

    public void setRecommendEnabled(boolean recommendable) {
        this.recommendEnabled = recommendable;
    }

    public void setActions(JSONArray actions) {
        this.actions = actions;
    }

    @Override
    public void onPositionSelected(int pos) {
        this.commentCount = pos;
        holder.commentCountText.setText(AnalyticsLogger.newBuilder("").append(commentCount).toString());
        try {
            JSONObject j = new JSONObject();
            j.put("podcastId", mbId);
            j.put("mbId", mbId);
            j.put("podcastName", podcastTitle);
            j.put("redirectFrom", redirectFrom);
            MixerBoxUtils.logEvent(context, "CommentPodcast", j);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * Looks up every child view once per inflation, so rebinding a recycled row needs no
     * findViewById calls.
     */
    public static class ViewHolder {
        public ImageView image;
        public TextView publisherText;
        public TextView infoText;
        public TextView followText;
        public View followButton;
        public ImageView followIcon;
        public TextView hintText;
        public ImageView likeButton;
        public ImageView dislikeButton;

        public TextView title;
        public TextView episodeCountText;
        public TextView fanCountText, downloadCountText;
        public ImageView divider;

        public View sponsorButton;
        public View commentButton;
        public TextView commentCountText;
        public TextView tagText;
        public View shareButton;

        public ViewHolder(View v) {
            image = v.findViewById(R.id.iv_podcast);

            title = v.findViewById(R.id.podcast_title);

            publisherText = v.findViewById(R.id.podcast_publisher);

            infoText = v.findViewById(R.id.podcast_info);

            followText = v.findViewById(R.id.tv_follow);
            followButton = v.findViewById(R.id.btn_follow);
            followIcon = v.findViewById(R.id.ic_follow);

            hintText = v.findViewById(R.id.recommendation_hint);
            likeButton = v.findViewById(R.id.btn_good);
            dislikeButton = v.findViewById(R.id.btn_bad);

            episodeCountText = v.findViewById(R.id.episode_cnt);
            fanCountText = v.findViewById(R.id.follower);
            downloadCountText = v.findViewById(R.id.listening);

            divider = v.findViewById(R.id.divider);

            sponsorButton = v.findViewById(R.id.btn_sponsor);
            commentButton = v.findViewById(R.id.btn_comment);
            commentCountText = v.findViewById(R.id.tv_comment);

            tagText = v.findViewById(R.id.podcast_tag);

            shareButton = v.findViewById(R.id.btn_share);
        }
    }

    /**
     * Opens a vector page, then sets its params and apiName before reloadQuietly so the reload
     * queries this podcast's subscriptions. A context that is not MainPage fails the cast and is
     * only reported.
     */
    public void querySubscriptions(View view) {
        try {
            MainPage mainPage = (MainPage) context;
            VectorFragment v = mainPage.openVectorPage("", "", 0, "");
            JSONObject json = new JSONObject();

            try {
                json.put("id", mbId);
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }

            v.extraParams = json;
            v.apiName = "queryPodcastSubscriptions";
            v.reloadQuietly();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    public void share(View view) {
        // The link is the fixed base plus mbId. For example, an mbId of "abc" ends in
        // /podcast/abc, and an empty mbId leaves just the base.
        final String shareUrl = AnalyticsLogger.newBuilder("https://www.podcast-share.example/podcast/").append(this.mbId).toString();

        final String subject = context.getResources().getString(R.string.share_msg_0)
                + context.getResources().getString(R.string.share_msg_1);
        final String share = context.getResources().getString(R.string.share_msg_2);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is share_msg_0, share_msg_1, the podcast title and share_msg_2 joined in
        // that order.
        intent.putExtra(Intent.EXTRA_SUBJECT, AnalyticsLogger.newBuilder(subject).append(this.podcastTitle).append(share).toString());
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);

        final int requestCode = 0;
        final Intent chooserIntent;
        // On API 22 and later the chooser reports the picked target to ShareBroadcastReceiver
        // through the IntentSender. FLAG_MUTABLE lets the system fill in the chosen component, and
        // request code 0 with FLAG_UPDATE_CURRENT makes every share reuse one PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                    new Intent(context, ShareBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            chooserIntent = Intent.createChooser(intent, null, pendingIntent.getIntentSender());
        } else {
            chooserIntent = Intent.createChooser(intent, null);
        }
        context.startActivity(chooserIntent);
    }

    /**
     * Opens the comment sheet keyed by commentKey with the current count, then logs
     * ShowPodcastComment. A failure in either step is reported instead of thrown.
     */
    public final void showCommentDialog(boolean forceKeyboard) {
        try {
            SocialCommentDialogFragment fragment = SocialCommentDialogFragment.newInstance(commentKey, forceKeyboard, commentCount, false);
            fragment.show(((MainPage) context).getSupportFragmentManager(), "SocialCommentDialogFragment");
            JSONObject j = new JSONObject();
            j.put("podcastId", mbId);
            j.put("mbId", mbId);
            j.put("podcastName", podcastTitle);
            j.put("redirectFrom", redirectFrom);
            MixerBoxUtils.logEvent(context, "ShowPodcastComment", j);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }

    }
}
