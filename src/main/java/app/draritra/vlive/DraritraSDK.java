/*
 * Exposes the SDK to the host app through a second lazily created singleton. Most work is
 * forwarded to DraritraManager, which also reads some host callbacks back, such as the
 * EventListener when a room closes and the ClientUserInfoInterface during profile sync. init must
 * run before any method that touches preferences, config or the proxy. Room exits, activity
 * results and permission results are broadcast on the default EventBus, so any subscriber can
 * react. Social logins wrap a host-supplied access token in a UserRequest and send it through the
 * manager's proxy, using one request code per network.
 */
package app.draritra.vlive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import app.draritra.vlive.events.LeaveRoomEvent;
import app.draritra.vlive.events.OnActivityResultEvent;
import app.draritra.vlive.events.RequestPermissionsResultEvent;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.ui.main.fragments.MainFragment;
import app.draritra.vlive.utils.Global;

import com.facebook.CallbackManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * Public entry point for the host app. It forwards to DraritraManager and keeps host callbacks,
 * each null until set.
 */
public class DraritraSDK {
	/**
	 * Only getAnalysisListener substitutes a default; every other getter returns whatever its
	 * setter last stored.
	 */
	public ClientConfigInterface mClientConfigInterface;
	public ClientUserInfoInterface mClientUserInfoInterface;
	public PodcasterInterface mPodcasterInterface;
	public EventListener mEventListener;
    public NotificationListener mNotificationListener;
	public LifecycleListener mLifecycleListener;
	public AnalysisListener mAnalysisListener;
	public FacebookLoginManagerListener mFacebookLoginManagerListener;
	public TwitterLoginManagerListener mTwitterLoginManagerListener;
	public InstagramLoginManagerListener mInstagramLoginManagerListener;
	public CallbackManager mFacebookCallbackManager;

	/**
	 * Same lazy holder idiom as DraritraManager, thread-safe through class loading.
	 */
	public static class DraritraSDKHolder {
		public static final DraritraSDK INSTANCE = new DraritraSDK();
	}

	public static DraritraSDK getInstance() {
		return DraritraSDKHolder.INSTANCE;
	}

	public void init(Context context, String appId, String appVersion, String idToken) {
		DraritraManager.getInstance().init(context, appId, appVersion, idToken);
	}

	/**
	 * Records the first-launch time once, because the write happens only while the stored value is
	 * 0. It also adds one to the open counter on every call, so the first call takes it from 0 to
	 * 1. Both edits go out in a single apply.
	 */
	public MainFragment getFragment() {
		SharedPreferences.Editor editor = DraritraManager.getInstance().preferences().edit();
		long timestamp = DraritraManager.getInstance().preferences().getLong("key-first-launch", 0);
        if (timestamp == 0) {
            editor.putLong("key-first-launch", System.currentTimeMillis());
		}

		int openCount = DraritraManager.getInstance().preferences().getInt("key-open-time-count", 0);
        editor.putInt("key-open-time-count", openCount + 1);
		editor.apply();

		return DraritraManager.getInstance().getFragment();
	}

	/**
	 * Creates the fragment if needed, so an action can arrive before getFragment is called.
	 * actionData must be non-null, since toString is called on it.
	 */
	public void handleAction(Context context, String action, JSONObject actionData) {
	    actionData.toString();
		DraritraManager.getInstance().getFragment().handleAction(action, actionData);
	}

	public void updateClientIdToken(String token) {
		DraritraManager.getInstance().updateClientIdToken(token);
	}

	public void release() {
		DraritraManager.getInstance().release();
	}

	public void setEventListener(EventListener eventListener) {
		this.mEventListener = eventListener;
	}
	public EventListener getEventListener() {
		return mEventListener;
	}

    public void setNotificationListener(NotificationListener notificationListener) {
        this.mNotificationListener = notificationListener;
    }
    public NotificationListener getNotificationListener() {
        return mNotificationListener;
    }

	public void setClientConfigInterface(ClientConfigInterface clientConfigInterface) {
		this.mClientConfigInterface = clientConfigInterface;
	}
	public ClientConfigInterface getClientConfigInterface() {
		return mClientConfigInterface;
	}

	public void setPodcasterInterface(PodcasterInterface podcasterInterface) {
		this.mPodcasterInterface = podcasterInterface;
	}
	public PodcasterInterface getPodcasterInterface() {
		return mPodcasterInterface;
	}

	public void setClientUserInfoInterface(ClientUserInfoInterface clientUserInfoInterface) {
		this.mClientUserInfoInterface = clientUserInfoInterface;
	}
	public ClientUserInfoInterface getClientUserInfoInterface() { return mClientUserInfoInterface; }

	/**
	 * These read the in-memory profile that init restored from preferences and that later
	 * responses may update.
	 */
	public String getUserId() {
		return DraritraManager.getInstance().config().getUserProfile().getUserId();
	}
	public String getUserName() { return DraritraManager.getInstance().config().getUserProfile().getUserName(); }
	public String getUserToken() { return DraritraManager.getInstance().config().getUserProfile().getToken(); }

	public String getCurrentRoomName() { return DraritraManager.getInstance().getCurrentRoomName(); }
	public String getCurrentRoomOwnerAvatar() { return DraritraManager.getInstance().getCurrentRoomOwnerAvatar(); }

	public boolean canGoBack() {
		return DraritraManager.getInstance().canGoBack();
	}

	public void goBack() {
		DraritraManager.getInstance().goBack();
	}

	public void leaveRoom() {
		// The flag is cleared before posting, so subscribers handling LeaveRoomEvent already see
		// the user as outside.
		Global.isUserInsideRoom = false;
		EventBus.getDefault().post(new LeaveRoomEvent());
	}

