/*
 * Base fragment that connects each screen to the shared client proxy. It registers as a response
 * listener from onCreate until onDestroy, handles the login, token refresh and admin challenge
 * responses, and turns request errors into login retries, callbacks or error dialogs. A successful
 * login stores tokens in the shared config, logs into the RTM client and schedules the next
 * user-token refresh, and each refresh response schedules the one after it. Failed logins are
 * retried on a main-thread handler with a growing delay that a success resets to zero.
 * Confirmation dialogs pass through a FIFO queue whose head is the one on screen, and a nested
 * broadcast receiver, registered from onResume to onPause, keeps a global connectivity flag up to
 * date.
 */
package app.draritra.vlive.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.Config;
import app.draritra.vlive.events.ConnectionChangedEvent;
import app.draritra.vlive.events.RetryUserIdEvent;
import app.draritra.vlive.protocol.ClientProxy;
import app.draritra.vlive.protocol.ClientProxyListener;
import app.draritra.vlive.protocol.model.request.AdminLoginRequest;
import app.draritra.vlive.protocol.model.request.LoginRequest;
import app.draritra.vlive.protocol.model.response.AdminLoginResponse;
import app.draritra.vlive.protocol.model.response.BanRoomResponse;
import app.draritra.vlive.protocol.model.response.BanUserResponse;
import app.draritra.vlive.protocol.model.response.BooleanResponse;
import app.draritra.vlive.protocol.model.response.ChallengeResponse;
import app.draritra.vlive.protocol.model.response.ConnectFacebookResponse;
import app.draritra.vlive.protocol.model.response.ConnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.ConnectTwitterResponse;
import app.draritra.vlive.protocol.model.response.CreateRoomResponse;
import app.draritra.vlive.protocol.model.response.CreateUserResponse;
import app.draritra.vlive.protocol.model.response.DisconnectFacebookResponse;
import app.draritra.vlive.protocol.model.response.DisconnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.DisconnectTwitterResponse;
import app.draritra.vlive.protocol.model.response.EditUserResponse;
import app.draritra.vlive.protocol.model.response.EnterRoomResponse;
import app.draritra.vlive.protocol.model.response.FeedListResponse;
import app.draritra.vlive.protocol.model.response.LeaveRoomResponse;
import app.draritra.vlive.protocol.model.response.LoginResponse;
import app.draritra.vlive.protocol.model.response.ModifyUserStateResponse;
import app.draritra.vlive.protocol.model.response.RecommendUserListResponse;
import app.draritra.vlive.protocol.model.response.RefreshTokenResponse;
import app.draritra.vlive.protocol.model.response.RefreshUserTokenResponse;
import app.draritra.vlive.protocol.model.response.RoomListResponse;
import app.draritra.vlive.protocol.model.response.SeatStateResponse;
import app.draritra.vlive.protocol.model.response.UploadAvatarResponse;
import app.draritra.vlive.protocol.model.response.UserFollowListResponse;
import app.draritra.vlive.protocol.model.response.UserListResponse;
import app.draritra.vlive.protocol.model.response.UserProfileResponse;
import app.draritra.vlive.protocol.model.response.UserSearchResponse;
import app.draritra.vlive.ui.dialogs.MessageDialogSingleButton;
import app.draritra.vlive.ui.main.fragments.RoomFragment;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.Global;
import app.draritra.vlive.utils.UserUtil;
import app.draritra.vlive.utils.ViewUtils;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements every ClientProxyListener callback, most as empty defaults, so a subclass overrides
 * only the responses it cares about and still inherits the shared login, token and error handling.
 */
public class BaseFragment extends Fragment implements ClientProxyListener {
    public final static String TAG = BaseFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach; each dialog method checks it for null or finishing
     * before building anything, because a detached fragment has no window to show into.
     */
    public FragmentActivity mActivity = null;
    public String mFragmentTag;
    /**
     * The head of the queue is the dialog currently on screen, or the next one to show. Later
     * dialogs wait behind it, and each dismiss listener polls its own dialog off the head and then
     * schedules the new head.
     */
    public Queue<Dialog> mDialogQueue = new LinkedList<>();
    /**
     * Kept apart from the queue, so an error dialog can appear over queued dialogs;
     * onResponseError builds a new one only when this one is null or no longer showing.
     */
    public Dialog mErrorDialog;
    /**
     * Used only as an extra analytics field when a request of type 1 fails, so it holds whatever
     * was last passed to setTypedUserId.
     */
    public String mTypedUserId = "";

