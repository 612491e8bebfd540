/*
 * Turns one social-feed post, given as JSON, into fields and binds them onto a reusable list row.
 * The constructor runs parseBaseFields (ids, permissions, reaction state, counts, timestamp) and
 * then parseData (topic, author, message, podcast and episode, preview comments); if either
 * throws, the item is marked uninitialized. createView inflates or reuses a FeedViewHolder, stamps
 * it with this item's list position, and hands subclass-specific views to addHeaderView, bindViews
 * and bindExtras. Later updates to counts and the reaction button first call isStale, so an item
 * does not write into a row that another item has since claimed. Reaction taps change the UI at
 * once and send the request after a one-second delay, and a single background thread records each
 * like state in a local database.
 */
package unnamed;

import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.CustomURLSpan;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for feed posts. The PositionCallback interface is reused so that its int callback
 * delivers a new comment count (see onPositionSelected).
 */
public abstract class SocialFeedItem implements ContainerItem, ImageLoader.PositionCallback {

    public final MainPage mainPage;
    /**
     * The raw post object, kept as received; toJson hands back this same reference.
     */
    public final JSONObject data;

    /**
     * Set to true before parsing and back to false if any parse step throws, so a false value
     * means later fields may be unset.
     */
    public boolean initialized;
    /**
     * The list position given to the last createView call, or -1 before the first bind; isStale
     * compares it with the holder's position.
     */
    public int position = -1;
    /**
     * The row holder from the last bind. A recycled row can later belong to another item, which is
     * why UI updates check isStale first.
     */
    public FeedViewHolder holder;

    public boolean isMeTopFans;
    public ArtistInfo author;
    public SocialTopic topic;
    public JSONArray planKeys;
    /**
     * Non-null only for posts that have no "data" object but carry "limitedData". It turns off the
     * share button and the count click listeners in createView.
     */
    public JSONObject limitedData = null;
    public JSONObject podcast;
    public JSONObject episode;

    public boolean showPin;

    public boolean canReact;
    public boolean canComment;
    public boolean canEdit;
    public boolean canDelete;
    public boolean canCurate;

    public ArrayList<String> postIds;
    public ArrayList<String> channelIds;

    /**
     * Holds "like" or "null" as strings. The pending value is what the UI shows; the committed
     * value is the server-side state that toggleReaction compares against.
     */
    public PendingValue<String> reactionMode;
    public PendingValue<Long> reactionCount;
    public int selectedIndex;

    /**
     * Milliseconds since the epoch, converted from seconds and never later than the time of
     * parsing.
     */
    public long updatedAt;
    public int commentCount;

    public boolean hideDivider;

    public String collapseId;
    public String message, hintText;
    public JSONObject hintAction;
    public JSONArray previewComments;

    /**
     * Named the other way round from their content: PreDrawListener stores the full message in
     * collapsedText and the five-line cut ending in "more" in expandedText. While expanded is
     * false the cut text is shown.
     */
    public String collapsedText = "", expandedText = "";
    /**
     * isHtml is set when the message falls back to an episode description, and the message is then
     * rendered through Html.fromHtml. hasHint selects the expandable path in createView.
     */
    public boolean expanded = false, hasHint = false, isHtml = false;

    /**
     * Created on the first toggle on the calling thread's looper; it holds the delayed reaction
     * request so a later tap can cancel it.
     */
    public Handler handler;

    /**
     * Shared by all items. Having one thread means like and unlike writes to the database run one
     * at a time, in the order they were submitted.
     */
    private static final ExecutorService LIKE_WRITER = Executors.newSingleThreadExecutor();

    /**
     * Parsing happens here, once. Callers should check initialized before binding, because a
     * failure can leave fields null.
     */
    public SocialFeedItem(MainPage mainPage, JSONObject data, FeedFactory.FeedType type) {
        this.mainPage = mainPage;
        this.data = data;

        // default to the current user until the post data names an author
        author = new ArtistInfo(mainPage.userId, mainPage.userName, mainPage.userThumbnail, 0);

        // attempt to initialize the item
        initialized = true;
        // Order matters: parseBaseFields fills postIds before it calls getPostId for the local
        // like lookup, and parseData then overrides the default author.
        try {
            parseBaseFields();
            parseData();
        } catch (Exception e) {
            e.printStackTrace();
            // Any runtime exception in either step lands here, including a missing nested key.
            initialized = false;
        }
    }

    @Override
    public JSONObject toJson() {
        return data;
    }

