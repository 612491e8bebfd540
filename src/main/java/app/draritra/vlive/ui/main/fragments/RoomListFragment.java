/*
 * Shows a pull-to-refresh feed of room cards, user cards, banners and dividers. refreshPage sends
 * request 200, and onFeedListResponse filters the result and passes it to FeedAdapter on the UI
 * thread. Each feed response, and each error on request 101 or 200, calls startRefreshTimer, which
 * posts PageRefreshRunnable to call refreshPage again, so reloads run as a chain rather than a
 * fixed repeating timer. Follow and unfollow taps send their own requests and update the card at
 * once, while an admin ban reloads the list once its response succeeds. EventBus events, received
 * between onStart and onStop, react to connection, region, profile and follow changes.
 */
package app.draritra.vlive.ui.main.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.classes.ActionHandler;
import app.draritra.vlive.events.ConnectionChangedEvent;
import app.draritra.vlive.events.EditUserEvent;
import app.draritra.vlive.events.RegionChangeEvent;
import app.draritra.vlive.events.SomethingWrongEvent;
import app.draritra.vlive.events.UserFollowOnChangeEvent;
import app.draritra.vlive.protocol.model.model.CreateRoomOption;
import app.draritra.vlive.protocol.model.model.Room;
import app.draritra.vlive.protocol.model.model.User;
import app.draritra.vlive.protocol.model.request.BanRoomRequest;
import app.draritra.vlive.protocol.model.request.FeedListRequest;
import app.draritra.vlive.protocol.model.request.UserFollowRequest;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.protocol.model.response.AdminLoginResponse;
import app.draritra.vlive.protocol.model.response.BanRoomResponse;
import app.draritra.vlive.protocol.model.response.EditUserResponse;
import app.draritra.vlive.protocol.model.response.FeedListResponse;
import app.draritra.vlive.protocol.model.response.UploadAvatarResponse;
import app.draritra.vlive.ui.BaseFragment;
import app.draritra.vlive.ui.dialogs.MessageDialogSingleButton;
import app.draritra.vlive.ui.dialogs.ModifyUsernameDialog;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.Global;
import app.draritra.vlive.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import unnamed.BindFeedUserRunnable;
import unnamed.AppUtils;
import unnamed.AnalyticsLogger;
import androidx.core.content.ContextCompat;
import unnamed.CreateRoomRunnable;
import unnamed.FeedUserRunnable;
import androidx.appcompat.widget.PopupMenu;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener and pull-to-refresh listener. The view fields below are set by
 * bindView inside onCreateView, so they are null before the view exists.
 */