    /**
     * Delay in seconds for the next scheduled login retry. It starts at 0, grows after each retry
     * is posted and goes back to 0 on a successful login.
     */
    public long mLoginRetryDelaySeconds = 0;
    /**
     * Bound to the main looper, so the retried loginToServer calls run on the UI thread; onDestroy
     * removes everything posted here.
     */
    public Handler mLoginRetryHandler = new Handler(Looper.getMainLooper());
    /**
     * Each fragment owns its own receiver instance, registered in onResume and unregistered in
     * onPause.
     */
    public NetworkReceiver mNetworkReceiver = new NetworkReceiver();

    /**
     * Caches the host activity so later callbacks, which may arrive from the proxy at any time,
     * can check whether the fragment is still attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    /**
     * Registers with the proxy before reading the arguments, so responses to requests sent during
     * creation already reach this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proxy().registerProxyListener(this);
        // The "override-fragment-tag" argument takes priority; "fragment-tag" is read only when no
        // override is present, and with no arguments at all the tag stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFragmentTag = bundle.getString("override-fragment-tag");
            if (mFragmentTag == null) {
                mFragmentTag = bundle.getString("fragment-tag");
            }
        }
    }

    /**
     * Undoes onCreate in reverse: open dialogs first, then the proxy registration, then any login
     * retries still waiting.
     */
    @Override
    public void onDestroy() {
        // Dismisses the queued dialogs while the fragment can still reach them; once the queue is
        // empty, a showNextDialog already posted finds nothing left to show.
        closeDialog();
        proxy().removeProxyListener(this);
        // A login retry still waiting is dropped with the fragment; the main fragment logs in anew
        // when it is created again.
        mLoginRetryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Empties the whole queue, not only its head: each dialog still on screen is dismissed, and
     * every entry is removed through the iterator.
     */
    public void closeDialog() {
        if (mDialogQueue.size() > 0) {
            Iterator<Dialog> itor = mDialogQueue.iterator();
            while (itor.hasNext()) {
                Dialog dialog = itor.next();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Removing through the iterator avoids a ConcurrentModificationException that a
                // direct mDialogQueue.remove inside this loop would raise.
                itor.remove();
            }
        }
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }
        
    /**
     * Sends request type 3 with the stored user id and the device id; onLoginResponse handles
     * success, while onResponseError schedules this method again with backoff.
     */
    public void loginToServer() {
        Config.UserProfile userProfile = config().getUserProfile();
        LoginRequest request = new LoginRequest( userProfile.getUserId(), AnalyticUtils.getDeviceId(getContext()));
        DraritraManager.getInstance().proxy().sendRequest(3, request);
    }

    /**
     * Part of a two-step exchange: the server's challenge (a nonce plus a token) must already be
     * stored by onChallengeResponse before the hashed answer can be sent as request 1001.
     */
    public void requestAdminLogin(String adminPassword) {
        // The password is stored before the challenge is checked. If no challenge has arrived yet,
        // the next onChallengeResponse finds a non-empty password and calls this method again.
        config().getAdminProfile().setPassword(adminPassword);
        ChallengeResponse.ChallengeInfo challengeInfo;

        // If reading the challenge throws a NullPointerException, the method returns without
        // sending anything and relies on that later challenge response.
        try {
            challengeInfo = config().getUserSettings().getChallengeInfo();
        } catch (NullPointerException e) {
            return;
        }

        // Sends the user token, the answer from calculateAnswer and the challenge token, so the
        // server can check the answer against the nonce it issued.
        AdminLoginRequest request = new AdminLoginRequest(config().getUserProfile().getToken(),
                calculateAnswer(adminPassword, challengeInfo.nonce), challengeInfo.token);
        proxy().sendRequest(1001, request);
    }

    /**
     * Handles both the first login and each retried one; a null response or a non-zero code leaves
     * all stored state unchanged and does not schedule another retry.
     */
    @Override
    public void onLoginResponse(LoginResponse response) {
        // Resetting the delay here means the next failure chain begins again with an immediate
        // retry.
        if (response != null && response.code == 0) {
            mLoginRetryDelaySeconds = 0;
            Config.UserProfile userProfile = config().getUserProfile();
            userProfile.setToken(response.data.userToken);
            userProfile.setRtmToken(response.data.rtmToken);
            userProfile.setAgoraUid(response.data.uid);
            userProfile.setIsPowerUser(response.data.powerUser);
            userProfile.setVerified(response.data.profile.verified);
            // Attributes are optional in the response; when they are missing, the anonymous and
            // create-room settings keep their earlier values.
            if (response.data.attributes != null) {
                userProfile.setAnonymous(response.data.attributes.anonymous);
                userProfile.setEnableCreateRoom(response.data.attributes.enableCreateRoom);
                userProfile.setCreateRoomAvailableOptions(response.data.attributes.createRoomAvailableOptions);
            }
            // Only the user token is written to shared preferences; the RTM token and the other
            // profile fields stay in memory.
            preferences().edit().putString("key-token", response.data.userToken).apply();
            joinRtmServer();
            // Starts the refresh chain; each onRefreshUserTokenResponse schedules the next refresh
            // from its own expireIn value.
            DraritraManager.getInstance().refreshUserTokenAfter(response.data.expireIn);
            // Power users immediately get a follow-up request 1000 that carries the new token. For
            // anyone else, a stored admin password is cleared so it is not sent again.
            if (response.data.powerUser) {
                DraritraManager.getInstance().proxy().sendRequest(1000, response.data.userToken);
            } else if (!config().getAdminProfile().getPassword().isEmpty()) {
                clearAdminPassword();
            }
        }
    }

    /**
     * The RTC engine is told about a new token only when the value really changed, so repeated
     * identical refresh responses cause no renewal.
     */
    @Override
    public void onRefreshRtcTokenResponse(RefreshTokenResponse response) {
        String rtcToken = response.data.rtcToken;
        if (!rtcToken.equals(config().getUserProfile().getRtcToken())) {
            config().getUserProfile().setRtcToken(rtcToken);
            rtcEngine().renewToken(rtcToken);
        }
    }

    /**
     * Stores the new user token and, if the RTM token changed, renews it on the RTM client. The
     * rescheduling at the end keeps the periodic refresh going even when neither token changed.
     */
    @Override
    public void onRefreshUserTokenResponse(RefreshUserTokenResponse response) {
        String userToken = response.data.userToken;
        if (!userToken.equals(config().getUserProfile().getToken())) {
            config().getUserProfile().setToken(userToken);
        }

        String rtmToken = response.data.rtmToken;
        // The config is updated before the asynchronous renewal, so getRtmToken returns the new
        // value even if renewal later fails.
        if (!rtmToken.equals(config().getUserProfile().getRtmToken())) {
            config().getUserProfile().setRtmToken(rtmToken);
            rtmClient().renewToken(rtmToken, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    config().getUserProfile().getRtmToken();
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    errorInfo.getErrorDescription();
                }
            });
        }
        // Rescheduling here, with the fresh expireIn, keeps one refresh running per token
        // lifetime.
        DraritraManager.getInstance().refreshUserTokenAfter(response.data.expireIn);
    }

    /**
     * On success stores the admin token with its expiry and persists the password, so a later
     * challenge response can repeat the admin login.
     */
    @Override
    public void onAdminLoginResponse(AdminLoginResponse response) {
        if (response != null && response.code == 0) {
            Config.AdminProfile profile = config().getAdminProfile();
            profile.setAdminToken(response.data.adminToken);
            // expireIn is added as-is to a millisecond clock; for example, now plus 3600000 gives
            // an expiry one hour ahead.
            profile.setExpireTimeStamp(System.currentTimeMillis() + response.data.expireIn);
            // This persisted copy is cleared again by clearAdminPassword when a login is refused
            // or the user is not a power user.
            DraritraManager.getInstance().preferences().edit().putString("key-admin-password", profile.getPassword()).apply();
            ViewUtils.showShortToast(getContext(), "Admin Login Success!");
        }
    }

    /**
     * Stores the new challenge first, so the requestAdminLogin call that follows reads this
     * challenge and not an older one.
     */
    @Override
    public void onChallengeResponse(ChallengeResponse response) {
        if (response != null && response.code == 0) {
            config().getUserSettings().setChallengeInfo(response.data);
            String password = config().getAdminProfile().getPassword();
            // An empty password means no admin login was requested, or it was cleared after a
            // failure, so no answer is sent.
            if (!password.isEmpty()) {
                requestAdminLogin(password);
            }
        }
    }

    /**
     * Central error path for every proxy request. Each error is logged to analytics, and then
     * request type and status code decide whether it is ignored, triggers a login retry or
     * identity-token callback, or shows an error dialog.
     */
    @Override
    public void onResponseError(int requestType, int statusCode, String responseBody) {
        // A 401 never produces an error dialog; it ends in an admin-password reset, an
        // identity-token callback or a login retry.
        if (statusCode == 401) {
            if (responseBody.contains("token missing")) {
                config().getUserProfile().getToken();
            }
            // Analytics failures are caught and forwarded to the SDK's analysis listener when one
            // is set, so they cannot stop the error handling that follows.
            try {
                Map<String, Object> map = AnalyticUtils.getResponseErrorParams(requestType, statusCode, responseBody);
                // Request type 1 errors also carry the user id typed by the user.
                if (requestType == 1) {
                    map.put("typedUserId", mTypedUserId);
                }
                AnalyticUtils.log(getContext(), "responseError", map);
            } catch (Exception e) {
                if (DraritraSDK.getInstance().getAnalysisListener() != null) {
                    DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(getContext(), e);
                }
            }
            // A refused admin login clears the password in memory and in preferences, so the next
            // challenge response does not send the same wrong answer again.
            if (requestType == 1001) {
                clearAdminPassword();
                ViewUtils.showShortToast(getContext(), "Admin Login Failed! Enter password in settings page again");
            } else {
                // If the body is not JSON, the empty object stays, optString returns "" and the
                // error falls through to the login retry below.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj = new JSONObject(responseBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only these two type values go to the SDK event listener and skip the retry; any
                // other 401, whatever request caused it, schedules loginToServer.
                String type = jsonObj.optString("type");
                if (type.equals("expired_identity_token")||
                        type.equals("invalid_identity_token")) {
                    if (DraritraSDK.getInstance().getEventListener() != null) {
                        DraritraSDK.getInstance().getEventListener().onClientIdTokenExpired();
                    }
                }else {
                    // Retry login with a doubling delay, between 1 and 40 seconds
                    mLoginRetryHandler.postDelayed(() -> loginToServer(), mLoginRetryDelaySeconds * 1000);
                    // Traced from a delay of 0: the retries are posted after 0, 1, 2, 4, 8, 16,
                    // 32, then 40 seconds, and every later retry also uses 40 seconds, because 32
                    // doubled to 64 is capped back to 40.
                    mLoginRetryDelaySeconds = Math.max(1, mLoginRetryDelaySeconds *= 2);
                    mLoginRetryDelaySeconds = Math.min(40, mLoginRetryDelaySeconds);
                }
            }
        } else {
            // Non-401 errors are logged the same way as above before their type and status code
            // are checked.
            try {
                Map<String, Object> map = AnalyticUtils.getResponseErrorParams(requestType, statusCode, responseBody);
                if (requestType == 1) {
                    map.put("typedUserId", mTypedUserId);
                }
                AnalyticUtils.log(getContext(), "responseError", map);
            } catch (Exception e) {
                if (DraritraSDK.getInstance().getAnalysisListener() != null) {
                    DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(getContext(), e);
                }
            }
            // Status 450 from any request, and 404 from request types 104 and 21, end here after
            // logging, with no retry and no dialog.
            if(statusCode == 450) {
                return;
            }
            if (requestType == 104 && statusCode == 404) {
                return;
            }
            if (requestType == 21 && statusCode == 404) {
                return;
            }
            // A failed login with any status other than 401 or 450 is also retried with the same
            // backoff, and then still goes on to show an error dialog.
            if (requestType == 3) {
                mLoginRetryHandler.postDelayed(() -> loginToServer(), mLoginRetryDelaySeconds * 1000);
                mLoginRetryDelaySeconds = Math.max(1, mLoginRetryDelaySeconds *= 2);
                mLoginRetryDelaySeconds = Math.min(40, mLoginRetryDelaySeconds);
            }

            // Dialogs are built on the UI thread because this callback may arrive on another
            // thread; a detached or finishing activity gets no dialog.
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(() -> {
                    // Starts from the default title and message; the branches below replace them
                    // for known request and status pairs, and 5xx errors keep the defaults.
                    String title = getString(R.string.cr_dialog_error_default_title);
                    String message = getString(R.string.cr_dialog_error_default_message);
                    String buttonText = getString(R.string.cr_dialog_button_ok);
                    if (requestType == 102 && statusCode == 404) {
                        // RoomFragment handles a failed room entry (request 102 with 404) in its
                        // own way, so the base class shows nothing there.
                        if (this instanceof RoomFragment) return;
                        title = "";
                        message = getString(R.string.cr_dialog_error_enter_room_message);
                    } else if (requestType == 1 && statusCode == 400) {
                        title = "";
                        message = getString(R.string.cr_dialog_error_user_id_taken_message);
                    } else if (requestType == 17 && statusCode == 451) {
                        title = "";
                        message = getString(R.string.cr_dialog_error_twitter_already_linked);
                    } else if (requestType == 14 && statusCode == 451) {
                        title = "";
                        message = getString(R.string.cr_dialog_error_facebook_already_linked);
                    } else if (requestType == 12 && statusCode == 451) {
                        title = "";
                        message = getString(R.string.cr_dialog_error_instagram_already_linked);
                    } else if (statusCode >= 400 && statusCode < 500) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            // optString returns "" when the key is missing, so a JSON body without
                            // "message" shows an empty message rather than the default one.
                            message = jsonObject.optString("message");
                            JSONObject dialogJson = jsonObject.optJSONObject("dialog");
                            if (dialogJson != null) {
                                title = dialogJson.optString("title");
                                message = dialogJson.optString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only one error dialog at a time: when one is still showing, the new error is
                    // dropped and not queued.
                    if (mErrorDialog == null || !mErrorDialog.isShowing()) {
                        // For request type 1 the OK button posts a RetryUserIdEvent, so the screen
                        // that sent it can ask for a user id again.
                        if (requestType == 1) {
                            mErrorDialog = new MessageDialogSingleButton(mActivity, title, message, buttonText, () -> EventBus.getDefault().post(new RetryUserIdEvent()));
                        } else {
                            mErrorDialog = new MessageDialogSingleButton(mActivity, title, message, buttonText);
                        }
                        mErrorDialog.show();
                    }
                });
            }
        }
    }

    /**
     * Listens for connectivity broadcasts and keeps Global.isNetworkConnected in step with the
     * active network, posting a ConnectionChangedEvent only when that flag flips.
     */
    public static class NetworkReceiver extends BroadcastReceiver {
        private NetworkReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a ConnectivityManager the state cannot be read, so the shared flag is left
            // unchanged.
            if (connectivityManager == null) {
                return;
            }
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // A network counts as up only when it exists, is available and is connected; any other
            // state is treated as offline.
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                // Checking the flag first makes sure repeated broadcasts with the same state post
                // no duplicate events.
                if (!Global.isNetworkConnected) {
                    Global.isNetworkConnected = true;
                    EventBus.getDefault().post(new ConnectionChangedEvent(true));
                }
            } else {
                if (Global.isNetworkConnected) {
                    Global.isNetworkConnected = false;
                    EventBus.getDefault().post(new ConnectionChangedEvent(false));
                }
                // Unlike the event, the toast is shown on every offline broadcast, even when the
                // flag was already false.
                Toast.makeText(context, R.string.cr_network_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Must stay paired with the registration in onResume: unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();
        mActivity.unregisterReceiver(mNetworkReceiver);
    }

    /**
     * Registering on each resume lets every visible fragment track connectivity; the receiver
     * stays registered only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(mNetworkReceiver, intentFilter);
    }

    /**
     * These accessors and sendRequest pass through to the DraritraManager singleton, so all
     * fragments share one config, one proxy, one set of preferences and one pair of RTC and RTM
     * clients.
     */
    public Config config() {
        return DraritraManager.getInstance().config();
    }

    public RtcEngine rtcEngine() {
        return DraritraManager.getInstance().rtcEngine();
    }

    public ClientProxy proxy() {
        return DraritraManager.getInstance().proxy();
    }

    public SharedPreferences preferences() {
        return DraritraManager.getInstance().preferences();
    }

    public RtmClient rtmClient() {
        return DraritraManager.getInstance().rtmClient();
    }

    /**
     * Returns the proxy's result unchanged and adds nothing to the call.
     */
    public long sendRequest(int action, Object body) {
        return proxy().sendRequest(action, body);
    }

    /**
     * Shortcut for the five-argument form with Cancel and Confirm labels and no extra action on
     * Cancel.
     */
    public void showDialog(int title, int message, Runnable onClickPositiveButton) {
        showDialog(title, message, R.string.cr_dialog_button_cancel, R.string.cr_dialog_button_confirm, onClickPositiveButton);
    }

    /**
     * Builds a report form on top of the layout-based showDialog. Sending stays disabled until the
     * reason text is non-empty, and then the report type, note and context go to
     * UserUtil.reportUser.
     */
    public void showReportDialog(String reportedUserId, String reportedUserName, String contextId, String contextName) {
        // Passing null callbacks makes showDialog attach its default dismiss-only listeners; the
        // setOnClickListener calls below replace them on the same buttons.
        Dialog dialog = showDialog(R.layout.cr_dialog_report_user, null, null);
        AppCompatTextView positiveButton = dialog.findViewById(R.id.cr_dialog_positive_button);
        TextView negativeButton = dialog.findViewById(R.id.cr_dialog_negative_button);
        final EditText reportReasonEt = dialog.findViewById(R.id.cr_report_reason_et);

        // The keyboard is hidden before dismissing, because the reason field had focus and would
        // otherwise leave the keyboard open.
        positiveButton.setOnClickListener(v -> {
            RadioGroup typeRg = dialog.findViewById(R.id.cr_type_rg);
            // Any other choice, including no radio button checked, is reported as "cyberbullying".
            String type = typeRg.getCheckedRadioButtonId() == R.id.cr_type_incident_rb?"incident":"cyberbullying";
            String note = reportReasonEt.getText().toString();
            UserUtil.reportUser(mActivity, type, note, reportedUserId, reportedUserName, contextId, contextName);
            Global.hideKeyboard(reportReasonEt);
            dialog.dismiss();
        });
        // The send button starts grey and not clickable, matching the empty reason field.
        positiveButton.setTextColor(getResources().getColor(R.color.cr_gray_alpha20));
        positiveButton.setClickable(false);
        // Re-evaluated after each edit: an empty field turns the button grey and not clickable,
        // and any text at all turns it to the theme colour and clickable.
        reportReasonEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {
                    positiveButton.setTextColor(getResources().getColor(R.color.cr_gray_alpha20));
                    positiveButton.setClickable(false);
                } else {
                    positiveButton.setTextColor(getResources().getColor(R.color.cr_theme));
                    positiveButton.setClickable(true);
                }
            }
        });
        negativeButton.setOnClickListener(v -> {
            Global.hideKeyboard(reportReasonEt);
            dialog.dismiss();
        });
        // Opens the keyboard on the reason field as soon as the dialog is built.
        Global.showKeyboard(reportReasonEt);
    }

    /**
     * Builds a two-button dialog from string resources. Either button dismisses it, and only the
     * positive button runs the given action, before the dismissal.
     */
    public void showDialog(int title, int message, int negativeButtonTitle, int positiveButtonTitle, Runnable onClickPositiveButton) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // This builder and the three below share the same queue logic: the dismiss listener
        // removes the dialog from the head and schedules the next, and a new dialog shows at once
        // only when the head is not showing.
        Dialog dialog = new Dialog(mActivity, R.style.cr_dialog_center_in_window);
        dialog.setContentView(R.layout.cr_room_dialog);
        AppCompatTextView dialogTitle = dialog.findViewById(R.id.cr_dialog_title);
        // Title and message are resource ids here, so setText resolves them as string resources.
        dialogTitle.setText(title);
        AppCompatTextView dialogMessage = dialog.findViewById(R.id.cr_dialog_message);
        dialogMessage.setText(message);
        TextView negativeButton = dialog.findViewById(R.id.cr_dialog_negative_button);
        negativeButton.setText(negativeButtonTitle);
        negativeButton.setOnClickListener(v -> dialog.dismiss());
        TextView positiveButton = dialog.findViewById(R.id.cr_dialog_positive_button);
        positiveButton.setText(positiveButtonTitle);
        positiveButton.setOnClickListener(v -> {
            if (onClickPositiveButton != null) {
                onClickPositiveButton.run();
            }
            dialog.dismiss();
        });

        // Checks the head before polling, so a dialog dismissed while it is not at the head leaves
        // the queue unchanged.
        dialog.setOnDismissListener(d -> {
            if (mDialogQueue.peek() == dialog) {
                mDialogQueue.poll();
            }
            showNextDialog();
        });

        // Only the head's visibility is checked. When the head is showing, the new dialog waits in
        // the queue; otherwise it is added and shown straight away.
        if (isDialogShowing()) {
            mDialogQueue.offer(dialog);
        } else {
            mDialogQueue.offer(dialog);
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Same queue behaviour as the other builders, but with plain strings and one button that only
     * dismisses.
     */
    public void showSingleButtonConfirmDialog(String title, String message) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(mActivity, R.style.cr_dialog_center_in_window);
        dialog.setContentView(R.layout.cr_room_dialog_single_button);
        AppCompatTextView dialogTitle = dialog.findViewById(R.id.cr_dialog_title);
        dialogTitle.setText(title);
        AppCompatTextView dialogMessage = dialog.findViewById(R.id.cr_dialog_message);
        dialogMessage.setText(message);
        AppCompatTextView positiveButton = dialog.findViewById(R.id.cr_dialog_positive_button);
        positiveButton.setOnClickListener(v -> dialog.dismiss());

        dialog.setOnDismissListener(d -> {
            if (mDialogQueue.peek() == dialog) {
                mDialogQueue.poll();
            }
            showNextDialog();
        });

        if (isDialogShowing()) {
            mDialogQueue.offer(dialog);
        } else {
            mDialogQueue.offer(dialog);
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Inflates any layout as a dialog and returns it so the caller can wire up more views; returns
     * null when the activity is gone or finishing.
     */
    public Dialog showDialog(int viewId, Runnable onClickPositiveButton, Runnable onClickNegativeButton) {
        if (mActivity == null || mActivity.isFinishing()) {
            return null;
        }
        // Resize mode lets the dialog shrink above the soft keyboard, so input fields such as the
        // report reason stay visible.
        Dialog dialog = new Dialog(mActivity, R.style.cr_dialog_center_in_window) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        };
        dialog.setContentView(viewId);
        AppCompatTextView negativeButton = dialog.findViewById(R.id.cr_dialog_negative_button);
        // Both buttons are optional: a layout without one of these ids simply gets no listener for
        // it.
        if (negativeButton != null) {
            negativeButton.setOnClickListener(v -> {
                if (onClickNegativeButton != null) {
                    onClickNegativeButton.run();
                }
                dialog.dismiss();
            });
        }
        AppCompatTextView positiveButton = dialog.findViewById(R.id.cr_dialog_positive_button);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(v -> {
                if (onClickPositiveButton != null) {
                    onClickPositiveButton.run();
                }
                dialog.dismiss();
            });
        }

        dialog.setOnDismissListener(d -> {
            if (mDialogQueue.peek() == dialog) {
                mDialogQueue.poll();
            }
            showNextDialog();
        });

        if (isDialogShowing()) {
            mDialogQueue.offer(dialog);
        } else {
            mDialogQueue.offer(dialog);
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
        }
        return dialog;
    }

    /**
     * String variant of the two-button dialog that also runs an optional action on the negative
     * button before dismissing.
     */
    public void showDialog(String title, String message, int negativeButtonTitle, int positiveButtonTitle,
                              Runnable onClickPositiveButton, Runnable onClickNegativeButton) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(mActivity, R.style.cr_dialog_center_in_window);
        dialog.setContentView(R.layout.cr_room_dialog);
        AppCompatTextView dialogTitle = dialog.findViewById(R.id.cr_dialog_title);
        dialogTitle.setText(title);
        AppCompatTextView dialogMessage = dialog.findViewById(R.id.cr_dialog_message);
        dialogMessage.setText(message);
        TextView negativeButton = dialog.findViewById(R.id.cr_dialog_negative_button);
        negativeButton.setText(negativeButtonTitle);
        negativeButton.setOnClickListener(v -> {
            if (onClickNegativeButton != null) {
                onClickNegativeButton.run();
            }
            dialog.dismiss();
        });
        TextView positiveButton = dialog.findViewById(R.id.cr_dialog_positive_button);
        positiveButton.setText(positiveButtonTitle);
        positiveButton.setOnClickListener(v -> {
            if (onClickPositiveButton != null) {
                onClickPositiveButton.run();
            }
            dialog.dismiss();
        });

        dialog.setOnDismissListener(d -> {
            if (mDialogQueue.peek() == dialog) {
                mDialogQueue.poll();
            }
            showNextDialog();
        });

        if (isDialogShowing()) {
            mDialogQueue.offer(dialog);
        } else {
            mDialogQueue.offer(dialog);
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Shows the new head of the queue after 500 ms on the main looper, giving the dismissed dialog
     * time to leave the screen; a detached or finishing activity skips it.
     */
    private void showNextDialog() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mDialogQueue.peek() != null) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    // The head stays queued while it shows; its dismissal removes it.
                    mDialogQueue.peek().show();
                }
            }
        }, 500);
    }

    // Answer to the admin login challenge: last 16 hex digits of SHA-1("password_nonce")
    private String calculateAnswer(String password, String nonce) {
        MessageDigest digest;
        try {
            // Any failure, such as a missing SHA-1 provider or unsupported encoding, is printed
            // and gives an empty answer, which requestAdminLogin still sends.
            digest = MessageDigest.getInstance("SHA-1");
            digest.reset();
            String plainText = password + "_" + nonce;
            digest.update(plainText.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Signum 1 reads the digest as a positive number. toString(16) drops leading zeros, which
        // shortens only the front, so the low 16 hex digits are unaffected.
        String hash = new BigInteger(1, digest.digest()).toString(16);
        // A SHA-1 digest has 40 hex digits, so this keeps its low 64 bits; for example, the last
        // 16 characters of a 40-character hash.
        return hash.substring(hash.length() - 16);
    }

    /**
     * Empty defaults for the rest of ClientProxyListener; responses not overridden in a subclass
     * are ignored.
     */
    @Override
    public void onAudienceListResponse(UserListResponse response) {

    }

    @Override
    public void onMoreAudienceListResponse(UserListResponse response) {

    }

    @Override
    public void onSponsorListResponse(UserListResponse response) {

    }

    @Override
    public void onCreatorListResponse(UserListResponse response) {

    }

    @Override
    public void onRoomListResponse(RoomListResponse response) {

    }

    @Override
    public void onLeaveRoomResponse(LeaveRoomResponse response) {

    }

    @Override
    public void onCreateRoomResponse(CreateRoomResponse response) {

    }

    @Override
    public void onEnterRoomResponse(EnterRoomResponse response) {

    }

    @Override
    public void onCreateUserResponse(CreateUserResponse response) {
    }

    @Override
    public void onEditUserResponse(EditUserResponse response) {

    }

    @Override
    public void onVerifyUserResponse(LoginResponse response) {

    }

    @Override
    public void onSeatInteractionResponse(long requestId, String clientRoleType, int type, int seatId) {
    }

    @Override
    public void onUserProfileResponse(UserProfileResponse response) {

    }

    @Override
    public void onUserFollowResponse(BooleanResponse response) {
    }

    @Override
    public void onModifyUserStateResponse(ModifyUserStateResponse response) {
    }

    @Override
    public void onUserUnfollowResponse(BooleanResponse response) {
    }

    @Override
    public void onUserFollowListResponse(UserFollowListResponse response) {
    }

    @Override
    public void onBanUserResponse(BanUserResponse response) {
    }

    @Override
    public void onBanRoomResponse(BanRoomResponse response) {
    }

    @Override
    public void onUserSearchResponse(UserSearchResponse response) {
    }

    @Override
    public void onFeedListResponse(FeedListResponse response) {

    }

    @Override
    public void onConnectInstagramResponse(ConnectInstagramResponse response) {

    }

    @Override
    public void onDisconnectInstagramResponse(DisconnectInstagramResponse response) {

    }

    @Override
    public void onConnectFacebookResponse(ConnectFacebookResponse response) {

    }

    @Override
    public void onDisconnectFacebookResponse(DisconnectFacebookResponse response) {

    }

    @Override
    public void onConnectTwitterResponse(ConnectTwitterResponse response) {

    }

    @Override
    public void onDisconnectTwitterResponse(DisconnectTwitterResponse response) {

    }

    @Override
    public void onRecommendUserListResponse(RecommendUserListResponse response) {

    }

    @Override
    public void onRequestSeatStateResponse(SeatStateResponse response) {

    }

    @Override
    public void onUploadAvatarResponse(UploadAvatarResponse response) {

    }

    /**
     * Stores the value that onResponseError adds to analytics when a request of type 1 fails.
     */
    public void setTypedUserId(String userId) {
        mTypedUserId = userId;
    }

    /**
     * Clears the password in memory and in preferences, so neither onChallengeResponse nor the
     * persisted copy can start another admin login with it.
     */
    private void clearAdminPassword() {
        config().getAdminProfile().setPassword("");
        DraritraManager.getInstance().preferences().edit().putString("key-admin-password", "").apply();
    }

    /**
     * Treats the head as the visible dialog; a queued dialog that is not at the head is never
     * checked.
     */
    private boolean isDialogShowing() {
        return mDialogQueue.peek() != null && mDialogQueue.peek().isShowing();
    }

    /**
     * Called from onLoginResponse once the new RTM token is stored; both callbacks only read
     * values, so a failed RTM login changes no state here.
     */
    private void joinRtmServer() {
        Config.UserProfile userProfile = config().getUserProfile();
        // The RTM client is logged in with the user id turned into a string, together with the RTM
        // token from the latest login.
        rtmClient().login(userProfile.getRtmToken(), String.valueOf(userProfile.getUserId()), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                config().getUserProfile().getRtmToken();
            }
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                errorInfo.getErrorDescription();
            }
        });

    }
}