    /**
     * Parses the topic, author, message and preview comments of the post.
     */
    public void parseData() {
        // isNull is true both for an absent key and for a JSON null. If no cached topic has a
        // matching id, topic stays null and createView hides the topic view.
        if (!data.isNull("topicId")) {
            String topicId = data.optString("topicId");
            // A linear search of the cached topic list; the first topic whose id matches wins.
            ArrayList<SocialTopic> topics = ImageLoader.getSocialTopics(mainPage);
            SocialTopic found = null;
            if (topics != null) {
                for (SocialTopic candidate : topics) {
                    if (candidate.id.equals(topicId)) {
                        found = candidate;
                        break;
                    }
                }
            }
            topic = found;
        }
        // Full posts carry their content in a nested "data" object. Without it, the post is read
        // as limited data and the method returns early.
        JSONObject externalFeedInfo = data.optJSONObject("data");
        if (externalFeedInfo == null) {
            limitedData = data.optJSONObject("limitedData");
            if (limitedData != null) {
                message = limitedData.optString("message");

                hintText = "";
                // Only the first hint is used; its text and its click action are kept for
                // linkifyUrls.
                JSONArray hints = limitedData.optJSONArray("hints");
                if (hints.length() > 0) {
                    JSONObject hint = hints.optJSONObject(0);
                     hintText = hint.optString("text");
                     hintAction = hint.optJSONObject("onclick");
                }

                // The hint is appended after a newline so that it is always the tail of message.
                // linkifyUrls relies on this and makes the last hintText.length() characters
                // clickable.
                if (!TextUtils.isEmpty(hintText)) {
                    message += "\n" + hintText;
                }

                JSONObject u = limitedData.optJSONObject("user");
                if (u != null) {
                    author = new ArtistInfo(u);
                }
            }
            // Limited posts skip everything below, so planKeys, podcast, episode, previewComments
            // and isMeTopFans keep their defaults (null or false).
            return;
        }
        try {
            // The chain throws if any level is missing, for example when "audiences" is absent or
            // empty, and the catch then falls back to an empty array.
            planKeys = data.optJSONArray("audiences").optJSONObject(0).optJSONArray("planKeys");
        } catch (Exception e) {
            planKeys = new JSONArray();
        }
        JSONObject user = externalFeedInfo.optJSONObject("user");
        if (user != null) {
            author = new ArtistInfo(user);
        }

        JSONObject p = externalFeedInfo.optJSONObject("podcast");
        if (p != null) {
            this.podcast = p;
        }

        JSONObject ep = externalFeedInfo.optJSONObject("episode");
        if(ep != null){
            this.episode = ep;
        }

        // The message is replaced only when the key is present and not null, so an earlier value
        // survives a missing key.
        if (!externalFeedInfo.isNull("message")) {
            message = externalFeedInfo.optString("message");
        }
        // When there is no message, the episode description is used, then descriptionText if that
        // is empty. Either one is treated as HTML.
        if (message == null || message.isEmpty()) {
            if (episode != null) {
                message = episode.optString("description");
                if (message.isEmpty()) message = episode.optString("descriptionText");
                isHtml = true;
            }
        }

        // May be null; createView hides the preview area for null or empty arrays.
        previewComments = data.optJSONArray("previewComments");
        isMeTopFans = data.optBoolean("isMeTopFans");
    }

    /**
     * Parses the base fields that every post will have.
     */
    public final void parseBaseFields() {
        // Empty strings are skipped, so postIds holds only non-empty ids, and the first of them is
        // the post id.
        postIds = new ArrayList<>();
        JSONArray postIdArray = data.optJSONArray("postIds");
        if (postIdArray != null) {
            for (int i = 0; i < postIdArray.length(); i++) {
                String postId = postIdArray.optString(i);
                if (postId != null && !postId.isEmpty()) {
                    postIds.add(postId);
                }
            }
        }

        // Built the same way as postIds; getChannelId returns the first entry.
        channelIds = new ArrayList<>();
        JSONArray channelIdArray = data.optJSONArray("channelIds");
        if (channelIdArray != null) {
            for (int i = 0; i < channelIdArray.length(); i++) {
                String channelId = channelIdArray.optString(i);
                if (channelId != null && !channelId.isEmpty()) {
                    channelIds.add(channelId);
                }
            }
        }

        // Without a "feature" object, every permission stays false and the reaction, comment and
        // option controls are hidden.
        JSONObject feature = data.optJSONObject("feature");
        if (feature != null) {
            canReact = feature.optBoolean("reaction");
            canComment = feature.optBoolean("comment");
            canDelete = feature.optBoolean("deletable");
            canEdit = feature.optBoolean("editable");
            canCurate = feature.optBoolean("curatable");
        }


        // optString returns "" for a missing key, which reaches the default branch. There the
        // locally stored like flag decides, so a like survives a server response that omits
        // myReactionMode.
        String reactMode = data.optString("myReactionMode");
        switch (reactMode) {
            case "like":
                reactionMode = new PendingValue<>("like");
                break;
            case "null":
                reactionMode = new PendingValue<>("null");
                break;
            default:
                if (mainPage.dbHelper.isPostLiked(getPostId())) {
                    reactionMode = new PendingValue<>("like");
                } else {
                    reactionMode = new PendingValue<>("null");
                }
        }
        // Both sides start at 0, and only committed takes the summed total. pending catches up
        // when createView calls updateReactionCount(committed).
        reactionCount = new PendingValue<>((long)0);
        JSONObject reaction = data.optJSONObject("reaction");
        if (reaction != null) {
            reactionCount.committed = sumReactions(reaction);
        }
        // The server sends seconds: a value of 1500 becomes 1,500,000 ms. Values past the current
        // time are then capped at now.
        updatedAt = data.optLong("updatedAt") * 1000;
        long currentTime = System.currentTimeMillis();
        if (updatedAt > currentTime) {
            updatedAt = currentTime; // clamp timestamps from the future
        }
        commentCount = data.optInt("commentCount");
        // Is "" when the key is missing.
        collapseId = data.optString("collapseId");
    }

