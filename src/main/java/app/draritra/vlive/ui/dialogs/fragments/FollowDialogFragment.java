/*
 * Shows a full-screen, paged list of the followers or followed users of one user, and each row has
 * a follow or unfollow button. onResume loads the first page, and scrolling to the end of a full
 * page asks for the next page using the cursor from the last response. Responses arrive through
 * onUserFollowListResponse and onResponseError, which update the spinner on the UI thread and
 * clear the shared in-flight flag. The inner adapter holds the rows. It changes follow state at
 * once when a button is pressed, sending the request without waiting for the server. Destroying
 * the fragment posts an event so that other listeners can react to follow changes.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.events.UserFollowOnChangeEvent;
import app.draritra.vlive.protocol.model.model.UserFollowInfo;
import app.draritra.vlive.protocol.model.request.UserFollowListRequest;
import app.draritra.vlive.protocol.model.request.UserFollowRequest;
import app.draritra.vlive.protocol.model.response.UserFollowListResponse;
import app.draritra.vlive.ui.dialogs.ModifyUsernameDialog;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.AnalyticsLogger;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import unnamed.FollowUserTask;
import unnamed.UserFollowTask;

public class FollowDialogFragment extends BaseDialogFragment {

    /**
     * User whose list is shown and list kind, both read from the arguments; a kind of "follower"
     * selects the follower texts.
     */
    public String mUserId;
    public String mType;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public RecyclerView mRecyclerView;
    public FollowUserAdapter mAdapter;
    /**
     * Page cursor returned by the last list response and sent with the next "more" request.
     */
    public String mNextPageId;
    /**
     * Set when a list request is sent and cleared by its response or error; the scroll listener
     * checks it to avoid asking twice for a page.
     */
    public boolean mIsRequesting;
    public View mBackButton;
    public TextView mTitleTextView;
    public TextView mEmptyMessageTextView;

    public static FollowDialogFragment newInstance(String tag) {
        Bundle bundle = AnalyticsLogger.stringBundle("fragment-tag", tag);
        FollowDialogFragment fragment = new FollowDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Asks for the page after mNextPageId. The current rows stay, and the response appends to
     * them.
     */
    private void requestMoreUserFollowList() {
        mIsRequesting = true;
        UserFollowListRequest request = new UserFollowListRequest(this.token(), mUserId, mType, mNextPageId);
        proxy().sendRequest(5, request);
    }

    /**
     * Logs the follow action and then sends the request; the adapter has already updated the row.
     */
    private void requestUserFollow(String userId) {

        // analytics 로그.
        Map<String, Object> params = AnalyticUtils.getFollowParams(userId);
        AnalyticUtils.log(mActivity, "followUser", params); // follow

        UserFollowRequest request = new UserFollowRequest(this.token(), userId);
        proxy().sendRequest(6, request);
    }

    /**
     * Restarts the list from the first page with a null cursor. It clears the rows first so that
     * the response does not append to stale ones, and it shows the refresh spinner.
     */
    private void requestUserFollowList() {
        mIsRequesting = true;
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.clear();
        UserFollowListRequest request = new UserFollowListRequest(this.token(), mUserId, mType, null);
        proxy().sendRequest(5, request);
    }

    /**
     * Builds the same request type as requestUserFollow but sends it under a different command.
     */
    private void requestUserUnfollow(String userId) {

        // analytics 로그.
        Map<String, Object> params = AnalyticUtils.getFollowParams(userId);
        AnalyticUtils.log(mActivity, "unfollowUser", params); // unfollow

        UserFollowRequest request = new UserFollowRequest(this.token(), userId);
        proxy().sendRequest(7, request);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.cr_fullscreen_dialog);

        if (getArguments() != null) {
            mUserId = getArguments().getString("userId");
            mType = getArguments().getString("type");
        }
        // Paging starts over each time the fragment is created.
        mNextPageId = null;
        mIsRequesting = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.cr_fragment_follow, null);
        // setting swipe refresh layout
        mSwipeRefreshLayout = layout.findViewById(R.id.cr_dialog_follow_srl);
        // A pull-to-refresh drops the loaded rows and reloads from the first page.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            requestUserFollowList();
        });
        // setting follow user list adapter
        mAdapter = new FollowUserAdapter();
        mRecyclerView = layout.findViewById(R.id.cr_dialog_follow_rv);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // load the next page once scrolling stops on the last item of a full page
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Takes the adapter position of the last child now on screen and compares it
                    // with the index of the final item.
                    View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    int lastItemIndex = recyclerView.getChildAdapterPosition(lastChild);
                    int itemCount = recyclerView.getAdapter().getItemCount() - 1;
                    // Example: with 20 rows loaded, the last visible position 19 equals 20 - 1 and
                    // is at least 19, so the next page is requested. With 15 rows, position 14
                    // fails the second test, because a short first page is taken to be the end of
                    // the list.
                    if ((lastItemIndex == itemCount) && lastItemIndex >= 19) {
                        if (!mIsRequesting) {
                            requestMoreUserFollowList();
                        }
                    }
                }
            }
        });

        mBackButton = layout.findViewById(R.id.cr_dialog_follow_close);
        mBackButton.setOnClickListener((v) -> {
            finish();
        });

        mTitleTextView = layout.findViewById(R.id.cr_dialog_follow_header_title_tv);
        mEmptyMessageTextView = layout.findViewById(R.id.cr_dialog_follow_empty_message_tv);

        // set title
        if (mType.equals("follower")) {
            mTitleTextView.setText(R.string.cr_dialog_follower_title);
            mEmptyMessageTextView.setText(R.string.cr_dialog_follower_empty_message);
        } else {
            mTitleTextView.setText(R.string.cr_dialog_following_title);
            mEmptyMessageTextView.setText(R.string.cr_dialog_following_empty_message);
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        // Posted on every destroy, whether or not any follow state changed while the dialog was
        // open.
        EventBus.getDefault().post(new UserFollowOnChangeEvent());
        super.onDestroy();
    }

    @Override
    public void onResponseError(int command, int code, String message) {
        // Errors may arrive off the main thread, so the view changes are posted to the UI thread.
        // Without an activity nothing is reset.
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            mIsRequesting = false;
            mSwipeRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the first page, so rows changed elsewhere are refreshed.
        // Without a user id nothing is requested.
        if (mUserId != null && !mUserId.isEmpty()) {
            requestUserFollowList();
        }
        if (!isHidden()) {
            // Logs a page impression named after the list kind, but only while the fragment is
            // visible.
            String name = (mType.equals("follower")) ? "userFollowers" : "userFollowing";
            Map<String, Object> params = AnalyticUtils.getPageImpressionParams(name, mUserId, null);
            AnalyticUtils.log(mActivity, "pageImpression", params);
        }
    }

    @Override
    public void onUserFollowListResponse(UserFollowListResponse response) {
        // The flag and cursor are updated on the calling thread before the activity check; only
        // the view work is posted to the UI thread.
        mIsRequesting = false;
        mNextPageId = response.data.nextId;
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.append(response.data.list);
        });
    }

    /**
     * Looks up the row's views once when it is created so that binding can reuse them.
     */
    public static class UserFollowItemViewHolder extends RecyclerView.ViewHolder {

        public TextView iconTextView;
        public ImageView iconImageView;
        public TextView userNameTextView;
        public TextView userIdTextView;
        public TextView followButton;

        public UserFollowItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconTextView = itemView.findViewById(R.id.cr_user_icon_tv);
            iconImageView = itemView.findViewById(R.id.cr_user_icon_iv);
            userNameTextView = itemView.findViewById(R.id.cr_user_name_tv);
            userIdTextView = itemView.findViewById(R.id.cr_user_id_tv);
            followButton = itemView.findViewById(R.id.cr_follow_action_tv);
        }
    }

    /**
     * Inner class so that it can reach the fragment's config, context, activity, empty-message
     * view and request methods.
     */
    public class FollowUserAdapter extends RecyclerView.Adapter<UserFollowItemViewHolder> {

        /**
         * Rows in server order; pages are appended, and the list is emptied only by clear.
         */
        public List<UserFollowInfo> mUserList;

        private FollowUserAdapter() {
            super();
            mUserList = new ArrayList<>();
        }

        /**
         * Draws the button for one row and sets its click action based on the current state.
         */
        public void setFollowButton(TextView followButton, final boolean isFollowing, final String userId) {
            // The signed-in user's own row gets no button.
            if (userId.equals(config().getUserProfile().getUserId())) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                if (isFollowing) {
                    followButton.setBackgroundResource(R.drawable.cr_color_capsule_stroke_blue);
                    followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cr_blue));
                    followButton.setText(getContext().getString(R.string.cr_button_following));
                    followButton.setOnClickListener((view) -> {
                        // An anonymous user is first shown the username dialog with the task
                        // passed in; other users run the task at once. When the activity is
                        // missing or finishing, the click does nothing.
                        FollowUserTask followTask = new FollowUserTask(FollowUserAdapter.this, userId, followButton);
                        if (config().getUserProfile().isAnonymousUser()) {
                            if (mActivity != null && !mActivity.isFinishing()) {
                                new ModifyUsernameDialog(mActivity, followTask).show();
                            }
                        } else {
                            followTask.run();
                        }
                    });
                } else {
                    followButton.setBackgroundResource(R.drawable.cr_color_capsule_blue);
                    followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cr_white));
                    followButton.setText(getContext().getString(R.string.cr_button_follow));
                    followButton.setOnClickListener((view) -> {
                        // Same flow as the branch above, but it builds a UserFollowTask for a row
                        // not yet followed.
                        UserFollowTask followTask = new UserFollowTask(FollowUserAdapter.this, userId, followButton);
                        if (config().getUserProfile().isAnonymousUser()) {
                            if (mActivity != null && !mActivity.isFinishing()) {
                                new ModifyUsernameDialog(mActivity, followTask).show();
                            }
                        } else {
                            followTask.run();
                        }
                    });
                }
            }
        }

        /**
         * Updates the row without waiting for the server: the request is sent, the stored state is
         * changed and the button is redrawn at once.
         */
        public void follow(String userId, TextView followButton) {
            requestUserFollow(userId);
            setFollowing(userId, true);
            setFollowButton(followButton, true, userId);
        }

        public void unfollow(String userId, TextView followButton) {
            requestUserUnfollow(userId);
            setFollowing(userId, false);
            setFollowButton(followButton, false, userId);
        }

        /**
         * Updates every row with this user id, so duplicate rows across pages stay in step.
         */
        private void setFollowing(String userId, boolean following) {
            for (UserFollowInfo info : mUserList) {
                if (userId.equals(info.userId)) {
                    info.following = following;
                }
            }
        }

        public void append(List<UserFollowInfo> followInfoList) {

            // The empty message shows only when both the new page and the existing rows are empty.
            // Any later non-empty page hides it.
            if (followInfoList.size() == 0 && mUserList.size() == 0) {
                mEmptyMessageTextView.setVisibility(View.VISIBLE);
            } else {
                mEmptyMessageTextView.setVisibility(View.GONE);
            }

            mUserList.addAll(followInfoList);
            this.notifyDataSetChanged();
        }

        public void clear() {
            mUserList.clear();
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public UserFollowItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater vi = LayoutInflater.from(FollowDialogFragment.this.getContext());
            View v = vi.inflate(R.layout.cr_fragment_follow_user_item, parent, false);
            return new UserFollowItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull UserFollowItemViewHolder holder, int position) {
            // A position past the end of the list leaves the holder unchanged.
            if (position >= mUserList.size()) {
                return;
            }

            UserFollowInfo info = mUserList.get(position);
            holder.userNameTextView.setText(info.userName);
            holder.userIdTextView.setText(info.userId);
            // A row tap passes the user's id, name and avatar to DraritraManager with screen code
            // 4.
            holder.itemView.setOnClickListener((view -> {
                Bundle bundle = new Bundle();
                bundle.putString("userId", info.userId);
                bundle.putString("userName", info.userName);
                bundle.putString("avatar", info.avatar);
                DraritraManager.getInstance().setFragment(4, bundle);
            }));
            ViewUtils.setUserIcon(holder.iconTextView, holder.iconImageView, info.userName, info.avatar);
            // The button is rebuilt on each bind, so a recycled holder gets the state and click
            // action of its new row.
            setFollowButton(holder.followButton, info.following, info.userId);
        }

        @Override
        public int getItemCount() {
            return mUserList.size();
        }
    }
}
