package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The comments of one post in a bottom sheet: the comment count, the comments (first page of
 * queryObjectComments) and a field to add one. A new comment goes on top and the count grows
 * (a type-3 BusEvent tells the feeds).
 */
public class SocialCommentDialogFragment extends BottomSheetDialogFragment implements ColumnFeedCommentField.CommentListener {
    public String postId;
    public boolean openKeyboard;
    public int commentCount;
    public boolean isTopFans;
    public MainPage mainPage;
    public ListView listView;
    public TextView countView;
    public ListItemAdapter adapter;
    public final ArrayList<ContainerItem> items = new ArrayList<>();

    public static SocialCommentDialogFragment newInstance(String postId, boolean openKeyboard, int commentCount, boolean isTopFans) {
        Bundle args = new Bundle();
        args.putString("postId", postId);
        args.putBoolean("openKeyboard", openKeyboard);
        args.putInt("commentCount", commentCount);
        args.putBoolean("isTopFans", isTopFans);
        SocialCommentDialogFragment fragment = new SocialCommentDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        postId = args.getString("postId", "");
        openKeyboard = args.getBoolean("openKeyboard");
        commentCount = args.getInt("commentCount");
        isTopFans = args.getBoolean("isTopFans");
        mainPage = (MainPage) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_social_comments, container, false);
        root.setBackgroundColor(ThemeManager.getBackgroundColor(mainPage));
        countView = root.findViewById(R.id.tv_comment_count);
        countView.setTextColor(ThemeManager.getHeaderTextColor(mainPage));
        listView = root.findViewById(R.id.lv_comments);
        adapter = new ListItemAdapter(SocialCommentDialogFragment.class.getName());
        listView.setAdapter(adapter);
        ColumnFeedCommentField field = new ColumnFeedCommentField(mainPage, listView, postId, isTopFans, this);
        FrameLayout fieldContainer = root.findViewById(R.id.comment_field_container);
        View fieldView = field.createView(inflater, null, 0);
        fieldContainer.addView(fieldView);
        if (openKeyboard) {
            fieldView.post(() -> {
                View input = fieldView.findViewById(R.id.comment_field_edit_text);
                if (input != null && input.requestFocus()) {
                    mainPage.showKeyboard();
                }
            });
        }
        showCount();
        loadComments();
        return root;
    }

    public void showCount() {
        countView.setText(String.format(getString(commentCount == 1 ? R.string.feed_comment_count_singular
                : R.string.feed_comment_count_plural), commentCount));
    }

    public void loadComments() {
        JSONObject query = new JSONObject();
        try {
            query.put("api", "socialFeed");
            JSONObject args = new JSONObject();
            args.put("action", "queryObjectComments");
            args.put("objectId", postId);
            args.put("type", "post");
            args.put("includeMyReactionMode", 1);
            query.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.get(ApiClient.buildRequest(mainPage, query), new NetworkResponseCallback(mainPage, true, false) {
            @Override
            public void handleSuccess(String body, Response info, Request request) {
                super.handleSuccess(body, info, request);
                ArrayList<ContainerItem> loaded = new ArrayList<>();
                try {
                    JSONArray comments = new JSONObject(body).getJSONObject("socialFeed").optJSONArray("items");
                    for (int i = 0; comments != null && i < comments.length(); i++) {
                        JSONObject comment = comments.optJSONObject(i);
                        if (comment != null && comment.optString("type").equals("socialFeedComment")) {
                            loaded.add(new SocialCommentItem(mainPage, comment, listView));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postToHandler(() -> {
                    items.clear();
                    items.addAll(loaded);
                    if (adapter != null) {
                        adapter.replaceItems(items);
                    }
                });
            }
        });
    }

    @Override
    public void onCommentAdded(JSONObject data) {
        items.add(0, new SocialCommentItem(mainPage, data, listView));
        adapter.replaceItems(items);
        commentCount++;
        showCount();
        BusEvent event = new BusEvent(3);
        event.postId = postId;
        event.commentCount = commentCount;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
