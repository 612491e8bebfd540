/*
 * Runs a full-screen user search with paged results and follow buttons. Pressing the keyboard's
 * done action with non-empty text starts a first-page request. Scrolling to the last row fetches
 * the next page using the cursor from the previous answer, and pull-to-refresh sends the first
 * page again. Answers arrive in onUserSearchResponse, which keeps only the one matching the latest
 * request id and then clears or extends the adapter's list. Follow changes made from a row, or
 * posted on the EventBus while the fragment is started, are written into the listed entries so
 * rebound rows show the new state.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.events.UserFollowOnChangeEvent;
import app.draritra.vlive.protocol.model.model.UserFollowInfo;
import app.draritra.vlive.protocol.model.request.UserFollowRequest;
import app.draritra.vlive.protocol.model.request.UserSearchRequest;
import app.draritra.vlive.protocol.model.response.UserSearchResponse;
import app.draritra.vlive.ui.dialogs.ModifyUsernameDialog;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.Global;
import app.draritra.vlive.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import androidx.core.content.ContextCompat;
import unnamed.AppUtils;
import unnamed.AnalyticsLogger;
import unnamed.SearchUserRunnable;
import unnamed.SearchUserRunnable2;
import org.greenrobot.eventbus.Subscribe;

/**
 * The TextWatcher callbacks are empty, so typing alone never searches; only the editor action
 * does.
 */
public class SearchUserDialogFragment extends BaseDialogFragment implements TextWatcher, TextView.OnEditorActionListener {

    public SwipeRefreshLayout mSwipeRefreshLayout;

    public ImageView mBackButton;
    public AppCompatEditText mEditText;

    public View mSearchResultEmptyView;
    public View mSearchResultView;

    public RecyclerView mRecyclerView;

    public SearchUserAdapter mAdapter;

    /**
     * Username form of the query: "@" plus the text when it has no whitespace, otherwise empty. It
     * is sent with mSearchName in every page request of one search.
     */
    public String mSearchUserName;
    public String mSearchName;
    /**
     * True while a search page is in flight. It blocks scroll-triggered paging until
     * onUserSearchResponse or onResponseError clears it.
     */
    public boolean mIsRequesting;

    /**
     * Cursor for the next page. Null marks a first-page request, which tells onUserSearchResponse
     * to clear the list before appending.
     */
    public String mNextPageId;

    /**
     * Id of the last search request sent. Answers to earlier requests, such as a next page of the
     * previous query, are dropped.
     */
    public long mSearchRequestId;

    /**
     * Matches any single whitespace character; sendSearchRequest only needs to know whether at
     * least one exists.
     */
    public Pattern mWhiteSpacePattern = Pattern.compile("\\s");

    /**
     * Must run before initUI, which attaches listeners to the views stored here.
     */
    private void bindView(@NonNull View view) {

        mBackButton = view.findViewById(R.id.cr_search_user_back);
        mEditText = view.findViewById(R.id.cr_search_user_edit_text);

        mSwipeRefreshLayout = view.findViewById(R.id.cr_search_user_srl);

        mSearchResultEmptyView = view.findViewById(R.id.cr_search_user_result_empty_tv);
        mSearchResultView = view.findViewById(R.id.cr_search_user_result_layout);

        mRecyclerView = view.findViewById(R.id.cr_search_user_result_rv);
    }

