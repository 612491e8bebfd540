/*
 * Shows one user's profile and keeps it in step with the server. onCreate reads the target user
 * from the fragment arguments and decides whether this is the signed-in user's own profile;
 * onCreateView binds the views and draws a first header from those arguments. onResume or a swipe
 * refresh then sends a profile request through proxy(), and the response callbacks copy server
 * data into the fields before redrawing the header, follow button, counts, bio and the three
 * social rows on the UI thread. Follow and unfollow change mTmpIsFollowing at once, while
 * mIsFollowing keeps the last server value; the difference between them adjusts the shown follower
 * count. Bus events for name, bio and avatar edits arrive only between onStart and onStop, and an
 * inner RecyclerView adapter lists recommended users with their own follow toggles.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import unnamed.UserProfileRunnable;
import unnamed.UserProfileRunnable2;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.Config;
import app.draritra.vlive.events.EditUserEvent;
import app.draritra.vlive.events.EditUserProfileFinishEvent;
import app.draritra.vlive.events.ShowUploadingDialogEvent;
import app.draritra.vlive.events.UserFollowOnChangeEvent;
import app.draritra.vlive.protocol.model.model.Podcast;
import app.draritra.vlive.protocol.model.model.UserFacebook;
import app.draritra.vlive.protocol.model.model.UserFollowInfo;
import app.draritra.vlive.protocol.model.model.UserInstagram;
import app.draritra.vlive.protocol.model.model.UserProfile;
import app.draritra.vlive.protocol.model.model.UserTwitter;
import app.draritra.vlive.protocol.model.request.BanUserRequest;
import app.draritra.vlive.protocol.model.request.UserFollowRequest;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.protocol.model.response.BanUserResponse;
import app.draritra.vlive.protocol.model.response.ConnectFacebookResponse;
import app.draritra.vlive.protocol.model.response.ConnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.ConnectTwitterResponse;
import app.draritra.vlive.protocol.model.response.DisconnectFacebookResponse;
import app.draritra.vlive.protocol.model.response.DisconnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.DisconnectTwitterResponse;
import app.draritra.vlive.protocol.model.response.RecommendUserListResponse;
import app.draritra.vlive.protocol.model.response.UploadAvatarResponse;
import app.draritra.vlive.protocol.model.response.UserProfileResponse;
import app.draritra.vlive.protocol.model.response.UserSearchResponse;
import app.draritra.vlive.ui.dialogs.ModifyUsernameDialog;
import app.draritra.vlive.ui.dialogs.UploadingDialog;
import app.draritra.vlive.ui.dialogs.WebViewDialog;
import app.draritra.vlive.ui.dialogs.ZoomableAvatarDialog;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.AvatarUtils;
import app.draritra.vlive.utils.Global;
import app.draritra.vlive.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.AnalyticsLogger;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Profile screen for any user. It is reached through DraritraManager fragment switching, listens
 * for proxy responses, and receives bus events while started.
 */
public class UserProfileDialogFragment extends BaseDialogFragment implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener {
    
    // View
    public View mIconLayout;
    public ImageView mIconImageView;
    public TextView mIconTextView;
    public TextView mUserNameTextView;
    public TextView mUserIdTextView;
    public ImageView mVerifiedImageView;
    public TextView mFollowerInfoTextView;
    public TextView mFollowingInfoTextView;
    public TextView mFollowButton;
    public View mFollowInfoView;
    public View mRecommendUser;
    public RecyclerView mRecommendUserRecyclerView;
    public TextView mDescriptionTextView;
    public View mAddBioButton;
    public RelativeLayout mInstagramLoginRelativeLayout;
    public TextView mInstagramLoginTextView;
    public RelativeLayout mFacebookLoginRelativeLayout;
    public TextView mFacebookLoginTextView;
    public RelativeLayout mTwitterLoginRelativeLayout;
    public TextView mTwitterLoginTextView;
    public ImageView mCloseButton;
    public ImageView mAdminSettingButton;
    public ImageView mActionMenuButton;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public LinearLayout mCustomViewLinearLayout;

    // Variable
    public boolean mIsFollowing = false;
    /**
     * Local follow state, changed at once by follow() and unfollow() while mIsFollowing holds the
     * server value. Each profile response resets it to mIsFollowing, and onDestroyView posts it to
     * other bus subscribers.
     */
    public boolean mTmpIsFollowing = false;
    /**
     * Set only in onCreate, when the userId argument equals the signed-in user's id. It hides the
     * follow button, enables name and bio editing, shows the links row and changes what the avatar
     * tap opens.
     */
    public boolean mIsMyProfile = false;
    public boolean mIsVerified = false;
    /**
     * These start as empty strings, but onCreate overwrites them with the argument values, and
     * Bundle.getString gives null for a missing key.
     */
    public String mUserId = "";
    public String mUserName = "";
    public String mAvatar = "";
    /**
     * File path of a locally picked avatar. setHeader prefers decoding this file when it exists,
     * and onUploadAvatarResponse clears it so the uploaded remote avatar is used instead.
     */
    public String mLocalAvatar = "";
    public String mRoomId = "";
    public String mRoomName = "";
    /**
     * On one's own profile this is seeded in onCreate from the preference "key-user-description",
     * so the bio can be drawn before any response arrives. It is later replaced by server data and
     * by bio edit events.
     */
    public String mDescription = "";
    public UserInstagram mUserInstagram;
    public UserFacebook mUserFacebook;
    public UserTwitter mUserTwitter;
    /**
     * The three flags record whether the last response carried each account object, and connect or
     * disconnect responses flip them. onClick passes them to fragment 8.
     */
    public boolean mInstagramConnected = false;
    public boolean mFacebookConnected = false;
    public boolean mTwitterConnected = false;
    /**
     * Raw counts from the last profile response. setFollowInfo adds the local plus-or-minus-one on
     * top of these, so they are never changed locally.
     */
    public int mFollowerCount = 0;
    public int mFollowingCount = 0;
    /**
     * Set true only when requestRecommendUsers actually sends a request.
     * onRecommendUserListResponse ignores responses while it is false and clears it after one is
     * handled.
     */
    public boolean mSendRecommendUserRequest = false;
    /**
     * Created by each ShowUploadingDialogEvent and cancelled one second after an avatar upload
     * response.
     */
    public Dialog mUploadingDialog;
    /**
     * Podcasts from the last profile response; updateCustomViewDisplay turns them into a list of
     * ids.
     */
    public List<Podcast> mPodcasts = new ArrayList<>();