    /**
     * Returns the post ID of this object.
     *
     * @return the ID of this post.
     */
    public String getPostId() {
        // Returns the first stored id, or null when the post listed none.
        if (postIds != null && !postIds.isEmpty()) {
            return postIds.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the channel ID of this object.
     *
     * @return the channel ID.
     */
    public final String getChannelId() {
        // Returns null when no channel ids were listed, which trackExpandClick checks before
        // logging.
        if (channelIds == null || channelIds.isEmpty()) {
            return null;
        }
        return channelIds.get(0);
    }

    /**
     * Gets the description of this item to be shown to the user.
     *
     * @return a CharSequence description to show the user
     */
    public abstract CharSequence getBodyText();

    /**
     * Adds a header view to the feed.
     *
     * @param inflater the layout inflater
     * @param parent   the parent {@code ViewGroup} to add the view to.
     */
    public abstract void addHeaderView(LayoutInflater inflater, ViewGroup parent);

    /**
     * Binds the views specific to the {@code SocialFeedItem} subclass.
     *
     * @param parent the root view of the item.
     */
    public abstract void bindViews(View parent);

    /**
     * Binds content onto the views specific to the {@code SocialFeedItem} subclass.
     */
    public abstract void bindExtras();

    /**
     * Creates a {@code FeedViewHolder}, optionally subclassed.
     *
     * @return a new FeedViewHolder
     */
    public FeedViewHolder createHolder() {
        // Subclasses override this to return a holder subclass with extra view fields that
        // bindViews fills.
        return new FeedViewHolder();
    }

    /**
     * Called when the user clicks on a {@code PlaylistItem}.
     *
     * @param playlist the {@code PlaylistItem} in question
     */
    public void onPlaylistClick(PlaylistItem playlist, String clickFrom) {
        // Logs the click first, then opens and starts the playlist. The logging payload is built
        // best-effort and is sent even if a put fails.
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("clickFrom", clickFrom);
            eventData.put("clickType", "playlist");
            eventData.put("playlistId", playlist.id);
            eventData.put("playlistIsAlbum", playlist.isAlbum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(mainPage, "ClickSocialFeed", eventData);


        SongFragment songFrag = mainPage.createSongFragment(playlist.id, false, ListeningTracker.BrowsingPage.BROWSING_PAGE_SONG_GENERAL);
        // The playlist object is assigned before showFragment and loadAndPlay, so the fragment has
        // it when it is shown.
        songFrag.playlist = playlist;
        mainPage.showFragment(songFrag, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_SONG_GENERAL);
        // Starts playback of the playlist by id as soon as the fragment is shown.
        songFrag.loadAndPlay(playlist.id, -1, -1, false);
    }

    /**
     * Called when the user clicks on a thumbnail or name.
     *
     * @param info the {@code ArtistInfo} object for the user
     */
    public void onUserClick(ArtistInfo info, String clickFrom) {
        // Logs the click, then routes by who was clicked.
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("clickFrom", clickFrom);
            eventData.put("clickType", "dj");
            eventData.put("djId", info.id);
            eventData.put("djIsArtist", info.isArtist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(mainPage, "ClickSocialFeed", eventData);
        
        // Checks run in order: self, then followed, then artist, then any other user. A followed
        // artist therefore opens the podcast page, not the artist page.
        if (info.id.equals(mainPage.userId)) {
            mainPage.openMyProfile();
        } else if (info.isFollowed) {
                mainPage.openPodcastPage(info.id, PodcastPageFragment.SourceType.MB_ID, -1, false, "feed_thumbnail");
        } else if (info.isArtist) {
            mainPage.openVectorPage(info.id, "dj", 0, info.name).reload();
        } else {
            mainPage.openUserProfile(info.id);
        }
    }

    /**
     * Called when the reaction count is clicked.
     *
     * @param view the view that was clicked
     */
    public void onMiscClick(View view) {
        // (nothing by default)
    }

    /**
     * Expects expandedText to contain the localized "more" label, as PreDrawListener builds it.
     * The underline covers the last occurrence of that label.
     */
    public final void setupExpandableText(TextView p_view) {
        String more = mainPage.getResources().getString(R.string.more);
        SpannableStringBuilder ssb = new SpannableStringBuilder(expandedText);

        // Example: with more = "more" and expandedText = "abc... more" (11 characters),
        // lastIndexOf gives 7, so the span covers 7 to 11.
        ssb.setSpan(new UnderlineColorSpan(false, mainPage.getResources().getColor(R.color.gray)), expandedText.lastIndexOf(more), expandedText.lastIndexOf(more) + more.length(), 0);

        // Initial state: the cut text with its "more" underline is shown while collapsed, and the
        // full message is shown otherwise.
        if (!expanded) {
            p_view.setMovementMethod(LinkMovementMethod.getInstance());
            p_view.setText(ssb);
        } else {
            if (!isHtml) p_view.setText(collapsedText);
            else p_view.setText(Html.fromHtml(collapsedText));
        }

        // A tap on a link leaves the selection over that link's span. isLinkClicked matches the
        // selection against each CustomURLSpan, so link taps do not toggle the text.
        p_view.setOnClickListener(v -> {
            TextView textView = (TextView)v;
            int start = textView.getSelectionStart();
            int end = textView.getSelectionEnd();
            boolean linkClicked = isLinkClicked(textView, start, end);
            if (linkClicked) return;

            // Each tap shows the other form, re-wraps URLs, then flips expanded. The expand click
            // is logged only when moving from the cut text to the full text.
            if (expanded) {
                p_view.setMovementMethod(LinkMovementMethod.getInstance());
                p_view.setText(ssb);
            } else {
                if (!isHtml) p_view.setText(collapsedText);
                else p_view.setText(Html.fromHtml(collapsedText));
                trackExpandClick();
            }
            linkifyUrls(p_view);
            expanded = !expanded;
        });
    }

    /**
     * Shows the comment dialog for this post.
     *
     * @param openInputMethod whether to also open the keyboard
     */
    public final void showCommentDialog(boolean openInputMethod) {
        // Needs at least one post id. The dialog receives the current comment count and the
        // top-fan flag.
        SocialCommentDialogFragment.newInstance(postIds.get(0), openInputMethod, commentCount, isMeTopFans)
                .show(mainPage.getSupportFragmentManager(), "SocialCommentDialogFragment");

    }

    /**
     * Updates the comment count with the given value.
     *
     * @param position the new comment count.
     */
    @Override
    public void onPositionSelected(int position) {
        // The callback's int is a comment count here, not a list position.
        updateCommentCount(position);
    }

    /**
     * Represents a one-directional two-state value. "Pending" modifications are specially tracked
     * in order to avoid making requests to the server.
     *
     * @param <T> the type of the value
     */
    public static class PendingValue<T> {
        /**
         * pending follows the UI and committed follows the server. Both start from the same value.
         */
        public T pending;
        public T committed;

        public PendingValue(T value) {
            this.pending = value;
            this.committed = value;
        }
    }

    /**
     * Example: 999 gives "999", 1234 gives "1.2K", 2500000 gives "2.5M". Any value below 1000,
     * negatives included, is printed as is.
     */
    public String formatCount(int num) {
        if(num < 1000) {
            return String.valueOf(num);
        } else if(num < 1000000) {
            float val = (float)num / 1e3f;
            return String.format(Locale.US, "%.1fK", val);
        } else if(num < 1000000000) {
            float val = (float)num / 1e6f;
            return String.format(Locale.US, "%.1fM", val);
        } else {
            float val = (float)num / 1e9f;
            return String.format(Locale.US, "%.1fB", val);
        }
    }

    /**
     * Replaces {@code find} in {@code builder} with {@code replace}, with optional formatting.
     *
     * @param builder the builder with the string
     * @param find    the string to replace
     * @param replace the string to replace {@code find} with
     * @param format  the formatting to apply to {@code replace}
     */
    public void replaceSpan(SpannableStringBuilder builder, String find, String replace,
                               Object format) {
        // Only the first occurrence is replaced; if find does not appear, the builder is left
        // unchanged.
        String raw = builder.toString();
        int index = raw.indexOf(find);
        if (index == -1) {
            return;
        }

        builder.replace(index, index + find.length(), replace);
        if (format != null) {
            // The format spans the replacement text. With INCLUSIVE_EXCLUSIVE, text later inserted
            // at its start takes the format and text inserted at its end does not.
            builder.setSpan(format, index, index + replace.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Logs the outcome of a react request. postId is added only when the first id is non-empty.
     */
    public static void reportReaction(SocialFeedItem item, String mode, boolean success) {
        JSONObject reactionInfo = new JSONObject();
        try {
            reactionInfo.put("reaction", mode);
            reactionInfo.put("isSuccess", success);
            if (!item.postIds.isEmpty() && !TextUtils.isEmpty(item.postIds.get(0))) {
                reactionInfo.put("postId", item.postIds.get(0));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(item.mainPage, "SocialReact", reactionInfo);
    }

    /**
     * The same event payload as reportReaction, minus the mode, for unreact requests.
     */
    public static void reportUndoReaction(SocialFeedItem item, boolean success) {
        JSONObject reactionInfo = new JSONObject();
        try {
            reactionInfo.put("isSuccess", success);
            if (!item.postIds.isEmpty() && !TextUtils.isEmpty(item.postIds.get(0))) {
                reactionInfo.put("postId", item.postIds.get(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(item.mainPage, "SocialUndoReact", reactionInfo);
    }

    /**
     * Runs on LIKE_WRITER; stores the liked flag under the post id for the default branch in
     * parseBaseFields.
     */
    public void markLiked() {
        mainPage.dbHelper.setPostLiked(getPostId(), true);
    }

    public void markUnliked() {
        mainPage.dbHelper.setPostLiked(getPostId(), false);
    }

    /**
     * Sets the new comment count for this item.
     *
     * @param newCount the new comment count
     */
    public final void updateCommentCount(int newCount) {
        // The count is stored even when the row is stale, so the next bind shows it. The views
        // change only when this item still owns the row.
        commentCount = newCount;
        if (isStale()) {
            return;
        }

        // Updated first because the shared container's visibility depends on both counts.
        updateReactionVisibility();
        if (newCount == 0) {
            holder.commentCountText.setVisibility(View.GONE);
        } else {
            holder.commentCountText.setVisibility(View.VISIBLE);

            // Exactly one selects the singular string and any other non-zero count the plural; the
            // string is then formatted with the count.
            String outputFormat = mainPage.getResources().getString(
                    newCount == 1 ? R.string.feed_comment_count_singular :
                            R.string.feed_comment_count_plural);
            holder.commentCountText.setText(String.format(Locale.US, outputFormat, newCount));
        }
    }

    /**
     * Updates whether ot not the reaction + comment count should be visible.
     */
    public final void updateReactionVisibility() {
        if (isStale()) {
            return;
        }

        // Uses the pending reaction count, so a fresh like shows the container before any request
        // is sent.
        if (reactionCount.pending == 0 && commentCount == 0) {
            holder.miscContainer.setVisibility(View.GONE);
        } else {
            holder.miscContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the new reaction count for this item.
     *
     * @param newCount the new reaction count
     */
    public final void updateReactionCount(long newCount) {
        // As with comments, the value is kept even when the row is stale.
        reactionCount.pending = newCount;
        if (isStale()) {
            return;
        }

        updateReactionVisibility();
        if (newCount == 0) {
            holder.reactionCountContainer.setVisibility(View.GONE);
        } else {
            holder.reactionCountContainer.setVisibility(View.VISIBLE);
            // The format groups thousands, so 12345 is shown as "12,345".
            holder.reactionCountText.setText(String.format(Locale.US, "%,d", newCount));
        }
    }

    /**
     * Toggles the reaction when the reaction button is clicked.
     */
    public final void toggleReaction() {
        // Example: committed is "null" and the user taps. pending becomes "like", the count goes
        // up by 1, and a request is scheduled for one second later. A second tap within that
        // second sets mode back to "null", which equals committed, so the scheduled request is
        // cancelled and none is sent.
        String mode;
        boolean reactionState;
        String url;
        // A pending "null" means the post is not currently liked, so this tap likes it.
        if (reactionMode.pending.equals("null")) {
            reactionState = true;
            updateReactionCount(reactionCount.pending + 1);
            mode = "like";
            url = String.format("%s&action=react&objectId=%s&mode=%s&type=post",
                    ApiClient.getApiUrl(mainPage, "SocialFeed"), postIds.get(0), mode);
        } else {
            reactionState = false;
            updateReactionCount(reactionCount.pending - 1);
            mode = "null";
            url = ApiClient.getUnreactUrl(mainPage, postIds.get(0));
        }
        // The button changes at once, before any server reply.
        updateReactionButton(mode);

        // Send the request after a delay, to save requests.
        if (handler == null) {
            // Created lazily on the first tap, which runs on the UI thread.
            handler = new Handler();
        }
        // When the tap returns to the committed state, nothing needs sending.
        if (mode.equals(reactionMode.committed)) {
            // Clears every queued runnable on this item's handler, that is, the delayed request
            // from the previous tap.
            handler.removeCallbacksAndMessages(null);
        } else {
            // The lambda captures url, reactionState and mode from this tap. SocialFeedRequest
            // receives the outcome.
            handler.postDelayed(() -> {
                ApiClient.postJson(url, new JSONObject(), new SocialFeedRequest(this, mainPage, reactionState, mode));
            }, 1000);
        }
    }

    /**
     * Sets the new reaction mode for this item.
     * Works like {@link #updateReactionCount}
     *
     * @param mode the new reaction mode
     */
    public final void updateReactionButton(String mode) {
        // pending is updated even for a stale row, so a rebind can read it.
        reactionMode.pending = mode;
        if (isStale()) {
            return;
        }

        ImageView imageView = holder.reactionButtonImage;
        TextView textView = holder.reactionButtonText;
        int color;
        // Any mode other than "like" is drawn in the unliked style and recorded as unliked.
        switch (mode) {
            case "like":
                imageView.setImageResource(R.drawable.ic_post_liked);
                color = mainPage.getResources().getColor(R.color.blue);
                // The tracker is updated on a background thread, in call order, on every call,
                // including each bind, so the like state survives items that arrive without
                // myReactionMode.
                LIKE_WRITER.execute(this::markLiked);
                break;
            case "null":
            default:
                imageView.setImageResource(R.drawable.ic_post_like);
                color = getAccentColor();
                LIKE_WRITER.execute(this::markUnliked);
                break;
        }
        // The same tint goes on both the icon and its label.
        imageView.setColorFilter(color);
        textView.setTextColor(color);
    }

    /**
     * Hides both the button and its spinner; createView calls this on every bind.
     */
    public void hideFollowButton() {
        holder.followButton.setVisibility(View.GONE);
        holder.followProgress.setVisibility(View.GONE);
    }

    /**
     * Replaces URL spans with in-app links, or makes the appended hint of the message clickable.
     */
    public final void linkifyUrls(TextView textView) {

        // Two cases. With no hint, URL spans in the shown text are swapped for in-app spans. With
        // a hint, the text is rebuilt from message with the hint tail made clickable. Text that is
        // not a SpannableString and has no hint is left as it is.
        if (textView.getText() instanceof SpannableString && TextUtils.isEmpty(hintText)) {
            SpannableString span = (SpannableString) textView.getText();

            // Start by replacing all URL spans with a "linkable" version


            URLSpan[] spans = span.getSpans(0, span.length(), URLSpan.class);
            if (spans == null) {
                return; // bail out
            }
            // Each URL keeps its range, but opening it now goes through CustomURLSpan with
            // mainPage.
            for (URLSpan urlSpan : spans) {
                int start = span.getSpanStart(urlSpan);
                int end = span.getSpanEnd(urlSpan);
                // The old span is removed before the new one is added, so the range carries only
                // the in-app link.
                span.removeSpan(urlSpan);
                span.setSpan(new CustomURLSpan(urlSpan.getURL(), mainPage), start, end, 0);
            }
        } else if (!TextUtils.isEmpty(hintText)) {

            // Rebuilt from message, which ends with "\n" plus the hint. Example: message
            // "Hi\nJoin" (7 characters) with hint "Join" puts the span over 3 to 7.
            SpannableStringBuilder ssb = new SpannableStringBuilder(message);

            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The hint still looks like a link, but tapping it does nothing when the hint
                    // had no onclick action.
                    if (hintAction == null) return;
                    DialogUtils.handleJsonAction(mainPage, hintAction, null, null, null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            }, ssb.length() - hintText.length(), ssb.length(), 0);

            // The hint is also drawn at 90% of the normal text size.
            ssb.setSpan(new RelativeSizeSpan(0.9f), ssb.length() - hintText.length(), ssb.length(), 0);

            textView.setText(ssb);
            // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Confirms that the user wants to delete the post, and deletes it if so.
     */
    public final void confirmDelete() {
        // Runs only when the user confirms. It deletes every id in postIds in one request.
        Runnable r = () -> {
            String deleteUrl = ApiClient.getDeletePostUrl(mainPage);
            try {
                JSONObject obj = new JSONObject();
                obj.put("postIds", new JSONArray(postIds));
                ApiClient.postJson(deleteUrl, obj, new DeletePostCallback(this, mainPage));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
        // "Yes" runs the delete; "no" has no action.
        DialogUtils.showConfirmDialog(mainPage, mainPage.getString(R.string.menu_delete),
                mainPage.getString(R.string.feed_post_confirm_delete),
                mainPage.getString(R.string.dialog_yes), mainPage.getString(R.string.dialog_no),
                r, null).show();
    }

    /**
     * Opens the editor for this post.
     */
    public final void openAudiencePage() {
        // If the post has audience plan keys, the editor opens locked to sponsors only, with this
        // channel and those keys filled in and editing disabled.
        SocialFeedNewPostFragment fragment = SocialFeedNewPostFragment.forEditing(this);
        if (planKeys != null && planKeys.length() > 0) {
            fragment.channelId = getChannelId();
            for (int i = 0; i < planKeys.length(); i++) {
                fragment.audienceKeys.add(planKeys.optString(i));
            }
            fragment.enabled = false;
            fragment.sponsorOnly = true;
        }
        mainPage.showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_UNDEFINED);
    }

    /**
     * Parses a JSONObject whose values are counts and sums it.
     *
     * @param count the JSONObject
     * @return the Long sum of the object's values
     */
    public final long sumReactions(JSONObject count) {
        // Adds up every value in the object. Values that are not numbers count as 0, so
        // {"like":3,"love":2} gives 5, and a null object gives 0.
        if (count == null) {
            return Long.valueOf(0);
        }

        long sum = 0;
        Iterator<String> keys = count.keys();
        while (keys.hasNext()) {
            long number = count.optLong(keys.next());
            sum += number;
        }
        return sum;
    }

    public final int getAccentColor() {
        // The dark theme uses the subtitle color; otherwise gray is used.
        return ThemeManager.isDarkTheme() ? ThemeManager.getSubtitleColor(mainPage) : mainPage.getResources().getColor(R.color.gray);
    }

    /**
     * Expects createView to have set holder. Example: this item bound the row at position 4, and
     * the row is then reused for position 9. The holder's position is now 9, not 4, so updates
     * from this item are dropped.
     */
    public final boolean isStale() {
        if (holder.position != position) {
            // if the holder's position is different, this old listener can be ignored.
            return true;
        }
        return false;
    }

    /**
     * A link counts as clicked only when the selection exactly matches one CustomURLSpan's start
     * and end. Text that is not a SpannableString always gives false.
     */
    public final boolean isLinkClicked(TextView textView, int start, int end) {
        boolean linkClicked = false;
        if (textView.getText() instanceof SpannableString) {
            SpannableString span = (SpannableString)textView.getText();
            CustomURLSpan[] spans = span.getSpans(0, span.length(), CustomURLSpan.class);
            if(spans == null){
                return false; // bail out
            }
            for (CustomURLSpan urlSpan : spans){
                int s = span.getSpanStart(urlSpan);
                int e = span.getSpanEnd(urlSpan);
                if(start == s && end == e){
                    linkClicked = true;
                    break;
                }
            }
        }

        return linkClicked;
    }

    /**
     * Logs an expand tap with whichever ids are non-empty. The author id is read from the raw post
     * rather than from author, so a post without a user logs no author.
     */
    public final void trackExpandClick() {
        // collect info
        String feedId = getPostId();

        String authorId = "";
        JSONObject externalFeedInfo = data.optJSONObject("data");
        if(externalFeedInfo != null){
            JSONObject userInfo = externalFeedInfo.optJSONObject("user");
            if(userInfo != null) authorId = userInfo.optString("id");
        }

        String channelId = getChannelId();

        String podcastId = "";
        if(podcast != null) podcastId = podcast.optString("id");

        // log
        JSONObject eventInfo = new JSONObject();
        try {
            if (feedId != null && !feedId.isEmpty()) eventInfo.put("postId", feedId);
            if (!authorId.isEmpty()) eventInfo.put("postUserId", authorId);
            if (channelId != null && !channelId.isEmpty()) eventInfo.put("channelId", channelId);
            if (!podcastId.isEmpty()) eventInfo.put("podcastId", podcastId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(mainPage, "SocialPostExpandBtnClick", eventInfo);
    }

    /**
     * Filled once when a row is inflated, then reused through the row's tag.
     */
    public static class FeedViewHolder {
        public View root;

        public TextView topic;
        public TextView message;
        public TextView followButton;
        public ProgressBar followProgress;
        public ImageView userThumbnail;
        public ImageView optionsButton;
        public View divider;
        public ImageView pinIcon;

        public ViewGroup feedContent;
        public ViewGroup miscContainer;

        public ViewGroup reactionCountContainer;
        public TextView reactionCountText;
        public TextView commentCountText;

        public View reactionButton;
        public ImageView reactionButtonImage;
        public TextView reactionButtonText;

        public View commentButton;
        public ImageView commentButtonImage;
        public TextView commentButtonText;

        public View shareButton;
        public ImageView shareButtonImage;
        public TextView shareButtonText;

        public TextView timestamp, description;
        public LinearLayout commentContainer;
        public RelativeLayout postBottomLayout;
        public LinearLayout limitedPostTag;

        /**
         * The position of the item that last bound this row; isStale compares against it.
         */
        public int position;
    }

    /**
     * A clickable span drawn in bold without an underline.
     */
    public abstract static class BoldLinkSpan extends ClickableSpan {
        /**
         * Does not call ClickableSpan's default drawing, so no link color or underline is applied;
         * the text is only made fake bold.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setFakeBoldText(true);
        }
    }

    /**
     * A row is reused only when its tag is a FeedViewHolder. Subclass view setup in addHeaderView
     * and bindViews runs only on fresh inflation, so per-item content belongs in bindExtras.
     */
    @Override
    public final View createView(LayoutInflater inflater, View recycle, int position) {
        // Recorded before any update that calls isStale.
        this.position = position;
        if (recycle == null || !(recycle.getTag() instanceof FeedViewHolder)) {
            recycle = inflater.inflate(R.layout.listitem_social_feed, null);
            holder = createHolder();
            holder.root = recycle;

            holder.timestamp = (TextView) recycle.findViewById(R.id.feed_timestamp);
            holder.description = (TextView) recycle.findViewById(R.id.feed_description);
            holder.followButton = (TextView) recycle.findViewById(R.id.follow_button);
            holder.followProgress = (ProgressBar) recycle.findViewById(R.id.follow_button_progress_bar);
            holder.userThumbnail = (ImageView) recycle.findViewById(R.id.user_thumbnail);
            holder.optionsButton = (ImageView) recycle.findViewById(R.id.options_button);
            holder.topic = (TextView) recycle.findViewById(R.id.topic);
            holder.message = (TextView) recycle.findViewById(app.draritra.R.id.message);
            holder.feedContent = (ViewGroup) recycle.findViewById(R.id.feed_content_container);
            holder.miscContainer = (ViewGroup) recycle.findViewById(R.id.misc_container);
            holder.reactionCountContainer = (ViewGroup) recycle.findViewById(R.id.reaction_count_container);
            holder.reactionCountText = (TextView) recycle.findViewById(R.id.reaction_count_text);
            holder.commentCountText = (TextView) recycle.findViewById(R.id.comment_count_text);
            holder.reactionButton = recycle.findViewById(R.id.reaction_button);
            holder.reactionButtonImage = (ImageView) recycle.findViewById(R.id.reaction_button_image);
            holder.reactionButtonText = (TextView) recycle.findViewById(R.id.reaction_button_text);
            holder.commentButton = recycle.findViewById(R.id.comment_button);
            holder.commentButtonImage = (ImageView) recycle.findViewById(R.id.comment_button_image);
            holder.commentButtonText = (TextView) recycle.findViewById(R.id.comment_button_text);
            holder.shareButton = recycle.findViewById(R.id.share_button);
            holder.shareButtonText = (TextView) recycle.findViewById(R.id.share_button_text);
            holder.shareButtonImage = (ImageView) recycle.findViewById(R.id.share_button_image);
            holder.divider = recycle.findViewById(R.id.divider);
            holder.pinIcon = (ImageView) recycle.findViewById(R.id.pin_icon);
            holder.commentContainer = (LinearLayout) recycle.findViewById(R.id.comment_container);
            holder.postBottomLayout = (RelativeLayout) recycle.findViewById(R.id.post_bottom_layout);
            holder.limitedPostTag = (LinearLayout) recycle.findViewById(R.id.limited_post_tag);

            // The header is added inside feedContent before bindViews, so bindViews can look up
            // the subclass views in the row.
            addHeaderView(inflater, holder.feedContent);
            bindViews(recycle);
            recycle.setTag(holder);
        } else {
            holder = (FeedViewHolder) recycle.getTag();
        }
        // Claims the row for this item. Updates still pending from the row's previous item now
        // fail isStale.
        holder.position = this.position;

        if (ThemeManager.isDarkTheme()) {
            holder.feedContent.setBackgroundColor(mainPage.getResources().getColor(R.color.search_result_title_black));
        } else {
            holder.feedContent.setBackgroundColor(mainPage.getResources().getColor(R.color.darker_white));
        }
        holder.root.setBackgroundColor(ThemeManager.getBackgroundColor(mainPage));
        holder.divider.setBackgroundColor(ThemeManager.getBackgroundColor(mainPage));

        TextView description = holder.description;
        description.setText(getBodyText());
        description.setTextColor(ThemeManager.getSubtitleColor(mainPage));
        description.setMovementMethod(LinkMovementMethod.getInstance());

        // set follow button
        hideFollowButton();

        // set timestamp
        CharSequence relative = DateUtils.getRelativeDateTimeString(mainPage, updatedAt,
                DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS,
                DateUtils.FORMAT_SHOW_TIME);
        // updatedAt was capped at parse time, so no time in the future is shown.
        holder.timestamp.setText(relative);

        // set user thumbnail
        ImageView userThumbnail = holder.userThumbnail;
        String thumbnail = author.thumbnail;
        // Loads the author's image, or a default profile image when there is no thumbnail URL.
        if (!TextUtils.isEmpty(thumbnail)) {
            ImageLoader.loadCroppedImage(mainPage, thumbnail, userThumbnail, 35,
                    mainPage.getResources().getColor(R.color.transparent), 0, 14);
        } else {
            ImageLoader.loadRoundedResourceImage(mainPage, R.drawable.ic_user_profile_default, userThumbnail, 35,
                    mainPage.getResources().getColor(R.color.transparent), 0, 14);

        }
        userThumbnail.setOnClickListener(v -> onUserClick(author, "userThumbnail"));

        // set options button
        final ArrayList menuItems = new ArrayList<>();
        // Menu ids 0 and 1 match the cases below: Edit appears when the post can be edited or
        // curated, and Delete when it can be deleted.
        if (canEdit || canCurate) {
            MixerBoxUtils.addMenuItem(menuItems, mainPage.getString(R.string.menu_edit), 0, 0);
        }
        if (canDelete) {
            MixerBoxUtils.addMenuItem(menuItems, mainPage.getString(R.string.menu_delete), 0, 1);
        }
        // With no entries the options button is hidden, and no listener is set.
        if (menuItems.isEmpty()) {
            holder.optionsButton.setVisibility(View.GONE);
        } else {
            holder.optionsButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setOnClickListener(v ->
                    DialogUtils.createMenuDialog(mainPage, menuItems, index -> {
                        switch (index) {
                            case 0: // edit
                                openAudiencePage();
                                break;
                            case 1: // delete
                                confirmDelete();
                                break;
                        }
                    }, false).show()
            );
        }


        // set topic
        TextView topic = holder.topic;
        // A topic that was unset or not found hides the label.
        if (this.topic == null) {
            topic.setVisibility(View.GONE);
        } else {
            topic.setVisibility(View.VISIBLE);
            topic.setText(this.topic.name);
        }

        // set message
        TextView message = holder.message;
        if (TextUtils.isEmpty(this.message)) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setTextColor(ThemeManager.getSubtitleColor(mainPage));

            // With hasHint set, the expandable text is used only once PreDrawListener has filled
            // expandedText; otherwise the message is shown plainly.
            if (hasHint) {
                if (expandedText.isEmpty()) {
                    if (!isHtml) message.setText(this.message);
                    else message.setText(Html.fromHtml(this.message));
                    message.setOnClickListener(null);

                    linkifyUrls(message);
                } else {
                    setupExpandableText(message);
                    linkifyUrls(message);
                }
            } else {
                if (!isHtml) message.setText(this.message);
                else message.setText(Html.fromHtml(this.message));
                // Clears any expand listener left on the recycled row.
                message.setOnClickListener(null);

                // Registered on every bind. After layout it may cut the message to five lines and
                // switch to the expandable text.
                holder.message.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, holder.message));
                linkifyUrls(message);
            }
        }

        // Rebinding resets the pending counts to the committed ones before they are drawn.
        updateReactionCount(reactionCount.committed);
        updateCommentCount(commentCount);

        // Limited posts get no count listeners. Setting null removes listeners left over from the
        // row's previous item.
        if(limitedData == null){
            holder.reactionCountContainer.setOnClickListener(this::onMiscClick);
            holder.commentCountText.setOnClickListener(v -> showCommentDialog(false));

        } else {
            holder.reactionCountContainer.setOnClickListener(null);
            holder.commentCountText.setOnClickListener(null);
        }

        // set reaction button
        View reactionButton = holder.reactionButton;
        // The button starts from the committed mode, which also resets the pending mode.
        if (canReact && !postIds.isEmpty()) {
            reactionButton.setVisibility(View.VISIBLE);
            updateReactionButton(reactionMode.committed);
            reactionButton.setOnClickListener(v -> toggleReaction());
        } else {
            reactionButton.setVisibility(View.GONE);
        }

        // set comment button
        View commentButton = holder.commentButton;
        if (canComment && !postIds.isEmpty()) {
            commentButton.setVisibility(View.VISIBLE);
            commentButton.setOnClickListener(v -> showCommentDialog(true));
            int color = getAccentColor();
            holder.commentButtonImage.setColorFilter(color);
            holder.commentButtonText.setTextColor(color);
        } else {
            commentButton.setVisibility(View.GONE);
        }

        // share button
        int color = getAccentColor();
        // The share button always uses the accent tint; only its visibility depends on the post.
        holder.shareButtonImage.setColorFilter(color);
        holder.shareButtonText.setTextColor(color);

        // bind subclass stuff
        bindExtras();

        // set preview comments
        LinearLayout commentContainer = holder.commentContainer;
        // Keeps child 0 and removes preview rows added by an earlier bind. Example: 4 children
        // leaves 1, and a lone child removes nothing.
        commentContainer.removeViews(1, commentContainer.getChildCount() - 1);
        if (previewComments == null || previewComments.length() == 0) {
            commentContainer.setVisibility(View.GONE);
        } else {
            commentContainer.setVisibility(View.VISIBLE);
            commentContainer.setOnClickListener(v -> showCommentDialog(false));
            if (ThemeManager.isDarkTheme()) {
                commentContainer.setBackground(mainPage.getResources().getDrawable(R.drawable.selector_item_black_bg));
            } else {
                commentContainer.setBackground(mainPage.getResources().getDrawable(R.drawable.selector_item_bg));
            }

            // Each preview comment gets its own item and view, appended in array order.
            for (int i = 0; i < previewComments.length(); i++) {
                SocialCommentItem comment = new SocialCommentItem(mainPage, previewComments.optJSONObject(i),
                        commentContainer);
                commentContainer.addView(comment.createView(inflater, null, i));
            }
        }

        // Depends on a flag in the raw post. A tap opens the channel only when mbId is non-empty.
        if(data.optBoolean("showPostBottomLayout")){
            holder.postBottomLayout.setVisibility(View.VISIBLE);
            holder.postBottomLayout.setOnClickListener(v -> {
                String mbId = data.optString("mbId");
                String channelId = data.optString("channelId");
                if(!mbId.isEmpty()) mainPage.openPodcastChannel(mbId, channelId, isMeTopFans);
            });
        }else{
            holder.postBottomLayout.setVisibility(View.GONE);
        }

        // Limited posts that returned early keep planKeys null, so the tag is hidden for them.
        if (planKeys == null || planKeys.length() <=0) {
            holder.limitedPostTag.setVisibility(View.GONE);
        } else {
            holder.limitedPostTag.setVisibility(View.VISIBLE);
        }

        holder.divider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
        holder.pinIcon.setVisibility(showPin ? View.VISIBLE : View.GONE);
        // Limited posts cannot be shared.
        holder.shareButton.setVisibility(limitedData == null ? View.VISIBLE : View.GONE);

        // Returns the row, whose tag holds the holder for the next reuse.
        return recycle;
    }

    /**
     * Once the message is laid out, cuts a message longer than five lines down to five lines with
     * a "more" link; tapping it shows the whole message (setupExpandableText).
     */
    public static class PreDrawListener implements android.view.ViewTreeObserver.OnPreDrawListener {
        public static final int MAX_LINES = 5;
        public final SocialFeedItem item;
        public final TextView view;

        public PreDrawListener(SocialFeedItem item, TextView view) {
            this.item = item;
            this.view = view;
        }

        @Override
        public boolean onPreDraw() {
            // Removed first, so each registration runs once. Returning true lets the frame draw
            // unchanged when no cut is needed.
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            android.text.Layout layout = view.getLayout();
            // The layout is null before the view has been measured.
            if (layout == null || layout.getLineCount() <= MAX_LINES) {
                return true;
            }
            String more = item.mainPage.getResources().getString(R.string.more);
            // Takes the text up to the end of line index 4, the fifth line. Example: an eight-line
            // message is cut where the fifth line ends.
            CharSequence shown = view.getText().subSequence(0, layout.getLineEnd(MAX_LINES - 1));
            // The full message and the cut text are stored for setupExpandableText, which starts
            // from the cut form.
            item.collapsedText = item.message;
            item.expandedText = shown.toString().trim() + "... " + more;
            item.expanded = false;
            item.setupExpandableText(view);
            item.linkifyUrls(view);
            // Returning false cancels this draw, since the text has just changed and a new layout
            // pass follows.
            return false;
        }
    }
}
