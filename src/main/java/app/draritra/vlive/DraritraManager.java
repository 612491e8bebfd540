/*
 * Holds the SDK's process-wide state in one lazily created instance: the context, the
 * preferences-backed Config, the host client details, the Agora engine wrapper, a single
 * MainFragment and the current room fields. init must run first, because nearly every other method
 * reads mPref, mConfig, mClientInfo or mRefreshHandler, which only init sets. Navigation calls
 * reach MainFragment only once it exists, and server work goes out through ClientProxy with
 * numeric request codes. Token refreshes run on a dedicated background looper. The user profile is
 * restored from preferences at startup and later kept in step with the host app's user info.
 */
package app.draritra.vlive;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import app.draritra.R;
import app.draritra.vlive.agora.AgoraEngine;
import app.draritra.vlive.agora.rtc.RtcEventHandler;
import app.draritra.vlive.events.EditUserEvent;
import app.draritra.vlive.protocol.ClientProxy;
import app.draritra.vlive.protocol.model.request.LoginRequest;
import app.draritra.vlive.protocol.model.request.RefreshTokenRequest;
import app.draritra.vlive.protocol.model.request.RefreshUserTokenRequest;
import app.draritra.vlive.protocol.model.request.UploadAvatarRequest;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.ui.main.fragments.MainFragment;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.UserUtil;
import app.draritra.vlive.utils.ViewUtils;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmClient;

import java.io.File;

import com.mikepenz.iconics.Iconics;
import org.greenrobot.eventbus.EventBus;

public class DraritraManager {
	public Context		mContext;
	public Config		mConfig;
	public ClientInfo	mClientInfo;
	public MainFragment mMainFragment = null;
	public Handler mRefreshHandler;

	public String mCurrentRoomName = "";
	public String mCurrentRoomId = "";
	public String mCurrentRoomOwnerAvatar = "";

	/**
	 * Initialization-on-demand holder: the JVM creates INSTANCE the first time getInstance touches
	 * this class, and class loading makes that creation thread-safe without locks.
	 */
	public static class DraritraManagerHolder {
		public static final DraritraManager INSTANCE = new DraritraManager();
	}

	public SharedPreferences 	mPref;
	public AgoraEngine			mAgoraEngine;

	public static DraritraManager getInstance() {
		return DraritraManagerHolder.INSTANCE;
	}

	/**
	 * Order matters here: initEngine reads mAgoraAppId, and initUserFromStorage reads mPref and
	 * mConfig, all assigned above them. Calling init again replaces the context, config, engine
	 * and handler, and starts another HandlerThread.
	 */
	public void init(Context context, String appId, String appVersion, String idToken) {
		mContext = context;
		mPref = context.getSharedPreferences("sp-draritra-sdk", Context.MODE_PRIVATE);
		mConfig = new Config(mPref);
		mClientInfo = new ClientInfo(appId, appVersion, idToken);

		// The thread is not quit here, so its looper lives on and serves the delayed refreshes
		// posted by refreshUserTokenAfter.
		HandlerThread mDraritraHandlerThread = new HandlerThread("Draritra.refreshUserToken");
		mDraritraHandlerThread.start();
		mRefreshHandler = new Handler(mDraritraHandlerThread.getLooper());

		mAgoraAppId = context.getString(R.string.cr_agora_app_id);

		initEngine();
		initIconics();
		initUserFromStorage();
	}

