/*
 * Hosts the SDK's stack of child screens and drives sign-in. On creation, verify() either sends
 * request 21 or ends verification at once; its answer lands in onVerifyUserResponse or
 * onResponseError. A connection event triggers login(), whose server callbacks
 * (onCreateUserResponse, onLoginResponse) record the profile and show the room list. Each child is
 * tagged with its position in the back stack, and goBack and setFragment depend on that. An
 * incoming action (profile, create, join) is stored by handleAction and replayed by
 * setFragmentWithAction once the user is logged in, the app is visible and this fragment is not
 * hidden.
 */
package app.draritra.vlive.ui.main.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.classes.ActionHandler;
import app.draritra.vlive.events.ConnectionChangedEvent;
import app.draritra.vlive.events.LeaveRoomEvent;
import app.draritra.vlive.onboarding.OnboardingFragment;
import app.draritra.vlive.protocol.model.model.User;
import app.draritra.vlive.protocol.model.request.UploadAvatarRequest;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.protocol.model.response.CreateUserResponse;
import app.draritra.vlive.protocol.model.response.LoginResponse;
import app.draritra.vlive.ui.BaseFragment;
import app.draritra.vlive.ui.dialogs.fragments.BaseDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.CreateRoomDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.CreateRoomOptionDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.CreateRoomTypeDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.EditUserAvatarDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.EditUserDescriptionDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.EditUserNameDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.FollowDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.SearchUserDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.SettingsDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.UserProfileDialogFragment;
import app.draritra.vlive.utils.DataUtils;
import app.draritra.vlive.utils.Global;
import app.draritra.vlive.utils.RandomUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AnalyticsLogger;
import androidx.fragment.app.FragmentTransaction;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends BaseFragment {
    public OnboardingFragment mOnboardingFragment;
    public RoomListFragment mRoomListFragment;
    /**
     * Cleared when onboarding is shown (setFragment id 0) and set again by login(); while false,
     * onLoginResponse returns before doing anything.
     */
    public boolean mIsOnLoginResponseEnable = true;
    /**
     * Starts true, so no action is pending until handleAction stores one and clears this flag.
     */
    public boolean mIsActionHandled = true;
    public String mAction;
    public JSONObject mActionParameters;
    /**
     * A join held back until the back stack has been popped; popFragment hands mJoinRoomParameters
     * to ActionHandler.handleJoin and clears the flag.
     */
    public boolean mShouldJoinRoomLater = false;
    public JSONObject mJoinRoomParameters;
    /**
     * False between onPause and onResume. While false, setFragment does nothing and popFragment
     * defers its pop.
     */
    public boolean mIsAppVisible = true;
    public boolean mIsMainFragmentHidden = false;
    /**
     * A pop deferred while the app was invisible; onResume replays it with
     * mTmpPopBackStackFragmentTag. Only the latest deferred tag is kept.
     */
    public boolean mIsPopBackStackUnfinished = false;
    public String mTmpPopBackStackFragmentTag;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared login and in-room flags so that action handling and the connection
        // listener treat this instance as logged out until a login succeeds.
        Global.isLogin = false;
        Global.isUserInsideRoom = false;
        verify();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the layout root's own layout params are ignored; the
        // fragment manager attaches the returned view to its container.
        View view = inflater.inflate(R.layout.cr_fragment_main, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Recorded so that handleAction waits while hidden; when shown again, a pending action is
        // replayed and the room list is refreshed, but only if it is the visible child.
        this.mIsMainFragmentHidden = hidden;
        if (!hidden) {
            if (Global.isLogin && shouldHandleAction()) {
                setFragmentWithAction();
            }
            if (getRoomListFragment().isAdded() && !getRoomListFragment().isHidden()) {
                getRoomListFragment().onRefresh();
            }
        }
    }

    @Override
    public void onPause() {
        // Marked invisible before super so that any later setFragment call is dropped and
        // popFragment defers.
        mIsAppVisible = false;
        super.onPause();
    }

    @Override
    public void onResponseError(int code, int error, String msg) {
        super.onResponseError(code, error, msg);
        // Code 21 is the verify request from verify(). A 404 clears the onboarding-finished flag,
        // with a synchronous commit; either way onVerifyFinish runs, so verification still ends
        // after an error.
        if (code == 21) {
            if (error == 404) {
                preferences().edit().putBoolean("key-onboarding-finish", false).commit();
            }
            DraritraManager.getInstance().onVerifyFinish();
        } else if (code == 3) {
            // A 404 on request 3 means the user is unknown, so a new user is created; createUser
            // then sends request 1.
            if (error == 404) {
                createUser();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is restored before the replays below, because setFragment returns early and
        // popFragment defers while mIsAppVisible is false.
        mIsAppVisible = true;
        if (mIsPopBackStackUnfinished) {
            popFragment(mTmpPopBackStackFragmentTag);
        }
        if (Global.isLogin && shouldHandleAction()) {
            setFragmentWithAction();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangedEvent event) {
        // Logs in only when the connection comes up and no login has succeeded yet, so
        // reconnecting while logged in sends nothing.
        if (event.getIsConnected() && !Global.isLogin) {
            login();
        }
    }

    @Override
    public void onLoginResponse(LoginResponse response) {
        super.onLoginResponse(response);
        // Responses are ignored while onboarding is on screen; login() re-enables them.
        if (!mIsOnLoginResponseEnable) return;

        // On success (code 0) the stored profile is sent as request 2 with its token, and
        // Global.isLogin is set. Any other code, or a null response, leaves the login flag
        // unchanged.
        if (response != null && response.code == 0) {
            UserRequest request = new UserRequest(
                    config().getUserProfile().getToken(),
                    config().getUserProfile().getUserId(),
                    config().getUserProfile().getUserName(),
                    config().getUserProfile().getUserFirstName(),
                    config().getUserProfile().getUserLastName(),
                    config().getUserProfile().getAvatar());
            sendRequest(2, request);

            String imageUrl = config().getUserProfile().getAvatar();
            // Only an avatar URL containing "client-avatar" triggers the extra upload (request 4),
            // which goes through proxy() rather than sendRequest.
            if (imageUrl != null && imageUrl.contains("client-avatar")) {
                UploadAvatarRequest uploadAvatarRequest = new UploadAvatarRequest(
                        config().getUserProfile().getToken(),
                        config().getUserProfile().getAvatar());
                proxy().sendRequest(4, uploadAvatarRequest);
            }
            Global.isLogin = true;
        }
        // Runs after every login response, successful or not.
        DraritraManager.getInstance().checkShouldUpdateUserInfo(mActivity);

        // A pending action takes priority. Otherwise the room list is pushed only when the stack
        // is empty, so a repeat login with screens already open does not stack a second list.
        if (shouldHandleAction()) {
            setFragmentWithAction();
        } else if (getBackStackFragmentCount()==0){
            setFragment(1, null);
        }
    }

    @Override
    public void onCreateUserResponse(CreateUserResponse response) {
        // Ignored until onboarding has finished. After that, the new id goes into the profile and
        // into preferences (written asynchronously by apply), the SDK listener is told, and login
        // continues.
        if(!preferences().getBoolean("key-onboarding-finish", false)){
            return;
        }
        config().getUserProfile().setUserId(response.data.userId);
        preferences().edit().putString("key-user-id", response.data.userId).apply();
        if (DraritraSDK.getInstance().getEventListener() != null) {
            DraritraSDK.getInstance().getEventListener().onUserCreated();
        }
        loginToServer();
    }

    @Override
    public void onVerifyUserResponse(LoginResponse response) {
        // Expects response.data.profile to be non-null. Its account, name and avatar become the
        // profile's id, name and avatar.
        User user = response.data.profile;
        String userId = user.account;
        String userName = user.name;
        String userAvatar = user.avatar;
        config().getUserProfile().setUserId(response.data.profile.account);
        config().getUserProfile().setUserName(response.data.profile.name);
        config().getUserProfile().setAvatar(response.data.profile.avatar);
        // Marks onboarding as finished and commits synchronously, so the values are stored before
        // onVerifyFinish is called.
        SharedPreferences.Editor editor = preferences().edit();
        editor.putString("key-user-id", response.data.profile.account);
        editor.putString("key-user-name", response.data.profile.name);
        editor.putString("key-image-url", response.data.profile.avatar);
        editor.putBoolean("key-onboarding-finish", true);
        editor.commit();
        DraritraManager.getInstance().onVerifyFinish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from start to stop, so ConnectionChangedEvent reaches onEvent only while the
        // fragment is started.
        EventBus.getDefault().register(MainFragment.this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(MainFragment.this);
        super.onStop();
    }

    public int getBackStackFragmentCount() {
        // Returns 0 when detached instead of asking for the child fragment manager, which is only
        // available while the fragment is added.
        if (!isAdded()) {
            return 0;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        return count;
    }

    /**
     * The top screen is found by tag count-1, relying on setFragment tagging each pushed child
     * with its stack position. For example, with the room list at "0" and a room at "1", count is
     * 2 and the room's onBackButtonPress runs. With an empty stack nothing happens.
     */
    public void goBack() {
        int count = getBackStackFragmentCount();
        FragmentManager fragmentManager = getChildFragmentManager();
        if (count > 0) {
            Fragment fragment = fragmentManager.findFragmentByTag(Integer.toString(count-1));
            if (fragment instanceof BaseDialogFragment) {
                if (fragment instanceof CreateRoomDialogFragment) {
                    // A create-room dialog opened with its end-when-leave flag makes back finish
                    // the SDK through the listener; without that flag or without a listener, it
                    // steps back like any other dialog.
                    if (((CreateRoomDialogFragment) fragment).getCreateRoomEndWhenLeave() && DraritraSDK.getInstance().getEventListener() != null) {
                        DraritraSDK.getInstance().getEventListener().onSdkFinished();
                    } else {
                        ((BaseDialogFragment) fragment).onBackButtonPress();
                    }
                }
                else if(fragment instanceof CreateRoomTypeDialogFragment){
                    if (((CreateRoomTypeDialogFragment) fragment).getCreateRoomEndWhenLeave() && DraritraSDK.getInstance().getEventListener() != null) {
                        DraritraSDK.getInstance().getEventListener().onSdkFinished();
                    } else {
                        ((BaseDialogFragment) fragment).onBackButtonPress();
                    }
                }
                else if(fragment instanceof CreateRoomOptionDialogFragment){
                    if (((CreateRoomOptionDialogFragment) fragment).getCreateRoomEndWhenLeave() && DraritraSDK.getInstance().getEventListener() != null) {
                        DraritraSDK.getInstance().getEventListener().onSdkFinished();
                    } else {
                        ((BaseDialogFragment) fragment).onBackButtonPress();
                    }
                }
                else {
                    ((BaseDialogFragment) fragment).onBackButtonPress();
                }
            } else if (fragment instanceof RoomListFragment) {
                ((RoomListFragment) fragment).onBackButtonPress();
            } else if (fragment instanceof RoomFragment) {
                ((RoomFragment) fragment).onBackButtonPress();
            }
        }
    }

    /**
     * Expects parameters to be non-null. The action is stored as pending and runs now only if this
     * fragment is shown, the user is logged in and the action is known; otherwise onHiddenChanged,
     * onResume or onLoginResponse replays it later.
     */
    public void handleAction(String action, JSONObject parameters) {
        parameters.toString();
        mIsActionHandled = false;
        mAction = action;
        mActionParameters = parameters;
        if (!mIsMainFragmentHidden && Global.isLogin && shouldHandleAction()) {
            setFragmentWithAction();
        }
    }

    public boolean isMainFragmentHidden() {
        return mIsMainFragmentHidden;
    }

    public void login() {
        // Re-enables login responses, then decides on a new background thread. A profile that is
        // not valid gets a new user created; otherwise the existing one logs in.
        mIsOnLoginResponseEnable = true;
        new Thread(() -> {
            if (!config().getUserProfile().isValid()) {
                createUser();
            } else {
                loginToServer();
            }
        }).start();
    }

    /**
     * Rebuilds the profile from saved preferences and sends it as request 1. It runs on the thread
     * of its caller, which is the background thread from login() or the main thread from
     * onResponseError.
     */
    private void createUser() {
        //---- User data
        String userName = preferences().getString("key-user-name", "");
        // With no saved name, a random one is generated and saved, so later attempts reuse the
        // same name.
        if (userName.isEmpty()) {
            userName = RandomUtil.randomUserName(getContext());
            preferences().edit().putString("key-user-name", userName).apply();
        }
        config().getUserProfile().setUserName(userName);

        final String userFirstName = preferences().getString("key-user-first-name", "");
        final String userLastName = preferences().getString("key-user-last-name", "");
        config().getUserProfile().setUserFirstName(userFirstName);
        config().getUserProfile().setUserLastName(userLastName);

        String userId = preferences().getString("key-user-id", "");
        // A non-empty id that lacks the leading "@" is passed with "@" through
        // AnalyticsLogger.concatTwo. An empty id is sent as it is.
        if (!userId.isEmpty() && !userId.startsWith("@")) {
            userId = AnalyticsLogger.concatTwo("@", userId);
        }

        config().getUserProfile().setUserId(userId);

        final String imageUrl = preferences().getString("key-image-url", "");
        config().getUserProfile().setAvatar(imageUrl);

        UserRequest request = new UserRequest(userName, userFirstName, userLastName, userId, imageUrl);
        sendRequest(1, request);
    }

    /**
     * Pops the back stack up to and including the given tag on the main thread;
     * if the app is not visible, the pop is deferred until onResume.
     */
    public void popFragment(String tag) {
        // Posting to the main looper runs the pop on the main thread, after the work already
        // queued there, such as a transaction committed just before by setFragmentWithAction.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mIsAppVisible) {
                mIsPopBackStackUnfinished = false;
                getChildFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // A join deferred by setFragmentWithAction runs once, after the pop has been
                // requested; the flag is cleared first so it cannot repeat.
                if (mShouldJoinRoomLater) {
                    mShouldJoinRoomLater = false;
                    ActionHandler.handleJoin(mActivity, mJoinRoomParameters);
                }
            } else {
                mIsPopBackStackUnfinished = true;
                // Kept so that onResume can retry this pop.
                mTmpPopBackStackFragmentTag = tag;
            }
        });
    }

    /**
     * Ids 0 to 12 select the screen. When invisible the call is dropped, not queued. The current
     * top (tag count-1) is hidden and the new screen is tagged count. For example, with 2 entries,
     * tag "1" is hidden and the new fragment is added and pushed under "2". An id outside 0 to 12
     * never commits the transaction, so nothing changes.
     */
    public void setFragment(int fragmentId, Bundle bundle) {
        if (!mIsAppVisible) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.cr_slide_in,
                R.anim.cr_fade_out,
                R.anim.cr_fade_in,
                R.anim.cr_slide_out);

        int count = getBackStackFragmentCount();
        String previousTag = count > 0 ? Integer.toString(count - 1) : null;
        String newTag = Integer.toString(count);

        if (previousTag != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(previousTag);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }

        // Onboarding is added without a tag or back-stack entry, and login responses are disabled
        // while it is shown.
        if (fragmentId == 0) {
            mIsOnLoginResponseEnable = false;
            mOnboardingFragment = new OnboardingFragment();
            transaction.add(R.id.cr_fragment_draritra_container, mOnboardingFragment);
            transaction.commit();
        } else if (fragmentId == 1) {
            // Showing the room list first removes onboarding if present. The list is added and
            // pushed only once; after that it is just shown again.
            if (mOnboardingFragment != null && mOnboardingFragment.isAdded()) {
                transaction.remove(mOnboardingFragment);
                mOnboardingFragment = null;
            }
            RoomListFragment fragment = getRoomListFragment();
            if (!fragment.isAdded() && fragmentManager.findFragmentByTag(fragment.getFragmentTag()) == null) {
                transaction.add(R.id.cr_fragment_draritra_container, fragment, newTag);
                transaction.addToBackStack(newTag);
            } else {
                transaction.show(fragment);
            }
            transaction.commit();
        } else if (fragmentId == 2) {
            RoomFragment fragment = RoomFragment.newInstance(newTag);
            // The caller's bundle is combined with the arguments from newInstance through
            // DataUtils.mergeBundle; ids 3 to 12 below follow the same pattern.
            fragment.setArguments(DataUtils.mergeBundle(fragment.getArguments(), bundle));
            transaction.add(R.id.cr_fragment_draritra_container, fragment, newTag);
            transaction.addToBackStack(newTag);
            transaction.commit();
        } else if (fragmentId == 3) {
            SearchUserDialogFragment fragment = SearchUserDialogFragment.newInstance(newTag);
            fragment.setArguments(DataUtils.mergeBundle(fragment.getArguments(), bundle));
            transaction.add(R.id.cr_fragment_draritra_container, fragment, newTag);
            transaction.addToBackStack(newTag);
            transaction.commit();
        } else if (fragmentId == 4) {
            UserProfileDialogFragment fragment = UserProfileDialogFragment.newInstance(newTag);
            fragment.setArguments(DataUtils.mergeBundle(fragment.getArguments(), bundle));
            transaction.add(R.id.cr_fragment_draritra_container, fragment, newTag);
            transaction.addToBackStack(newTag);
            transaction.commit();
        } else if (fragmentId == 5) {
            FollowDialogFragment fragment = FollowDialogFragment.newInstance(newTag);
            fragment.setArguments(DataUtils.mergeBundle(fragment.getArguments(), bundle));
            transaction.add(R.id.cr_fragment_draritra_container, fragment, newTag);
            transaction.addToBackStack(newTag);
            transaction.commit();
        } else if (fragmentId == 6) {
            EditUserNameDialogFragment fragment = EditUserNameDialogFragment.newInstance(newTag);
            fragment.setArguments(DataUtils.mergeBundle(fragment.getArguments(), bundle));
            transaction.add(R.id.cr_fragment_draritra_container, fragment, newTag);
            transaction.addToBackStack(newTag);
            transaction.commit();
        } else if (fragmentId == 7) {
            EditUserDescriptionDialogFragment fragment = EditUserDescriptionDialogFragment.newInstance(newTag);
            fragment.setArguments(DataUtils.mergeBundle(fragment.getArguments(), bundle));
            transaction.add(R.id.cr_fragment_draritra_container, fragment, newTag);
            transaction.addToBackStack(newTag);
            transaction.commit();
        } else if (fragmentId == 8) {
            SettingsDialogFragment fragment = SettingsDialogFragment.newInstance(newTag);
            fragment.setArguments(DataUtils.mergeBundle(fragment.getArguments(), bundle));
            transaction.add(R.id.cr_fragment_draritra_container, fragment, newTag);
            transaction.addToBackStack(newTag);
            transaction.commit();
        } else if (fragmentId == 9) {
            EditUserAvatarDialogFragment fragment = EditUserAvatarDialogFragment.newInstance(newTag);
            fragment.setArguments(DataUtils.mergeBundle(fragment.getArguments(), bundle));
            transaction.add(R.id.cr_fragment_draritra_container, fragment, newTag);
            transaction.addToBackStack(newTag);
            transaction.commit();
        } else if (fragmentId == 10) {
            CreateRoomTypeDialogFragment fragment = CreateRoomTypeDialogFragment.newInstance(newTag);
            fragment.setArguments(DataUtils.mergeBundle(fragment.getArguments(), bundle));
            transaction.add(R.id.cr_fragment_draritra_container, fragment, newTag);
            transaction.addToBackStack(newTag);
            transaction.commit();
        } else if (fragmentId == 11) {
            CreateRoomOptionDialogFragment fragment = CreateRoomOptionDialogFragment.newInstance(newTag);
            fragment.setArguments(DataUtils.mergeBundle(fragment.getArguments(), bundle));
            transaction.add(R.id.cr_fragment_draritra_container, fragment, newTag);
            transaction.addToBackStack(newTag);
            transaction.commit();
        } else if (fragmentId == 12) {
            CreateRoomDialogFragment fragment = CreateRoomDialogFragment.newInstance(newTag);
            fragment.setArguments(DataUtils.mergeBundle(fragment.getArguments(), bundle));
            transaction.add(R.id.cr_fragment_draritra_container, fragment, newTag);
            transaction.addToBackStack(newTag);
            transaction.commit();
        }
    }

    public void setFragmentWithAction() {
        // Marked handled first so that a replay triggered while this runs does not handle the same
        // action twice. Callers check shouldHandleAction first, so mAction is one of the three
        // known values.
        mIsActionHandled = true;

        if (mAction.equals("profile")) {
            getRoomListFragment().setAction(mAction, mActionParameters);
            setFragment(1, null);
        } else if (mAction.equals("create")) {
            // When inside a room, the room is left through LeaveRoomEvent. Otherwise everything
            // above the room list is popped: the tag after the list's tag is popped inclusively,
            // so a list at "0" pops "1" and everything above it.
            if (Global.isUserInsideRoom) {
                Global.isUserInsideRoom = false;
                EventBus.getDefault().post(new LeaveRoomEvent());
            } else {
                if (mRoomListFragment != null) {
                    String fragmentTag = mRoomListFragment.getFragmentTag();
                    popFragment(Integer.toString(Integer.parseInt(fragmentTag) + 1));
                }
            }
            getRoomListFragment().setAction(mAction, mActionParameters);
            setFragment(1, null);
        } else if (mAction.equals("join")) {
            // An empty or missing roomId only shows the room list.
            String roomId = mActionParameters.optString("roomId");
            if (!roomId.isEmpty()) {
                if (Global.isUserInsideRoom) {
                    // A join for the room the user is already in does nothing. For a different
                    // room, the user leaves, the join is deferred, and it waits for the next
                    // popFragment run.
                    if (!roomId.equals(DraritraManager.getInstance().getCurrentRoomId())) {
                        Global.isUserInsideRoom = false;
                        EventBus.getDefault().post(new LeaveRoomEvent());
                        mShouldJoinRoomLater = true;
                        mJoinRoomParameters = mActionParameters;
                        setFragment(1, null);
                    }
                } else {
                    // With the list already created, the join is deferred, the list is shown, and
                    // the screens above it are popped; popFragment then performs the join. Without
                    // a list, the action goes to the new list instead.
                    if (mRoomListFragment != null) {
                        String fragmentTag = mRoomListFragment.getFragmentTag();
                        mShouldJoinRoomLater = true;
                        mJoinRoomParameters = mActionParameters;
                        setFragment(1, null);
                        popFragment(Integer.toString(Integer.parseInt(fragmentTag) + 1));
                    } else {
                        getRoomListFragment().setAction(mAction, mActionParameters);
                        setFragment(1, null);
                    }
                }
            } else {
                setFragment(1, null);
            }
        }
    }

    public boolean shouldHandleAction() {
        boolean isKnownAction = false;
        // The constant-first equals makes a null mAction count as unknown, so nothing is pending
        // before the first handleAction.
        if ("join".equals(mAction) || "profile".equals(mAction) || "create".equals(mAction)) {
            isKnownAction = true;
        }
        return !mIsActionHandled && isKnownAction;
    }

    private RoomListFragment getRoomListFragment() {
        // Created lazily and tagged with the stack count at first use; on an empty stack that is
        // "0", which matches the tag setFragment gives it.
        if (mRoomListFragment == null) {
            mRoomListFragment = RoomListFragment.newInstance(Integer.toString(getBackStackFragmentCount()));
        }
        return mRoomListFragment;
    }

    private void verify() {
        // With a non-empty id token, verification goes to the server as request 21 and finishes in
        // onVerifyUserResponse or onResponseError; without one it finishes immediately.
        boolean hasIdToken = DraritraManager.getInstance().client().idToken != null && !DraritraManager.getInstance().client().idToken.isEmpty();
        if (hasIdToken) {
            sendRequest(21, null);
        } else {
            DraritraManager.getInstance().onVerifyFinish();
        }
    }
}
