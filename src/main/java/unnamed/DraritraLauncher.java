/*
 * Connects the embedded live-room SDK to the main page. A launch with a page stops or closes music
 * playback, makes sure an identity token exists and is fresh by fetching one from the auth
 * endpoint, initializes the SDK and registers the host callbacks on the first token, forwards an
 * optional action, then adds or shows the SDK fragment in the page container. Token, expiry,
 * avatar and user fields are static and shared, while the fragment and room details live on the
 * lazily created singleton. The no-argument launch() resets the token state so the next launch
 * with a page runs the full setup again.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.draritra.vlive.DraritraSDK;

import java.util.Arrays;
import java.util.Calendar;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import stubs.signin.SocialSignIn;

import org.json.JSONObject;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import okhttp3.Request;
import okhttp3.Response;
import androidx.fragment.app.FragmentTransaction;

public class DraritraLauncher {
    public static DraritraLauncher instance = null;
    /**
     * The SDK fragment last attached; it is null before the first attach and after launch() clears
     * it, and isRoomShowing then reports false.
     */
    public Fragment fragment = null;

    /** The MainPage view the live-room fragment is added to. */
    public int containerId = R.id.main_container;
    /**
     * The same tag is used to add the fragment and to look it up, so attachRoomFragment adds it
     * only once and onSdkFinished can still find it when the field is null.
     */
    public String fragmentTag = "crTag";

    /**
     * Owner avatar and name of the current room; closeRoom resets both to empty strings rather
     * than null.
     */
    public String roomOwnerAvatar;
    public String roomName;

    public boolean joined = false;

    /**
     * Empty means no token has been fetched; launch then requests one and initializes the
     * SDK.
     */
    public static String identityToken = "";
    /**
     * Absolute expiry time in epoch milliseconds. The value -1 means no expiry is known, and
     * because the refresh check needs a positive value, a token with -1 is reused without
     * refreshing.
     */
    public static long tokenExpiryMillis = -1;
    public static boolean active = true;

    public static Bitmap avatar;
    /** The picked avatar the app kept ("cr-profile") and the profile picture, as AvatarLoader loads them. */
    public static Bitmap localAvatar, remoteAvatar;

    /**
     * The name the user last gave in the live-room module; nameSynced says whether it has been
     * handed back to the module since.
     */
    public static String userName = "";
    public static boolean nameSynced = true;
    public static Bitmap banner;

    public static String roomCode = "";


    /**
     * Creates the launcher on the first call and returns that same object afterwards, so its
     * instance fields act as app-wide state.
     */
    public static DraritraLauncher getInstance() {
        if (instance == null)
            instance = new DraritraLauncher();
        return instance;
    }

    public static void attachRoom(DraritraLauncher draritraLauncher, MainPage mainPage) {
        draritraLauncher.attachRoomFragment(mainPage);
    }

    /**
     * Styles the button from the page's subscription state and attaches a listener that receives
     * every argument given here.
     */
    public static void bindFollowButton (DraritraLauncher draritraLauncher, MainPage mainPage, String podcastId, TextView textView, String subscriptionUrl, String podcastName, String thumbnail, String redirectFrom) {
        if (mainPage instanceof MainPage) {
            if (mainPage.subscriptionManager.isFollowing(podcastId)) {
                // The Boolean tag records which of the two states the button currently shows.
                textView.setTag(true);
                textView.setText(mainPage.getResources().getString(R.string.following));
                textView.setTextColor(mainPage.getResources().getColor(R.color.cr_blue));
                textView.setBackground(mainPage.getResources().getDrawable(R.drawable.cr_color_capsule_stroke_blue));
            } else {
                textView.setTag(false);
                textView.setText(mainPage.getResources().getString(R.string.follow));
                textView.setTextColor(mainPage.getResources().getColor(R.color.white));
                textView.setBackground(mainPage.getResources().getDrawable(R.drawable.cr_color_capsule_blue));
            }
            textView.setOnClickListener(new FollowPodcastClickListener(draritraLauncher, textView, mainPage, podcastId, subscriptionUrl, thumbnail, podcastName, redirectFrom));
            return;
        }
    }


    public static void showPushNotification(Context context, PushNotificationData pushNotificationData) {
        PushNotifier.getInstance(context).showNotification(context, pushNotificationData);
    }


    /**
     * Returns false while no fragment is held; otherwise the result depends only on whether the
     * fragment is hidden.
     */
    public boolean isRoomShowing() {
        if (fragment == null)
            return false;
        return !fragment.isHidden();
    }


    /**
     * Clears the token so the next launch with an action fetches a new one. The banner, joined flag and
     * room details are kept.
     */
    public void launch() {
        identityToken = "";
        tokenExpiryMillis = -1;
        roomCode = "";
        avatar = null;
        // With the reference dropped, onSdkFinished falls back to the tag lookup to find the
        // fragment.
        fragment = null;
    }

    public void closeRoom () {
        // Leaves the SDK room first, then resets the local room state.
        DraritraSDK.getInstance().leaveRoom();
        joined = false;
        roomOwnerAvatar = "";
        roomName = "";
    }

    public final void attachRoomFragment (MainPage mainPage) {
        // If the page does not allow the room to show, nothing happens and the fragment field
        // keeps its previous value.
        if (mainPage.canShowRoom) {
            fragment = DraritraSDK.getInstance().getFragment();
            FragmentManager fm = mainPage.getSupportFragmentManager();
            // The fragment is added to the container only when it is not added and no fragment
            // carries the tag; otherwise the existing one is shown, so repeated launches never
            // stack copies.
            if (!fragment.isAdded() && fm.findFragmentByTag(fragmentTag) == null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(containerId, fragment, fragmentTag);
                ft.commit();
            } else {
                FragmentTransaction ft = fm.beginTransaction();
                ft.show(fragment);
                ft.commit();
            }
        }
    }

    /**
     * Music playback is stopped first, then one of three paths runs. Without a token, one is
     * fetched and the SDK is fully set up. With a token expiring within a minute, a new one is
     * fetched and handed to the running SDK. Otherwise the call proceeds at once. Each path ends
     * by forwarding the action and attaching the fragment, but in the two fetching paths this
     * happens only after a successful response.
     */
    public void launch (MainPage mainPage, String action, JSONObject items) {
        try {
            // When the player is visible, only the window playback is stopped, and only if it is
            // the active service; otherwise an active queue closes the whole player.
            if (mainPage.isMusicPlayerVisible()) {
                MixerBoxMusicPlayerService.PlayerBinder serviceHolder = mainPage.playerBinder;
                if (serviceHolder.service.getActiveService() == serviceHolder.service.windowBinder) {
                    if (serviceHolder.service.windowBinder != null) {
                        serviceHolder.service.windowBinder.stop();
                    }
                }
            } else {
                MixerBoxMusicPlayerService.PlayerBinder serviceHolder = mainPage.playerBinder;
                if (serviceHolder != null && serviceHolder.isQueueActive()) {
                    mainPage.playerBinder.service.closePlayer();
                }
            }
        } catch (Exception exception) {
            // Any exception here, for example from a missing binder, is reported and the launch
            // still goes on to the token step.
            ErrorReporter.getInstance().report(exception);
        }


        // The empty string marks "no token yet". A failed request leaves it empty, so the next
        // launch simply tries again.
        if (identityToken.isEmpty()) {
            ApiClient.get(ApiClient.getApiUrl(mainPage, "auth/generateIdentityToken"), new NetworkResponseCallback(mainPage, true, false) {
                @Override
                public void handleFailure(String response, Response requestInfo, Throwable call) {
                    super.handleFailure(response, requestInfo, call);
                }

                @Override
                public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
                    super.handleSuccess(response, requestInfo, responseInfo);

                    try {
                        // The response body is a JSON object keyed by the endpoint path; its
                        // "token" and "expiresIn" (seconds) are read from that object.
                        JSONObject data = new JSONObject(response).getJSONObject("auth/generateIdentityToken");
                        identityToken = data.optString("token");
                        // Example: with expiresIn 3600 at time T, the expiry becomes T + 3,600,000
                        // ms. If expiresIn is missing, optLong gives 0, the expiry equals the
                        // current time, and the next launch takes the refresh path.
                        tokenExpiryMillis = (data.optLong("expiresIn") * 1000) + Calendar.getInstance().getTimeInMillis();


                        // An empty token ends the flow here: the SDK is not initialized and the
                        // fragment is not attached.
                        if (!identityToken.isEmpty()) {
                            // The avatar the user picked in the module before and the profile
                            // picture (localAvatar, remoteAvatar); loaded here, off the main
                            // thread, since it waits for the image.
                            new AvatarLoader(DraritraLauncher.this, mainPage, mainPage.userThumbnail).run();
                            postToHandler(new Runnable() {
                                @Override
                                public void run() {
                                    // The SDK is initialized before any listener is set and before
                                    // any action is forwarded or the fragment attached.
                                    DraritraSDK.getInstance().init(mainPage, "YOUR_DRARITRA_APP_ID", "14.17", identityToken);
                                    // The host's answers to the module: the user's name and avatar,
                                    // the podcasts of a room owner, and local notifications.
                                    DraritraSDK.getInstance().setClientUserInfoInterface(new DraritraUserInfoListener(DraritraLauncher.this, mainPage));
                                    DraritraSDK.getInstance().setPodcasterInterface(new DraritraPodcasterCallback(DraritraLauncher.this, mainPage));
                                    DraritraSDK.getInstance().setNotificationListener(new PlaylistNotificationListener(DraritraLauncher.this, mainPage));
                                    // Connecting a social account in the module signs in to the network here
                                    // and hands its token back to the module.
                                    DraritraSDK.getInstance().setFacebookLoginManagerListener(new DraritraSDK.FacebookLoginManagerListener() {
                                        @Override
                                        public void requestLogin(Activity starter) {
                                            // The callback is registered on the page's callback
                                            // manager before the login starts, so a result routed
                                            // through that manager reaches it. A cancel is ignored
                                            // and an error is reported.
                                            LoginManager.getInstance().registerCallback(mainPage.facebookCallbackManager, new FacebookCallback<LoginResult>() {
                                                @Override
                                                public void onSuccess(LoginResult loginResult) {
                                                    // Only the access token string is handed to the SDK.
                                                    DraritraSDK.getInstance().loginToFacebook(loginResult.getAccessToken().getToken());
                                                }

                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onError(FacebookException error) {
                                                    ErrorReporter.getInstance().report(error);
                                                }
                                            });
                                            LoginManager.getInstance().logInWithReadPermissions(starter, Arrays.asList("public_profile"));
                                        }

                                        @Override
                                        public void requestLogout() {
                                            LoginManager.getInstance().logOut();
                                        }
                                    }, mainPage.facebookCallbackManager);
                                    DraritraSDK.getInstance().setTwitterLoginManagerListener(starter -> {
                                        // The first two entries of the sign-in result are passed
                                        // to the SDK.
                                        String[] account = SocialSignIn.signIn(starter, "twitter");
                                        DraritraSDK.getInstance().loginToTwitter(account[0], account[1]);
                                    });
                                    DraritraSDK.getInstance().setInstagramLoginManagerListener(starter ->
                                            DraritraSDK.getInstance().loginToInstagram(SocialSignIn.signIn(starter, "instagram")[0]));
                                    // Leaving the module hides it over the page (attachRoomFragment shows it
                                    // again); an expired token is fetched anew by the next launch.
                                    DraritraSDK.getInstance().setEventListener(new DraritraSDK.EventListener() {
                                        @Override
                                        public void onSdkFinished() {
                                            // The tag lookup covers the case where launch() has
                                            // already cleared the field while the fragment is
                                            // still in the manager.
                                            Fragment shown = fragment != null ? fragment : mainPage.getSupportFragmentManager().findFragmentByTag(fragmentTag);
                                            if (shown != null && shown.isAdded()) {
                                                mainPage.getSupportFragmentManager().beginTransaction().hide(shown).commit();
                                            }
                                        }

                                        @Override
                                        public void onUserCreated() {
                                        }

                                        @Override
                                        public void onClientIdTokenExpired() {
                                            // This clears the token and fragment, so the next
                                            // launch with a page fetches a token and initializes
                                            // the SDK again; nothing is reattached from here.
                                            launch();
                                        }
                                    });
                                    // The action is forwarded only when it is non-null, with items
                                    // passed unchanged, and always before the fragment is
                                    // attached.
                                    if (action != null) {
                                        items.toString();
                                        DraritraSDK.getInstance().handleAction(mainPage, action, items);
                                    }
                                    attachRoomFragment(mainPage);
                                }
                            });
                        }
                    } catch (Exception ignored) {}

                }
            });


        } else {
            // Refresh the token when it expires within a minute.
            if (tokenExpiryMillis > 0 && Calendar.getInstance().getTimeInMillis() > (tokenExpiryMillis - 60 * 1000)) {
                // A refreshed token only updates the running SDK through updateClientIdToken; the
                // listeners from the first setup stay in place. With the expiry at T + 3,600,000,
                // this path runs for launches after T + 3,540,000.
                ApiClient.get(ApiClient.getApiUrl(mainPage, "auth/generateIdentityToken"), new NetworkResponseCallback(mainPage, true, false) {
                    @Override
                    public void handleFailure(String response, Response requestInfo, Throwable call) {
                        super.handleFailure(response, requestInfo, call);
                    }

                    @Override
                    public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
                        super.handleSuccess(response, requestInfo, responseInfo);

                        try {
                            JSONObject data = new JSONObject(response).getJSONObject("auth/generateIdentityToken");
                            identityToken = data.optString("token");
                            tokenExpiryMillis = (data.optLong("expiresIn") * 1000) + Calendar.getInstance().getTimeInMillis();

                            if (!identityToken.isEmpty()) {
                                postToHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        DraritraSDK.getInstance().updateClientIdToken(identityToken);
                                        if (action != null) {
                                            items.toString();
                                            DraritraSDK.getInstance().handleAction(mainPage, action, items);
                                        }
                                        attachRoomFragment(mainPage);
                                    }
                                });
                            }
                        } catch (Exception ignored) {}

                    }
                });
            } else {
                // A fresh token needs no network call, so the action and attach run right away on
                // the calling thread.
                if (action != null) {
                    items.toString();
                    DraritraSDK.getInstance().handleAction(mainPage, action, items);
                }

                attachRoomFragment(mainPage);
            }
        }
    }

    public final void showSponsorDialog (final MainPage mainPage, Context context, String url, String id, String title, String source) {
        try {
            Dialog dialog = DialogUtils.createWebDialog(context, null, url, null, mainPage.getResources().getString(R.string.close_page), true, true, false, id, title, "Draritra");
            mainPage.isFinishing();
            // The context is cast to Activity. Any other context throws here, the dialog is not
            // shown, and the exception is reported below.
            if (!((Activity) context).isFinishing())
                dialog.show();

            // The id is logged under both "mbId" and "podcastId", and the url is logged as
            // "subscriptionUrl".
            JSONObject logItems = new JSONObject();
            logItems.put("mbId", id);
            logItems.put("podcastId", id);
            logItems.put("subscriptionUrl", url);
            logItems.put("podcastName", title);
            logItems.put("redirectFrom", source);

            MixerBoxUtils.logEvent(mainPage, "clickSponsorPodcast", logItems);
        } catch (Exception e) {
            e.getMessage();

            // Failures are only reported and never rethrown, so the caller sees no error.
            ErrorReporter.getInstance().report(e);
        }
    }


}