    private void initUI() {

        mBackButton.setOnClickListener(view -> finish());
        mEditText.addTextChangedListener(this);

        mEditText.setOnEditorActionListener(this);

        // Reloads the first page of the current query. Nulling the cursor makes the answer replace
        // the list instead of extending it.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {

            mNextPageId = null;

            mSearchRequestId = proxy().sendRequest(
                    10,
                    new UserSearchRequest(mSearchName, mSearchUserName, config().getUserProfile().getToken(), mNextPageId)
            );
        });

        mAdapter = new SearchUserAdapter();

        mRecyclerView.setAdapter(mAdapter);

        // Loads more when scrolling stops with the last row attached. Example: with 20 rows, if
        // the last laid-out child is at adapter position 19, it equals lastItem 19 and the next
        // page is requested.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Adapter position of the last child the RecyclerView currently has laid out,
                    // the lowest row on screen.
                    int visibleItems =
                            recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

                    int lastItem = recyclerView
                            .getAdapter()
                            .getItemCount() - 1;

                    boolean hasNoMoreItemsToEnumerate = visibleItems == lastItem;

                    if (hasNoMoreItemsToEnumerate) {

                        // Skips paging while a page is in flight, so repeated idle events do not
                        // send duplicate requests.
                        if (!mIsRequesting) {

                            sendSearchMoreRequest();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        Global.showKeyboard(mEditText);
    }

    /**
     * Requests the page after the one last received, reusing the stored query strings and cursor.
     */
    private void sendSearchMoreRequest() {

        // No cursor (null, or empty after the last page) means either no search has been run yet
        // or the last page has been reached.
        if (mNextPageId == null || mNextPageId.isEmpty()) {
            return;
        }

        // Set before sending so the scroll listener ignores further idle events until the answer
        // or an error arrives.
        mIsRequesting = true;

        mSearchRequestId = proxy().sendRequest(
                10,
                new UserSearchRequest(
                        mSearchName,
                        mSearchUserName,
                        config().getUserProfile().getToken(),
                        mNextPageId
                )
        );
    }

    private void sendSearchRequest(String searchName) {

        // Null or empty text sends nothing and keeps the previous results, query and cursor.
        if (searchName == null || searchName.isEmpty())
            return;

        Matcher matcher = mWhiteSpacePattern.matcher(searchName);

        boolean hasWhiteSpaces = matcher.find();

        // A null cursor marks a first page, so the answer clears the old results.
        mNextPageId = null;

        mSearchName = searchName;

        mSearchUserName = !hasWhiteSpaces ? "@" + searchName : "";

        mIsRequesting = true;

        // The spinner is stopped again in onUserSearchResponse or onResponseError.
        mSwipeRefreshLayout.setRefreshing(true);

        mSearchRequestId = proxy().sendRequest(
                10,
                new UserSearchRequest(
                        mSearchName,
                        mSearchUserName,
                        config().getUserProfile().getToken(),
                        mNextPageId
                )
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the app's own dialog theme.
        setStyle(0, R.style.cr_fullscreen_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so no container supplies layout params for the root view.
        View view = inflater
                .inflate(R.layout.cr_fragment_search_user, null);

        bindView(view);

        initUI();

        return view;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only the done action with non-empty text searches. Returning false leaves the event
     * unconsumed, so the default editor handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        String text = textView.getText().toString();

        if (actionId == EditorInfo.IME_ACTION_DONE && !text.isEmpty()) {

            sendSearchRequest(text);
        }

        return false;
    }

    /**
     * Called on the main thread for follow changes posted while this fragment is registered,
     * between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessageEvent(UserFollowOnChangeEvent event) {

        // With no rows listed, no entry can match the changed user.
        if (mAdapter.getItemCount() == 0) {
            return;
        }

        mAdapter.updateFollowButton(
                event.getTargetUserId(),
                event.getFollowing()
        );
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard whenever the fragment leaves the foreground.
        Global.hideKeyboard(mEditText);
    }

    /**
     * Reacts to an error for any message type, a failed follow request included. It clears the
     * request flag so paging can resume and posts the spinner stop to the UI thread.
     */
    @Override
    public void onResponseError(int messageType, int errorCode, String errorMessage) {
        super.onResponseError(messageType, errorCode, errorMessage);

        mIsRequesting = false;

        // Read once into a local so the null check and the later use see the same reference.
        Activity mActivity = this.mActivity;

        if (mActivity != null)
            mActivity.runOnUiThread(() -> mSwipeRefreshLayout.setRefreshing(false));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs a "search" page impression each time the fragment resumes while not hidden.
        if (!isHidden()) {

            Map<String, Object> fields = AnalyticUtils.getPageImpressionParams("search", null, null);

            AnalyticUtils.log(mActivity, "pageImpression", fields);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so follow events posted while the fragment is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {

        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    /**
     * Handles one search page. Inside the UI-thread block, an answer whose reqId differs from
     * mSearchRequestId is dropped before the spinner is touched. A stale page therefore neither
     * stops the spinner of a newer request nor mixes into its list.
     */
    @Override
    public void onUserSearchResponse(UserSearchResponse response) {

        mIsRequesting = false;

        Activity mActivity = this.mActivity;

        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(() -> {

            if (response != null && response.reqId != mSearchRequestId)
                return;

            mSwipeRefreshLayout.setRefreshing(false);

            // A null response only stops the spinner; the list and cursor stay as they were.
            if (response == null)
                return;

            // First page of a search or refresh: the old rows are removed before the new ones are
            // added.
            if (mNextPageId == null) {
                mAdapter.clear();
            }

            UserSearchResponse.UserSearchResult result = response.data;

            // The server's next cursor is stored here. Once it is null or empty,
            // sendSearchMoreRequest stops paging.
            mNextPageId = result.next;

            mAdapter.append(result.list);
        });
    }

    /**
     * Holds the rows of every page fetched for the current search and binds each one with a follow
     * button.
     */
    public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserItemViewHolder> {

        public List<UserFollowInfo> mSearchList = new ArrayList<>();

        private SearchUserAdapter() {
        }

        /**
         * Shows the empty message only when both this batch and the rows so far are empty.
         * Example: an empty first page shows it, while an empty later page after 20 rows keeps the
         * results visible.
         */
        private void append(@NonNull List<UserFollowInfo> search) {

            if (search.size() == 0 && mSearchList.size() == 0) {

                mSearchResultView.setVisibility(View.GONE);
                mSearchResultEmptyView.setVisibility(View.VISIBLE);
            } else {

                mSearchResultView.setVisibility(View.VISIBLE);
                mSearchResultEmptyView.setVisibility(View.GONE);
            }

            mSearchList.addAll(search);

            notifyDataSetChanged();
        }

        /**
         * Hides the results area until the next append chooses between results and the empty
         * message.
         */
        private void clear() {

            mSearchResultView.setVisibility(View.GONE);

            mSearchList.clear();

            notifyDataSetChanged();
        }

        /**
         * Updates only the first entry with this userId. The rows are redrawn only when that
         * entry's flag actually changed; a missing id or an unchanged flag does nothing.
         */
        public void updateFollowButton(@NonNull String userId, boolean following) {

            boolean needRefresh = false;

            for (UserFollowInfo info : mSearchList) {

                if (info.userId.equals(userId)) {

                    if (info.following != following) {

                        info.following = following;

                        needRefresh = true;
                    }

                    break;
                }
            }

            if (needRefresh) {

                // The list is refilled from a copy in the same order before the full redraw.
                ArrayList<UserFollowInfo> data = new ArrayList<>(mSearchList);

                mSearchList.clear();

                mSearchList.addAll(data);

                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public SearchUserItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(getContext());

            return new SearchUserItemViewHolder(inflater.inflate(R.layout.cr_fragment_follow_user_item, parent, false));
        }

        /**
         * Logs analytics and sends request type 6, then updates the button and the listed entry
         * right away without waiting for an answer.
         */
        public void followUser(@NonNull String userId, @NonNull TextView button) {

            Map<String, Object> fields = AnalyticUtils.getFollowParams(userId);

            AnalyticUtils.log(mActivity, "followUser", fields);

            UserFollowRequest request = new UserFollowRequest(
                    config().getUserProfile().getToken(),
                    userId
            );

            proxy().sendRequest(6, request);

            setFollowButton(button, true, userId);
            updateFollowButton(userId, true);
        }

        /**
         * Mirrors followUser with request type 7, and marks the entry as not following.
         */
        public void unfollowUser(@NonNull String userId, @NonNull TextView button) {

            Map<String, Object> fields = AnalyticUtils.getFollowParams(userId);

            AnalyticUtils.log(mActivity, "unfollowUser", fields);

            UserFollowRequest request = new UserFollowRequest(
                    config().getUserProfile().getToken(),
                    userId
            );

            proxy().sendRequest(7, request);

            setFollowButton(button, false, userId);
            updateFollowButton(userId, false);
        }

        /**
         * Hides the button on the row whose id equals the profile's own user id. Otherwise it
         * styles the button for the given state and binds a click that builds the matching
         * runnable. For an anonymous user that runnable is handed to ModifyUsernameDialog instead
         * of run, and nothing happens if the activity is null or finishing.
         */
        public void setFollowButton(@NonNull TextView button, boolean isFollowing, @NonNull String userId) {

            if (userId.equals(config().getUserProfile().getUserId())) {

                button.setVisibility(View.GONE);
            } else {

                button.setVisibility(View.VISIBLE);

                if (isFollowing) {

                    button.setBackgroundResource(R.drawable.cr_color_capsule_stroke_blue);
                    button.setTextColor(ContextCompat.getColor(getContext(), R.color.cr_blue));

                    button.setText(getContext().getString(R.string.cr_button_following));

                    button.setOnClickListener(view -> {

                        Runnable runnable = new SearchUserRunnable(this, userId, button);

                        if (config().getUserProfile().isAnonymousUser()) {

                            Activity mActivity = SearchUserDialogFragment.this.mActivity;

                            if (mActivity != null && !mActivity.isFinishing()) {

                                ModifyUsernameDialog dialog = new ModifyUsernameDialog(SearchUserDialogFragment.this.mActivity, runnable);
                                dialog.show();
                            }

                        } else {

                            runnable.run();
                        }
                    });
                } else {

                    button.setBackgroundResource(R.drawable.cr_color_capsule_blue);
                    button.setTextColor(ContextCompat.getColor(getContext(), R.color.cr_white));

                    button.setText(getContext().getString(R.string.cr_button_follow));

                    button.setOnClickListener(view -> {

                        Runnable runnable = new SearchUserRunnable2(this, userId, button);

                        if (config().getUserProfile().isAnonymousUser()) {

                            Activity mActivity = SearchUserDialogFragment.this.mActivity;

                            if (mActivity != null && !mActivity.isFinishing()) {

                                ModifyUsernameDialog dialog = new ModifyUsernameDialog(SearchUserDialogFragment.this.mActivity, runnable);
                                dialog.show();
                            }

                        } else {

                            runnable.run();
                        }
                    });
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull SearchUserItemViewHolder holder, int position) {

            // Ignores a position past the end of the list.
            if (position >= mSearchList.size()) {
                return;
            }

            UserFollowInfo item = mSearchList.get(position);

            holder.userNameTextView.setText(item.userName);
            holder.userIdTextView.setText(item.userId);

            // Tapping a row passes the user's id, name and avatar to DraritraManager.setFragment
            // with id 4, then hides the keyboard.
            holder.itemView.setOnClickListener((view) -> {

                Bundle bundle = new Bundle();

                bundle.putString("userId", item.userId);
                bundle.putString("userName", item.userName);
                bundle.putString("avatar", item.avatar);

                DraritraManager.getInstance().setFragment(4, bundle);

                Global.hideKeyboard(mEditText);
            });
            ViewUtils.setUserIcon(holder.iconTextView, holder.iconImageView, item.userName, item.avatar);
            // The button state is read from the entry, so changes made by updateFollowButton
            // appear when the row is bound again.
            setFollowButton(holder.followButton, item.following, item.userId);
        }

        @Override
        public int getItemCount() {
            return mSearchList.size();
        }
    }

    public static class SearchUserItemViewHolder extends RecyclerView.ViewHolder {

        public TextView iconTextView;
        public ImageView iconImageView;
        public TextView userNameTextView;
        public TextView userIdTextView;
        public TextView followButton;

        public SearchUserItemViewHolder(@NonNull View itemView) {
            super(itemView);

            iconTextView = itemView.findViewById(R.id.cr_user_icon_tv);
            iconImageView = itemView.findViewById(R.id.cr_user_icon_iv);
            userNameTextView = itemView.findViewById(R.id.cr_user_name_tv);
            userIdTextView = itemView.findViewById(R.id.cr_user_id_tv);
            followButton = itemView.findViewById(R.id.cr_follow_action_tv);
        }
    }

    /**
     * Stores the tag under "fragment-tag" in the arguments bundle.
     */
    public static SearchUserDialogFragment newInstance(@Nullable String fragmentTag) {

        Bundle bundle = AnalyticsLogger.stringBundle("fragment-tag", fragmentTag);

        SearchUserDialogFragment fragment = new SearchUserDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
}
