/*
 * Shows one social-feed comment as a list row and keeps its like and reply state. The constructor
 * reads the comment JSON into fields, settles the liked flag against the local db helper, and
 * seeds the reply list with a single comment_field entry. createView binds those fields to an
 * inflated or reused row through CommentItemBinding, styles it by membership and theme, and wires
 * taps on the user, timestamp, like button, like count and reply label. The first time replies are
 * expanded, loadReplies fetches them and swaps them into the list that the nested RecyclerView
 * shows. binding and replyAdapter are assigned only in createView, so the reply, like and
 * setReplies paths depend on a prior bind.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

public class SocialCommentItem implements ContainerItem {

    /**
     * Rebound to the current row's view on every createView call, and null until the first one.
     */
    public CommentItemBinding binding;

    public final MainPage mainPage;
    public final ViewGroup parent;

    public String commentId, message;

    public ArtistInfo user;

    /**
     * Milliseconds, because the JSON holds seconds and the constructor multiplies by 1000, so
     * 1,000 becomes 1,000,000.
     */
    public long createdAt;

    public boolean editable, deletable;
    public final JSONObject commentJson;

//	used if it's contain replies.
    public boolean showReplies = false;

    public FeedAdapter replyAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * The same list is handed to the FeedAdapter that createView builds. loadReplies and
     * setReplies rewrite it in place and then notify that adapter.
     */
    public ArrayList<JSONObject> replies = new ArrayList<>();
    /**
     * Outlives rebinding, since createView restores replyView's visibility from this flag.
     */
    public boolean repliesExpanded = false;

    public int likeCount = 0;
    public boolean liked = false;
    public int commentCount = 0;

    /**
     * loadingReplies blocks a second request while one is running. repliesLoaded stops refetching
     * after a parse succeeds and is reset to false when parsing fails, so the next expansion
     * retries.
     */
    public boolean loadingReplies = false, repliesLoaded = false;


    public boolean isMeTopFans = false;
    public boolean isMember;
    /**
     * Offset in seconds into a podcast episode, where 0 means none. The timestamp span formats it
     * and seeks to it times 1000.
     */
    public int objectTime = 0;

    public SocialCommentItem(MainPage mainPage, JSONObject json, ViewGroup parent) {
        this.mainPage = mainPage;
        this.commentJson = json;
        this.parent = parent;
        // optString yields "" when the key is missing, and the db helper calls below are skipped
        // for an empty id.
        this.commentId = commentJson.optString("commentId");
        this.commentCount = commentJson.optInt("commentCount",0);
        this.message = commentJson.isNull("message") ? "" : commentJson.optString("message");
        this.createdAt = commentJson.optLong("createdAt") * 1000;
        JSONObject operator = commentJson.optJSONObject("operator");
        this.objectTime = commentJson.optInt("objectTime",0);
        // user stays null when the JSON has no operator object. createView guards the thumbnail
        // click and shows an empty name in that case.
        this.user = operator == null ? null : new ArtistInfo(operator);
        JSONObject feature = commentJson.optJSONObject("feature");
        // Without a feature object, both flags keep their default of false.
        if (feature != null) {
            editable = feature.optBoolean("editable");
            deletable = feature.optBoolean("deletable");
        }
        // Seeds the list so it is never empty: a single comment_field entry carrying this
        // comment's id. loadReplies appends the same kind of entry after fetched replies.
        if(this.replies.size() == 0){
            try {
                JSONObject o = new JSONObject();
                o.put("type","comment_field");
                o.put("commentId",commentId);
                if(isMeTopFans){
                    o.put("isMeTopFans",true);
                }
                this.replies.add(o);
            }catch (Exception e){

            }
        }
        // likeCount comes from reaction.like, or 0 when either key is missing.
        if (commentJson.has("reaction")) {
            JSONObject reaction = commentJson.optJSONObject("reaction");
            if(reaction != null){
                this.likeCount = reaction.optInt("like",0);
            }
        }
        if (commentJson.has("myReactionMode")) {
            liked = commentJson.optString("myReactionMode").equals("like");
        }

        // When the server reports myReactionMode, that value wins and is saved to the db helper.
        // Otherwise the locally stored liked flag is used, and only for a non-empty id.
        if (commentJson.has("myReactionMode")) {
            liked = commentJson.optString("myReactionMode").equals("like");

            if(!commentId.isEmpty())
            mainPage.dbHelper.setPostLiked(commentId, liked);
        } else {

            if(!commentId.isEmpty()) {
                liked = mainPage.dbHelper.isPostLiked(commentId);
            }
        }

        // Only the key's presence is checked, not its value.
        isMember = commentJson.has("membership");

    }

    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType viewType = ListItemAdapter.ItemViewType.SOCIAL_FEED_COMMENT_ITEM;
        return 69;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        View itemView;

        // The row is bound through CommentItemBinding whether it was inflated or reused. The tag
        // ties the row to this item.
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.listitem_social_comment, parent, false);
            binding = CommentItemBinding.bind(itemView);
        } else {
            itemView = convertView;
            binding = CommentItemBinding.bind(itemView);
        }
        itemView.setTag(this);

        // user is null when the JSON has no "operator". The default thumbnail and an empty name
        // are shown then.
        String userThumbnail = user == null ? null : user.thumbnail;
        if (!TextUtils.isEmpty(userThumbnail)) {
            AppConstants.ImageType imageType = AppConstants.ImageType.IMAGE_TYPE_CIRCLE;
            // A remote thumbnail is loaded when one exists, else the default profile drawable,
            // with the same size and style arguments in both cases.
            ImageLoader.loadCroppedImage(mainPage, userThumbnail, binding.userThumbnail,20, mainPage.getResources().getColor(R.color.transparent), 0, 14);
        } else {
            AppConstants.ImageType imageType = AppConstants.ImageType.IMAGE_TYPE_CIRCLE;
            ImageLoader.loadRoundedResourceImage(mainPage, R.drawable.ic_user_profile_default, binding.userThumbnail,20, mainPage.getResources().getColor(R.color.transparent), 0, 14);
        }

        binding.userThumbnail.setOnClickListener(v -> { if (user != null) onUserClicked(user, "userThumbnail"); });

        // Membership shows the badge and uses blue backgrounds and black text regardless of theme.
        // Non-members get dark or light gray by theme.
        binding.userBadge.setVisibility(isMember? View.VISIBLE : View.GONE);

        if (isMember) {

            binding.messageContainer.setBackgroundResource(R.drawable.bg_circled_soical_comment_top_fans_blue);
            binding.likeCntContainer.setBackgroundResource(R.drawable.bg_circled_soical_comment_top_fans_blue);
            AppUtils.setMainPageTextColor(mainPage, R.color.black, binding.tvLikeCnt);
        } else {
            if (ThemeManager.isDarkTheme()) {
                binding.messageContainer.setBackgroundResource(R.drawable.bg_circled_dark_gray);
                binding.likeCntContainer.setBackgroundResource(R.drawable.bg_circled_dark_gray);
                binding.tvLikeCnt.setTextColor(ThemeManager.getSubtitleColor(mainPage));
            } else {
                binding.messageContainer.setBackgroundResource(R.drawable.bg_circled_light_gray);
                binding.likeCntContainer.setBackgroundResource(R.drawable.bg_circled_light_gray);

                AppUtils.setMainPageTextColor(mainPage,R.color.divider_gray, binding.tvLikeCnt);
            }
        }

        SpannableString userNameSpannable = new SpannableString(user == null ? "" : user.name);
        // The span covers the whole name, and the empty updateDrawState leaves the text's own
        // color with no underline. With a null user the text is empty, so the span spans zero
        // characters.
        userNameSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onUserClicked(user, "userName");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        }, 0, userNameSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        binding.userName.setText(userNameSpannable);
        binding.userName.setTextColor(isMember? mainPage.getResources().getColor(R.color.black) : ThemeManager.getSubtitleColor(mainPage));
        // LinkMovementMethod is what routes taps to ClickableSpans. Without it, the name would not
        // react.
        binding.userName.setMovementMethod(LinkMovementMethod.getInstance());
        if(isMember){
            binding.userName.setPadding(ViewUtils.dpToPixel(mainPage, 5),0,0,0);
        }
        // Prefixes the elapsed time to the message. For example, objectTime 75 gives "01:15
        // Nice", and the span covers only "01:15" (characters 0 to 5).
        if(objectTime > 0){
            String time = DateUtils.formatElapsedTime(objectTime);
            String messageWithTime = String.format("%s  %s", time, message);
            SpannableString messageSpannable = new SpannableString(messageWithTime);
            messageSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Logs the tap, opens the detail page for the previous or current episode,
                    // then seeks to objectTime times 1000 ms (75000 for the example). Any
                    // exception is swallowed.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("PodcastCommentViewTime",objectTime);
                        MixerBoxUtils.logEvent(mainPage, "Timestamp",obj);
                        if (mainPage.podcastPlayerFragment != null) {
                            Media m = mainPage.podcastPlayerFragment.previousSelectMedia == null ? mainPage.podcastPlayerFragment.selectMedia : mainPage.podcastPlayerFragment.previousSelectMedia;
                            mainPage.openArtistDetailPage(new ArtistDetailPage(mainPage, m.episodeSpotifyId, "podcast_episode", '2',m.fetchBGM()),R.drawable.ic_detail_podcast_default);
                            mainPage.podcastPlayerFragment.onSeekTo(objectTime*1000);
                            mainPage.podcastPlayerFragment.setMediaProgress(objectTime*1000);
                        }
                    }catch (Exception e){

                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                }
            }, 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.message.setText(messageSpannable);
            binding.message.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight keeps the tapped span from flashing a color.
            binding.message.setHighlightColor(Color.TRANSPARENT);
        }else{
            binding.message.setText(message);
        }
        binding.message.setTextColor(isMember? mainPage.getResources().getColor(R.color.black) : ThemeManager.getSubtitleColor(mainPage));
        if(isMember){
            binding.message.setPadding(ViewUtils.dpToPixel(mainPage, 5),0,0,0);
        }
        // The relative time uses a minimum resolution of 1000 ms, so it is never finer than
        // seconds.
        binding.timestamp.setText(DateUtils.getRelativeTimeSpanString(createdAt, System.currentTimeMillis(), 1000));

        if (isMember) {
            AppUtils.setMainPageTextColor(mainPage,R.color.text_gray, binding.timestamp);
        } else {
            if (ThemeManager.isDarkTheme()) {
                AppUtils.setMainPageTextColor(mainPage,R.color.rank_gray, binding.timestamp);

            } else {
                AppUtils.setMainPageTextColor(mainPage,R.color.gray, binding.timestamp);
            }
        }


        // A new adapter and layout manager are created on each bind over the same replies list.
        // stackFromEnd fills from the bottom, which keeps the trailing comment_field entry lowest.
        replyAdapter = new FeedAdapter(mainPage, replies, 1);
        binding.replyView.setHasFixedSize(true);
        binding.replyView.setNestedScrollingEnabled(true);
        binding.replyView.setAdapter(replyAdapter);
        layoutManager = new LinearLayoutManager(mainPage);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setStackFromEnd(true);
        binding.replyView.setLayoutManager(layoutManager);
        replyAdapter.notifyDataSetChanged();

        // showReplies governs the reply label, like button and like count together, and all three
        // are hidden when it is false. With commentCount 3, the label is reply_count formatted
        // with 3.
        if (showReplies) {
            binding.reply.setVisibility(View.VISIBLE);

            if (commentCount > 0) {
                binding.reply.setText(String.format(mainPage.getResources().getString(R.string.reply_count), commentCount));
            } else {
                AppUtils.setMainPageText(mainPage, R.string.reply, binding.reply);
            }
            // The count container is shown here, but the likeCount check below can hide it again.
            binding.likeCntContainer.setVisibility(View.VISIBLE);
            binding.tvLike.setVisibility(View.VISIBLE);

            if (liked) {
                AppUtils.setMainPageText(mainPage, R.string.podcast_comment_liked,binding.tvLike);
            } else {
                AppUtils.setMainPageText(mainPage, R.string.podcast_comment_like, binding.tvLike);
            }

            // The tag holds the current like state for the click handler. setLikeState updates
            // both this tag and the liked field.
            binding.tvLike.setTag(liked);
            // A tag of TRUE means the tap unlikes, and false or null means it likes. setLikeState
            // updates the UI first, then sendLikeRequest runs with the same value.
            binding.tvLike.setOnClickListener(view -> {
                boolean like = Boolean.TRUE != (Boolean) binding.tvLike.getTag();
                setLikeState(this, like);
                sendLikeRequest(this, like);
            });

            if (likeCount > 0) {
                binding.likeCntContainer.setVisibility(View.VISIBLE);
                binding.tvLikeCnt.setText("" + likeCount);
                // Opens the reaction list for this comment and logs the tap with the id under the
                // key commendId. Errors are reported rather than thrown.
                binding.likeCntContainer.setOnClickListener(view -> {
                    try {
                        ReactionListDialog dialog = new ReactionListDialog(mainPage, commentId);
                        dialog.show();
                        JSONObject obj = new JSONObject();
                        obj.put("commendId", commentId);
                        MixerBoxUtils.logEvent(mainPage, "OpenCommentLikeList", obj);
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                    }
                });
            } else {
                binding.likeCntContainer.setVisibility(View.GONE);
            }
        } else {
            binding.reply.setVisibility(View.GONE);
            binding.likeCntContainer.setVisibility(View.GONE);
            binding.tvLike.setVisibility(View.GONE);
        }

        if (repliesExpanded) {
            binding.replyView.setVisibility(View.VISIBLE);

        } else {
            binding.replyView.setVisibility(View.GONE);

        }

        // The reply tag mirrors repliesExpanded. The first expansion fetches replies only when no
        // request is running and none has succeeded.
        binding.reply.setTag(repliesExpanded);
        binding.reply.setOnClickListener(view -> {
            if (! (Boolean) binding.reply.getTag()) {
                repliesExpanded = true;
                binding.reply.setTag(true);
                binding.replyView.setVisibility(View.VISIBLE);

                if (!loadingReplies && !repliesLoaded) {
                    loadReplies();
                }

            } else {
                repliesExpanded = false;
                binding.reply.setTag(false);
                binding.replyView.setVisibility(View.GONE);

            }
        });

        return itemView;
    }

    @Override
    public JSONObject toJson() {
        return commentJson;
    }

    /**
     * Logs where the tap came from and who was tapped, then routes: the signed-in user's id opens
     * their own profile, an artist opens the dj page and reloads it, and anyone else opens a user
     * profile. artistInfo must be non-null.
     */
    public final void onUserClicked(ArtistInfo artistInfo, String from) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("clickFrom", from);
            obj.put("djId", artistInfo.id);
            obj.put("djIsArtist", artistInfo.isArtist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(mainPage, "SocialCommentClickUser", obj);

        if (artistInfo.id.equals(mainPage.userId)) {
            mainPage.openMyProfile();

        } else if (artistInfo.isArtist) {
            AppConstants.VectorType vectorType = AppConstants.VectorType.VECTOR_NORMAL;
            mainPage.openVectorPage(artistInfo.id, "dj", 0, artistInfo.name).reload();
        } else {
            mainPage.openUserProfile(artistInfo.id);
        }
    }
    public final void loadReplies(){
        loadingReplies = true;
        // The comment id and the fixed type "comment" are appended to the SocialFeed base URL,
        // along with includeMyReactionMode=1.
        String url = String.format("%s&action=queryObjectComments&objectId=%s&type=%s&includeMyReactionMode=1", ApiClient.getApiUrl(mainPage, "SocialFeed"), commentId, "comment");

        // The progress bar stays visible until a success or failure handler hides it on the
        // handler thread.
        binding.progressBar.setVisibility(View.VISIBLE);
        ApiClient.get(url,  new NetworkResponseCallback(mainPage, true,false) {
            @Override
            public void handleFailure(String response, Response request, Throwable e) {
                // Clearing loadingReplies lets the next expansion retry. repliesLoaded was never
                // set, so it stays false.
                super.handleFailure(response, request, e);
                loadingReplies = false;

                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        binding.progressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void handleSuccess(final String response, Response request, Request responseInfo) {
                super.handleSuccess(response, request,responseInfo);

                // Both flags are set on the callback thread before parsing. The catch below resets
                // repliesLoaded if parsing fails.
                loadingReplies = false;
                repliesLoaded = true;

                // The replies are replaced on the main thread, whose reply list shows them.
                postToHandler(() -> { try {
                    // If "items" is missing, getJSONArray throws before the list is touched. The
                    // catch below then hides the progress bar and allows a retry.
                    JSONArray feedCommentsArray = new JSONObject(response).getJSONObject("socialFeed").getJSONArray("items");

                    // Fetched items replace the list, and a fresh comment_field entry is added
                    // last. Two returned replies give a size of 3, with comment_field at index 2.
                    replies.clear();
                    for (int i = 0; i < feedCommentsArray.length(); i++) {
                            replies.add(feedCommentsArray.getJSONObject(i));
                    }
                    JSONObject o = new JSONObject();
                    o.put("type","comment_field");
                    o.put("commentId",commentId);
                    if(isMeTopFans){
                        o.put("isMeTopFans",true);
                    }
                    replies.add(o);
                    replies.toString();

                    // Hiding the progress bar and notifying the adapter are queued after the list
                    // has been rebuilt.
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            binding.progressBar.setVisibility(View.GONE);
                            replyAdapter.notifyDataSetChanged();
                        }
                    });


                } catch (Exception e) {
                    repliesLoaded = false;
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            binding.progressBar.setVisibility(View.GONE);
                        }
                    });
                } });
            }
        });
    }

    /**
     * This updates the tag, liked field, label and count. The reactionStore is left
     * unchanged. The count container is shown only while the count is above zero.
     */
    public static void setLikeState(SocialCommentItem socialCommentItem, boolean like) {
        socialCommentItem.liked = like;
        if (!like) {
            socialCommentItem.binding.tvLike.setTag(false);
            AppUtils.setMainPageText(socialCommentItem.mainPage, R.string.podcast_comment_like,socialCommentItem.binding.tvLike);

            // Unliking lowers the count. For example, 1 becomes 0, and the container is hidden.
            --socialCommentItem.likeCount;
            if (socialCommentItem.likeCount > 0) {
                socialCommentItem.binding.likeCntContainer.setVisibility(View.VISIBLE);
                socialCommentItem.binding.tvLikeCnt.setText("" + socialCommentItem.likeCount);
            } else {
                socialCommentItem.binding.likeCntContainer.setVisibility(View.GONE);
            }
        } else {
            socialCommentItem.binding.tvLike.setTag(true);
            AppUtils.setMainPageText(socialCommentItem.mainPage, R.string.podcast_comment_liked,socialCommentItem.binding.tvLike);
            // Liking raises the count. For example, 0 becomes 1, and the container shows "1".
            ++socialCommentItem.likeCount;
            if (socialCommentItem.likeCount > 0) {
                socialCommentItem.binding.likeCntContainer.setVisibility(View.VISIBLE);
                socialCommentItem.binding.tvLikeCnt.setText("" + socialCommentItem.likeCount);
            } else {
                socialCommentItem.binding.likeCntContainer.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Builds a payload with the comment id, plus mbId and guid when the comment JSON has them, and
     * logs it as likeComment or unlikeComment. Exceptions from building it are swallowed.
     */
    public static void sendLikeRequest(SocialCommentItem socialCommentItem, boolean like) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("commentId", socialCommentItem.commentId);
            if (socialCommentItem.commentJson.has("mbId")) {
                obj.put("mbId", socialCommentItem.commentJson.optString("mbId", ""));
            }
            if (socialCommentItem.commentJson.has("guid")) {
                obj.put("guid", socialCommentItem.commentJson.optString("guid", ""));
            }
            if (like) {
                MixerBoxUtils.logEvent(socialCommentItem.mainPage, "likeComment", obj);
            } else {
                MixerBoxUtils.logEvent(socialCommentItem.mainPage, "unlikeComment", obj);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Entries are taken as given, and optJSONObject yields null for any entry that is not an
     * object. No comment_field entry is appended here.
     */
    public void setReplies(JSONArray feedCommentsArray) {
        replies.clear();
        for (int i = 0; i < feedCommentsArray.length(); i++) {
            replies.add( feedCommentsArray.optJSONObject(i));

        }
        try {
            // repliesExpanded is set before any binding access, so a later createView restores the
            // expanded state. Marking the replies loaded keeps the next tap from fetching.
            repliesExpanded = true;
            binding.reply.setTag(true);
            binding.replyView.setVisibility(View.VISIBLE);
            repliesLoaded = true;
            replyAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