    /**
     * Builds the instance with an argument bundle holding the tag under "fragment-tag". onCreate
     * reads the other keys (userId, userName, avatar, localAvatar, roomId, roomName) from
     * getArguments(), so those keys must be in the arguments the fragment finally holds.
     */
    public static UserProfileDialogFragment newInstance(String fragmentTag) {
        Bundle args = AnalyticsLogger.stringBundle("fragment-tag", fragmentTag);
        UserProfileDialogFragment fragment = new UserProfileDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Set Onclick Action
     */
    private void setClickAction(SpannableString s, final String splitString, int start, int end, final boolean isLink) {

        // Attaches one ClickableSpan over [start, end). A link span opens its own captured text in
        // a WebViewDialog. A plain span opens the bio editor, but only on one's own profile, so
        // tapping someone else's bio text does nothing.
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (isLink) {
                    Activity activity = UserProfileDialogFragment.this.mActivity;
                    if (activity != null && !activity.isFinishing()) {
                        WebViewDialog webViewDialog = new WebViewDialog(activity, "", splitString);
                        webViewDialog.show();
                    }
                }
                else
                {
                    if (mIsMyProfile) {
                        showEditUserDescriptionDialogFragment();
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Does not call super, so plain spans keep the TextView's normal color and only
                // lose the underline that ClickableSpan draws by default. Link spans get the blue
                // color and an underline.
                if (isLink)
                {
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.cr_blue));
                    ds.setUnderlineText(true);
                }
                else
                    ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Hides both the bio text and the add-bio button first, so a repeated call never leaves a
     * stale view visible. A non-empty bio is shown and then replaced by spanned text in
     * setUrlLinkClickable. A null or empty bio shows the add-bio button on one's own profile only;
     * on another profile neither view is shown.
     */
    private void setDescription() {
        mAddBioButton.setVisibility(View.GONE);
        mDescriptionTextView.setVisibility(View.GONE);
        if (mDescription != null && !mDescription.isEmpty()) {
            mDescriptionTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setText(mDescription);

            setUrlLinkClickable(mDescription);
        } else {
            if (mIsMyProfile) {
                mAddBioButton.setVisibility(View.VISIBLE);
                mAddBioButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Sends request 8 with the current id, name and avatar; the answer is handled in
     * onUserProfileResponse. On one's own profile, a power user also sends request 1000 with the
     * user token. This runs from onResume, swipe refresh, a successful ban action and each
     * UserFollowOnChangeEvent.
     */
    public void requestUserProfile() {
        String userId = mUserId;
        String userName = mUserName;
        String userAvatar = mAvatar;
        UserRequest userRequest = new UserRequest(token(), userId, userName, userAvatar);
        proxy().sendRequest(8, userRequest);

        Config.UserProfile userProfile = config().getUserProfile();

        if (mIsMyProfile && userProfile.getIsPowerUser()) {
            proxy().sendRequest(1000, userProfile.getToken());
        }
    }

    public void setHeader() {
        mUserIdTextView.setText(mUserId);
        // The id line stays visible only when the id starts with "@" and has at most 21
        // characters. For example "@alice" is shown, while "alice" or a 22-character id starting
        // with "@" is hidden. Nothing in this method makes the line visible again once it is
        // hidden.
        if(!mUserId.startsWith("@") || mUserId.length() > 21){
            mUserIdTextView.setVisibility(View.GONE);
        }
        mUserNameTextView.setText(mUserName);
        // Uses the local avatar file when its path is non-empty and the file exists; otherwise,
        // including a deleted file, it falls back to the remote avatar value.
        if (mLocalAvatar != null && !mLocalAvatar.isEmpty()) {
            File file = new File(mLocalAvatar);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(mLocalAvatar);
                ViewUtils.setUserIcon(mIconTextView, mIconImageView, mUserName, bitmap);
            } else {
                ViewUtils.setUserIcon(mIconTextView, mIconImageView, mUserName, mAvatar);
            }
        } else {
            ViewUtils.setUserIcon(mIconTextView, mIconImageView, mUserName, mAvatar);
        }
        
        // Only one's own name is tappable; onClick routes that tap to processRenameProcedure.
        if (mIsMyProfile) {
            mUserNameTextView.setOnClickListener(this);
        }

        mIconLayout.setOnClickListener(this);
    }

    /**
     * The shown follower count is the server count adjusted by any local change. With 10 followers
     * and mIsFollowing false, a local follow (mTmpIsFollowing true) shows 11; with mIsFollowing
     * true and a local unfollow it shows 9. The following count is never adjusted.
     */
    private void setFollowInfo() {
        int followerCount = mFollowerCount;
        int followingCount = mFollowingCount;

        // Add local count if following status updated.
        if (mIsFollowing != mTmpIsFollowing) {
            if (mTmpIsFollowing) {
                followerCount++;
            } else {
                followerCount--;
            }
        }

        String followerInfo = followerCount + " " + getResources().getString(R.string.cr_user_profile_followers);
        String followingInfo = followingCount + " " + getResources().getString(R.string.cr_user_profile_following);
        SpannableString followerText = new SpannableString(followerInfo);
        // Bolds only the digits. For "11 followers" the span covers [0, 2), the length of "11",
        // and the same rule is applied to the following text.
        followerText.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(followerCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString followingText = new SpannableString(followingInfo);
        followingText.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(followingCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 
        mFollowingInfoTextView.setText(followingText);
        mFollowerInfoTextView.setText(followerText);
        // Both counts open fragment 5 for this user; the two taps differ only by the type value,
        // "following" or "follower".
        mFollowingInfoTextView.setOnClickListener(v -> {
            Bundle bundle = AnalyticsLogger.stringBundle("type", "following");
            bundle.putString("userId", mUserId);
            DraritraManager.getInstance().setFragment(5, bundle);
        });

        mFollowerInfoTextView.setOnClickListener(v -> {
            Bundle bundle = AnalyticsLogger.stringBundle("type", "follower");
            bundle.putString("userId", mUserId);
            DraritraManager.getInstance().setFragment(5, bundle);
        });

        // Revealed here because onCreateView leaves this view INVISIBLE until the first response
        // is drawn.
        mFollowInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * An empty list hides the row. Otherwise a new adapter and a horizontal layout manager replace
     * the previous ones on the RecyclerView.
     */
    private void setRecommendInfo(List<UserFollowInfo> userList){
        if(userList.size() > 0){
            mRecommendUser.setVisibility(View.VISIBLE);

            RecommendUserAdapter recommendUserAdapter = new RecommendUserAdapter(userList);
            mRecommendUserRecyclerView.setAdapter(recommendUserAdapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecommendUserRecyclerView.setLayoutManager(layoutManager);
            // Pull-to-refresh is disabled while the horizontal list is being dragged, so a
            // sideways swipe with some vertical motion does not start a refresh. Any other scroll
            // state turns it back on.
            mRecommendUserRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        mSwipeRefreshLayout.setEnabled(false);
                    } else {
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }else {
            mRecommendUser.setVisibility(View.GONE);
        }
    }

    /**
     * On one's own profile the button is INVISIBLE, so it keeps its space in the layout. Otherwise
     * the state sets style, text and handler: true gives the outlined "following" button wired to
     * onFollowingButtonClick, and false gives the filled "follow" button wired to
     * onFollowButtonClick.
     */
    public void setFollowButton(boolean followStatus) {
        if(mIsMyProfile){
            mFollowButton.setVisibility(View.INVISIBLE);
        }else {
            if (followStatus) {
                mFollowButton.setBackgroundResource(R.drawable.cr_color_capsule_stroke_blue);
                mFollowButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cr_blue));
                mFollowButton.setText(getContext().getString(R.string.cr_button_following));
                mFollowButton.setOnClickListener(this::onFollowingButtonClick);
            } else {
                mFollowButton.setBackgroundResource(R.drawable.cr_color_capsule_blue);
                mFollowButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cr_white));
                mFollowButton.setText(getContext().getString(R.string.cr_button_follow));
                mFollowButton.setOnClickListener(this::onFollowButtonClick);
            }

            mFollowButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs "followUser" with parameters always built from mUserId, then sends request 6 for the
     * given userId. The adapter passes a recommended user's id here, so the request target and the
     * logged parameters can differ.
     */
    private void requestUserFollow(String userId) {
        Map<String, Object> params = AnalyticUtils.getFollowParams(mUserId);
        AnalyticUtils.log(this.mActivity, "followUser", params);

        UserFollowRequest userFollowRequest = new UserFollowRequest(token(), userId);
        proxy().sendRequest(6, userFollowRequest);

    }

    /**
     * Same shape as requestUserFollow, with the "unfollowUser" log entry and request 7.
     */
    private void requestUserUnfollow(String userId) {
        Map<String, Object> params = AnalyticUtils.getFollowParams(mUserId);
        AnalyticUtils.log(this.mActivity, "unfollowUser", params);

        UserFollowRequest userFollowRequest = new UserFollowRequest(token(), userId);
        proxy().sendRequest(7, userFollowRequest);
    }

    /**
     * Sends the request, then updates local state and UI without waiting for a reply; the next
     * profile response brings the server state and resets mTmpIsFollowing. Setting mTmpIsFollowing
     * before requestRecommendUsers is what lets that call pass its follow check.
     */
    public void follow() {
        requestUserFollow(mUserId);
        mTmpIsFollowing = true;
        setFollowButton(true);
        setFollowInfo();
        requestRecommendUsers();
    }

    /**
     * Mirrors follow() but requests no recommendations, so a recommendation row already shown
     * stays as it is.
     */
    public void unfollow() {
        requestUserUnfollow(mUserId);
        mTmpIsFollowing = false;
        setFollowButton(false);
        setFollowInfo();
    }

    /**
     * Reads the account name, which is empty when there is no account, and picks one of four
     * states. On one's own profile, an account shows the name and opens it when tapped, while no
     * account shows an add prompt only if an Instagram login listener is registered and hides the
     * row otherwise. On another profile the row shows the name or is hidden. The work is posted
     * with runOnUiThread, which runs at once when already on the UI thread, as it is when called
     * from onUserProfileResponse.
     */
    public void setInstagramButton() {
        
        Activity activity = UserProfileDialogFragment.this.mActivity;
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            String userName;
            if (mUserInstagram != null) {
                userName = mUserInstagram.getUserName();
            } else {
                userName = "";
            }
            
            if (mIsMyProfile) {
                if (!userName.isEmpty()) {
                    mInstagramLoginTextView.setText(userName);
                    mInstagramLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_text_color_primary));
                    mInstagramLoginRelativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Aims the intent at the app by package first. startActivity throws
                            // ActivityNotFoundException when no app handles it, and the handler
                            // then opens the web profile with a plain VIEW intent.
                            Uri uri = AnalyticsLogger.parseJoinedUri("http://instagram.com/_u/", userName);
                            Intent insta = new Intent(Intent.ACTION_VIEW, uri);
                            insta.setPackage("com.instagram.android");

                            try {
                                startActivity(insta);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        AnalyticsLogger.parseJoinedUri("http://instagram.com/", userName)));
                            }
                        }
                    });
                    mInstagramLoginRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    // The login listener is looked up twice: once here to decide whether to offer
                    // the prompt, and again when the row is tapped.
                    if (DraritraSDK.getInstance().getInstagramLoginManagerListener() != null) {
                        mInstagramLoginTextView.setText(getContext().getString(R.string.cr_user_profile_add_instagram));
                        mInstagramLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_blue));
                        mInstagramLoginRelativeLayout.setOnClickListener(v ->
                                DraritraSDK.getInstance().getInstagramLoginManagerListener().requestLogin(getContext()));
                        mInstagramLoginRelativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mInstagramLoginRelativeLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!userName.isEmpty()) {
                    mInstagramLoginTextView.setText(userName);
                    mInstagramLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_text_color_primary));
                    mInstagramLoginRelativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = AnalyticsLogger.parseJoinedUri("http://instagram.com/_u/", userName);
                            Intent insta = new Intent(Intent.ACTION_VIEW, uri);
                            insta.setPackage("com.instagram.android");

                            try {
                                startActivity(insta);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        AnalyticsLogger.parseJoinedUri("http://instagram.com/", userName)));
                            }
                        }
                    });
                    mInstagramLoginRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    mInstagramLoginRelativeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Makes the same four-state choice as setInstagramButton, keyed on the Facebook account's
     * name. The click handlers read mUserFacebook when tapped instead of capturing it, so a later
     * response changes the link they open.
     */
    public void setFacebookButton() {

        Activity activity = UserProfileDialogFragment.this.mActivity;
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            String userName = "";
            if (mUserFacebook != null) {
                userName = mUserFacebook.getName();
            }
            
            if (mIsMyProfile) {
                if (!userName.isEmpty()) {
                    mFacebookLoginTextView.setText(userName);
                    mFacebookLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_text_color_primary));
                    mFacebookLoginRelativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the page through the app's facewebmodal scheme with the
                            // account link as href. Any exception, not only a missing activity,
                            // falls back to opening the link itself with a VIEW intent.
                            Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + mUserFacebook.getLink()));
                            facebook.setPackage("com.facebook.katana");

                            try {
                                startActivity(facebook);
                            } catch (Exception e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUserFacebook.getLink())));
                            }
                        }
                    });
                    mFacebookLoginRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    if (DraritraSDK.getInstance().getFacebookLoginManagerListener() != null) {
                        mFacebookLoginTextView.setText(getContext().getString(R.string.cr_user_profile_add_facebook));
                        mFacebookLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_blue));
                        // This login request passes getActivity(), while the Instagram and Twitter
                        // prompts pass getContext().
                        mFacebookLoginRelativeLayout.setOnClickListener(v ->
                                DraritraSDK.getInstance().getFacebookLoginManagerListener().requestLogin(getActivity()));
                        mFacebookLoginRelativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mFacebookLoginRelativeLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!userName.isEmpty()) {
                    mFacebookLoginTextView.setText(userName);
                    mFacebookLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_text_color_primary));
                    mFacebookLoginRelativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + mUserFacebook.getLink()));
                            facebook.setPackage("com.facebook.katana");

                            try {
                                startActivity(facebook);
                            } catch (Exception e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUserFacebook.getLink())));
                            }
                        }
                    });
                    mFacebookLoginRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    mFacebookLoginRelativeLayout.setVisibility(View.GONE);
                }
            }
        });
    }    

    /**
     * Makes the same four-state choice, keyed on the Twitter account's display name. The links use
     * the account handle, not that name, and another user's name is drawn in cr_black instead of
     * the primary text color.
     */
    public void setTwitterButton() {
        Activity activity = UserProfileDialogFragment.this.mActivity;
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            String userName = "";
            if (mUserTwitter != null) {
                userName = mUserTwitter.getName();
            }
            
            if (mIsMyProfile) {
                if (!userName.isEmpty()) {
                    mTwitterLoginTextView.setText(userName);
                    mTwitterLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_text_color_primary));
                    mTwitterLoginRelativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tries the app's user scheme first. On ActivityNotFoundException it
                            // opens the web intent address with the same handle.
                            Uri uri = Uri.parse("twitter://user?screen_name=" + mUserTwitter.getHandle());
                            Intent insta = new Intent(Intent.ACTION_VIEW, uri);

                            try {
                                startActivity(insta);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://twitter.com/intent/user?screen_name=" + mUserTwitter.getHandle())));
                            }
                        }
                    });
                    mTwitterLoginRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    if (DraritraSDK.getInstance().getTwitterLoginManagerListener() != null) {
                        mTwitterLoginTextView.setText(getContext().getString(R.string.cr_user_profile_add_twitter));
                        mTwitterLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_blue));
                        mTwitterLoginRelativeLayout.setOnClickListener(v ->
                                DraritraSDK.getInstance().getTwitterLoginManagerListener().requestLogin(getContext()));
                        mTwitterLoginRelativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mTwitterLoginRelativeLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!userName.isEmpty()) {
                    mTwitterLoginTextView.setText(userName);
                    mTwitterLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_black));
                    mTwitterLoginRelativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("twitter://user?screen_name=" + mUserTwitter.getHandle());
                            Intent insta = new Intent(Intent.ACTION_VIEW, uri);

                            try {
                                startActivity(insta);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://twitter.com/intent/user?screen_name=" + mUserTwitter.getHandle())));
                            }
                        }
                    });
                    mTwitterLoginRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    mTwitterLoginRelativeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing while the activity is missing or finishing. When the preference
     * "key-rename-finished" is true, only a toast is shown. Otherwise a rule dialog appears: its
     * positive button dismisses it and opens the name editor, and its negative button only
     * dismisses it. Nothing in this method sets the flag.
     */
    private void processRenameProcedure() {
        Activity activity = this.mActivity;
        if(activity == null || activity.isFinishing()){
            return;
        }

        boolean isRenameFinished = preferences().getBoolean("key-rename-finished", false);
        if(isRenameFinished){
            ViewUtils.showShortToast(mActivity, getString(R.string.cr_toast_rename_finished));
        }else {
            final Dialog dialog = new Dialog(mActivity, R.style.cr_dialog_center_in_window);
            dialog.setContentView(R.layout.cr_dialog_rename_rule);

            AppCompatTextView negativeButton = dialog.findViewById(R.id.cr_dialog_negative_button);
            AppCompatTextView positiveButton = dialog.findViewById(R.id.cr_dialog_positive_button);

            negativeButton.setOnClickListener(v -> dialog.dismiss());
            positiveButton.setOnClickListener(v -> {
                dialog.dismiss();
                showEditUserNameDialogFragment();
            });

            dialog.show();
        }
    }

    private void setUrlLinkClickable(String text) {
        SpannableString s = new SpannableString(text);
        
        String patternString = "\\b((?:https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])";

        Pattern p = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        List<Pair<Integer, Integer>> urlRangeList = new ArrayList<>();
        int start, end;

        while(m.find()) {
            start = m.start(0);
            end = m.end(0);
            
            setClickAction(s, text.substring(start, end), start, end, true);
            urlRangeList.add(new Pair(start, end));
        }

        // Runs urlRangeList.size() + 1 times. The first pass starts at 0, the last ends at
        // text.length(), and each other pass spans from the previous match's end to the next
        // match's start. Two URLs that touch produce an empty plain span between them.
        for (int i = 0; i <= urlRangeList.size(); i++) {
            int tmpStart = i == 0 ? 0 : urlRangeList.get(i-1).second;
            int tmpEnd = i == urlRangeList.size() ? text.length() : urlRangeList.get(i).first;
            setClickAction(s, text.substring(tmpStart, tmpEnd), tmpStart, tmpEnd, false);
        }
        
        mDescriptionTextView.setText(s);
        // LinkMovementMethod is what makes ClickableSpans respond to taps; without it the spans
        // are drawn but ignore touches.
        mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Switches to fragment 7, passing the current bio under "key-user-description".
     */
    private void showEditUserDescriptionDialogFragment() {
        Bundle arguments = new Bundle();
        arguments.putString("key-user-description", mDescription);
        DraritraManager.getInstance().setFragment(7, arguments);
    }

    /**
     * Takes the name from config rather than mUserName. After a rename both hold the same value,
     * because the type-0 edit event handler sets both.
     */
    private void showEditUserNameDialogFragment() {
        Bundle arguments = new Bundle();
        arguments.putString("key-user-name", config().getUserProfile().getUserName());
        DraritraManager.getInstance().setFragment(6, arguments);
    }

    /**
     * Sends only when the server or the local state says this user is followed, so profiles that
     * are not followed never request suggestions. The flag marks that one response is expected.
     */
    public void requestRecommendUsers(){
        if(mIsFollowing || mTmpIsFollowing) {
            mSendRecommendUserRequest = true;
            UserRequest userRequest = new UserRequest(token(), mUserId, mUserName, mAvatar);
            proxy().sendRequest(11, userRequest);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  Fragment
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The own-profile test calls equals on mUserId, so userId must be present whenever
        // arguments exist. For one's own profile, the cached bio is loaded so setDescription in
        // onCreateView can draw it right away.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mUserId = getArguments().getString("userId");
            mUserName = getArguments().getString("userName");
            mAvatar = getArguments().getString("avatar");
            mLocalAvatar = getArguments().getString("localAvatar");
            mRoomId = getArguments().getString("roomId");
            mRoomName = getArguments().getString("roomName");

            if (mUserId.equals(config().getUserProfile().getUserId())) {
                mIsMyProfile = true;
                mDescription = preferences().getString("key-user-description", "");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not applied; the
        // view is returned to the framework to attach.
        View rootView = inflater.inflate(R.layout.cr_fragment_profile, null);
        DraritraManager manager = DraritraManager.getInstance();
        boolean isDraritra = manager.clientIsDraritraApp();
        // The social-app row is shown only when the client is the Draritra app.
        rootView.findViewById(R.id.cr_user_profile_social_app_rl).setVisibility(isDraritra ? View.VISIBLE : View.GONE);

        mSwipeRefreshLayout = rootView.findViewById(R.id.cr_user_profile_info_srl);
        mIconLayout = rootView.findViewById(R.id.cr_user_profile_icon_layout);
        mIconImageView = rootView.findViewById(R.id.cr_user_profile_icon_iv);
        mIconTextView = rootView.findViewById(R.id.cr_user_profile_icon_tv);
        mUserNameTextView = rootView.findViewById(R.id.cr_user_profile_user_name);
        mUserIdTextView = rootView.findViewById(R.id.cr_user_profile_user_id);
        mVerifiedImageView = rootView.findViewById(R.id.cr_user_profile_verified_iv);
        mFollowInfoView = rootView.findViewById(R.id.cr_user_profile_follow_info);
        mFollowButton = rootView.findViewById(R.id.cr_user_profile_follow_button);
        mFollowerInfoTextView = rootView.findViewById(R.id.cr_user_profile_follower_count);
        mFollowingInfoTextView = rootView.findViewById(R.id.cr_user_profile_following_count);
        mRecommendUserRecyclerView = rootView.findViewById(R.id.cr_recommend_user_rv);
        mRecommendUser = rootView.findViewById(R.id.cr_user_profile_recommend_user);
        mDescriptionTextView = rootView.findViewById(R.id.cr_user_profile_description);
        mAddBioButton = rootView.findViewById(R.id.cr_user_profile_add_bio_button);
        mInstagramLoginRelativeLayout = rootView.findViewById(R.id.cr_user_profile_instagram_rl);
        mInstagramLoginTextView = rootView.findViewById(R.id.cr_user_profile_instagram_tv);
        mFacebookLoginRelativeLayout = rootView.findViewById(R.id.cr_user_profile_facebook_rl);
        mFacebookLoginTextView = rootView.findViewById(R.id.cr_user_profile_facebook_tv);
        mTwitterLoginRelativeLayout = rootView.findViewById(R.id.cr_user_profile_twitter_rl);
        mTwitterLoginTextView = rootView.findViewById(R.id.cr_user_profile_twitter_tv);
        mCloseButton = rootView.findViewById(R.id.cr_user_profile_close);
        mAdminSettingButton = rootView.findViewById(R.id.cr_user_profile_admin_settings);
        mActionMenuButton = rootView.findViewById(R.id.cr_user_profile_action_menu);
        mAdminSettingButton.setOnClickListener(this);
        mActionMenuButton.setOnClickListener(this);
        // The three social rows start hidden; only the setInstagramButton, setFacebookButton and
        // setTwitterButton calls made after a profile response can show them.
        mInstagramLoginRelativeLayout.setVisibility(View.GONE);
        mFacebookLoginRelativeLayout.setVisibility(View.GONE);
        mTwitterLoginRelativeLayout.setVisibility(View.GONE);

        // When offline, a pull stops the spinner at once. When online, it sends the profile
        // request, and onUserProfileResponse or onResponseError stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (Global.isNetworkConnected) {
                requestUserProfile();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        
        mCloseButton.setOnClickListener(this);

        mCustomViewLinearLayout = rootView.findViewById(R.id.cr_user_profile_custom_view_ll);

        // The header is drawn from the argument values before any response arrives. Follow info
        // stays INVISIBLE (keeping its space) and the recommendation row stays GONE until the
        // response handlers draw them.
        setHeader();
        mFollowInfoView.setVisibility(View.INVISIBLE);
        mRecommendUser.setVisibility(View.GONE);

        View linksLayout = rootView.findViewById(R.id.cr_user_profile_links_layout);
        linksLayout.setVisibility(View.GONE);
        // Only one's own profile gets an early bio (from preferences) and the links row. Other
        // profiles get their bio from setDescription in the response handler.
        if (mIsMyProfile) {
            setDescription();

            linksLayout.setVisibility(View.VISIBLE);
            linksLayout.setOnClickListener(this);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // Requests the profile again on every resume while an id is known, showing the spinner
        // meanwhile. The pageImpression event is logged only while the fragment is not hidden.
        super.onResume();

        if (mUserId != null && !mUserId.isEmpty()) {
            if (Global.isNetworkConnected) {
                mSwipeRefreshLayout.setRefreshing(true);
                requestUserProfile();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

        if (!this.isHidden()) {
            Map<String, Object> params = AnalyticUtils.getPageImpressionParams("userProfile", mUserId, null);
            AnalyticUtils.log(this.mActivity, "pageImpression", params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so bus events posted while the fragment is stopped
        // are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 200 and checks only the first permission's result; a grant
        // opens the avatar picker.
        if (requestCode == 200 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AvatarUtils.selectAvatar(mActivity);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  Interface
    @Override
    public void onClick(View v) {
        // One listener serves several views, chosen by id. The links row opens fragment 8 with the
        // three connected flags. The avatar opens fragment 9 with name and avatar on one's own
        // profile; on other profiles it shows a zoom dialog only when an avatar value exists.
        int viewId = v.getId();
        if (viewId == R.id.cr_user_profile_links_layout) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("instagramConnected", mInstagramConnected);
            bundle.putBoolean("facebookConnected", mFacebookConnected);
            bundle.putBoolean("twitterConnected", mTwitterConnected);
            DraritraManager.getInstance().setFragment(8, bundle);

        } else if (viewId == R.id.cr_user_profile_add_bio_button) {
            showEditUserDescriptionDialogFragment();
        } else if (viewId == R.id.cr_user_profile_user_name) {
            processRenameProcedure();
        } else if (viewId == R.id.cr_user_profile_close) {
            finish();
        } else if (viewId == R.id.cr_user_profile_icon_layout) {
            if(mIsMyProfile){
                Bundle bundle = new Bundle();
                bundle.putString("userName", mUserName);
                bundle.putString("avatar", mAvatar);
                DraritraManager.getInstance().setFragment(9, bundle);
            }else {
                if(mAvatar != null && !mAvatar.isEmpty()) {
                    ZoomableAvatarDialog dialog = new ZoomableAvatarDialog(mActivity, mUserName, mAvatar);
                    dialog.show();
                }
            }
        } else if(viewId == R.id.cr_user_profile_action_menu){
            PopupMenu popupMenu = new PopupMenu(mActivity, v);
            MenuInflater inflater = popupMenu.getMenuInflater();
            // On one's own profile nothing is inflated, so the popup has no items. Otherwise
            // admins get the admin action menu and everyone else gets the report menu.
            if(!mIsMyProfile) {
                inflater.inflate(config().isAdmin() ? R.menu.cr_user_profile_admin_action_menu : R.menu.cr_user_profile_report_action_menu, popupMenu.getMenu());
            }
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }
    }

    public void onFollowButtonClick(View v) {
        // The action is built before the anonymous check, so the same Runnable serves both the
        // dialog path and the direct path.
        final Runnable onModifyUsernameListener = new UserProfileRunnable(this);

        // Anonymous users must first set a user name. The follow runs only when the name dialog
        // is accepted; dismissing it does nothing. Named users follow at once.
        if (config().getUserProfile().isAnonymousUser()) {
            Activity activity = this.mActivity;
            if (activity != null && !activity.isFinishing()) {
                ModifyUsernameDialog modifyUsernameDialog = new ModifyUsernameDialog(activity, onModifyUsernameListener);
                modifyUsernameDialog.show();
            }
        } else {
            onModifyUsernameListener.run();
        }
    }

    /**
     * Uses the same anonymous-user gate as onFollowButtonClick, with UserProfileRunnable2 as the
     * action. It runs once the name dialog is accepted, or at once for named users.
     */
    public void onFollowingButtonClick(View v) {
        final Runnable onModifyUsernameListener = new UserProfileRunnable2(this);

        if (config().getUserProfile().isAnonymousUser()) {
            Activity activity = this.mActivity;
            if (activity != null && !activity.isFinishing()) {
                ModifyUsernameDialog modifyUsernameDialog = new ModifyUsernameDialog(activity, onModifyUsernameListener);
                modifyUsernameDialog.show();
            }
        } else {
            onModifyUsernameListener.run();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  ResponseListener
    @Override
    public void onUserProfileResponse(final UserProfileResponse userProfileResponse) {
        // Handles only code-0 responses. Fields are copied only when the data is for mUserId and
        // marked available, so data for another user leaves the state untouched. The UI refresh
        // below still runs for any code-0 response and redraws from the current fields.
        if (userProfileResponse != null && userProfileResponse.code == 0) {
            UserProfile data = userProfileResponse.data;

            if (data != null && data.userId.equals(mUserId) && data.available) {
                mUserName = data.userName;
                mAvatar = data.avatar;
                mUserInstagram = data.instagram;
                mUserFacebook = data.facebook;
                mUserTwitter = data.twitter;
                mInstagramConnected = mUserInstagram != null;
                mFacebookConnected = mUserFacebook != null;
                mTwitterConnected = mUserTwitter != null;
                mFollowingCount = data.followingCount;
                mFollowerCount = data.followerCount;
                mIsFollowing = data.following;
                // Resetting the local state to the server value drops the plus-or-minus-one that
                // setFollowInfo was adding.
                mTmpIsFollowing = mIsFollowing;
                mDescription = data.description;
                mIsVerified = data.verified;
                mPodcasts = data.podcasts;

                // Runs on the callback's thread and posts its own UI work, so it may complete
                // before or after the redraw below.
                updateCustomViewDisplay();
            }

            Activity activity = this.mActivity;
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> {

                    // The posted block can run after the fragment has been detached; isAdded()
                    // stops it from touching views and resources then.
                    if (!isAdded()) {
                        return;
                    }

                    mSwipeRefreshLayout.setRefreshing(false);
                    mVerifiedImageView.setVisibility(mIsVerified ? View.VISIBLE : View.GONE);
                    setHeader();
                    setFollowButton(mIsFollowing);
                    setFollowInfo();
                    setDescription();
                    setInstagramButton();
                    setFacebookButton();
                    setTwitterButton();

                    // On another user's profile the action menu becomes visible, and
                    // recommendations are requested when the server reports that the user is
                    // followed.
                    if(!mIsMyProfile){
                        mActionMenuButton.setVisibility(View.VISIBLE);
                        if(mIsFollowing) {
                            requestRecommendUsers();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onConnectTwitterResponse(final ConnectTwitterResponse connectTwitterResponse) {
        // Stores the display name under "key-user-twitter-name" and updates only the label and
        // click handler; the row's visibility is left as it is. mUserTwitter is not replaced, so
        // the new handler takes the handle from this response.
        mTwitterConnected = true;
        String userName = connectTwitterResponse.data.name;
        preferences().edit().putString("key-user-twitter-name", userName).apply();
        Activity activity = this.mActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                mTwitterLoginTextView.setText(userName);
                mTwitterLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_text_color_primary));
                mTwitterLoginRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("twitter://user?screen_name=" + connectTwitterResponse.data.handle);
                        Intent twitter = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            startActivity(twitter);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://twitter.com/intent/user?screen_name=" + connectTwitterResponse.data.handle)));
                        }
                    }
                });
            });
        }
    }

    @Override
    public void onDisconnectTwitterResponse(DisconnectTwitterResponse response) {
        // Clears the stored name and turns the row into the add prompt. The login listener is
        // checked when the row is tapped, so a tap does nothing if none is registered.
        mTwitterConnected = false;
        preferences().edit().putString("key-user-twitter-name", "").apply();
        Activity activity = this.mActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                mTwitterLoginTextView.setText(getContext().getString(R.string.cr_user_profile_add_twitter));
                mTwitterLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_blue));
                mTwitterLoginRelativeLayout.setOnClickListener(v -> {
                    if (DraritraSDK.getInstance().getTwitterLoginManagerListener() != null) {
                        DraritraSDK.getInstance().getTwitterLoginManagerListener().requestLogin(getContext());
                    }
                });
            });
        }
    }

    @Override
    public void onConnectFacebookResponse(ConnectFacebookResponse connectFacebookResponse) {
        // Follows the same pattern as the Twitter connect handler: the name goes to
        // "key-user-facebook-name", and the new click handler uses this response's link rather
        // than mUserFacebook.
        mFacebookConnected = true;
        String userName = connectFacebookResponse.data.name;
        preferences().edit().putString("key-user-facebook-name", userName).apply();
        Activity activity = this.mActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                mFacebookLoginTextView.setText(userName);
                mFacebookLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_text_color_primary));
                mFacebookLoginRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + connectFacebookResponse.data.getLink()));
                        facebook.setPackage("com.facebook.katana");

                        try {
                            startActivity(facebook);
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(connectFacebookResponse.data.getLink())));
                        }
                    }
                });
            });
        }
    }

    @Override
    public void onDisconnectFacebookResponse(DisconnectFacebookResponse response) {
        // Before clearing the stored name, it also asks the Facebook login listener to log out,
        // when one is registered.
        mFacebookConnected = false;

        if (DraritraSDK.getInstance().getFacebookLoginManagerListener() != null) {
            DraritraSDK.getInstance().getFacebookLoginManagerListener().requestLogout();
        }

        preferences().edit().putString("key-user-facebook-name", "").apply();
        Activity activity = this.mActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                mFacebookLoginTextView.setText(getContext().getString(R.string.cr_user_profile_add_facebook));
                mFacebookLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_blue));
                mFacebookLoginRelativeLayout.setOnClickListener(v -> {
                    if (DraritraSDK.getInstance().getFacebookLoginManagerListener() != null) {
                        DraritraSDK.getInstance().getFacebookLoginManagerListener().requestLogin(getActivity());
                    }
                });
            });
        }
    }

    @Override
    public void onConnectInstagramResponse(final ConnectInstagramResponse connectInstagramResponse) {
        // The username from the response serves as the label, the preference value and both link
        // addresses; here the addresses are built by plain string joining.
        String userName = connectInstagramResponse.data.username;
        mInstagramConnected = true;
        preferences().edit().putString("key-user-instagram-name", userName).apply();
        Activity activity = this.mActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                mInstagramLoginTextView.setText(userName);
                mInstagramLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_text_color_primary));
                mInstagramLoginRelativeLayout.setOnClickListener(v -> {
                    Uri uri = Uri.parse("http://instagram.com/_u/" + connectInstagramResponse.data.username);
                    Intent insta = new Intent(Intent.ACTION_VIEW, uri);
                    insta.setPackage("com.instagram.android");

                    try {
                        startActivity(insta);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://instagram.com/" + connectInstagramResponse.data.username)));
                    }
                });
            });
        }
    }

    @Override
    public void onDisconnectInstagramResponse(DisconnectInstagramResponse response) {
        // Clears "key-user-instagram-name" and turns the row into the add prompt, which looks up
        // the login listener again when tapped.
        mInstagramConnected = false;
        preferences().edit().putString("key-user-instagram-name", "").apply();
        Activity activity = this.mActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                mInstagramLoginTextView.setText(getContext().getString(R.string.cr_user_profile_add_instagram));
                mInstagramLoginTextView.setTextColor(getContext().getResources().getColor(R.color.cr_blue));
                mInstagramLoginRelativeLayout.setOnClickListener(v -> {
                    if (DraritraSDK.getInstance().getInstagramLoginManagerListener() != null) {
                        DraritraSDK.getInstance().getInstagramLoginManagerListener().requestLogin(getContext());
                    }
                });
            });
        }
    }

    @Override
    public void onUploadAvatarResponse(UploadAvatarResponse uploadAvatarResponse) {
        // Takes the new remote avatar and clears the local path, so setHeader stops preferring the
        // picked file. EditUserEvent(2) is posted only while the activity is alive.
        mAvatar = uploadAvatarResponse.data.avatar;
        mLocalAvatar = "";

        Activity activity = this.mActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                setHeader();
            });

            EventBus.getDefault().post(new EditUserEvent(2));
        }

        // Cancels the uploading dialog 1000 ms later on the main looper, and only if it is still
        // showing and the activity is not finishing by then.
        if (mUploadingDialog != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                if (mUploadingDialog != null && mUploadingDialog.isShowing()) {
                    if (!mActivity.isFinishing()) {
                        mUploadingDialog.cancel();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onBanUserResponse(BanUserResponse response) {
        // A null or non-zero response is ignored. On success the profile is requested again with
        // the spinner showing, so the admin action's result shows up on screen.
        if(response == null || response.code != 0){
            return;
        }

        Activity activity = this.mActivity;
        if(activity != null && !activity.isFinishing()){
            activity.runOnUiThread(() -> {
                mSwipeRefreshLayout.setRefreshing(true);
                requestUserProfile();
            });
        }
    }

    @Override
    public void onResponseError(int requestId, int code, String message) {
        // Whatever request failed, only the refresh spinner is stopped; no fields or other views
        // change.
        Activity activity = this.mActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                mSwipeRefreshLayout.setRefreshing(false);
            });
        }
    }

    @Override
    public void onUserSearchResponse(UserSearchResponse response) {
    }

    @Override
    public void onRecommendUserListResponse(RecommendUserListResponse response) {
        // Drops responses this fragment did not ask for (flag false), then clears the flag so a
        // second response is ignored until the next request.
        if(!mSendRecommendUserRequest){
            return;
        }

        mSendRecommendUserRequest = false;

        Activity activity = this.mActivity;
        if(activity != null && !activity.isFinishing()){
            activity.runOnUiThread(() -> {
                setRecommendInfo(response.data.list);
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Posts the final local follow state. onStop has already unregistered this fragment, so it
        // does not receive its own event; other registered instances of this class do, and they
        // request their profiles again.
        EventBus.getDefault().post(new UserFollowOnChangeEvent(mUserId, mTmpIsFollowing));
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both tokens are read when the item is tapped and captured by the confirm callbacks. The
        // three admin actions all send request 1003 and differ only by the action string ("block",
        // "clearAvatar" or "resetName"). Report opens its dialog directly. The method returns true
        // for these ids and false for any other.
        final String userToken = config().getUserProfile().getToken();
        final String adminToken = config().getAdminProfile().getAdminToken();
        int id = item.getItemId();

        if (id == R.id.cr_report) {
            showReportDialog(mUserId, mUserName, mRoomId, mRoomName);
            return true;

        } else if (id == R.id.cr_ban_user) {
            showDialog(R.string.cr_ban_user_title, R.string.cr_ban_user_message, () -> {
                proxy().sendRequest(1003, new BanUserRequest(userToken, adminToken, mUserId, "block"));
            });

            return true;

        } else if (id == R.id.cr_clear_avatar) {
            showDialog(R.string.cr_clear_avatar_title, R.string.cr_clear_avatar_message, () -> {
                proxy().sendRequest(1003, new BanUserRequest(userToken, adminToken, mUserId, "clearAvatar"));
            });

            return true;

        } else if (id == R.id.cr_reset_name) {
            showDialog(R.string.cr_reset_name_title, R.string.cr_reset_name_message, () -> {
                proxy().sendRequest(1003, new BanUserRequest(userToken, adminToken, mUserId, "resetName"));
            });

            return true;
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowUploadingDialogEvent event) {
        Activity activity = this.mActivity;
        if (activity != null && !activity.isFinishing()) {
            mUploadingDialog = new UploadingDialog(mActivity);
            mUploadingDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditUserProfileFinishEvent event) {
        // Type 0 is a new name: it is saved to preferences and config, the header is redrawn, and
        // EditUserEvent(1) is posted. Type 1 is a new bio: it is saved to preferences, redrawn,
        // and EditUserEvent(3) is posted. Other types are ignored. Since the handler already runs
        // on the main thread, runOnUiThread executes inline.
        int type = event.getType();
        if (type == 0) {
            String result = event.getResult();
            preferences().edit().putString("key-user-name", result).apply();

            config().getUserProfile().setUserName(result);

            mUserName = result;
            Activity activity = this.mActivity;
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    setHeader();
                    EventBus.getDefault().post(new EditUserEvent(1));
                });
            }
        } else if (type == 1) {
            String result = event.getResult();
            preferences().edit().putString("key-user-description", result).apply();
            mDescription = result;
            Activity activity = this.mActivity;
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    setDescription();
                    EventBus.getDefault().post(new EditUserEvent(3));
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessageEvent(UserFollowOnChangeEvent messageEvent) {
        requestUserProfile();
    }

    /**
     * Returns early, keeping the views already shown, when no podcaster interface is registered or
     * there are no podcasts. Otherwise it passes the user name and the list of mbId values to the
     * interface; removeAllViews runs first so repeated responses do not stack views, and a null
     * result hides the container.
     */
    private void updateCustomViewDisplay() {

        DraritraSDK.PodcasterInterface podcasterInterface = DraritraSDK.getInstance().getPodcasterInterface();
        if (podcasterInterface == null) {
            return;
        }

        if (mPodcasts == null || mPodcasts.isEmpty()) {
            return;
        }

        List<String> podcastIdList = new ArrayList<>();
        for (Podcast podcast : mPodcasts) {
            podcastIdList.add(podcast.mbId);
        }

        Activity activity = this.mActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                mCustomViewLinearLayout.removeAllViews();

                View customPlayerContainerInfo = podcasterInterface.getPodcastsView(mUserName, podcastIdList);
                if (customPlayerContainerInfo != null) {
                    mCustomViewLinearLayout.setVisibility(View.VISIBLE);
                    mCustomViewLinearLayout.addView(customPlayerContainerInfo);
                } else {
                    mCustomViewLinearLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Copies the given list into its own ArrayList, so later adds or removes on the caller's list
     * do not change the rows. Each row gets its own follow toggle.
     */
    public class RecommendUserAdapter extends RecyclerView.Adapter<RecommendUserViewHolder> {
        public ArrayList<UserFollowInfo> mUserList;

        public RecommendUserAdapter(List<UserFollowInfo> dataList) {
            mUserList = new ArrayList<>();
            mUserList.addAll(dataList);
        }

        @Override
        public int getItemCount() {
            return mUserList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull UserProfileDialogFragment.RecommendUserViewHolder holder, int position) {
            // Returns without binding when the position is past the end of the list.
            if(position >= mUserList.size()){
                return;
            }

            UserFollowInfo user = mUserList.get(position);
            holder.userNameTextView.setText(user.userName);
            holder.userIdTextView.setText(user.userId);
            holder.userDescriptionTextView.setText(user.description);
            
            ViewUtils.setUserIcon(holder.iconTextView, holder.iconImageView, user.userName, user.avatar);

            // Hides (INVISIBLE) the follow button on the row for the signed-in user.
            if(user.userId.equals(config().getUserProfile().getUserId())){
                holder.followButtonTextView.setVisibility(View.INVISIBLE);
            }else {
                holder.followButtonTextView.setVisibility(View.VISIBLE);
                setFollowButton(user.following, holder.followButtonTextView, user.userId);
            }

            // Tapping the icon or the info area opens fragment 4 with that row's user id, name and
            // avatar.
            View.OnClickListener onClickListener = v -> {
                Bundle bundle = new Bundle();
                bundle.putString("userId", user.userId);
                bundle.putString("userName", user.userName);
                bundle.putString("avatar", user.avatar);
                DraritraManager.getInstance().setFragment(4, bundle);
            };

            holder.iconLayout.setOnClickListener(onClickListener);
            holder.infoLayout.setOnClickListener(onClickListener);
        }

        @NonNull
        @Override
        public UserProfileDialogFragment.RecommendUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.cr_listitem_recommend_user, parent, false);
            return new RecommendUserViewHolder(view);
        }

        /**
         * The view tag holds the button's current state. Each tap sends a follow or unfollow for
         * targetUserId through the outer class's request methods, then redraws by calling this
         * method again, which rewrites the tag; so repeated taps alternate between the two states.
         */
        private void setFollowButton(boolean followStatus , TextView followButtonTextView, String targetUserId){
            if (followStatus) {
                followButtonTextView.setText(getResources().getString(R.string.cr_button_following));
                followButtonTextView.setBackground(getResources().getDrawable(R.drawable.cr_color_capsule_stroke_blue));
                followButtonTextView.setTextColor(getResources().getColor(R.color.cr_blue));
            } else {
                followButtonTextView.setText(getResources().getString(R.string.cr_button_follow));
                followButtonTextView.setBackground(getResources().getDrawable(R.drawable.cr_color_capsule_blue));
                followButtonTextView.setTextColor(getResources().getColor(R.color.cr_white));
            }

            followButtonTextView.setTag(followStatus);
            followButtonTextView.setOnClickListener(v -> {
                boolean isFollowing = (boolean)v.getTag();

                if(isFollowing){
                    requestUserUnfollow(targetUserId);
                    setFollowButton(false, (TextView)v, targetUserId);
                }else {
                    requestUserFollow(targetUserId);
                    setFollowButton(true, (TextView)v, targetUserId);
                }
            });
        }
    }

    /**
     * Looks up a row's subviews once, when the row is inflated, so binding does not repeat the
     * findViewById calls.
     */
    public class RecommendUserViewHolder extends RecyclerView.ViewHolder{
        public View iconLayout;
        public ImageView iconImageView;
        public TextView iconTextView;
        public TextView userNameTextView;
        public TextView userIdTextView;
        public TextView followButtonTextView;
        public TextView userDescriptionTextView;
        public View infoLayout;

        public RecommendUserViewHolder(View itemView) {
            super(itemView);

            userNameTextView = itemView.findViewById(R.id.cr_user_name_tv);
            userIdTextView = itemView.findViewById(R.id.cr_user_id_tv);
            iconTextView = itemView.findViewById(R.id.cr_user_icon_tv);
            iconImageView = itemView.findViewById(R.id.cr_user_icon_iv);
            userDescriptionTextView = itemView.findViewById(R.id.cr_user_description_tv);
            followButtonTextView = itemView.findViewById(R.id.cr_follow_action_tv);
            iconLayout = itemView.findViewById(R.id.cr_user_icon_layout);
            infoLayout = itemView.findViewById(R.id.cr_ll_user_info);
        }
    }

}
