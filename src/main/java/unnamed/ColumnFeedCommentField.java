/*
 * Renders a comment-entry row for a social feed post inside a list container and sends the typed
 * text to the server. createView inflates or reuses the row, shows or hides the top-fans hint
 * based on isSponsor, loads the user thumbnail, and wires a fresh text watcher and send click.
 * postComment swaps the send button for a spinner and posts the trimmed text. On success it clears
 * the input, builds a comment object from the response and passes it to the listener; on either
 * outcome it logs a result event and restores the button. The holder field is set by createView
 * and read by every later method, so createView must run before postComment or updateSendButton.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

/**
 * Keeps one holder at a time: each createView call replaces it, so postComment and
 * updateSendButton act on the row bound most recently.
 */
public class ColumnFeedCommentField implements ContainerItem {

    /**
     * Receives the server's socialFeed object after it is tagged with type "socialFeedComment" and
     * an operator built from the page's current user, plus isTopFans true for sponsors.
     */
    public interface CommentListener {
        void onCommentAdded(JSONObject data);
    }
    public final MainPage page;
    public final String postId;
    public final ViewGroup container;
    /**
     * Null until createView first runs; postComment and updateSendButton dereference it without a
     * check.
     */
    public ViewHolder holder;
    /**
     * When true, createView shows the top-fans hint and divider, a successful response gets
     * isTopFans, and the logged result event records it.
     */
    public boolean isSponsor;
    /**
     * May be null; the success path checks it before calling onCommentAdded.
     */
    public final CommentListener listener;

    public static class ViewHolder {
        public ImageView thumbnail;
        public EditText input;
        public View textContainer;
        public View sendButton;
        public ProgressBar progressBar;
        public View topFansDivider;
        public View topFansHintView;
        public TextView topFansHintText;
        public TextWatcher textWatcher;

        public ViewHolder(View view) {
            thumbnail = view.findViewById(R.id.comment_field_user_thumbnail);
            input = view.findViewById(R.id.comment_field_edit_text);
            textContainer = view.findViewById(R.id.comment_field_text_container);
            sendButton = view.findViewById(R.id.comment_field_send_button);
            progressBar = view.findViewById(R.id.comment_field_sending_progress_bar);
            topFansDivider = view.findViewById(R.id.comment_field_top_fans_hint_view_divider);
            topFansHintView = view.findViewById(R.id.comment_field_top_fans_hint_view);
            topFansHintText = view.findViewById(R.id.comment_field_top_fans_hint_tv);
        }
    }

    /**
     * Same as the five-argument constructor with isSponsor set to false.
     */
    public ColumnFeedCommentField(MainPage page, ViewGroup container, String postId, CommentListener listener) {
        this.page = page;
        this.container = container;
        this.postId = postId;
        this.isSponsor = false;
        this.listener = listener;
    }


    public ColumnFeedCommentField(MainPage page, ViewGroup container, String postId, boolean isSponsor, CommentListener listener) {
        this.page = page;
        this.container = container;
        this.postId = postId;
        this.isSponsor = isSponsor;
        this.listener = listener;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        return json;
    }

