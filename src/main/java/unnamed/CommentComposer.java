/*
 * Drives the comment input bar for one post. postComment trims the text and posts it as JSON to
 * the post's comment URL. On success it clears the input and turns the response into a feed-style
 * comment, which it publishes on EventBus. It then logs analytics and restores the send button. On
 * failure it shows a toast and restores the button. Each send is bracketed by LoadingEvent(true)
 * and LoadingEvent(false). The shared instance holds the views and the post state (postId,
 * episode, isSponsor, autoPlay), all of which must be set before use. reset clears that state and
 * hides the bar.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import app.draritra.vlive.utils.ViewUtils;

public class CommentComposer {

    public static CommentComposer instance;

    public MainPage activity;
    public View panel;
    public EditText input;
    public View sendButton;
    public ImageView sendIcon;
    public View loadingIndicator;
    public View counterView;
    public View clearButton;
    public TextView hintText;
    /** The "sponsors only" label of the bar, its text and the backgrounds behind it and the input. */
    public View sponsorLabelView;
    public TextView sponsorTextView;
    public View sponsorBackgroundView;
    public View inputBackgroundView;

    /**
     * Supplies the show and episode ids for the analytics log after a successful post; if it is
     * null, the failure is caught there and reported, and the post still counts as sent.
     */
    public EpisodeItem episode;
    public boolean keyboardShown = false;
    public boolean autoPlay = false;

    public boolean focusOnShow = false;

    /**
     * A null or empty value makes postComment do nothing; reset sets it to "".
     */
    public String postId;
    public boolean isSponsor = false;

    public View anchorView = null;
    public View overlayView = null;

    public boolean sending = false;

    /**
     * Kept as Object but cast to ViewTreeObserver.OnGlobalLayoutListener in reset, so only such a
     * listener or null may be stored here.
     */
    public Object layoutListener;

    public int selectedIndex = -1;
    public int previousIndex = -1;
    public int lastIndex = -1;

    /**
     * While true, onEnterClick ignores clicks; reset sets it back to false.
     */
    public boolean disabled = false;

    /**
     * A freshly created instance has no activity or views; callers must assign them before any
     * other method runs.
     */
    public static CommentComposer getInstance() {
        if (instance == null) {
            instance = new CommentComposer();
        }
        return instance;
    }

    /**
     * Forwards the click to the local player's root view only when that view is visible and the
     * adjust button's tag is false. The tag must hold a Boolean for the unboxing cast to work.
     */
    public void onEnterClick(View v) {
        if (disabled)
            return;

        // Simulate a click in media player
        LocalPlayerPanel mediaPlayer = activity.localPlayerPanel;
        if (mediaPlayer != null && mediaPlayer.rootView.getVisibility() == View.VISIBLE && !((Boolean) mediaPlayer.adjustButton.getTag())) {
            if (mediaPlayer != null && mediaPlayer.rootView != null && !((Boolean) mediaPlayer.adjustButton.getTag())) {
                mediaPlayer.rootView.performClick();
            }
        }
    }

    /**
     * Passes the raw text; postComment does the trimming and the empty check.
     */
    public void onSendButtonClick(View v) {
        postComment(input.getText().toString());
    }

    /**
     * Reset panel
     */
    public void reset() {
        input.setText("");
        episode = null;
        postId = "";
        isSponsor = false;
        autoPlay = false;
        focusOnShow = false;
        keyboardShown = true;

        // anchorView and overlayView must be non-null here. The listener is removed before the
        // field is cleared, so it stops receiving layout callbacks.
        anchorView.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) layoutListener);
        overlayView.setVisibility(View.GONE);
        layoutListener = null;

        disabled = false;

        activity.hideKeyboard();
        setInputVisible(false);
    }

    /**
     * Example: "  hi  " is sent as "hi", while "   " trims to empty and returns before any loading
     * event or request.
     */
    public final void postComment(String text) {
        String message = text.trim();
        if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(message)) {
            return;
        }
        // The button stays hidden until a success or failure handler shows it again and posts
        // LoadingEvent(false).
        sendButton.setVisibility(View.INVISIBLE);
        EventBus.getDefault().post(new LoadingEvent(true));
        String url = ApiClient.getCommentUrl(activity, postId);
        JSONObject json = new JSONObject();
        try {
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postJson(url, json, new NetworkResponseCallback(activity, true, false) {
            @Override
            public void handleFailure(String responseString, Response request, Throwable throwable) {
                super.handleFailure(responseString, request, throwable);

                // A failed send is logged with isSuccess false and no comment id.
                trackCommentSent(CommentComposer.this, null, false);

                postToHandler(() -> {
                    ViewUtils.showToast(activity, activity.getString(R.string.try_again_later), Toast.LENGTH_LONG);
                    sendButton.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new LoadingEvent(false));
                });
            }

            @Override
            public void handleSuccess(String responseString, Response request, Request response) {
                super.handleSuccess(responseString, request, response);
                // clearInput is queued before the response is parsed, so the input empties even
                // when parsing later fails.
                postToHandler(this::clearInput);

                String commentId = null;

                try {
                    JSONObject user = new JSONObject();

                    user.put("id", activity.userId);
                    user.put("name", activity.userName);
                    user.put("thumbnail", activity.userThumbnail);
                    user.put("isArtist", false);

                    // The response must hold a "socialFeed" object with a string "commentId".
                    // Otherwise the JSONException skips the event and the episode log, but the
                    // send is still tracked as a success with a null id.
                    JSONObject result = new JSONObject(responseString).getJSONObject("socialFeed");
                    commentId =  result.getString("commentId");

                    // Mimic the data structure of feed comment items
                    result.put("type", "socialFeedComment");
                    // The operator is the current user built above, and commentCount starts at 0
                    // for a new comment.
                    result.put("operator", user);
                    result.put("commentCount", 0);

                    JSONObject feature = new JSONObject();
                    feature.put("editable", true);
                    feature.put("deletable", "true"); // Why is this a string
                    result.put("feature", feature);

                    EventBus.getDefault().post(new CommentAddedEvent(result));

                    try {
                        JSONObject json = new JSONObject();
                        json.put("podcast_id", episode.showId);
                        json.put("mbId", episode.mbShowId);
                        json.put("guid", episode.guid);
                        json.put("redirectFrom", episode.redirectFrom);
                        json.put("episodeName", episode.title);
                        json.put("podcastId", episode.mbShowId);
                        json.put("episode_id", episode.episodeId);
                        json.put("autoPlay", autoPlay);
                        json.put("comment", message);
                        json.put("messageLength", message.length());

                        MixerBoxUtils.logEvent(activity, "CommentEpisodeFeed", json);
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after both try blocks, so it is reached even when the response could not be
                // parsed.
                trackCommentSent(CommentComposer.this, commentId, true);

                SubscriptionUtils.recordAction(activity, "socialComment");

                postToHandler(() -> {
                    sendButton.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new LoadingEvent(false));
                });
            }

            // Hides the soft keyboard through the input's window token and also through the
            // activity, then drops focus.
            public void clearInput() {
                input.setText("");
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                input.clearFocus();
                activity.hideKeyboard();
            }
        });
    }

    /**
     * Whitespace-only text counts as empty, so the button is disabled and dimmed to half opacity.
     */
    public final void updateSendButton() {
        if (TextUtils.isEmpty(input.getText().toString().trim())) {
            sendButton.setEnabled(false);
            sendButton.setAlpha(0.5f);
        } else {
            sendButton.setEnabled(true);
            sendButton.setAlpha(1.0f);
        }
    }

    public final void setInputVisible(boolean visible) {
        if (visible) {
            panel.setVisibility(View.VISIBLE);
            if (focusOnShow) {
                // Deferring with post makes the focus request and the keyboard wait until the
                // input has been laid out.
                input.post(() -> {
                    input.requestFocus();
                    // focus once the view has been laid out
                    activity.showKeyboard();
                });
            }
        } else {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * postId, isSuccess and isSponsor are always logged; commentId is added only when it is
     * non-empty.
     */
    public static void trackCommentSent(CommentComposer composer, String commentId, boolean isSuccess) {
        JSONObject json = new JSONObject();

        try {
            json.put("postId", composer.postId);
            json.put("isSuccess", isSuccess);
            if (!TextUtils.isEmpty(commentId)) {
                json.put("commentId", commentId);
            }

            json.put("isSponsor", composer.isSponsor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MixerBoxUtils.logEvent(composer.activity, "SocialCommentSend", json);
    }
}