	/**
	 * Any failure while registering the icon font is printed and swallowed, so init still goes on
	 * to restore the user.
	 */
	private void initIconics() {
		try {
			Iconics.init(mContext);
			GoogleMaterial module = new GoogleMaterial();
			// Checks the font's mapping prefix and registers it under that prefix.
			Iconics.registerFont(module);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the persisted profile into the in-memory Config, and keys missing from preferences
	 * become null fields. A stored name with surrounding spaces, such as " Ann ", is trimmed to
	 * "Ann" and written back, so later reads need no trim.
	 */
	private void initUserFromStorage() {
		String mUserName = preferences().getString("key-user-name", null);
		if (mUserName != null && !mUserName.equals(mUserName.trim())) {
			mUserName = mUserName.trim();
			preferences().edit().putString("key-user-name", mUserName).apply();
		}
		config().getUserProfile().setUserName(mUserName);
		config().getUserProfile().setUserFirstName(preferences().getString("key-user-first-name", null));
		config().getUserProfile().setUserLastName(preferences().getString("key-user-last-name", null));
		config().getUserProfile().setUserId(preferences().getString("key-user-id", null));
		config().getUserProfile().setAvatar(preferences().getString("key-image-url", null));
		config().getUserSettings().setRegion(preferences().getString("key-region", null));
	}

	public String mAgoraAppId;
	private void initEngine() {
		mAgoraEngine = new AgoraEngine(mContext, mAgoraAppId);
	}

	public void release() {
		if (mAgoraEngine != null) {
			mAgoraEngine.release();
		}
	}

	public ClientProxy proxy() { return ClientProxy.instance(mContext); }

	public Config config() {
		return mConfig;
	}

	public SharedPreferences preferences() { return mPref; }

	public ClientInfo client() {
		return mClientInfo;
	}

	/**
	 * Rtc/Rtm Engine
	 * */

	public RtcEngine rtcEngine() {
		// Rebuilds the wrapper when either it or its RTC engine is missing, for example after
		// release, so callers never hit the null wrapper itself.
		if (mAgoraEngine == null || mAgoraEngine.rtcEngine() == null) {
			initEngine();
		}
		return mAgoraEngine.rtcEngine();
	}

	public RtmClient rtmClient() {
		if (mAgoraEngine == null || mAgoraEngine.rtmClient() == null) {
			initEngine();
		}
		return mAgoraEngine.rtmClient();
	}

	/**
	 * Creates the engine on demand, so handlers can be registered or removed before the first
	 * rtcEngine call.
	 */
	public void registerRtcHandler(RtcEventHandler handler) {
		if (mAgoraEngine == null) {
			initEngine();
		}
		mAgoraEngine.registerRtcHandler(handler);
	}

	public void removeRtcHandler(RtcEventHandler handler) {
		if (mAgoraEngine == null) {
			initEngine();
		}
		mAgoraEngine.removeRtcHandler(handler);
	}

	/**
	 * Host identity from init; idToken is the only field replaced later, by updateClientIdToken.
	 */
	public class ClientInfo {
		public String appId;
		public String version;
		public String idToken;

		public ClientInfo(String appId, String version, String idToken) {
			this.appId = appId;
			this.version = version;
			this.idToken = idToken;
		}
	}

	/**
	 * Stores the new host token, then sends a login request (code 3) carrying the stored user id
	 * and this device's id.
	 */
	public void updateClientIdToken(String newToken) {
		mClientInfo.idToken = newToken;

		Config.UserProfile userProfile = config().getUserProfile();
		LoginRequest request = new LoginRequest(userProfile.getUserId(), AnalyticUtils.getDeviceId(mContext));
		proxy().sendRequest(3, request);
	}

	/**
	 * MainFragment
	 * */

	public MainFragment getFragment() {
		// Lazy single instance: every later call, and every navigation method below, works on this
		// same fragment.
		if (mMainFragment == null) {
			mMainFragment = new MainFragment();
		}
		return mMainFragment;
	}

	public void setFragment(int position, Bundle bundle) {
		if (mMainFragment != null) {
			mMainFragment.setFragment(position, bundle);
		}
	}

	public void onOnBoardingFinish() {
		if (mMainFragment != null) {
			mMainFragment.login();
		}
	}

	/**
	 * Until the "key-onboarding-finish" flag is true, this shows fragment position 0; once it is
	 * true, it starts login instead. Both branches do nothing before the fragment exists.
	 */
	public void onVerifyFinish() {
		if (!DraritraManager.getInstance().preferences().getBoolean("key-onboarding-finish", false)) {
			if (mMainFragment != null) {
				mMainFragment.setFragment(0, null);
			}
		} else {
			if (mMainFragment != null) {
				mMainFragment.login();
			}
		}
	}

	/**
	 * When the activity should close and the host registered an EventListener, the host is told
	 * and no fragment is popped. With no listener, or when the activity should stay, only the
	 * fragment with this tag is popped.
	 */
	public void onRoomFinish(boolean shouldFinishActivity, String fragmentTag) {
		if (shouldFinishActivity) {
			DraritraSDK.EventListener eventListener = DraritraSDK.getInstance().getEventListener();
			if (eventListener != null) {
				eventListener.onSdkFinished();
			} else {
				popFragment(fragmentTag);
			}
		} else {
			popFragment(fragmentTag);
		}
	}

	public void popFragment(String fragmentTag) {
		if (mMainFragment != null) {
			mMainFragment.popFragment(fragmentTag);
		}
	}

	public boolean isMainFragmentHidden() {
		// Counts as hidden when no fragment has been created yet.
		if (mMainFragment == null) return true;

		return mMainFragment.isMainFragmentHidden();
	}

	public boolean canGoBack() {
		return (mMainFragment != null && mMainFragment.getBackStackFragmentCount() > 0);
	}

	public void goBack() {
		if (mMainFragment != null) {
			mMainFragment.goBack();
		}
	}

	public void refreshUserToken() {
		RefreshUserTokenRequest request = new RefreshUserTokenRequest(config().getUserProfile().getToken());
		proxy().sendRequest(106, request);
	}

	/**
	 * Removing every pending callback first keeps at most one refresh scheduled, so a newer expiry
	 * replaces the older one. The refresh fires 30 s before expiry: expiredIn 3600000 ms runs it
	 * after 3570000 ms. Values under 30000 give a negative delay, which Handler treats as due at
	 * once.
	 */
	public void refreshUserTokenAfter(long expiredIn) {
		mRefreshHandler.removeCallbacksAndMessages(null);
		mRefreshHandler.postDelayed(() -> {
			refreshUserToken();
		}, expiredIn - 30000);
	}

	public void refreshRtcToken() {
		// Uses the user token (code 105) to obtain a new RTC token, separate from the user-token
		// refresh (code 106) above.
		RefreshTokenRequest request = new RefreshTokenRequest(config().getUserProfile().getToken());
		proxy().sendRequest(105, request);
	}

	/**
	 * Room fields start as empty strings, not null, and stay as set until the next call.
	 */
	public void setCurrentRoomInfo(String roomName, String roomId, String avatar) {
		mCurrentRoomName = roomName;
		mCurrentRoomId = roomId;
		mCurrentRoomOwnerAvatar = avatar;
	}

	public String getCurrentRoomName() { return mCurrentRoomName; }
	public String getCurrentRoomId() { return mCurrentRoomId; }
	public String getCurrentRoomOwnerAvatar() { return mCurrentRoomOwnerAvatar; }

	public boolean clientIsDraritraApp() {
		// Compares the appId given to init against one fixed package id; it is false before init.
		return (mClientInfo != null && mClientInfo.appId.equals("com.clubroomchat.android"));
	}

	/**
	 * A name field counts as changed only when the host returns a non-null value that differs from
	 * the stored one. Then the names are saved to Config and preferences and pushed with code 2.
	 * The combined name replaces the stored user name only when it is non-empty; otherwise the old
	 * name goes into the request.
	 */
	public void checkShouldUpdateUserInfo(Context context) {
		DraritraSDK.ClientUserInfoInterface clientUserInfoInterface = DraritraSDK.getInstance().getClientUserInfoInterface();
		if (clientUserInfoInterface == null) return;

		String firstName = clientUserInfoInterface.getFirstName();
		String lastName = clientUserInfoInterface.getLastName();
		String userName = UserUtil.concatName(firstName, lastName);
		// Say the host returns first "Ann" and last null while "Anna" is stored: the first name
		// differs, so the block runs and also writes the null last name.
		boolean shouldUpdateFirstName = (firstName != null && !firstName.equals(config().getUserProfile().getUserFirstName()));
		boolean shouldUpdateLastName = (lastName != null && !lastName.equals(config().getUserProfile().getUserLastName()));
		boolean shouldUpdateUserName = (userName != null && !userName.equals(config().getUserProfile().getUserName()));
		if (shouldUpdateFirstName || shouldUpdateLastName || shouldUpdateUserName) {
			String username = config().getUserProfile().getUserName();
			String currentFirstName = config().getUserProfile().getUserFirstName();
			String currentLastName = config().getUserProfile().getUserLastName();

			SharedPreferences.Editor editor = preferences().edit();
			if (!userName.isEmpty()) {
				config().getUserProfile().setUserName(userName);
				editor.putString("key-user-name", userName);
				username = userName;
			}

			config().getUserProfile().setUserFirstName(firstName);
			config().getUserProfile().setUserLastName(lastName);
			editor.putString("key-user-first-name", firstName);
			editor.putString("key-user-last-name", lastName);
			editor.apply();

			UserRequest request = new UserRequest(config().getUserProfile().getToken(), config().getUserProfile().getUserId(), username, firstName, lastName, config().getUserProfile().getAvatar());
			proxy().sendRequest(2, request);
		}

		// check avatar
		Bitmap clientAvatar = clientUserInfoInterface.getAvatar();

		if (clientAvatar != null) {
			Bitmap savedAvatarBitmap = null;

			// Saved copy of the host avatar; when it is missing or cannot be decoded, the avatar
			// counts as changed.
			File clientAvatarFile = new File(context.getFilesDir(), "client-avatar.png");
			if (clientAvatarFile.exists()) {
				savedAvatarBitmap = BitmapFactory.decodeFile(clientAvatarFile.getAbsolutePath());
			}

			// Bitmap.sameAs compares size, config and pixel data. On a mismatch the avatar is
			// compressed, set as the local avatar, announced through EditUserEvent and uploaded
			// (code 4).
			if (savedAvatarBitmap == null || !clientAvatar.sameAs(savedAvatarBitmap)) {
				String newAvatarPath = ViewUtils.compressImageForUploading(context, clientAvatar);
				config().getUserProfile().setLocalAvatar(newAvatarPath);

				EventBus.getDefault().post(new EditUserEvent(2));

				UploadAvatarRequest request = new UploadAvatarRequest(config().getUserProfile().getToken(), newAvatarPath);
				proxy().sendRequest(4, request);
			}
		}
	}
}
