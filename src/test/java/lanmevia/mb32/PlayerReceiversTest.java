package lanmevia.mb32;

import static lanmevia.mb32.PlayerTest.fromService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowWebView;


import lanmevia.mb32.player.LocalMusicService;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;
import unnamed.Preferences;

/**
 * What the music service does when the system tells it of a call, the volume, the screen, the
 * network and closed system dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerReceiversTest extends PlayerTestSupport {

    @Test
    public void aRingingPhonePausesAndTheEndOfTheCallResumes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        MixerBoxMusicPlayerService service = startPlayerService();
        PlayerTest.playCatalogSongs(2);
        ShadowWebView webView = shadowOf(PlayerTest.playingWindow(service).playerWebView);

        TelephonyManager phone = service.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        waitFor(() -> "javascript:pauseVideo()".equals(webView.getLastLoadedUrl()));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        waitFor(() -> !"javascript:pauseVideo()".equals(webView.getLastLoadedUrl()));
    }

    @Test
    public void volumeZeroPausesTheLocalPlayer() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        LocalMusicService local = PlayerTest.playMp3File(service, Robolectric.buildActivity(MainPage.class).setup().get());
        assertTrue(local.player.getPlayWhenReady());

        service.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        fromService(service, new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(local.player.getPlayWhenReady());
        local.onDestroy();
    }

    @Test
    public void screenOffHidesTheWindowPlayerAndScreenOnAllowsItBack() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        PlayerTest.playCatalogSongs(2);
        WindowMusicService window = PlayerTest.playingWindow(service);

        fromService(service, new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> window.windowState == WindowMusicService.WindowState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal());
        assertFalse(window.backgroundPlayAllowed);
        assertTrue(service.isPlaying());

        fromService(service, new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> window.backgroundPlayAllowed);
    }

    @Test
    public void theLockScreenPlayerShowsTheSongWhileTheScreenIsOffUntilUnlocked() throws Exception {
        // Drawing over other apps was allowed when the app started; the lock-screen player is on.
        MyApplication.isRegistered = true;
        Preferences.putBoolean(RuntimeEnvironment.getApplication(), "turnonlockscreen", true);
        MixerBoxMusicPlayerService service = startPlayerService();
        PlayerTest.playCatalogSongs(2);
        WindowMusicService window = PlayerTest.playingWindow(service);

        fromService(service, new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> service.lockScreenView.isShowing);
        ((WindowMusicService.JavascriptBridge) shadowOf(window.playerWebView).getJavascriptInterface("AndroidFunction"))
                .onReceivePlayerMsg("onStateChanged", "1");
        waitFor(() -> "Midnight Harbor".equals(service.lockScreenView.titleText.getText().toString()));
        // Unlocked: it goes.
        fromService(service, new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> !service.lockScreenView.isShowing);
    }

    @Test
    public void aLostConnectionShowsTheNoNetworkViewUntilItIsBack() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        PlayerTest.playCatalogSongs(2);
        WindowMusicService window = PlayerTest.playingWindow(service);
        ConnectivityManager manager = service.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(manager);
        Network network = manager.getActiveNetwork();
        NetworkInfo info = manager.getActiveNetworkInfo();
        NetworkCapabilities caps = manager.getNetworkCapabilities(network);

        shadow.clearAllNetworks();
        shadow.setActiveNetworkInfo(null);
        fromService(service, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> window.noNetworkView.getVisibility() == View.VISIBLE);

        shadow.addNetwork(network, info);
        shadow.setNetworkCapabilities(network, caps);
        shadow.setActiveNetworkInfo(info);
        fromService(service, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> window.noNetworkView.getVisibility() == View.GONE);
    }

    @Test
    public void closedSystemDialogsSendTheWindowPlayerToTheBackground() throws Exception {
        MixerBoxMusicPlayerService service = startPlayerService();
        PlayerTest.playCatalogSongs(2);
        WindowMusicService window = PlayerTest.playingWindow(service);

        fromService(service, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        waitFor(() -> window.windowState == WindowMusicService.WindowState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal());
        assertTrue(service.isPlaying());
    }
}