    @Override
    public int getViewType() {
        // view type of SOCIAL_FEED_COMMENT_FIELD_ITEM
        return 70;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int lineSpaceResId) {
        View view;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder stored as the tag; otherwise the holder stored by an earlier inflate is reused.
        if (convertView == null) {
            view = inflater.inflate(R.layout.layout_podcast_episode_comment_field, container, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        if (isSponsor) {
            if (ThemeManager.isDarkTheme()) {
                AppUtils.setMainPageViewBackground(page, R.color.button_gray,
                        holder.topFansHintView);
                AppUtils.setMainPageViewBackground(page, R.color.rank_gray,
                        holder.topFansDivider);

            } else {
                AppUtils.setMainPageViewBackground(page, R.color.darker_white,
                        holder.topFansHintView);
                AppUtils.setMainPageViewBackground(page, R.color.white,
                        holder.topFansDivider);
            }
            holder.topFansHintText.setTextColor(ThemeManager.getSubtitleColor(page));
            holder.topFansHintView.setVisibility(View.VISIBLE);
            holder.topFansDivider.setVisibility(View.VISIBLE);

        } else {
            holder.topFansHintView.setVisibility(View.GONE);
            holder.topFansDivider.setVisibility(View.GONE);

        }
        // A null or empty thumbnail URL falls back to the bundled default profile image; both
        // paths pass the same size and corner arguments.
        String userThumbnail = page.userThumbnail;
        if (!TextUtils.isEmpty(userThumbnail)) {
            ImageLoader.loadCroppedImage(page, userThumbnail, holder.thumbnail, 35,
                    page.getResources().getColor(R.color.transparent), 0, 14);
        } else {
            ImageLoader.loadRoundedResourceImage(page, R.drawable.ic_user_profile_default, holder.thumbnail, 35,
                    page.getResources().getColor(R.color.transparent), 0, 14);
        }
        // events
        if (holder.textWatcher != null) {
            holder.input.removeTextChangedListener(holder.textWatcher);
        }
        holder.textWatcher = new CommentTextWatcher(this);
        holder.input.addTextChangedListener(holder.textWatcher);
        holder.sendButton.setOnClickListener(v -> {
            postComment(holder.input.getText().toString());
        });
        // Sets the initial enabled state from whatever text the reused EditText already holds.
        updateSendButton();
        // color
        if (ThemeManager.isDarkTheme()) {
            holder.textContainer.setBackgroundResource(R.drawable.bg_circled_dark_gray);
        }
        holder.input.setTextColor(ThemeManager.getSubtitleColor(page));
        return view;
    }

    public final void postComment(String comment) {
        comment = comment.trim();
        // Whitespace-only text trims to empty and is dropped here, as is any call without a post
        // id, so no request is made and the spinner is never shown.
        if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(comment)) {
            return;
        }
        holder.sendButton.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        String url = ApiClient.getCommentUrl(page, postId);
        JSONObject params = new JSONObject();
        try {
            params.put("message", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In both callbacks, view changes go through postToHandler, while JSON parsing and event
        // logging run directly in the callback.
        ApiClient.postJson(url, params, new NetworkResponseCallback(page, true, false) {
            @Override
            public void handleSuccess(String responseString, Response requestInfo, Request responseInfo) {
                super.handleSuccess(responseString, requestInfo, responseInfo);
                // The input is cleared before the response is parsed, so the typed text is gone
                // even if parsing then fails.
                postToHandler(this::resetInput);
                // Stays null if parsing throws, for example when socialFeed or commentId is
                // missing; the exception is swallowed, the listener is not called, and a success
                // event is still logged without a commentId.
                String commentId = null;
                try {
                    JSONObject operator = new JSONObject();
                    operator.put("id", page.userId);
                    operator.put("name", page.userName);
                    operator.put("thumbnail", page.userThumbnail);
                    operator.put("isArtist", false);
                    JSONObject root = new JSONObject(responseString);
                    JSONObject socialFeed = root.getJSONObject("socialFeed");
                    commentId = socialFeed.getString("commentId");
                    socialFeed.put("type", "socialFeedComment");
                    socialFeed.put("operator", operator);
                    if (ColumnFeedCommentField.this.isSponsor) {
                        socialFeed.put("isTopFans", true);
                    }
                    postToHandler(() -> {
                        if (ColumnFeedCommentField.this.listener != null) {
                            ColumnFeedCommentField.this.listener.onCommentAdded(socialFeed);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Logged as a success whenever the request itself succeeded, regardless of whether
                // the response parsed.
                sendCommentResult(ColumnFeedCommentField.this, commentId, true);
                SubscriptionUtils.recordAction(page, "socialComment");
                postToHandler(() -> {
                    holder.sendButton.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                });
            }

            @Override
            public void handleFailure(String responseString, Response requestInfo, Throwable throwable) {
                super.handleFailure(responseString, requestInfo, throwable);
                sendCommentResult(ColumnFeedCommentField.this, null, false);
                postToHandler(() -> {
                    ViewUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_LONG);
                    holder.sendButton.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                });
            }

            // Empties the field, hides the soft keyboard using the input's window token, and drops
            // focus; getSystemService can return null, hence the check.
            public void resetInput() {
                ColumnFeedCommentField.this.holder.input.setText("");
                InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(ColumnFeedCommentField.this.holder.input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                holder.input.clearFocus();
            }
        });
    }

    /**
     * Trims exactly as postComment does, so the button is enabled only when a send would not be
     * dropped for empty text. Example: "  " leaves it disabled at alpha 0.5, while " hi " enables
     * it at alpha 1.0.
     */
    public final void updateSendButton() {
        String comment = holder.input.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            holder.sendButton.setEnabled(false);
            holder.sendButton.setAlpha(0.5f);
        } else {
            holder.sendButton.setEnabled(true);
            holder.sendButton.setAlpha(1.f);
        }
    }

    /**
     * commentId is added only when non-empty, so failure events and unparsed successes carry only
     * postId, isSuccess and isSponsor.
     */
    public static void sendCommentResult(ColumnFeedCommentField field, String commentId, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put("postId", field.postId);
            params.put("isSuccess", isSuccess);
            if (!TextUtils.isEmpty(commentId)) {
                params.put("commentId", commentId);
            }
            params.put("isSponsor", field.isSponsor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(field.page, "SocialCommentSend", params);
    }
}