public class RoomListFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * One minute, counted from the moment startRefreshTimer is called: after a feed response,
     * after an error on request 101 or 200, or in onResume.
     */
    public static final int REFRESH_DELAY = 60000; // ms
    /**
     * Built on the main looper in onCreate, so the refresh runnable runs on the UI thread
     * whichever thread posts it.
     */
    public Handler mHandler;
    /**
     * The single runnable instance that startRefreshTimer and stopRefreshTimer add and remove;
     * reusing one instance is what lets removeCallbacks cancel a pending reload.
     */
    public PageRefreshRunnable mPageRefreshRunnable;

    public View           mHeaderProfileLayout;
    public TextView       mHeaderProfileIconTextView;
    public ImageView      mHeaderProfileIconImageView;
    public View           mSearchButton;
    public View           mBackButton;
    public View           mCreateRoomButton;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set to the requested page id when a request is sent, and read by append to decide whether to
     * clear the list. Once the response is applied, it is replaced by the server's next page id.
     */
    public String         mNextPageId;
    public FeedAdapter    mAdapter;
    public RecyclerView   mRecyclerView;
    /**
     * Loaded in onResume from the "key-onboarding-join-room" preference, which defaults to true;
     * while it is true, the next room card to bind opens the recommendation dialog.
     */
    public boolean        mShouldShowRecommendRoom;
    public View mNoDataBg;
    public View mNetworkErrorBg;
    /**
     * Action name and arguments saved by setAction and passed to ActionHandler.handle once the
     * user is logged in.
     */
    public String mAction;
    public JSONObject mActionParameters;
    /**
     * Starts true, so shouldHandleAction returns false until setAction stores an action and clears
     * this flag.
     */
    public boolean mIsActionHandled = true;

    /**
     * Calls toString on args first, so a null args throws NullPointerException before any field
     * changes. The action runs later, from onResume or onHiddenChanged, not here.
     */
    public void setAction(String action, JSONObject args) {
        args.toString();

        // Save action and reset flag
        mIsActionHandled = false;

        mAction = action;
        mActionParameters = args;
    }

    /**
     * The tag is placed in the arguments bundle under "fragment-tag", built by
     * AnalyticsLogger.stringBundle.
     */
    public static RoomListFragment newInstance(String fragmentTag) {
        Bundle args = AnalyticsLogger.stringBundle("fragment-tag", fragmentTag);
        RoomListFragment fragment = new RoomListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Looks up the header, list and background views in the inflated layout; initUI and every
     * later UI call depend on these fields having been filled first.
     */
    private void bindView(View parent) {
        mHeaderProfileLayout = parent.findViewById(R.id.cr_header_settings_icon_layout);
        mHeaderProfileIconTextView = parent.findViewById(R.id.cr_header_settings_icon_tv);
        mHeaderProfileIconImageView = parent.findViewById(R.id.cr_header_settings_icon_iv);
        mSearchButton = parent.findViewById(R.id.cr_header_search_button);
        mBackButton = parent.findViewById(R.id.cr_header_back_button);
        mCreateRoomButton = parent.findViewById(R.id.cr_live_room_start_broadcast);

        mSwipeRefreshLayout = parent.findViewById(R.id.cr_host_in_swipe);
        mRecyclerView       = parent.findViewById(R.id.cr_host_in_room_list_recycler);
        mNoDataBg           = parent.findViewById(R.id.cr_no_data_bg);
        mNetworkErrorBg     = parent.findViewById(R.id.cr_network_error_bg);
    }

    /**
     * If the SDK has an event listener, the host is told through onSdkFinished and this fragment
     * is left for the host to remove; otherwise the manager pops this fragment by its tag.
     */
    private void finish() {
        if (DraritraSDK.getInstance().getEventListener() != null) {
            DraritraSDK.getInstance().getEventListener().onSdkFinished();
        } else {
            DraritraManager.getInstance().popFragment(mFragmentTag);
        }
    }

    /**
     * Opens fragment id 2 with the room's name and id, passing is-room-owner as false because the
     * user is joining a listed room, not the one they created.
     */
    private void goToRoomPage(final Room room) {
        // Go to new fragment
        String roomName = room.roomName;
        Bundle args = new Bundle();
        args.putBoolean("is-room-owner", false);
        args.putString("room-name", room.roomName);
        args.putString("room-id",   room.roomId);

        DraritraManager.getInstance().setFragment(2, args);
    }

    /**
     * Opens fragment id 4 with the card user's id, name and avatar URL; the header icon click
     * opens the same id with the local avatar path added.
     */
    private void goToUserPage(User user) {
        Bundle args = new Bundle();
        args.putString("userId", user.userId);
        args.putString("userName", user.userName);
        args.putString("avatar", user.avatar);
        DraritraManager.getInstance().setFragment(4, args);
    }

    /**
     * Runs once per view creation, after bindView. The spinner is switched on at once, so the
     * first load shows progress even when refreshPage returns early before login.
     */
    private void initUI() {
        setHeaderProfileIcon();

        boolean clientIsDraritraApp = DraritraManager.getInstance().clientIsDraritraApp();

        // The back button is shown only when hosted outside the draritra app, and search only
        // inside it.
        mBackButton.setVisibility(clientIsDraritraApp ? View.GONE : View.VISIBLE);
        mBackButton.setOnClickListener(this);

        mSearchButton.setVisibility(clientIsDraritraApp ? View.VISIBLE : View.GONE);
        mSearchButton.setOnClickListener(this);

        mCreateRoomButton.setOnClickListener(this);
        // Kept hidden here; onResume and a connected ConnectionChangedEvent show it only when the
        // profile allows room creation.
        mCreateRoomButton.setVisibility(View.GONE);

        mSwipeRefreshLayout.setNestedScrollingEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setRefreshing(true);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // A fresh adapter per view, so after the view is recreated the list is empty until the
        // next feed response.
        mAdapter = new FeedAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mNetworkErrorBg.setVisibility(View.GONE);
    }

    /**
     * Sends request 200 for the feed in the user's region. Every call in this class passes null,
     * so each response replaces the whole list rather than adding a page to it.
     */
    private void refreshPage(String pageId) {
        // With no network the spinner is stopped and nothing is sent; a later
        // ConnectionChangedEvent with a connection starts a new load.
        if (!Global.isNetworkConnected) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        // Before login, or while the fragment is detached, the spinner is left running because a
        // later connection event or resume is expected to retry.
        if (!Global.isLogin || !isAdded()) {
            mSwipeRefreshLayout.setRefreshing(true);
            return;
        }

        // Stored before sending so that append, which runs when the response arrives, can tell a
        // first-page load (null or empty, list cleared) from a later page.
        mNextPageId = pageId;
        FeedListRequest request = new FeedListRequest(config().getUserSettings().getRegion(),
                config().getUserProfile().getToken(),
                pageId);

        proxy().sendRequest(200, request);
    }

    /**
     * Logs a followUser analytics event and sends request id 6. Unfollow builds the same request
     * type and tells them apart only by id 7.
     */
    private void requestUserFollow(String userId) {
        Map<String, Object> anaParams = AnalyticUtils.getFollowParams(userId);
        AnalyticUtils.log(mActivity, "followUser", anaParams);
        String token = config().getUserProfile().getToken();
        UserFollowRequest request = new UserFollowRequest(token, userId);
        proxy().sendRequest(6, request);
    }

    private void requestUserUnfollow(String userId) {
        Map<String, Object> anaParams = AnalyticUtils.getFollowParams(userId);
        AnalyticUtils.log(mActivity, "unfollowUser", anaParams);
        String token = config().getUserProfile().getToken();
        UserFollowRequest request = new UserFollowRequest(token, userId);
        proxy().sendRequest(7, request);
    }

    /**
     * Redraws the button for the given state and replaces its click listener, so a recycled holder
     * never keeps the previous card's handler. When enableFollow is true the button reads
     * "Following"; when false it reads "Follow".
     */
    private void setFollowButton(final FeedUserViewHolder holder, FeedListResponse.Feed feed,
                                 boolean enableFollow) {
        if (enableFollow) {

            holder.followButton.setBackgroundResource(R.drawable.cr_color_capsule_stroke_blue);
            holder.followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cr_blue));
            holder.followButton.setText(getContext().getString(R.string.cr_button_following));

            // A button of "Following" to unfollow the user on press
            holder.followButton.setOnClickListener(view -> {
                // The runnable holds this fragment, the feed and the holder. Anonymous users get
                // it passed to ModifyUsernameDialog instead of running it directly; a null
                // activity means nothing happens.
                FeedUserRunnable runnable = new FeedUserRunnable(this, feed, holder);
                if (config().getUserProfile().isAnonymousUser()) {
                    if (mActivity != null) {
                        ModifyUsernameDialog dialog = new ModifyUsernameDialog(mActivity, runnable);
                        dialog.show();
                    }

                } else {
                    runnable.run();
                }
            });



        } else {
            holder.followButton.setBackgroundResource(R.drawable.cr_color_capsule_blue);
            holder.followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cr_white));
            holder.followButton.setText(getContext().getString(R.string.cr_button_follow));

            // A button of "Follow" to follow the user on press
            holder.followButton.setOnClickListener(view -> {
                // Same flow as the Following branch, with BindFeedUserRunnable taking the place of
                // FeedUserRunnable.
                BindFeedUserRunnable runnable = new BindFeedUserRunnable(this, feed, holder);
                if (config().getUserProfile().isAnonymousUser()) {
                    if (mActivity != null) {
                        ModifyUsernameDialog dialog = new ModifyUsernameDialog(mActivity, runnable);
                        dialog.show();
                    }

                } else {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Computes the count to show from the stored count and stored state, not from the new state
     * alone. Example: followerCount 10 and user.following false; passing true shows 11, passing
     * false shows 10. When the state passed in matches the stored one, the stored count is shown
     * unchanged.
     */
    private void setFollowerCount(final FeedUserViewHolder holder, FeedListResponse.Feed feed,
                                  boolean following) {
        User user = feed.user;
        int followerCount = user.followerCount;
        if (following != user.following) {
            if (following)
                followerCount += 1;
            else
                followerCount -= 1;
        }

        // ViewUtils turns the number into display text, which is then placed into the string
        // resource's format slot.
        String countString = ViewUtils.getCountFormatString(followerCount);
        String followerCountText = String.format(getString(R.string.cr_feed_item_user_follower_count),
                countString);

        // userIdTextView is bound to the follower-count view id, so the user id written there
        // during binding is overwritten by this text.
        holder.userIdTextView.setText(followerCountText);
    }

    /**
     * Removing first keeps at most one pending reload, however many responses or errors arrive
     * close together.
     */
    private void startRefreshTimer() {
        mHandler.removeCallbacks(mPageRefreshRunnable);
        mHandler.postDelayed(mPageRefreshRunnable, REFRESH_DELAY);
    }

    private void stopRefreshTimer() {
        mHandler.removeCallbacks(mPageRefreshRunnable);
    }

    /**
     * The button and count are redrawn before the stored user changes, because setFollowerCount
     * compares against the old state. Example: count 11 and following true gives a shown 10, then
     * the stored count drops to 10.
     */
    public void unfollowUser(FeedListResponse.Feed feed, FeedUserViewHolder holder) {
        requestUserUnfollow(feed.user.userId);
        setFollowButton(holder, feed, false);
        setFollowerCount(holder, feed, false);
        // Kept on the card's user, so a rebind shows the new state and count.
        if (feed.user.following) feed.user.followerCount--;
        feed.user.following = false;
    }

    /**
     * Same ordering as unfollowUser. Example: count 10 and following false shows 11, then the
     * stored count becomes 11, so a later rebind also shows 11.
     */
    public void followUser(FeedListResponse.Feed feed, FeedUserViewHolder holder) {
        requestUserFollow(feed.user.userId);
        setFollowButton(holder, feed, true);
        setFollowerCount(holder, feed, true);
        if (!feed.user.following) feed.user.followerCount++;
        feed.user.following = true;
    }

    /**
     * The OK callback chooses the next screen from the profile's room options: with none (null or
     * empty) it opens fragment id 12, and otherwise fragment id 10.
     */
    public void showCreateRoomWarning() {
        MessageDialogSingleButton dialog = new MessageDialogSingleButton(
                mActivity,
                getContext().getString(R.string.cr_dialog_create_room_warning_title),
                getContext().getString(R.string.cr_dialog_create_room_warning_message),
                getContext().getString(R.string.cr_dialog_button_ok),
                () -> {

                    // If there is no option to select from, use default
                    List<CreateRoomOption> optionList = config().getUserProfile()
                            .getCreateRoomAvailableOptions();

                    if (optionList == null || optionList.size() <= 0) {
                        // Use default setting
                        DraritraManager.getInstance().setFragment(12, null);

                    } else {
                        // If the number of options > 0, show option selector
                        DraritraManager.getInstance().setFragment(10, null);
                    }

                });

        dialog.show();
    }

    /**
     * Any reply with code 0 reloads the first page; a null reply or a non-zero code leaves the
     * list as it is.
     */
    @Override
    public void onAdminLoginResponse(AdminLoginResponse response) {
        if (response != null && response.code == 0) {
            // Reload feed list
            refreshPage(null);
        }
    }

    public void onBackButtonPress() {
        finish();
    }

    /**
     * Reached after the ban request 1002 sent from showRoomActionMenu; a success reloads the list
     * so the room's card is no longer shown.
     */
    @Override
    public void onBanRoomResponse(BanRoomResponse response) {
        if (response != null && response.code == 0) {
            // Reload feed list
            refreshPage(null);
        }
    }

    /**
     * The four clickable views share this listener and are told apart by view id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cr_live_room_start_broadcast) {
            // Taps are ignored before login or while the activity is missing or finishing.
            if (Global.isLogin && mActivity != null && !mActivity.isFinishing()) {
                CreateRoomRunnable runnable = new CreateRoomRunnable(this);

                if (config().getUserProfile().isAnonymousUser()) {
                    ModifyUsernameDialog dialog = new ModifyUsernameDialog(mActivity, runnable);
                    dialog.show();
                } else {
                    // Registered users skip the name dialog and go straight to the warning through
                    // the runnable's fragment field.
                    runnable.fragment.showCreateRoomWarning();
                }
            }

        } else if (view.getId() == R.id.cr_header_settings_icon_layout) {
            // Opens fragment id 4 for the signed-in user, including the local avatar path that a
            // feed user card does not carry.
            Bundle args = new Bundle();
            args.putString("userId", config().getUserProfile().getUserId());
            args.putString("userName", config().getUserProfile().getUserName());
            args.putString("avatar", config().getUserProfile().getAvatar());
            args.putString("localAvatar", config().getUserProfile().getLocalAvatar());
            DraritraManager.getInstance().setFragment(4, args);

        } else if (view.getId() == R.id.cr_header_search_button) {
            DraritraManager.getInstance().setFragment(3, null);
            AnalyticUtils.log(mActivity, "searchBtnClick", null);

        } else if (view.getId() == R.id.cr_header_back_button) {
            finish();
        }
    }

    /**
     * Notifies the SDK lifecycle listener when one is set and records the screen size that banner
     * heights are later computed from.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DraritraSDK.getInstance().getLifecycleListener() != null) {
            DraritraSDK.getInstance().getLifecycleListener().create(getContext());
        }
        Global.setDisplayScreenSize(mActivity);

        // Timer
        mHandler = new Handler(Looper.getMainLooper());
        // Created once per fragment, so onPause and onResume cancel and repost the same instance.
        mPageRefreshRunnable = new PageRefreshRunnable();
    }

    /**
     * Binding and UI setup need the inflated layout, so they run here and not in onCreate.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.cr_fragment_room_list, null);

        bindView(view);

        initUI();
        return view;
    }

    @Override
    public void onDestroy() {
        if (DraritraSDK.getInstance().getLifecycleListener() != null) {
            DraritraSDK.getInstance().getLifecycleListener().destroy(getContext());
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The base class handles the response first, then the header icon is redrawn on the UI thread
     * because this callback may arrive on another thread.
     */
    @Override
    public void onEditUserResponse(EditUserResponse response) {
        super.onEditUserResponse(response);
        if (mActivity != null)
            mActivity.runOnUiThread(() -> setHeaderProfileIcon());
    }

    /**
     * Sticky, so an error posted while this fragment was not registered is still delivered on
     * onStart. It is removed straight away so that it produces only one dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SomethingWrongEvent event) {
        // Remove from sticky event
        EventBus.getDefault().removeStickyEvent(SomethingWrongEvent.class);

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        String title = getString(R.string.cr_dialog_error_default_title);
        String message = getString(R.string.cr_dialog_error_default_message);
        String action = getString(R.string.cr_dialog_button_ok);


        // The strings are read before posting, so the posted block only builds and shows the
        // dialog.
        mActivity.runOnUiThread(() -> {
            MessageDialogSingleButton dialog = new MessageDialogSingleButton(mActivity, title, message, action);
            dialog.show();
        });
    }


    /**
     * Entries whose type is not one of the four known card types are dropped before they reach the
     * adapter. A response without data or list would throw here.
     */
    @Override
    public void onFeedListResponse(FeedListResponse response) {
        List<FeedListResponse.Feed> feedList = response.data.list;
        List<FeedListResponse.Feed> showFeedList = new ArrayList<>();
        for (FeedListResponse.Feed feed :
                feedList) {

            if (!isAvailableFeedListType(feed))
                continue;

            showFeedList.add(feed);
        }

        // Restarting the timer on every response is what keeps the one-minute reload chain going,
        // because PageRefreshRunnable does not repost itself.
        startRefreshTimer();

        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(() -> {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // Uses the page id saved by refreshPage, so a null id clears the old cards first.
                // Empty results hide the list and show the no-data view.
                mAdapter.append(showFeedList, mNextPageId);
                mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                mNoDataBg.setVisibility(mAdapter.getItemCount() == 0? View.VISIBLE : View.GONE);
                mNetworkErrorBg.setVisibility(View.GONE);

                // Saved only after append has used the old value, so the next page id is ready for
                // a following request.
                mNextPageId = response.data.next;
            });
        }
    }

    /**
     * Reloads for the new region and jumps back to the top so the user does not stay deep in the
     * previous region's list.
     */
    @SuppressWarnings("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RegionChangeEvent event) {
        refreshPage(null);
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Passes the follow change on to matching user cards; with an empty adapter there is nothing
     * to update.
     */
    @SuppressWarnings("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserFollowOnChangeEvent event) {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mAdapter.updateFollowButton(event.getTargetUserId(), event.getFollowing());
        }
    }

    /**
     * A connection while logged in shows the create button when it is enabled and starts a fresh
     * load with the spinner on. Losing the connection stops a spinner that would otherwise keep
     * turning.
     */
    @SuppressWarnings("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangedEvent event) {
        boolean isConnected = event.getIsConnected();
        if (isConnected && Global.isLogin) {
            if (config().getUserProfile().getEnableCreateRoom()) {
                mCreateRoomButton.setVisibility(View.VISIBLE);
            }

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshPage(null);
            }
        }

        if (!isConnected && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @SuppressWarnings("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditUserEvent event) {
        // Only a new avatar or name refreshes the header icon.
        if (event.getType() == EditUserEvent.TYPE_AVATAR || event.getType() == EditUserEvent.TYPE_NAME) {
            setHeaderProfileIcon();
        }
    }

    /**
     * On becoming visible, logs a roomList impression and reloads. A pending client action then
     * runs once, but only after login.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            Map<String, Object> anaParams = AnalyticUtils.getPageImpressionParams("roomList", null, null);
            AnalyticUtils.log(mActivity, "pageImpression", anaParams);
            refreshPage(null);

            if (!Global.isLogin || !shouldHandleAction()) {
                return;
            }

            // The flag is set before handling so that a re-entrant resume or unhide cannot run the
            // same action twice.
            mIsActionHandled = true;
            ActionHandler.handle(mActivity, mAction, mActionParameters);
        }
    }

    /**
     * Cancelling the pending reload here means no timed load runs while the fragment is paused;
     * onResume posts it again.
     */
    @Override
    public void onPause() {
        if (DraritraSDK.getInstance().getLifecycleListener() != null) {
            DraritraSDK.getInstance().getLifecycleListener().pause(getContext());
        }

        stopRefreshTimer();
        super.onPause();
    }

    /**
     * Pull-to-refresh always reloads from the first page.
     */
    @Override
    public void onRefresh() {
        refreshPage(null);
    }

    /**
     * Only request ids 101 and 200 are handled here. The list is cleared, the network error view is shown,
     * the spinner stops, and the refresh timer asks for the first page again.
     */
    @Override
    public void onResponseError(int requestId, int code, String message) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // The posted block filters on request id, so errors for follow, user or ban requests
        // change nothing in the list.
        mActivity.runOnUiThread(() -> {
            if (requestId == 101 || requestId == 200) {
                if (mAdapter != null) {
                    mAdapter.clear();
                }
                mNoDataBg.setVisibility(View.GONE);
                mNetworkErrorBg.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                startRefreshTimer();
            }
        });
    }

    /**
     * Handles a pending action before reloading. The reload runs only if both this fragment and
     * the main fragment are visible, but the timer is started either way.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (config().getUserProfile().getEnableCreateRoom()) {
            mCreateRoomButton.setVisibility(View.VISIBLE);
        }

        if (DraritraSDK.getInstance().getLifecycleListener() != null) {
            DraritraSDK.getInstance().getLifecycleListener().resume(getContext());
        }

        // Same one-time action rule as onHiddenChanged; mIsActionHandled stays true afterwards
        // until setAction is called again.
        if (Global.isLogin && shouldHandleAction()) {
            mIsActionHandled = true;
            ActionHandler.handle(mActivity, mAction, mActionParameters);
        }

        startRefreshTimer();
        if (!isHidden() && !DraritraManager.getInstance().isMainFragmentHidden()) {
            refreshPage(null);
        }

        SharedPreferences prefs = DraritraManager.getInstance().preferences();
        // Re-read on each resume, so clearing the preference elsewhere also stops the
        // recommendation dialog here.
        mShouldShowRecommendRoom = prefs.getBoolean("key-onboarding-join-room", true);

        if (!isHidden()) {
            Map<String, Object> anaParams = AnalyticUtils.getPageImpressionParams("roomList", null, null);
            AnalyticUtils.log(mActivity, "pageImpression", anaParams);
        }
    }

    /**
     * Registering here and unregistering in onStop limits event delivery to the time the fragment
     * is started.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (DraritraSDK.getInstance().getLifecycleListener() != null) {
            DraritraSDK.getInstance().getLifecycleListener().start(getContext());
        }

        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        if (DraritraSDK.getInstance().getLifecycleListener() != null) {
            DraritraSDK.getInstance().getLifecycleListener().stop(getContext());
        }

        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Stores the new avatar URL in preferences and the profile and clears the local avatar path,
     * so the header falls back to the URL. It then sends request 2 with the full profile.
     */
    @Override
    public void onUploadAvatarResponse(UploadAvatarResponse response) {
        SharedPreferences prefs = preferences();

        prefs.edit().putString("key-image-url", response.data.avatar).apply();
        config().getUserProfile().setAvatar(response.data.avatar);
        // Cleared so that setHeaderProfileIcon stops preferring a stale local file; the PNG
        // written below is not recorded as the new local path.
        config().getUserProfile().setLocalAvatar("");

        UserRequest request = new UserRequest(config().getUserProfile().getToken(),
                config().getUserProfile().getUserId(),
                config().getUserProfile().getUserName(),
                config().getUserProfile().getUserFirstName(),
                config().getUserProfile().getUserLastName(),
                config().getUserProfile().getAvatar());

        proxy().sendRequest(2, request);

        // Update local avatar
        new Thread(() -> {

            // Downloads on a separate thread so that network and file I/O stay off the UI thread;
            // the header refresh below does not wait for it.
            Bitmap image = null;
            try {
                URL url = new URL(response.data.avatar);
                try (InputStream in = url.openStream()) {
                    image = BitmapFactory.decodeStream(in);
                }
                // If the stream does not decode to a bitmap, nothing is written and the host is
                // not notified.
                if (image == null) {
                    return;
                }

                // Writes the bitmap to client-avatar.png in the app's files directory, replacing
                // any earlier file of that name, and then passes the same bitmap to the host's
                // avatar callback if one is set.
                File imgFile = new File(mActivity.getFilesDir(), "client-avatar.png");
                try (FileOutputStream out = new FileOutputStream(imgFile)) {
                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                }

                // Notify UI change
                DraritraSDK.ClientUserInfoInterface interface_ = DraritraSDK.getInstance()
                        .getClientUserInfoInterface();
                if (interface_ != null) {
                    interface_.onUserAvatarChanged(image);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }).start();

        // Runs at once with the remote URL, independent of the background download.
        if (mActivity != null)
            mActivity.runOnUiThread(() -> setHeaderProfileIcon());
    }

    /**
     * Prefers a local avatar file when its path is non-empty and the file exists; otherwise it
     * uses the remote avatar URL. It also attaches the header click listener, so the listener is
     * set again on each call.
     */
    public void setHeaderProfileIcon() {
        // Refresh profile picture
        String userName = config().getUserProfile().getUserName();
        String avatar  = config().getUserProfile().getAvatar();
        String localPath = config().getUserProfile().getLocalAvatar();

        if (localPath != null && !localPath.isEmpty()) {
            File img = new File(localPath);

            if (img.exists()) {
                Bitmap localImage = BitmapFactory.decodeFile(localPath);
                ViewUtils.setUserIcon(mHeaderProfileIconTextView, mHeaderProfileIconImageView, userName, localImage);

            } else {
                ViewUtils.setUserIcon(mHeaderProfileIconTextView, mHeaderProfileIconImageView, userName, avatar);
            }
        } else {
            ViewUtils.setUserIcon(mHeaderProfileIconTextView, mHeaderProfileIconImageView, userName, avatar);
        }

        mHeaderProfileLayout.setOnClickListener(this);
    }

    /**
     * Only the join, profile and create actions count, and only while they have not been handled;
     * any other action name stays pending without ever running.
     */
    public boolean shouldHandleAction() {
        boolean fromClientApp = "join".equals(mAction) ||
                "profile".equals(mAction) ||
                "create".equals(mAction);

        return !mIsActionHandled && fromClientApp;
    }

    /**
     * Filters feed entries to the four known types. Each known string is mapped to some known
     * constant, so every one passes, while an unknown string keeps the value -1 and is dropped.
     */
    private boolean isAvailableFeedListType(FeedListResponse.Feed feed) {
        int feedType = -1;
        switch (feed.type) {
            case "divider":
                feedType = FeedAdapter.TYPE_DIVIDER;
                break;
            case "roomCard":
                feedType = FeedAdapter.TYPE_USER;
                break;
            case "userCard":
                feedType = FeedAdapter.TYPE_ROOM;
                break;
            case "banner":
                feedType = FeedAdapter.TYPE_BANNER;
        }

        return (feedType == FeedAdapter.TYPE_DIVIDER ||
                feedType == FeedAdapter.TYPE_ROOM ||
                feedType == FeedAdapter.TYPE_USER ||
                feedType == FeedAdapter.TYPE_BANNER);
    }

    /**
     * Skips the reload when the fragment is detached or hidden, or when the main fragment is
     * hidden. A skipped run ends the chain until onResume or onHiddenChanged loads again.
     */
    public class PageRefreshRunnable implements Runnable {
        private PageRefreshRunnable() {}

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }

            if (isHidden() || DraritraManager.getInstance().isMainFragmentHidden()) {
                return;
            }

            refreshPage(null);
        }
    }

    /**
     * Blank holder returned by onCreateViewHolder for any view type it does not recognize.
     */
    @SuppressWarnings("UNUSED")
    public static class FeedEmptyViewHolder extends RecyclerView.ViewHolder {
        public FeedEmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for divider entries; only the title text is filled in.
     */
    @SuppressWarnings("UNUSED")
    public static class FeedDividerViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;

        public FeedDividerViewHolder(View parentView) {
            super(parentView);
            titleTextView = parentView.findViewById(R.id.cr_feed_item_divider_tv);
        }
    }

    /**
     * Holder for room cards, reused both for the list and for the one-time recommendation dialog.
     */
    public static class FeedRoomViewHolder extends RecyclerView.ViewHolder {
        public View headerView;
        public TextView headerTextView;
        public TextView roomName;
        public ImageView actionMenu;
        public UserThumbnail[] userThumbnails;
        public RecyclerView userNameList;
        public TextView speakerCount;
        public TextView userCount;
        public ImageView userIcon;
        public ImageView speakerIcon;
        public TextView joinIcon;

        /**
         * Groups the layout, initials text and image of one avatar slot; a room card has exactly
         * two slots.
         */
        public static class UserThumbnail {
            public View layout;
            public TextView textView;
            public ImageView imageView;
        }

        public FeedRoomViewHolder(View parentView) {
            super(parentView);

            // Sized 2, matching the two avatar slots in the room layout and the first two users
            // that initHolderRoomFromFeed shows.
            userThumbnails = new UserThumbnail[2];
            headerView = parentView.findViewById(R.id.cr_live_room_list_item_header_ll);
            headerTextView = parentView.findViewById(R.id.cr_live_room_list_item_header_tv);
            roomName = parentView.findViewById(R.id.cr_live_room_list_item_room_name);
            actionMenu = parentView.findViewById(R.id.cr_live_room_list_item_action_menu);
            userThumbnails[0] = new UserThumbnail();
            userThumbnails[0].layout = parentView.findViewById(R.id.cr_user1);
            userThumbnails[0].textView = parentView.findViewById(R.id.cr_user1_icon_tv);
            userThumbnails[0].imageView = parentView.findViewById(R.id.cr_user1_icon_iv);
            userThumbnails[1] = new UserThumbnail();
            userThumbnails[1].layout = parentView.findViewById(R.id.cr_user2);
            userThumbnails[1].textView = parentView.findViewById(R.id.cr_user2_icon_tv);
            userThumbnails[1].imageView = parentView.findViewById(R.id.cr_user2_icon_iv);
            userNameList = parentView.findViewById(R.id.cr_user_list);
            speakerCount = parentView.findViewById(R.id.cr_speaker_count_tv);
            userCount = parentView.findViewById(R.id.cr_user_count_tv);
            userIcon = parentView.findViewById(R.id.cr_user_icon);
            speakerIcon = parentView.findViewById(R.id.cr_speaker_icon);
            joinIcon = parentView.findViewById(R.id.cr_join_icon);
        }
    }

    /**
     * Holder for user cards; followButton's look and listener are swapped by setFollowButton on
     * every bind.
     */
    public static class FeedUserViewHolder extends RecyclerView.ViewHolder {
        public View iconLayout;
        public TextView iconTextView;
        public ImageView iconImageView;
        public ImageView verifiedImageView;
        public TextView userNameTextView;
        public TextView userIdTextView;
        public TextView followButton;

        public FeedUserViewHolder(View parentView) {
            super(parentView);

            iconLayout = parentView.findViewById(R.id.cr_feed_item_user_icon_layout);
            iconTextView = parentView.findViewById(R.id.cr_feed_item_user_icon_tv);
            iconImageView = parentView.findViewById(R.id.cr_feed_item_user_icon_iv);
            verifiedImageView = parentView.findViewById(R.id.cr_feed_item_user_verified_iv);
            userNameTextView = parentView.findViewById(R.id.cr_feed_item_user_name_tv);
            userIdTextView = parentView.findViewById(R.id.cr_feed_item_user_follower_count_tv);
            followButton = parentView.findViewById(R.id.cr_feed_item_user_follow_action_tv);
        }
    }

    /**
     * Holder for banner entries; the image height is set at bind time from the entry's aspect
     * ratio.
     */
    public static class FeedBannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView bannerImageView;

        public FeedBannerViewHolder(View parentView) {
            super(parentView);

            bannerImageView = parentView.findViewById(R.id.cr_feed_item_banner_iv);
        }
    }

    /**
     * Holder for one row in a room card's short list of user names.
     */
    public static class RoomUserViewHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public ImageView verifiedIcon;
        public ImageView speakerIcon;

        public RoomUserViewHolder(View parentView) {
            super(parentView);
            userName = parentView.findViewById(R.id.cr_name);
            verifiedIcon = parentView.findViewById(R.id.cr_verified);
            speakerIcon = parentView.findViewById(R.id.cr_mic);
        }
    }

    /**
     * Inner, not static, so onCreateViewHolder can use the fragment's context.
     */
    public class RoomUserAdapter extends RecyclerView.Adapter<RoomUserViewHolder> {
        public List<User> mUserList;

        private RoomUserAdapter() {
            mUserList = new ArrayList<>();
        }

        /**
         * Copies at most the first four users into a new list. Example: six users give four rows,
         * and two users give two.
         */
        public void setData(List<User> userList) {
            // Max user count = 4
            mUserList = new ArrayList<>();
            for (int i = 0; i < userList.size() && i < 4; i++) {
                mUserList.add(userList.get(i));
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mUserList.size();
        }

        @NonNull
        @Override
        public RoomUserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.cr_feed_item_room_user, viewGroup, false);
            return new RoomUserViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RoomUserViewHolder viewHolder, int i) {
            // Returns without binding for an out-of-range position.
            if (i >= mUserList.size()) {
                return;
            }
            User user = mUserList.get(i);

            viewHolder.userName.setText(user.userName);
            viewHolder.verifiedIcon.setVisibility(user.verified ? View.VISIBLE : View.GONE);
            // Users whose role equals 3 are shown without the mic icon; every other role shows it.
            viewHolder.speakerIcon.setVisibility(user.role == 3 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Holds the filtered feed entries and picks a holder per entry type. Entries are mutated in
     * place by follow actions and updateFollowButton, so a rebind shows the current state.
     */
    public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * -1 marks an unknown type and leads to the empty holder.
         */
        public static final int TYPE_UNDEFINED = -1;
        public static final int TYPE_DIVIDER = 0;
        public static final int TYPE_ROOM = 1;
        public static final int TYPE_USER = 2;
        public static final int TYPE_BANNER = 3;

        /**
         * The same list instance is kept for the adapter's life; clear and append change its
         * contents instead of replacing it.
         */
        public final List<FeedListResponse.Feed> mFeedList;

        private FeedAdapter() {
            mFeedList = new ArrayList<>();
        }

        public void clear() {
            mFeedList.clear();
            notifyDataSetChanged();
        }

        /**
         * With a null or empty page id the old entries are removed first, so the new list replaces
         * them. With any other id the entries are added at the end.
         */
        public void append(List<FeedListResponse.Feed> feedList, String nextPageId) {
            if (nextPageId == null || nextPageId.isEmpty()) {
                mFeedList.clear();
            }

            mFeedList.addAll(feedList);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mFeedList.size();
        }

        /**
         * Maps each entry's type string to a view type; an unknown string returns TYPE_UNDEFINED.
         */
        @Override
        public int getItemViewType(int position) {
            int ret = TYPE_UNDEFINED;
            switch (mFeedList.get(position).type) {
                case "roomCard":
                    ret = TYPE_ROOM;
                    break;
                case "banner":
                    ret = TYPE_BANNER;
                    break;
                case "userCard":
                    ret = TYPE_USER;
                    break;
                case "divider":
                    ret = TYPE_DIVIDER;
            }

            return ret;
        }

        /**
         * Binds by the type computed for this position; the empty type falls through the switch
         * and binds nothing.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Returns without binding when the position is past the end of the list.
            if (mFeedList.size() <= position) return;

            final FeedListResponse.Feed feed = mFeedList.get(position);

            switch (getItemViewType(position)) {
                case TYPE_BANNER: {
                    FeedBannerViewHolder bannerHolder = (FeedBannerViewHolder) holder;

                    // A ratio of 0 uses 2.5, and any other value is raised to at least 0.5.
                    // Example: on a 1080x1920 screen, a ratio of 0 gives a height of 1080 / 2.5 =
                    // 432 px, and a ratio of 0.2 becomes 0.5, giving 2160 px.
                    double ratio = feed.aspectRatio == 0? 2.5 : Math.max(feed.aspectRatio, 0.5);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bannerHolder.bannerImageView.getLayoutParams();
                    // Uses the shorter screen side, so the banner height stays the same whether
                    // the screen size was recorded in portrait or landscape.
                    params.height = (int) (Math.min(Global.displayWidth, Global.displayHeight) / ratio);

                    bannerHolder.bannerImageView.setLayoutParams(params);

                    bannerHolder.itemView.setOnClickListener(view -> {
                        ActionHandler.handleScheme(mActivity, feed.scheme);
                    });
                    ViewUtils.setImage(bannerHolder.bannerImageView, feed.imageUrl);
                    break;
                }
                case TYPE_USER: {
                    FeedUserViewHolder userHolder = (FeedUserViewHolder) holder;

                    // Click item to enter user page
                    userHolder.itemView.setOnClickListener(view -> goToUserPage(feed.user));

                    userHolder.userNameTextView.setText(feed.user.userName);
                    // Replaced by the follower count set a few lines below, because this field
                    // points at the follower-count view.
                    userHolder.userIdTextView.setText(feed.user.userId);
                    userHolder.verifiedImageView.setVisibility(feed.user.verified ? View.VISIBLE : View.GONE);

                    ViewUtils.setUserIcon(userHolder.iconTextView, userHolder.iconImageView,
                            feed.user.userName, feed.user.avatar);

                    // Show follow button
                    setFollowButton(userHolder, feed, feed.user.following);

                    // Show follower count
                    setFollowerCount(userHolder, feed, feed.user.following);

                    break;
                }
                // Room cards are reset and filled, then get a click that opens the room.
                case TYPE_ROOM: {
                    FeedRoomViewHolder roomHolder = (FeedRoomViewHolder) holder;
                    initHolderRoom(roomHolder, feed);

                    // Click item to enter room page
                    roomHolder.itemView.setOnClickListener(view -> goToRoomPage(feed.room));

                    // Only admins see the action menu; resetHolderRoomVisibility hides it on every
                    // bind, so a recycled holder does not keep it for non-admins.
                    if (config().isAdmin()) {
                        roomHolder.actionMenu.setVisibility(View.VISIBLE);
                        roomHolder.actionMenu.setOnClickListener(anchor -> showRoomActionMenu(feed, anchor));
                    }

                    // Show onboarding recommend room
                    if (mShouldShowRecommendRoom) {
                        // A separate holder is inflated for the dialog, so the card in the list
                        // stays as bound. The join icon is made visible only on this copy.
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        FeedRoomViewHolder recommendHolder = new FeedRoomViewHolder(
                                inflater.inflate(R.layout.cr_feed_item_room, null));

                        initHolderRoom(recommendHolder, feed);

                        // Show join button
                        recommendHolder.joinIcon.setVisibility(View.VISIBLE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                                .setCustomTitle(inflater.inflate(R.layout.cr_onboarding_join_room_title, null))
                                .setView(recommendHolder.itemView);
                        AlertDialog dialog = builder.create();
                        dialog.show();

                        // Tapping the dialog card closes the dialog, logs an onboarding click, and
                        // opens the same room as the list card.
                        recommendHolder.itemView.setOnClickListener(view -> {
                            dialog.dismiss();

                            // Log: onboarding click
                            Map<String, Object> anaParams = AnalyticUtils
                                    .getOnboardingClickParams("recommendRoom", "join");
                            AnalyticUtils.log(mActivity, "onboardingClick", anaParams);

                            goToRoomPage(feed.room);
                        });

                        // Makes the dialog window background transparent so that only the card
                        // layout is visible.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        // Show the recommendation only once
                        mShouldShowRecommendRoom = false;

                        // Save flag into preference
                        DraritraManager.getInstance().preferences().edit()
                                .putBoolean("key-onboarding-join-room", false)
                                .apply();

                        // Log: onboarding impression
                        Map<String, Object> anaParams = AnalyticUtils.getOnboardingImpressionParams("recommendRoom");
                        AnalyticUtils.log(mActivity, "onboardingImpression", anaParams);
                    }

                    break;
                }
                case TYPE_DIVIDER: {
                    FeedDividerViewHolder dividerHolder = (FeedDividerViewHolder) holder;
                    dividerHolder.titleTextView.setText(feed.title);
                    break;
                }
            }
        }

        /**
         * Visibility must be reset before filling, because holders are recycled and a previous
         * room may have shown views that this room lacks.
         */
        private void initHolderRoom(final FeedRoomViewHolder roomHolder,
                                    FeedListResponse.Feed roomFeed) {
            // Reset
            resetHolderRoomVisibility(roomHolder);

            // Room data
            initHolderRoomFromFeed(roomHolder, roomFeed);
        }

        /**
         * Hides every optional part of a room card; initHolderRoomFromFeed then shows only those
         * the current room needs.
         */
        private void resetHolderRoomVisibility(FeedRoomViewHolder holder) {
            holder.headerView.setVisibility(View.GONE);
            holder.userThumbnails[0].layout.setVisibility(View.GONE);
            holder.userThumbnails[1].layout.setVisibility(View.GONE);
            holder.userNameList.setVisibility(View.GONE);
            holder.joinIcon.setVisibility(View.GONE);
            holder.actionMenu.setVisibility(View.GONE);
        }

        /**
         * Shows the header only for a private header with non-empty text, then fills the name and
         * counts, up to two avatars, and the name list.
         */
        @SuppressLint("SetTextI18n")
        private void initHolderRoomFromFeed(final FeedRoomViewHolder holder, FeedListResponse.Feed feed) {
            if (feed.room.header != null &&
                    feed.room.header.type != null &&
                    feed.room.header.type.equals("private") &&
                    feed.room.header.text != null && !feed.room.header.text.isEmpty()) {
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerTextView.setText(feed.room.header.text);
            }

            holder.roomName.setText(feed.room.roomName);
            // Displays the host count plus one. Example: hostCount 2 shows 3.
            holder.speakerCount.setText(String.valueOf(feed.room.hostCount + 1));
            holder.userCount.setText(String.valueOf(feed.room.currentUsers));

            List<User> userList = feed.room.displayList;
            if (userList != null) {
                // Takes up to the first two users for the avatar slots. Example: with one user,
                // slot 0 is shown and slot 1 stays hidden from the reset.
                User users[] = new User[2];
                users[0] = userList.size() > 0? userList.get(0) : null;
                users[1] = userList.size() > 1? userList.get(1) : null;

                for (int i = 0; i < 2; i++) {
                    if (users[i] != null) {
                        holder.userThumbnails[i].layout.setVisibility(View.VISIBLE);
                        FeedRoomViewHolder.UserThumbnail user = holder.userThumbnails[i];
                        ViewUtils.setUserIcon(user.textView, user.imageView, users[i].userName, users[i].avatar);

                    }
                }

                // Show user name list
                if (userList.size() > 0) {
                    // A new layout manager and adapter are attached on each bind; the adapter
                    // itself caps the rows at four.
                    holder.userNameList.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    holder.userNameList.setLayoutManager(layoutManager);
                    RoomUserAdapter adapter = new RoomUserAdapter();
                    adapter.setData(userList);
                    holder.userNameList.setAdapter(adapter);
                }
            }
        }

        /**
         * Changes only the following flag of matching user cards whose state differs, then rebinds
         * each one so its button is redrawn. Cards whose state already matches are not touched.
         */
        public void updateFollowButton(final String userId, final boolean enableFollow) {
            for (int i = 0; i < mFeedList.size(); i++) {
                if (getItemViewType(i) == TYPE_USER) {
                    FeedListResponse.Feed feed = mFeedList.get(i);
                    if (feed.user.userId.equals(userId) && feed.user.following != enableFollow) {
                        feed.user.following = enableFollow;
                        notifyItemChanged(i);
                    }
                }
            }
        }

        /**
         * Each known type inflates its own layout, attached to the parent only for sizing.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            if (viewType == TYPE_DIVIDER) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View feedItem = inflater.inflate(R.layout.cr_feed_item_divider, viewGroup, false);
                return new FeedDividerViewHolder(feedItem);

            } else if (viewType == TYPE_ROOM) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View feedItem = inflater.inflate(R.layout.cr_feed_item_room, viewGroup, false);
                return new FeedRoomViewHolder(feedItem);

            } else if (viewType == TYPE_USER) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View feedItem = inflater.inflate(R.layout.cr_feed_item_user, viewGroup, false);
                return new FeedUserViewHolder(feedItem);

            } else if (viewType == TYPE_BANNER) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View feedItem = inflater.inflate(R.layout.cr_feed_item_banner, viewGroup, false);
                return new FeedBannerViewHolder(feedItem);
            }

            // Any unrecognized type, including TYPE_UNDEFINED, gets the empty layout so binding
            // never casts to the wrong holder.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View feedItem = inflater.inflate(R.layout.cr_feed_item_empty, viewGroup, false);
            return new FeedEmptyViewHolder(feedItem);
        }

        /**
         * Any menu item leads to the same ban confirmation; the item clicked is not checked.
         */
        @SuppressLint("NonConstantResourceId")
        public void showRoomActionMenu(FeedListResponse.Feed feed, View anchor) {
            PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
            popupMenu.getMenuInflater().inflate(R.menu.cr_live_room_list_action_menu, popupMenu.getMenu());

            // The listener always returns true, marking the click as handled.
            popupMenu.setOnMenuItemClickListener(item -> {
                showDialog(R.string.cr_ban_room_title, R.string.cr_ban_room_message, () -> {
                    BanRoomRequest request = new BanRoomRequest(
                            config().getUserProfile().getToken(),
                            config().getAdminProfile().getAdminToken(),
                            feed.room.roomId);

                    // Sent as request 1002 with both the user token and the admin token;
                    // onBanRoomResponse reloads the list when the reply's code is 0.
                    proxy().sendRequest(1002, request);
                });
                return true;
            });

            popupMenu.show();
        }
    }
}