	public void postOnActivityResultEvent(int requestCode, int resultCode, Intent data) {
		// Posted sticky, so a subscriber that registers after the result arrives still gets it.
		// EventBus keeps only the latest sticky event of each type until it is removed.
		EventBus.getDefault().postSticky(new OnActivityResultEvent(requestCode, resultCode, data));
	}

	public void postRequestPermissionsResultEvent(int requestCode, boolean grantResults) {
		// A plain post: only subscribers registered at this moment receive it.
		EventBus.getDefault().post(new RequestPermissionsResultEvent(requestCode, grantResults));
	}

	public LifecycleListener getLifecycleListener() {
		return mLifecycleListener;
	}
	public void setLifecycleListener(LifecycleListener mLifecycleListener) {
		this.mLifecycleListener = mLifecycleListener;
	}

	public AnalysisListener getAnalysisListener() {
		// Never returns null. With no listener set, each call builds a new no-op listener, so logs
		// are dropped silently.
		return mAnalysisListener == null ? new AnalysisListener() {
			@Override
			public void sendLog(Context context, String eventName, Map<String, Object> data) {}
			@Override
			public void sendExceptionLog(Context context, Throwable e) {}
		} : mAnalysisListener;
	}
	public void setAnalysisListener(AnalysisListener listener) {
		this.mAnalysisListener = listener;
	}

	public FacebookLoginManagerListener getFacebookLoginManagerListener() {
		return mFacebookLoginManagerListener;
	}

	/**
	 * Both are replaced together, so a later call with a null callback manager clears the stored
	 * one.
	 */
	public void setFacebookLoginManagerListener(FacebookLoginManagerListener callback, CallbackManager callbackManager) {
		this.mFacebookLoginManagerListener = callback;
		this.mFacebookCallbackManager = callbackManager;
	}

	public CallbackManager getFacebookCallbackManager() {
		return mFacebookCallbackManager;
	}

	public TwitterLoginManagerListener getTwitterLoginManagerListener() {
		return mTwitterLoginManagerListener;
	}

	public void setTwitterLoginManagerListener(TwitterLoginManagerListener callback) {
		this.mTwitterLoginManagerListener = callback;
	}

	public InstagramLoginManagerListener getInstagramLoginManagerListener() {
		return mInstagramLoginManagerListener;
	}

	public void setInstagramLoginManagerListener(InstagramLoginManagerListener callback) {
		this.mInstagramLoginManagerListener = callback;
	}

	public void loginToFacebook(String accessToken) {
		// Each social login sends the SDK user token together with the network's access token; the
		// codes are 14, 17 and 12.
		UserRequest request = new UserRequest(DraritraManager.getInstance().config().getUserProfile().getToken(), accessToken);
		DraritraManager.getInstance().proxy().sendRequest(14, request);
	}

	public void loginToTwitter(String accessToken,String accessTokenSecret) {
		UserRequest request = new UserRequest(DraritraManager.getInstance().config().getUserProfile().getToken(), accessToken);
		// The secret goes on the request's public field after construction, because the
		// constructor takes only one access token.
		request.accessTokenSecret = accessTokenSecret;
		DraritraManager.getInstance().proxy().sendRequest(17, request);
	}

	public void loginToInstagram(String accessToken) {
		UserRequest request = new UserRequest(DraritraManager.getInstance().config().getUserProfile().getToken(), accessToken);
		DraritraManager.getInstance().proxy().sendRequest(12, request);
	}

	/**
	 * Implemented by the host. DraritraManager.checkShouldUpdateUserInfo reads the getters and
	 * treats a null name or avatar as unchanged.
	 */
	public interface ClientUserInfoInterface {

		Bitmap getAvatar();
		String getFirstName();
		String getLastName();

		void onUserAvatarChanged(Bitmap bitmap);
		void onUserNameChanged(String username);

	}

	/**
	 * Receives the value found by ClientConfigInterface.getConfig for a group and field.
	 */
	public interface ClientConfigCallback {
		void onGetConfig(Object value);
	}
	public interface ClientConfigInterface {
		String getContactEmail();
		void getConfig(String group, String field, ClientConfigCallback callback);
	}

	public interface PodcasterInterface {
		void onSponsorButtonImpression(String sponsorId, String podcastId, String from);
		void openSponsorPage(String sponsorId, String from);
		View getPodcastsView(String podcastIds, List<String> sponsorIds);
	}

	/**
	 * onSdkFinished is what DraritraManager.onRoomFinish calls when the activity should close.
	 */
	public interface EventListener {
		void onSdkFinished();
		void onUserCreated();
		void onClientIdTokenExpired();
	}

	public interface NotificationListener {
		void sendNotification(Context context, String channel, String subject, String text, Map<String, String> payload);
	}

	public interface LifecycleListener {
		void create(Context context);
		void start(Context context);
		void resume(Context context);
		void pause(Context context);
		void stop(Context context);
		void destroy(Context context);
	}

	/**
	 * Optional; getAnalysisListener supplies a no-op listener when none is set.
	 */
	public interface AnalysisListener {
		void sendLog(Context context, String eventName, Map<String, Object> data);
		void sendExceptionLog(Context context, Throwable e);
	}

	public interface FacebookLoginManagerListener {
		void requestLogin(Activity starter);
		void requestLogout();
	}

	public interface TwitterLoginManagerListener {
		void requestLogin(Context starter);
	}

	public interface InstagramLoginManagerListener {
		void requestLogin(Context starter);
	}
}
