/*
 * Runs the app's long-lived playback service. It owns the song queue (songs, currentIndex,
 * shuffleOrder) and binds two player services. Play, pause, skip and seek requests go to whichever
 * of them getActiveService picks from musicSource: the window player for MUSIC_SOURCE_YOUTUBE, or
 * the local ExoPlayer service for MP3 and radio. Requests arrive as Messages on MessageHandler,
 * from broadcast receivers, the telephony listener and EventBus, and replies leave through
 * sendMessageToClient. Playback changes are copied into the foreground notification, the
 * MediaSessionCompat, the home-screen widget and the lock-screen view. Most page actions launch
 * MainPage with a playerAction bundle when loginState <= 0 and the overlay is available, and
 * otherwise go to the client as a message.
 */
package lanmevia.mb32.player;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MixerBox;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.receivers.ConnectionChangeReceiver;
import lanmevia.mb32.receivers.EarphoneReceiver;
import lanmevia.mb32.receivers.NotificationPlayerReceiver;
import lanmevia.mb32.receivers.RemoteControlReceiver;
import lanmevia.mb32.receivers.ScreenReceiver;
import lanmevia.mb32.receivers.SleepReceiver;
import lanmevia.mb32.receivers.SystemDialogReceiver;
import lanmevia.mb32.receivers.VolumeChangeReceiver;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32.widget.ResumePlayWidget;
import lanmevia.mb32k.R;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddToPlaylistDialog;
import unnamed.ApiClient;
import unnamed.ApiRequests;
import unnamed.AppConstants;
import unnamed.AppConstants.MessageType;
import unnamed.AppConstants.NotificationAction;
import org.greenrobot.eventbus.EventBus;
import unnamed.AppUtils;
import unnamed.AnalyticsLogger;
import unnamed.DraritraLauncher;
import unnamed.ContentType2;
import unnamed.DialogManager;
import unnamed.DialogUtils;
import unnamed.ErrorReporter;
import org.greenrobot.eventbus.Subscribe;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import unnamed.LastPlayedState;
import unnamed.NetworkResponseCallback;
import unnamed.ListeningTracker;
import unnamed.LockScreenView;
import unnamed.MediaButtonCallback;
import androidx.media.app.NotificationCompat.MediaStyle;
import unnamed.ImageLoader;
import unnamed.MusicPlayerRunnable;
import androidx.core.app.NotificationCompat;
import unnamed.BusEvent;
import unnamed.PlayerDragListener;
import unnamed.PlaylistDatabase;
import unnamed.PlaylistLoader;
import unnamed.PodcastTransferListener;
import unnamed.PushCallback;
import unnamed.PushNotifier;
import unnamed.ServiceCallbacks;
import unnamed.Preferences;
import unnamed.CurrentPlaylistAdapter;
import unnamed.SongOrderComparator;
import unnamed.SortOrder;
import unnamed.VisibilityTask;
import app.draritra.vlive.utils.ViewUtils;

public class MixerBoxMusicPlayerService extends Service implements
        ScreenReceiver.ScreenListener,
        EarphoneReceiver.EarphoneListener,
        NotificationPlayerReceiver.PlayerListener,
        SleepReceiver.SleepListener,
        ConnectionChangeReceiver.ConnectionListener,
        SystemDialogReceiver.SystemDialogListener,
        RemoteControlReceiver.RemoteControlListener
{
    /**
     * Replaced by a fresh PlayerBinder on every onBind, so it always wraps this service instance.
     */
    public PlayerBinder binder = null;
    /**
     * Filled in asynchronously by bindWindowService's onServiceConnected and nulled on disconnect,
     * so it can be null for a while after onCreate even when musicSource already points at it.
     */
    public WindowMusicService.PlayerBinder windowBinder = null;
    public LocalMusicService.PlayerBinder localBinder = null;
    /**
     * Record only whether bindService accepted the request, not whether the connection has arrived
     * yet; the binders above are the real readiness signal.
     */
    public boolean localBound = false;
    public boolean windowBound = false;

    /**
     * A shuffled permutation of queue indices built by shuffleQueue. When shuffleEnabled is set,
     * nextIndex is a position in this list and currentIndex is the value stored there.
     */
    public ArrayList<Integer> shuffleOrder = null;
    /**
     * Position the next or previous step starts from. Without shuffle it is reset to currentIndex
     * before each step; with shuffle it walks shuffleOrder independently of currentIndex.
     */
    public int nextIndex;
    public ArrayList<SongItem> songs = new ArrayList<>();
    public PlaylistItem playlist = null;
    /**
     * Marks an open player rather than an audible one: play, pause and resume all set it true, and
     * only closePlayer and stopWindowService clear it. updateLocalPlayer and onScreenOn read it to
     * tell a closed player from a paused one.
     */
    public boolean keepPlaying = false;
    /**
     * Cleared at the start of playCurrentSong and set again by MSG_PLAYER_PREPARE_DONE or a state
     * change to 1, so it is true only once the new song has prepared.
     */
    public boolean playerReady = false;
    public int currentIndex = -1;

    /**
     * Its ordinals are what musicSource stores, and getActiveService maps each ordinal to a player
     * binder.
     */
    public enum MusicSource {
        MUSIC_SOURCE_UNDEFINED,
        MUSIC_SOURCE_YOUTUBE,
        MUSIC_SOURCE_MP3,
        MUSIC_SOURCE_RADIO
    }
    /**
     * UNDEFINED until setPlaylistInternal assigns a source, so until then getActiveService returns
     * null and every playback command is a no-op.
     */
    public int musicSource = MusicSource.MUSIC_SOURCE_UNDEFINED.ordinal();
    public boolean shuffleEnabled = false;
    public boolean repeatEnabled = false;
    /**
     * Counts consecutive play errors. onPlayError increments it and closes the player once it
     * exceeds the queue size, a play-next request stops once it reaches that size, and a state
     * change to 1 resets it to 0.
     */
    public int skipCount = 0;
    /**
     * The playAll flag from setPlaylistInternal. Together with the turnonrepeatplaylists
     * preference it makes playNextSong ask the client for the next playlist when the queue wraps.
     */
    public boolean autoPlayPlaylist = false;
    /**
     * Values <= 0 are where the handlers launch MainPage instead of messaging the client (when the
     * overlay is available); it is also handed to the window player as pageLoadState on connect.
     */
    public int loginState = 0;
    /**
     * Milliseconds. MSG_REMOTE_PLAYER_UPDATE_TIME fills it from seconds, and it feeds the
     * media-session playback state and the close-player message.
     */
    public long playbackPosition = 0L;
    /**
     * A URL parked until the screen comes back. onScreenOn opens it with playerAction 7 only when
     * called with false, then clears both fields.
     */
    public String pendingUrl = null;
    public boolean inUrlMode = false;
    public AppConstants.ScreenState screenState = AppConstants.ScreenState.SCREEN_UNKNOWN;

    /**
     * Passed to startPlayback. Any value other than USER_TRIGGER_NO marks the listening trace as
     * manual, and playNextSong and playPreviousSong pick PLAY_NEXT or PLAY_PREV only for user
     * actions.
     */
    public enum UserTrigger {
        USER_TRIGGER_NO,
        USER_TRIGGER_PLAY_SPEC,
        USER_TRIGGER_PLAY_NEXT,
        USER_TRIGGER_PLAY_PREV
    }
    /**
     * Gate for updateForegroundNotification. The close action or a failing startForeground clears
     * it; onCreate, onStartCommand, PlayerBinder.resume and setPlaylistInternal set it again.
     */
    public boolean notificationVisible = true;
    public boolean notificationCollapsed = true;

    /**
     * Created in onCreate and never nulled here, though its views are rebuilt on configuration
     * changes.
     */
    public LockScreenView lockScreenView;

    /**************************************************************************************************
     * Broadcast receiver
     */
    // volume change
    public VolumeChangeReceiver volumeReceiver = null;
    // screen
    public ScreenReceiver screenReceiver = null;
    // earphone insert
    public EarphoneReceiver earphoneReceiver = null;
    // remote client
    public RemoteControlClient remoteClient = null;
    /**
     * Pauses for an incoming call and resumes afterwards. OFFHOOK is ignored, so for RINGING,
     * OFFHOOK, IDLE the music stays paused through the whole call and resumes only when the line
     * goes idle.
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Set only when the ring actually paused playback, so IDLE after a call that rang while
        // nothing played does not start music.
        public boolean wasRinging = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // phone ringing...
                if (isPlayingFor(MixerBoxMusicPlayerService.this)) {
                    wasRinging = true;
                    // The LOCK window state is left by shrinking the window before pausing; the
                    // extra null check matters because getActiveService() == windowBinder also
                    // holds when both are null.
                    if (getActiveService() == windowBinder && windowBinder != null) {
                        // close LOCK state
                        WindowMusicService service = windowBinder.service;
                        if (service.windowState == WindowMusicService.WindowState.WINDOW_PLAYER_STATE_LOCK.ordinal()) {
                            service.shrinkWindow();
                        }
                    }
                    pausePlayback();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE && wasRinging) {
                // phone idle
                wasRinging = false;
                // Goes through getActiveService, so if the source changed during the call the
                // current player is resumed, not necessarily the one that was paused.
                resumePlayback();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    public AudioManager audioManager = null;

    /**
     * Created once in onCreate with FLAG_HANDLES_MEDIA_BUTTONS and released in onDestroy.
     * updateMediaMetadata, updatePlaybackState and the notification skip their session work while
     * it is null.
     */
    public MediaSessionCompat mediaSession = null;
    /**
     * One builder is reused for every state update; each setState call overwrites the state,
     * position and speed, so no earlier value leaks into the next build.
     */
    public PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder();

    public NotificationPlayerReceiver notificationReceiver = null;

    // sleep
    public SleepReceiver sleepReceiver = null;

    // system dialog
    public SystemDialogReceiver systemDialogReceiver = null;

    // check connection
    public ConnectionChangeReceiver connectionReceiver = null;

    /**
     * The ytId last reported to the client as playable, so onPlayStateChanged sends that report
     * once per song instead of on every state change.
     */
    public String lastNotifiedSongId = "";

    /**
     * Music-stream volume captured by muteSystemVolume and written back by restoreVolume. It stays
     * 0 until the first mute, so restoring before any mute sets the stream to 0.
     */
    public int savedVolume = 0;

    /**
     * Per-play context for sendListeningTrace. startPlayback sets its ready flag, which is
     * reported as isManual.
     */
    public ListeningTracker listeningTracer = new ListeningTracker();
    /**
     * serviceMessenger is the outgoing route used by sendMessageToClient, which drops every
     * message while it is null. clientMessenger wraps messageHandler and is handed to both player
     * services, so their messages land in MessageHandler.
     */
    public Messenger serviceMessenger;
    public Messenger clientMessenger;

    /**
     * Cleared by any notification action other than MORE. The binder's onConfigurationChanged also
     * clears moreOpen and resumes playback when it was set.
     */
    public boolean moreOpen = false;
    public boolean moreOpenAlt = false;

    /**
     * Gate for onMediaKey, cleared by onScreenOff and set again by onScreenLockChanged.
     */
    public boolean enabled = true;

    /**
     * Headset-hook presses counted within one second of the first press. The single shared Timer
     * runs ClickTimerTask on its own thread.
     */
    public int tapCount = 0;
    public Timer timer = new Timer();

    /**
     * Created in onCreate on the thread that creates the service. Screen callbacks post their work
     * here so it runs after the receiver returns.
     */
    public Handler handler;
    /**
     * Built at field initialisation, before onCreate, so clientMessenger can wrap it as soon as
     * onCreate starts.
     */
    public MessageHandler messageHandler = new MessageHandler(this);

    /**************************************************************************************************
     * Life Cycle
     */
    public Runnable historyRunnable = this::saveHistory;

    /**
     * Started on a new thread by startCueThread and playSongAt.
     */
    public Runnable podcastHistoryRunnable = this::savePodcastHistory;

    /**
     * Kept so the connections created in bindLocalService and bindWindowService stay reachable
     * after binding.
     */
    public ServiceConnection localConnection = null;

    public ServiceConnection windowConnection = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets a new binder object, but every binder's calls act on this single
        // service's state.
        binder = new PlayerBinder(this);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the platform call onRebind, not onBind, when a client binds again
        // after all clients unbound.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The lock-screen views are torn down and rebuilt so their layout matches the new
        // configuration; this is done only once the window player is bound.
        LockScreenView lockScreenView = this.lockScreenView;
        if(lockScreenView != null && windowBinder != null)
        {
            lockScreenView.removeViews();
            lockScreenView.initViews();
            lockScreenView.addViews();
        }
    }

    /*
     ***************************************************
     * on Create
     ***************************************************
     */
    @Override
    public void onCreate()
    {
        // Setup order matters: the foreground notification goes up first, then both player
        // services are bound, then receivers, media-button routing, the media session, the call
        // listener and EventBus are registered. onDestroy undoes the registrations.
        super.onCreate();
        // The sheets it shows over other apps (AddToPlaylistDialog) take the app's theme, as the
        // page's do.
        setTheme(R.style.AppTheme);

        // Starts in the state where page actions launch MainPage rather than messaging a client.
        loginState = 0;

        lockScreenView = new LockScreenView(this);

        // Both player services receive this messenger on connect, so everything they report comes
        // through MessageHandler.
        clientMessenger = new Messenger(messageHandler);
        handler = new Handler();
        notificationVisible = true;
        // The service is put in the foreground from onCreate, before any song exists; the
        // notification then has an empty title.
        updateForegroundNotification();
        MixerBoxUtils.logEvent(this, "startForegroundInOnCreate", null);

        // Both bindings use BIND_AUTO_CREATE, so the player services are created now, but their
        // binders arrive later in onServiceConnected.
        bindLocalService();
        bindWindowService();

        // Register for volume change
        volumeReceiver = new VolumeChangeReceiver();
        IntentFilter rxFilter = new IntentFilter();
        // Action string of the platform's volume-change broadcast, used by VolumeChangeReceiver.
        rxFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, rxFilter);

        /*
         ***********************************************
         * screen state
         */
        screenReceiver = new ScreenReceiver();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        // High priority so this receiver is among the first to see screen on, screen off and
        // user-present broadcasts.
        screenFilter.setPriority(999);
        registerReceiver(screenReceiver, screenFilter);

        /*
         *****************************************
         * hook on all media buttons including headset buttons
         */
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Legacy media-button routing to RemoteControlReceiver; it sits next to the media
            // session, which also claims media buttons.
            audioManager.registerMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));
        }

        //unplug earphone.
        earphoneReceiver = new EarphoneReceiver();
        // Listens for a custom "Earphone" action as well as the platform headset-plug broadcast.
        IntentFilter earphoneFilter = new IntentFilter("Earphone");
        earphoneFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        registerReceiver(earphoneReceiver, earphoneFilter);

        // Guarded so the session is built once per service instance. FLAG_HANDLES_MEDIA_BUTTONS
        // lets MediaButtonCallback receive key events, and setActive(true) is what onMediaKey
        // later checks.
        if (mediaSession == null)
        {
            mediaSession = new MediaSessionCompat(this, "PlayerServiceMediaSession");
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
            mediaSession.setActive(true);
            mediaSession.setCallback(new MediaButtonCallback(this));
        }

        /*******************************
         * notification player receiver
         * and sleep receiver
         * ***************************************
         */
        notificationReceiver = new NotificationPlayerReceiver();
        // Receives the "PlayerBroadcastReceiver" intents that the notification buttons fire;
        // onPlayerUpdate handles them.
        IntentFilter rxFilter3 = new IntentFilter("PlayerBroadcastReceiver");
        registerReceiver(notificationReceiver, rxFilter3);

        sleepReceiver = new SleepReceiver();
        // Same action as the alarm set by scheduleSleep, so the alarm reaches onSleepTimeout.
        IntentFilter rxFilter4 = new IntentFilter("SleepService");
        registerReceiver(sleepReceiver, rxFilter4);

        systemDialogReceiver = new SystemDialogReceiver();
        // Fires when system dialogs close; onSystemDialogClosed may then move the window player to
        // the background.
        IntentFilter rxFilter5 = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(systemDialogReceiver, rxFilter5);


        connectionReceiver = new ConnectionChangeReceiver(this);
        IntentFilter rxFilter6 = new IntentFilter();
        rxFilter6.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Besides the platform connectivity broadcast, a custom action lets other code ask for a
        // network re-check.
        rxFilter6.addAction("ActiveCheckNetworkAction");
        registerReceiver(connectionReceiver, rxFilter6);

        // Call-state listening is skipped on devices without telephony, where the system service
        // may not exist.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
        {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // register into eventbus
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy()
    {
        // Each receiver is unregistered only while its field is set and then nulled, so a second
        // onDestroy never unregisters twice, which the platform would reject with an exception.
        if (screenReceiver != null)
        {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        // A new ComponentName equal to the one registered in onCreate, which is enough for the
        // audio manager to match it.
        AudioManager systemAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (systemAudioManager != null) {
            systemAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));
        }
        if (earphoneReceiver != null)
        {
            unregisterReceiver(earphoneReceiver);
            earphoneReceiver = null;
        }
        if (notificationReceiver != null)
        {
            unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
        if (sleepReceiver != null)
        {
            unregisterReceiver(sleepReceiver);
            sleepReceiver = null;
        }
        if (systemDialogReceiver != null)
        {
            unregisterReceiver(systemDialogReceiver);
            systemDialogReceiver = null;
        }
        if (connectionReceiver != null)
        {
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
        if (volumeReceiver != null)
        {
            unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
        // Pairs with the EventBus registration at the end of onCreate; leaving it out would keep
        // this destroyed service subscribed.
        EventBus.getDefault().unregister(this);
        // The session is released last, after the receivers that could still push state into it
        // are gone.
        if(mediaSession != null)
        {
            mediaSession.release();
            mediaSession = null;
        }
        super.onDestroy();

    }

    @Override
    public void onRebind(Intent intent)
    {
        // Binding again only where the previous connection was dropped; a live binder is kept as
        // it is.
        if(windowBinder == null) bindWindowService();
        if(localBinder == null) bindLocalService();
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // With START_STICKY the platform restarts a killed service with a null intent, so a null
        // intent counts as one more kill in the servicekilledtimes preference.
        if (intent == null)
        {
            int count = Preferences.getInt(this, "servicekilledtimes", 0) + 1;
            Preferences.putInt(this, "servicekilledtimes", count);
            // For example, after six restarts the stored count is 6; the seventh null intent makes
            // it 7, which resets the counter, logs the event and stops the service.
            if (count >= 7)
            {
                Preferences.putInt(this, "servicekilledtimes", 0);
                MixerBoxUtils.logEvent(this, "KilledBySystemTooManyTimes", null);
                stopSelf();
            }
        }
        else
        {
            // Any real start command shows the service is in use again, so the kill streak starts
            // over.
            Preferences.putInt(this, "servicekilledtimes", 0);
        }
        // The notification is forced visible and re-posted on every start command, because the
        // foreground call has to happen again after each start.
        notificationVisible = true;
        updateForegroundNotification();
        MixerBoxUtils.logEvent(this, "startForegroundInOnStart", null);

        // Asks the platform to recreate the service after it is killed; that restart comes back
        // here with a null intent.
        return START_STICKY;
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        // Logged only; the actual start is delegated to the superclass unchanged.
        MixerBoxUtils.logEvent(this, "autoStartForegroundService", null);
        return super.startForegroundService(service);
    }

    /**
     * Dispatches every message that arrives on clientMessenger. msg.what is a MessageType ordinal,
     * and the service is reached through a weak reference so queued messages do not keep a
     * destroyed service alive.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<MixerBoxMusicPlayerService> serviceRef;

        public MessageHandler(MixerBoxMusicPlayerService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MixerBoxMusicPlayerService service = serviceRef.get();
            // Messages that arrive after the service was collected are dropped.
            if(service == null) return;

            MessageType[] types = MessageType.values();
            // An ordinal outside the MessageType range is ignored instead of throwing from the
            // array lookup.
            if (msg.what < 0 || msg.what >= types.length) return;

            switch (types[msg.what]) {
                case MSG_PLAYER_PLAY_ERROR:
                    onPlayError(service, (String)msg.obj);
                    break;
                case MSG_PLAYER_PLAY_STATE_CHANGED:
                    onPlayStateChanged(service, (int[])msg.obj);
                    break;
                case MSG_PLAYER_REQUEST_PLAY_PAUSE:
                    service.togglePlayPause();
                    break;
                case MSG_PLAYER_REQUEST_PLAY_NEXT:
                    // msg.obj has to be a Boolean here; the cast throws for any other payload.
                    boolean isUserTriggered = (Boolean) msg.obj;

                    // After as many consecutive play errors as the queue has songs, the request
                    // stops with a toast instead of looping through a queue where nothing plays.
                    if (service.skipCount >= service.songs.size()) {
                        ViewUtils.showToast(service, service.getResources().getString(R.string.playlist_been_deleted), Toast.LENGTH_LONG);
                        return;
                    }

                    // Offline with the window player active, the request does not advance: the
                    // song restarts from 0 instead.
                    if (!ApiClient.isNetworkAvailable(service) && (service.getActiveService() == service.windowBinder && service.windowBinder != null)) {
                        // The offline repeat hint is shown once: the preference flips to false
                        // after the first display, and the window shrinks so the dialog is
                        // visible.
                        if (Preferences.getBoolean(service, "shownonetworkrepeathint", true)) {
                            DialogManager.queueDialog(service, DialogManager.DialogType.DIALOG_NO_NETWORK_REPEAT_HINT, 32, null);
                            DialogManager.showPendingDialog(service, 32, false);
                            Preferences.putBoolean(service, "shownonetworkrepeathint", false);
                            WindowMusicService.shrinkWindow(service.windowBinder.service);
                        }

                        if (service.getActiveService() != null) {
                            service.getActiveService().seekTo2(0);
                        }

                        return;
                    }

                    service.playNextSong(isUserTriggered);
                    break;
                case MSG_PLAYER_REQUEST_PLAY_PREV:
                    service.playPreviousSong((Boolean) msg.obj);
                    break;
                case MSG_PLAYER_REQUEST_SWITCH_SHUFFLE:
                    // Only the flag and the active player's state change here; shuffleOrder is
                    // left as it is.
                    service.shuffleEnabled = !service.shuffleEnabled;

                    if (service.getActiveService() != null) {
                        service.getActiveService().setShuffleRepeat(
                                service.shuffleEnabled,
                                service.repeatEnabled);
                    }
                    break;
                case MSG_PLAYER_REQUEST_SWITCH_REPEAT:
                    service.repeatEnabled = !service.repeatEnabled;

                    // Toast choice: when the flag is now on, the repeat-song text; when off, the
                    // repeat-playlists hint if the preference and autoPlayPlaylist are both set,
                    // else the repeat-playlist text.
                    boolean isRepeatPlaylistEnabled = Preferences.getBoolean(service, "turnonrepeatplaylists", false);

                    if (isRepeatPlaylistEnabled && service.autoPlayPlaylist) {
                        ViewUtils.showToast(service, service.getResources().getString(service.repeatEnabled ? R.string.repeat_song : R.string.repeat_playlists_hint), Toast.LENGTH_LONG);
                    } else {
                        ViewUtils.showToast(service, service.getResources().getString(service.repeatEnabled ? R.string.repeat_song : R.string.repeat_playlist), Toast.LENGTH_LONG);
                    }
                    break;
                case MSG_PLAYER_ADD_SONG:
                    addCurrentSongToPlaylist(service);
                    break;
                case MSG_PLAYER_ADD_SPECIFIC_SONG:
                    int addSongPosition = (Integer) msg.obj;
                    addSpecificSong(service, addSongPosition);
                    break;
                case MSG_PLAYER_SHARE_SONG:
                    shareSong(service);
                    break;
                case MSG_PLAYER_UPDATE_PLAYING_INDEX:
                    // Lets a player service move the current index without starting playback.
                    service.currentIndex = (Integer) msg.obj;
                    break;
                case MSG_PLAYER_REQUEST_PLAY_SPECIFIC:
                    // Playback starts first, then the same message goes to the client so its list
                    // can follow the index.
                    playSpecificSong(service, (Integer) msg.obj);

                    service.sendMessageToClient(msg.what, msg.obj);
                    break;
                case MSG_PLAYER_REQUEST_STOP:
                    stopPlaybackFromService(service);
                    break;
                case MSG_PLAYER_REQUEST_STOP_WINDOW_SERVICE:
                    stopWindowService(service);
                    break;
                case MSG_PLAYER_UPDATE_LOCAL_PLAYER:
                    updateLocalPlayer(service);
                    break;
                case MSG_PLAYER_UPDATE_SONG_FRAGMENT:
                    // The client refreshes its song view for the current playlist id, or with null
                    // when no playlist is set.
                    service.sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), service.playlist == null ? null : service.playlist.id);
                    break;
                case MSG_PLAYER_OPEN_URL_IN_DIALOG:
                    String url = (String) msg.obj;
                    LockScreenView lockScreenView = service.lockScreenView;
                    // While the lock-screen view shows, the URL is not opened; a redirect hint
                    // with the URL appears and hides after 3000 ms.
                    if (lockScreenView != null && lockScreenView.isShowing) {
                        lockScreenView.redirectUrl = url;
                        lockScreenView.redirectHint.setVisibility(View.VISIBLE);
                        // Removing the pending hide first restarts the 3-second window when a
                        // second URL arrives before the first hint expired.
                        lockScreenView.redirectHint.removeCallbacks(lockScreenView.hideRedirectHintRunnable);
                        lockScreenView.redirectHint.postDelayed(lockScreenView.hideRedirectHintRunnable, 3000L);
                        lockScreenView.redirectText.setText(lockScreenView.context.getString(R.string.dialog_redirect) + "\n" + url);
                    } else {
                        // Otherwise MainPage is launched from the service context, which requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        ViewUtils.showToast(service, service.getResources().getString(R.string.dialog_loading), Toast.LENGTH_SHORT);

                        Intent mainPageLaunchIntent = new Intent();
                        mainPageLaunchIntent.setClass(service, MainPage.class);
                        mainPageLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Bundle bundle = new Bundle();
                        bundle.putInt("playerAction", 3);
                        bundle.putString("url", url);

                        mainPageLaunchIntent.putExtras(bundle);
                        service.startActivity(mainPageLaunchIntent);
                    }
                    break;
                case MSG_PLAYER_BACK_TO_PLAYLIST:
                    backToPlaylist(service);
                    break;
                case MSG_PLAYER_MAKE_CURRENT_QUEUE_PLAYLIST:
                    // toArray fills the pre-sized array, so the bundle gets one parcelable per
                    // queued song.
                    Parcelable[] songArray = new Parcelable[service.songs.size()];
                    songArray = service.songs.toArray(songArray);

                    // The pattern used by most page actions: with loginState <= 0 and the overlay
                    // available, the page is started with a playerAction code; otherwise a running
                    // client is messaged.
                    if (service.loginState <= 0 && !ImageLoader.isOverlayUnavailable(service)) {
                        ViewUtils.showToast(service, service.getResources().getString(R.string.dialog_loading), Toast.LENGTH_SHORT);

                        Intent mainPageLaunchIntent = new Intent();
                        mainPageLaunchIntent.setClass(service, MainPage.class);
                        mainPageLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Bundle bundle = AnalyticsLogger.intBundle("playerAction", 5);
                        bundle.putParcelableArray("songs", songArray);

                        mainPageLaunchIntent.putExtras(bundle);
                        service.startActivity(mainPageLaunchIntent);
                    } else {
                        service.sendMessageToClient(MessageType.MSG_PLAYER_MAKE_CURRENT_QUEUE_PLAYLIST.ordinal(), service.songs);
                    }
                    break;
                case MSG_PLAYER_REQUEST_PLAY:
                    // Plays whatever currentIndex points at, from position 0.
                    service.startPlayback(UserTrigger.USER_TRIGGER_PLAY_SPEC, 0);
                    break;
                case MSG_PLAYER_RESUME_VOLUME:
                    resumeVolume(service);
                    break;
                case MSG_PLAYER_REQUEST_CUE:
                    service.cueCurrentSong();
                    break;
                case MSG_PLAYER_SEND_LISTENING:
                    sendListeningTrace(service);
                    break;
                case MSG_PLAYER_UPDATE_NOTIFICATION:
                    updateNotificationOnly(service);
                    break;
                case MSG_PLAYER_SHOW_PROGRESS_DIALOG:
                case MSG_PLAYER_HIDE_PROGRESS_DIALOG:
                    // Progress dialogs are forwarded only for the radio source; for the other
                    // sources they are dropped.
                    if (service.musicSource == AppConstants.MusicSource.MUSIC_SOURCE_RADIO.ordinal()) {
                        service.sendMessageToClient(msg.what, msg.obj);
                    }
                    break;
                // These types carry nothing this service acts on; they are passed to the client
                // unchanged with their payload.
                case MSG_PLAYER_UPDATE_LOCAL_PLAYER_TIME:
                case MSG_PLAYER_UPDATE_FAST_BROWSE_STATE:
                case MSG_PLAYER_CHECK_ACHIEVEMENT:
                case MSG_PLAYER_CLOSE_LOCAL_PLAYER:
                case MSG_PLAYER_STATE_CHANGED:
                case MSG_PLAYER_BLACK_STATUS_BAR:
                case MSG_PLAYER_RESTORE_STATUS_BAR:
                case MSG_PLAYER_UPDATE_LOCAL_PLAYER_BUTTON_STATE:
                case MSG_PLAYER_DESTROY_DIALOG:
                case MSG_SHOW_PLAYLIST_BADGE:
                case MSG_PLAYER_IMPORT_YOUTUBE:
                case MSG_PLAYER_BIND_CONTROLLER_VIEW:
                case MSG_LOCAL_PLAYER_LOADING:
                case MSG_PLAYER_ONBOARDING_DISMISSED:
                case MSG_CHANGE_ORIENTATION:
                case MSG_SHOW_NATIVE_FULL_AD:
                case MSG_SHOW_FOLLOW_PODCAST_HINT:
                case MSG_SHOW_EPISODE_IAA:
                case MSG_PLAYER_REQUEST_OVERLAY_PERMISSION:
                    sendToClient(service, msg.what, msg.obj);
                    break;
                case MSG_ACTIVITY_SIMULATE_HOME_PRESSED:
                    // Returns early in the same state in which other handlers would launch
                    // MainPage; the client hears of it only otherwise.
                    if (service.loginState <= 0 && !ImageLoader.isOverlayUnavailable(service)) return;
                    service.sendMessageToClient(MessageType.MSG_ACTIVITY_SIMULATE_HOME_PRESSED.ordinal(), null);
                    break;
                case MSG_PLAYER_REQUEST_EXPLORE:
                    // Explore needs the window player as active source and a selected song.
                    if (service.getActiveService() == service.windowBinder && service.windowBinder != null
                            && service.getSelectedSong() != null) {
                        // the binder belongs to this service, so its playlist is the service's playlist
                        if (service.binder != null && service.playlist != null) {
                            String ytId = service.getSelectedSong().ytId;
                            String playlistId = service.playlist.id;
                            WindowMusicService.requestSongDetails(service.windowBinder.service, ytId, playlistId);
                            return;
                        }

                        String ytId = service.getSelectedSong().ytId;
                        // Without a playlist the details request is sent with a null playlist id.
                        WindowMusicService.requestSongDetails(service.windowBinder.service, ytId, null);
                    }
                    break;
                case MSG_PLAYER_CLICK_EXPLORE_DJ:
                    Object djobj = msg.obj;

                    // The DJ JSON travels as a string extra, since a JSONObject cannot go into a
                    // Bundle directly.
                    if (service.loginState <= 0 && !ImageLoader.isOverlayUnavailable(service)) {
                        JSONObject djJson = (JSONObject) djobj;

                        Intent mainPageLaunchIntent = new Intent();
                        mainPageLaunchIntent.setClass(service, MainPage.class);
                        mainPageLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Bundle bundle = AnalyticsLogger.intBundle("playerAction", 10);
                        bundle.putString("djJson", djJson.toString());

                        mainPageLaunchIntent.putExtras(bundle);
                        service.startActivity(mainPageLaunchIntent);
                    } else {
                        service.sendMessageToClient(msg.what, djobj);
                    }
                    break;
                case MSG_PLAYER_CLICK_EXPLORE_PLAYLIST:
                    Object obj = msg.obj;

                    // The explore JSON becomes a PlaylistItem for the launch path, while the
                    // client gets the raw object.
                    if (service.loginState <= 0 && !ImageLoader.isOverlayUnavailable(service)) {
                        PlaylistItem playlistItem = new PlaylistItem((JSONObject) obj);

                        Intent mainPageLaunchIntent = new Intent();
                        mainPageLaunchIntent.setClass(service, MainPage.class);
                        mainPageLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Bundle bundle = new Bundle();
                        bundle.putInt("playerAction", 9);
                        bundle.putParcelable("playlist", playlistItem);

                        mainPageLaunchIntent.putExtras(bundle);
                        service.startActivity(mainPageLaunchIntent);
                    } else {
                        service.sendMessageToClient(msg.what, obj);
                    }
                    break;
                case MSG_PLAYER_CLICK_EXPLORE_MUSIC:
                    playYoutubeSong(service, (JSONObject) msg.obj);
                    break;
                case MSG_PLAYER_LIKE_SONG:
                    // msg.obj carries the song's current liked state; likeSong turns it into a
                    // like or unlike request.
                    likeSong(service, (Boolean) msg.obj);
                    break;
                case MSG_PLAYER_LIKE_SPECIFIC_SONG:
                    int likeIndex = (Integer) msg.obj;
                    // The window player is shrunk before anything else, so the page or dialog that
                    // follows is visible.
                    WindowMusicService.shrinkWindow(service.windowBinder.service);
                    SongItem song = service.songs.get(likeIndex);

                    if (song == null) return;

                    if (service.loginState <= 0 && !ImageLoader.isOverlayUnavailable(service)) {
                        ViewUtils.showToast(service, service.getResources().getString(R.string.dialog_loading), Toast.LENGTH_SHORT);

                        Intent mainPageLaunchIntent = new Intent();
                        mainPageLaunchIntent.setClass(service, MainPage.class);
                        mainPageLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Bundle bundle = new Bundle();
                        bundle.putInt("playerAction", 8);
                        bundle.putParcelable("song", song);

                        mainPageLaunchIntent.putExtras(bundle);
                        service.startActivity(mainPageLaunchIntent);
                    } else {
                        service.sendMessageToClient(MessageType.MSG_PLAYER_LIKE_SPECIFIC_SONG.ordinal(), song);
                    }
                    break;
                case MSG_PLAYER_ADD_TO_YOUTUBE:
                    addToYoutube(service);
                    break;
                case MSG_PLAYER_PREPARE_DONE:
                    // The local player reports whether it finished preparing the new item.
                    service.playerReady = (Boolean) msg.obj;
                    break;
                case MSG_LOCAL_PLAYER_HAS_CHANGED_SONG:
                    int index = (Integer) msg.obj;
                    // Sent when the local player moved on to another item by itself; playSongAt
                    // brings currentIndex and the session metadata in line.
                    playSongAt(service, index);
                    break;
                case MSG_REMOTE_PLAYER_UPDATE_TIME:
                    int sec = (Integer) msg.obj;

                    // Seconds to milliseconds, e.g. 42 becomes 42000 L; the long literal keeps the
                    // product in long arithmetic.
                    service.playbackPosition = sec * 1000L;

                    if (service.mediaSession != null)
                    {
                        // A time update is always published as STATE_PLAYING at speed 1.
                        PlaybackStateCompat stateCompat = service.playbackStateBuilder
                                .setState(PlaybackStateCompat.STATE_PLAYING, service.playbackPosition, 1.f)
                                .build();
                        service.mediaSession.setPlaybackState(stateCompat);
                    }
                    break;
                case MSG_REMOTE_PLAYER_UPDATE_STATE:
                    boolean isPlaying = (Boolean) msg.obj;
                    // The remote player's playing flag maps to STATE_PLAYING or STATE_PAUSED
                    // through updatePlaybackState.
                    applyPlaybackState(service, isPlaying);
                    break;
                case MSG_PLAYER_PODCAST_MEMBERSHIP_PROMOTE_IMAGE_SHOW:
                case MSG_PLAYER_PODCAST_MEMBERSHIP_PROMOTE_IMAGE_PRELOAD:
                case MSG_PLAYER_PODCAST_MEMBERSHIP_PROMOTE_IMAGE_RESET:
                    sendToClient(service, msg.what, msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static wrapper used for the pass-through message types.
     */
    public static void sendToClient(MixerBoxMusicPlayerService service, int messageType, Object obj) {
        service.sendMessageToClient(messageType, obj);
    }

    /**
     * Only a valid index is applied. An empty song.time gives duration 0; other non-numeric text
     * throws.
     */
    public static void playSongAt(MixerBoxMusicPlayerService service, int index) {
        // Out-of-range indices leave the queue, metadata and history untouched.
        if (index >= 0 && index < service.songs.size()) {
            service.currentIndex = index;

            SongItem songItem = service.songs.get(index);

            // Podcast episodes show their own note as the subtitle; other sources use a fixed
            // string resource.
            String note;
            if (songItem.source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal())
                note = songItem.note;
            else
                note = service.getResources().getString(R.string.player_note_str_2);

            service.updateMediaMetadata(songItem.name, note, !songItem.time.isEmpty() ? Integer.parseInt(songItem.time) : 0, songItem.thumbnail);

            // Podcast history is written on a new thread; savePodcastHistory ignores songs that
            // are not podcasts.
            new Thread(service.podcastHistoryRunnable).start();

            service.sendMessageToClient(MessageType.MSG_UPDATE_RECENTLY_PLAYED_EPISODE.ordinal(), null);
        }
    }

    public static void applyPlaybackState(MixerBoxMusicPlayerService service, boolean isPlaying) {
        service.updatePlaybackState(isPlaying);
    }

    public static SongItem getCurrentSong(MixerBoxMusicPlayerService service) {
        return service.getSelectedSong();
    }

    /**************************************************************************************************
     * Sleep Alarm
     */
    public static void scheduleSleep(MixerBoxMusicPlayerService service, int minute) {
        // Alarm time is now plus the given minutes. The default lenient Calendar rolls overflow
        // into the next hour, so minute 50 plus 20 becomes 10 past the next hour.
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(System.currentTimeMillis());
        startTime.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE) + minute);

        Intent sleepIntent = new Intent("SleepService");
        // Request code 0 and the "SleepService" action must match cancelSleepAlarm's lookup.
        // Because the PendingIntent is the same, setting a new alarm replaces an earlier one
        // instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(service.getApplicationContext(), 0, sleepIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) service.getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time even if the device is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, startTime.getTimeInMillis(), pendingIntent);
    }

    public static void cancelSleep(MixerBoxMusicPlayerService service) {
        service.cancelSleepAlarm();
    }

    /**
     * refreshNotification, rebuildNotification and updateNotificationOnly all rebuild the full
     * notification the same way.
     */
    public static void refreshNotification(MixerBoxMusicPlayerService service) {
        service.updateForegroundNotification();
    }

    public static void rebuildNotification(MixerBoxMusicPlayerService service) {
        service.updateForegroundNotification();
    }

    public static boolean isPlayingFor(MixerBoxMusicPlayerService service) {
        return service.isPlaying();
    }

    public static void updateNotificationOnly(MixerBoxMusicPlayerService service) {
        service.updateForegroundNotification();
    }

    public static void onPlayError(MixerBoxMusicPlayerService service, String ytId) {
        // For the local player the reported id is replaced by the current song's ytId, so the
        // error is charged to what was actually playing.
        if (service.getActiveService() == service.localBinder) {
            if (service.musicSource == MusicSource.MUSIC_SOURCE_RADIO.ordinal()) {
                ViewUtils.showToast(service, service.getString(R.string.radio_cannot_play), Toast.LENGTH_SHORT);
            }
            ytId = service.songs.get(service.currentIndex).ytId;
        }

        // The pre-increment counts this error first: with 3 songs the fourth consecutive error
        // (skipCount 4 > 3) closes the player. The code goes on to mark the song after that.
        if (++service.skipCount > service.songs.size()) {
            service.closePlayer();
            ViewUtils.showToast(service, service.getResources().getString(R.string.playlist_been_deleted), Toast.LENGTH_LONG);
        }

        // Every queued copy of the failing ytId is marked, so duplicates of a broken song are
        // flagged too.
        for (SongItem songItem : service.songs) {
            if (songItem.ytId.equals(ytId)) {
                songItem.setPlayable(false);
            }
        }

        // The database flag is updated as well, so the song stays marked after the queue is
        // replaced.
        service.setSongPlayable(ytId, false);

        // Payload format the client expects for playability: [ytId, playable].
        Object obj[] = new Object[2];
        obj[0] = ytId;
        obj[1] = false;

        service.sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_PLAYABILITY.ordinal(), obj);
    }

    /**
     * stateArray is [oldState, newState]. The code treats 1 as playing: the widget and lock screen
     * get true for it, and a move from 1 to 0 or 2 tells the widget playback stopped.
     */
    public static void onPlayStateChanged(MixerBoxMusicPlayerService service, int[] stateArray) {
        int oldState = stateArray[0];
        int newState = stateArray[1];

        if (oldState == 1 && (newState == 0 || newState == 2))
        {
            service.updateWidget(false);
        }
        else if (newState == 1)
        {
            // Reaching state 1 also counts as prepared, even if no prepare-done message arrived.
            service.playerReady = true;
            service.updateWidget(true);
        }

        SongItem song = service.getSelectedSong();
        // A song is reported playable once per song change, only when autoPlayPlaylist is on;
        // lastNotifiedSongId stops repeats on later state changes.
        if (newState == 1 && song != null && !service.lastNotifiedSongId.equals(song.ytId) && service.autoPlayPlaylist) {
            service.setSongPlayable(song.ytId, true);

            Object playabilityArgs[] = new Object[2];
            playabilityArgs[0] = song.ytId;
            playabilityArgs[1] = true;

            service.sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_PLAYABILITY.ordinal(), playabilityArgs);

            service.lastNotifiedSongId = song.ytId;
        }

        // States 1 and 2 refresh the client's song view and the lock-screen play button; other
        // states skip this.
        if (newState == 2 || newState == 1) {
            service.sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), service.playlist == null ? null : service.playlist.id);

            if (song != null && service.lockScreenView != null && service.lockScreenView.isShowing) {
                service.lockScreenView.updatePlayState(newState == 1, song.name);
            }
        }

        // A song that reaches playing ends the error streak that onPlayError counts.
        if (newState == 1) {
            service.skipCount = 0;
        }

        // Every state change rebuilds the notification so its play or pause button matches.
        service.updateForegroundNotification();
    }

    public static void addCurrentSongToPlaylist(MixerBoxMusicPlayerService service) {
        SongItem song = service.getSelectedSong();

        if (song == null) return;

        // Logged-in users get the add-to-playlist sheet right over the player; others go through
        // the page, which is launched or messaged.
        if (ApiRequests.isLoggedIn(service)) {
            AddToPlaylistDialog dialog = new AddToPlaylistDialog(service, song, AppConstants.PlaySource.PLAYER_PLAYING, false);
            dialog.showDialog();
        } else {
            if (service.loginState <= 0 && !ImageLoader.isOverlayUnavailable(service)) {
                // The window player is shrunk before MainPage starts so the page is not hidden
                // behind it.
                WindowMusicService.shrinkWindow(service.windowBinder.service);
                ViewUtils.showToast(service, service.getResources().getString(R.string.dialog_loading), Toast.LENGTH_SHORT);

                Intent mainPageLaunchIntent = new Intent();
                mainPageLaunchIntent.setClass(service, MainPage.class);
                mainPageLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle bundle = new Bundle();
                bundle.putInt("playerAction", 1);
                bundle.putParcelable("song", song);

                mainPageLaunchIntent.putExtras(bundle);
                service.startActivity(mainPageLaunchIntent);
            } else {
                service.sendMessageToClient(MessageType.MSG_PLAYER_ADD_SONG.ordinal(), song);
            }
        }
    }

    public static void addSpecificSong(MixerBoxMusicPlayerService service, int position) {
        // An invalid queue position shows a retry toast instead of throwing.
        if (position >= 0 && position < service.songs.size()) {
            SongItem song = service.songs.get(position);

            if (song == null) return;

            if (ApiRequests.isLoggedIn(service)) {
                AddToPlaylistDialog dialog = new AddToPlaylistDialog(service, song, AppConstants.PlaySource.PLAYER_QUEUE, false);
                dialog.showDialog();
            } else {
                // Here the shrink happens for both branches that follow, unlike
                // addCurrentSongToPlaylist, where it happens only before launching MainPage.
                WindowMusicService.shrinkWindow(service.windowBinder.service);
                if (service.loginState <= 0 && !ImageLoader.isOverlayUnavailable(service)) {
                    ViewUtils.showToast(service, service.getResources().getString(R.string.dialog_loading), Toast.LENGTH_SHORT);

                    Intent mainPageLaunchIntent = new Intent();
                    mainPageLaunchIntent.setClass(service, MainPage.class);
                    mainPageLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Bundle bundle = new Bundle();
                    bundle.putInt("playerAction", 1);
                    bundle.putParcelable("song", song);

                    mainPageLaunchIntent.putExtras(bundle);
                    service.startActivity(mainPageLaunchIntent);
                } else {
                    service.sendMessageToClient(MessageType.MSG_PLAYER_ADD_SPECIFIC_SONG_ACTIVITY.ordinal(), song);
                }
            }
        } else {
            ViewUtils.showToast(service, service.getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
        }
    }

    public static void shareSong(MixerBoxMusicPlayerService service) {
        SongItem song = service.getSelectedSong();

        if (song == null) return;

        if (service.loginState <= 0 && !ImageLoader.isOverlayUnavailable(service)) {
            ViewUtils.showToast(service, service.getResources().getString(R.string.dialog_loading), Toast.LENGTH_SHORT);

            Intent mainPageLaunchIntent = new Intent();
            mainPageLaunchIntent.setClass(service, MainPage.class);
            mainPageLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = new Bundle();
            bundle.putInt("playerAction", 2);
            bundle.putParcelable("song", song);
            // The playlist may be null; the bundle then carries a null parcelable.
            bundle.putParcelable("playlist", service.playlist);

            mainPageLaunchIntent.putExtras(bundle);
            service.startActivity(mainPageLaunchIntent);
        } else {
            // Client payload is a two-element list: [song, playlist].
            ArrayList<Object> obj = new ArrayList<>();
            obj.add(song);
            obj.add(service.playlist);
            service.sendMessageToClient(MessageType.MSG_PLAYER_SHARE_SONG.ordinal(), obj);
        }
    }

    public static void playSpecificSong(MixerBoxMusicPlayerService service, int position) {
        // A valid position replaces currentIndex and plays from 0; otherwise a retry toast
        // appears.
        if (position >= 0 && position < service.songs.size()) {
            service.currentIndex = position;

            service.startPlayback(UserTrigger.USER_TRIGGER_PLAY_SPEC, 0);
        } else {
            ViewUtils.showToast(service, service.getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
        }
    }

    public static void stopPlaybackFromService(MixerBoxMusicPlayerService service) {
        // The client refreshes its song view before the player closes; closePlayer then sends a
        // second refresh with null.
        service.sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), service.playlist == null ? null : service.playlist.id);

        service.closePlayer();
    }

    public static void stopWindowService(MixerBoxMusicPlayerService service) {
        service.sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), service.playlist == null ? null : service.playlist.id);

        // When the window player is the active source, closing it is a full close: keepPlaying is
        // cleared and the client is told. Otherwise the idle window player is only stopped.
        if (service.getActiveService() == service.windowBinder) {
            service.windowBinder.stop();

            service.setKeepPlaying(false);

            service.sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_RESUME_PLAY.ordinal(), null);
            service.sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
            // The position sent is the last one recorded from the remote player, in milliseconds.
            service.sendMessageToClient(MessageType.MSG_PLAYER_ON_USER_CLOSE_PLAYER.ordinal(), service.playbackPosition);

            service.updateForegroundNotification();
        } else {
            service.windowBinder.stop();
        }
    }

    public static void updateLocalPlayer(MixerBoxMusicPlayerService service) {
        boolean isPlaying = service.isPlaying();

        SongItem song = service.getSelectedSong();

        // A closed player (closePlayer) stays closed, whatever its player still reports, until
        // something plays again.
        if (song == null || !service.keepPlaying)
            return;

        // Only the MP3 and radio sources have a local-player UI to refresh.
        if (service.musicSource != MusicSource.MUSIC_SOURCE_MP3.ordinal() &&
                service.musicSource != MusicSource.MUSIC_SOURCE_RADIO.ordinal()) {
            return;
        }

        service.sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_LOCAL_PLAYER.ordinal(), service.getSelectedSong().name);

        // lockScreenView is set in onCreate, so it is present here.
        service.lockScreenView.updatePlayState(isPlaying, song.name);
    }

    public static void backToPlaylist(MixerBoxMusicPlayerService service) {
        // The loading toast appears before either branch, including when the client is only
        // messaged.
        ViewUtils.showToast(service, service.getResources().getString(R.string.dialog_loading), Toast.LENGTH_SHORT);

        if (service.loginState <= 0 && !ImageLoader.isOverlayUnavailable(service)) {
            Intent mainPageLaunchIntent = new Intent();
            mainPageLaunchIntent.setClass(service, MainPage.class);
            mainPageLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = AnalyticsLogger.intBundle("playerAction", 4);
            bundle.putParcelable("playlist", service.playlist);

            mainPageLaunchIntent.putExtras(bundle);
            service.startActivity(mainPageLaunchIntent);
        } else {
            service.sendMessageToClient(MessageType.MSG_PLAYER_BACK_TO_PLAYLIST.ordinal(), service.playlist);
        }
    }

    public static void resumeVolume(MixerBoxMusicPlayerService service) {
        service.restoreVolume();
    }

    public static void sendListeningTrace(MixerBoxMusicPlayerService service) {
        SongItem song = service.getSelectedSong();

        if (song == null) {
            return;
        }

        ListeningTracker tracker = service.listeningTracer;
        PlaylistItem playlist = service.playlist;
        // isForeground is read from loginState > 0, the same state in which other actions message
        // the client.
        boolean isForeground = service.loginState > 0;
        // True also when both the active service and windowBinder are null.
        boolean isYoutube = service.getActiveService() == service.windowBinder;

        // count how often each YouTube song has been played
        String ytId = song.ytId;
        // Per-ytId play counts exist only for the YouTube player. Each play stores a new SongEntry
        // with count + 1 instead of changing the old one.
        if (isYoutube && ytId != null) {
            ListeningTracker.SongEntry playCount = tracker.entries.containsKey(ytId)
                    ? tracker.new SongEntry(song, tracker.entries.get(ytId).index + 1)
                    : tracker.new SongEntry(song, 1);
            tracker.entries.put(ytId, playCount);
        }

        String musicId = song.id;
        // Without a playlist the id is "0", so playlistId is always non-empty and always added to
        // the request URL below.
        String playlistId = playlist == null ? "0" : playlist.id;
        String ownerId = playlist == null ? "" : playlist.ownerId;

        String type;
        // Maps the tracker's entry ordinal to a trace type; 23 and any ordinal not listed give
        // "Others".
        switch (tracker.listeningEntry.ordinal()) {
            case 1:
                type = "MyPlaylist";
                break;
            case 2:
                type = "MySubscriptions";
                break;
            case 3:
                type = "History";
                break;
            case 4:
                type = "MP3";
                break;
            case 5:
                type = "ArtistRadio";
                break;
            case 6:
                type = "ArtistAlbum";
                break;
            case 7:
                type = "ArtistPlaylist";
                break;
            case 8:
                type = "ArtistMusic";
                break;
            case 9:
                type = "SearchAlbum";
                break;
            case 10:
                type = "SearchPlaylist";
                break;
            case 11:
                type = "SearchMusic";
                break;
            case 12:
                type = "SearchMix";
                break;
            case 13:
                type = "ForYouMusic";
                break;
            case 14:
                type = "ForYouPlaylist";
                break;
            case 15:
                type = "GenreRadio";
                break;
            case 16:
                type = "GenrePlaylist";
                break;
            case 17:
                type = "DiscoverPlaylist";
                break;
            case 18:
                type = "Push";
                break;
            case 19:
                type = "Url";
                break;
            case 20:
                type = "ContinuePlay";
                break;
            case 21:
                type = "Widget";
                break;
            case 22:
                type = "RadioStation";
                break;
            case 24:
                type = "SearchOnBoarding";
                break;
            case 25:
                type = "AddSongPage";
                break;
            case 26:
                type = "SocialFeed";
                break;
            case 27:
                type = "podcast";
                break;
            case 28:
                type = "searchPocast";
                break;
            default:
                type = "Others";
                break;
        }

        // The browsing page is sent by its enum name.
        String page = tracker.browsingPage.name();
        boolean isCarMode = tracker.carMode;
        // The ready flag set by startPlayback, true when a user action started the song.
        boolean isManual = tracker.ready;
        String userId = Preferences.getString(service, "userid", "");

        // Ids are URL-encoded before going into the JSON. Empty owner, music and user ids are left
        // out, while ytId and playlistId are always written.
        JSONObject trace = new JSONObject();
        try {
            trace.put("ytId", URLEncoder.encode(ytId, "utf-8"));
            if (!ownerId.equals("")) {
                trace.put("ownerId", URLEncoder.encode(ownerId, "utf-8"));
            }
            if (!musicId.equals("")) {
                trace.put("musicId", URLEncoder.encode(musicId, "utf-8"));
            }
            trace.put("playlistId", URLEncoder.encode(playlistId, "utf-8"));
            if (!userId.equals("")) {
                trace.put("userId", URLEncoder.encode(userId, "utf-8"));
            }
            trace.put("isForeground", isForeground);
            trace.put("type", type);
            trace.put("page", page);
            trace.put("isCarMode", isCarMode);
            trace.put("isManual", isManual);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Portrait is written as false only for ORIENTATION_LANDSCAPE; square or undefined
        // orientations count as portrait.
        try {
            if (service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                trace.put("portrait", false);
            } else {
                trace.put("portrait", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MixerBoxUtils.logEvent(service, "Listening", trace);

        // MP3 plays are only logged; every other type also makes a listeningV2 request.
        if (!type.equals("MP3")) {
            // The query parameters are appended with "&", so the base URL already carries a query.
            // For example, user "u1", video "abc" and no playlist give base +
            // "&userId=u1&ytVideoId=abc&playlistId=0", plus "&musicId=…" when the song has an id.
            String url = ApiClient.getApiUrl(service, "listeningV2");
            if (userId.length() > 0) {
                url = AnalyticsLogger.concatThree(url, "&userId=", userId);
            }
            if (ytId.length() > 0) {
                url = AnalyticsLogger.concatThree(url, "&ytVideoId=", ytId);
            }
            if (playlistId.length() > 0) {
                url = AnalyticsLogger.concatThree(url, "&playlistId=", playlistId);
            }
            ApiClient.get(musicId.length() > 0 ? AnalyticsLogger.concatThree(url, "&musicId=", musicId) : url,
                    new NetworkResponseCallback(service));
        }

        // The client gets the artist under a YouTube-player or MP3 trace type, depending on which
        // player is active; songs without an artist send nothing.
        int traceMessage;
        if (service.getActiveService() == service.windowBinder) {
            traceMessage = MessageType.MSG_PLAYER_SEND_YT_LISTENING_TRACE.ordinal();
        } else {
            traceMessage = MessageType.MSG_PLAYER_SEND_MP3_LISTENING_TRACE.ordinal();
        }

        String artist = song.artist;
        if (artist != null) {
            service.sendMessageToClient(traceMessage, artist);
        }
    }

    public static void playYoutubeSong(MixerBoxMusicPlayerService service, JSONObject obj) {
        // The explore JSON becomes a one-song queue with no playlist, played from its start.
        SongItem item = new SongItem(obj);
        ArrayList<SongItem> songs = new ArrayList<>();
        songs.add(item);

        service.setPlaylist(songs, null, 0, AppConstants.MusicSource.MUSIC_SOURCE_YOUTUBE.ordinal(), false);
        service.startPlayback(UserTrigger.USER_TRIGGER_PLAY_SPEC, 0);

        try {
            // When the JSON names a recommendedNextPlaylist, that playlist is fetched after
            // playback starts; PlaylistLoader receives the response with this service as context.
            if(!obj.isNull("recommendedNextPlaylist")) {
                String pid = obj.getString("recommendedNextPlaylist");

                if (!pid.isEmpty()) {
                    MixerBoxUtils.logEvent(service, "ShowRecommendedNext", null);

                    String url = ApiClient.getPlaylistUrl(service, pid);

                    ApiClient.get(url, new PlaylistLoader(service, service, pid));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void likeSong(MixerBoxMusicPlayerService service, boolean isLikeSongNow) {
        SongItem song = service.getSelectedSong();

        if (song == null) return;

        if (service.loginState <= 0 && !ImageLoader.isOverlayUnavailable(service)) {
            ViewUtils.showToast(service, service.getResources().getString(R.string.dialog_loading), Toast.LENGTH_SHORT);

            Intent mainPageLaunchIntent = new Intent();
            mainPageLaunchIntent.setClass(service, MainPage.class);
            mainPageLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = new Bundle();
            bundle.putInt("playerAction", 8);
            bundle.putParcelable("song", song);
            bundle.putBoolean("isLikeSongNow", isLikeSongNow);

            mainPageLaunchIntent.putExtras(bundle);
            service.startActivity(mainPageLaunchIntent);
        } else {
            // The flag is the song's current liked state, so true sends an unlike request and
            // false a like request.
            if (!isLikeSongNow) {
                service.sendMessageToClient(MessageType.MSG_PLAYER_LIKE_SONG.ordinal(), song);
            } else {
                service.sendMessageToClient(MessageType.MSG_PLAYER_UNLIKE_SONG.ordinal(), song);
            }
        }
    }

    public static void addToYoutube(MixerBoxMusicPlayerService service) {
        SongItem song = service.getSelectedSong();

        if (song == null) return;

        // In the state where other handlers would launch MainPage, this request is dropped.
        if (service.loginState <= 0 && !ImageLoader.isOverlayUnavailable(service)) return;

        service.sendMessageToClient(MessageType.MSG_PLAYER_ADD_TO_YOUTUBE.ordinal(), song);
    }

    /**
     * Binder handed to clients in onBind. Its methods read and change the enclosing service's
     * state, so clients act on the same queue and players the service uses.
     */
    public class PlayerBinder extends Binder
    {
        public final MixerBoxMusicPlayerService service;

        public PlayerBinder(MixerBoxMusicPlayerService service) {
            this.service = service;
        }

        /**
         * Does nothing unless the window player is the active, bound source and its onboarding is
         * showing.
         */
        public void dismissOnboarding() {
            if (getActiveService() == windowBinder && windowBinder != null) {
                if (windowBinder.service.isOnboardingShowing()) {
                    windowBinder.service.dismissOnboarding();
                }
            }
        }

        /**
         * Makes the notification visible again and plays the current index from position 0.
         */
        public void resume() {
            notificationVisible = true;
            startPlayback(UserTrigger.USER_TRIGGER_PLAY_SPEC, 0);
        }

        public void stop() {
            closePlayer();
        }

        public SongItem getCurrentSong() {
            return MixerBoxMusicPlayerService.getCurrentSong(MixerBoxMusicPlayerService.this);
        }

        /**
         * For the local player the answer comes from ExoPlayer's REPEAT_MODE_ONE; for the window
         * player from repeatEnabled.
         */
        public boolean isInRepeatMode() {
            if (getActiveService() == localBinder && localBinder != null) {
                SimpleExoPlayer player = localBinder.service.player;
                return player != null && player.getRepeatMode() == Player.REPEAT_MODE_ONE;
            } else {
                return repeatEnabled;
            }
        }

        public boolean isOnboardingShowing() {
            if (windowBinder == null) {
                return false;
            }

            return windowBinder.service.isOnboardingShowing();
        }

        public boolean isPlaying() {
            return MixerBoxMusicPlayerService.isPlayingFor(MixerBoxMusicPlayerService.this);
        }

        public boolean isWindowPlaying() {
            return MixerBoxMusicPlayerService.this.isWindowPlaying();
        }

        /**
         * When the window player was hidden on request, its previous window state is restored.
         * FULLSCREEN comes back as enlarged and LOCK re-enters lock mode; the request flag is then
         * cleared so this runs once.
         */
        public void onConfigurationChanged() {
            if (getActiveService() == windowBinder && windowBinder != null) {
                if (windowBinder.service.invisibleRequested) {
                    if (WindowMusicService.lastWindowState ==
                            WindowMusicService.WindowState.WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
                        windowBinder.service.enlargeWindow();
                    } else if (WindowMusicService.lastWindowState ==
                            WindowMusicService.WindowState.WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
                        windowBinder.service.shrinkWindow();
                    } else if (WindowMusicService.lastWindowState ==
                            WindowMusicService.WindowState.WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
                        windowBinder.service.enlargeWindow();
                    } else if (WindowMusicService.lastWindowState ==
                            WindowMusicService.WindowState.WINDOW_PLAYER_STATE_LOCK.ordinal()) {
                        windowBinder.service.enterLockMode();
                    }
                    windowBinder.service.invisibleRequested = false;
                }
            }

            // A pending more-open state is cleared and playback resumes.
            if(moreOpen) {
                moreOpen = false;
                resumePlayback();
            }
        }

        public void setShuffleRepeatState(boolean shuffle, boolean repeat) {
            // No null check: calling this with no active source throws.
            getActiveService().setShuffleRepeat(shuffle, repeat);
        }

        /**
         * The played podcast episodes, newest first (the history savePodcastHistory keeps), as
         * JSON objects of type "episode" (the carousels' episode cards): id, title, publisher, duration (ms), publishedAt, source (playback URL),
         * thumbnail, showId, mbShowId, postId, showTitle.
         */
        public JSONArray getRecentEpisodes() {
            // Rows come newest first because the query orders by _id descending. The cursor is
            // closed by try-with-resources.
            JSONArray episodes = new JSONArray();
            PlaylistDatabase db = PlaylistDatabase.getInstance(MixerBoxMusicPlayerService.this);
            try (Cursor cursor = db.database.query("tableEpisodeHistory", null, null, null, null, null, "_id DESC")) {
                while (cursor.moveToNext()) {
                    JSONObject episode = new JSONObject().put("type", "episode");
                    episode.put("id", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_ID")));
                    episode.put("title", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_TITLE")));
                    episode.put("publisher", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_PUBLISHER")));
                    episode.put("duration", cursor.getInt(cursor.getColumnIndexOrThrow("EPISODE_DURATION")));
                    episode.put("publishedAt", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_PUBLISHED_AT")));
                    episode.put("source", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_PLAYBACK_URL")));
                    episode.put("thumbnail", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_IMAGE_URL")));
                    episode.put("showId", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_SHOW_ID")));
                    episode.put("mbShowId", cursor.getString(cursor.getColumnIndexOrThrow("MB_SHOW_ID")));
                    episode.put("postId", cursor.getString(cursor.getColumnIndexOrThrow("POST_ID")));
                    episode.put("showTitle", cursor.getString(cursor.getColumnIndexOrThrow("SHOW_TITLE")));
                    episodes.put(episode);
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
            return episodes;
        }

        /**
         * True while the service holds a queue of songs, so a song can be appended to it.
         */
        public boolean isQueueActive() {
            // Counts only the in-memory queue, not whether anything is playing.
            return songs.size() > 0;
        }

        public void setPlaylist(PlaylistItem playlist) {
            // Replaces only the playlist reference; the queued songs and current index stay as
            // they are.
            MixerBoxMusicPlayerService.this.playlist = playlist;

            getActiveService();
        }
    }

    public void stopWindowFromService() {
        // Reached through the EventBus event with type 1; the window player is shrunk only when it
        // is bound.
        if (windowBinder != null) {
            WindowMusicService.shrinkWindow(windowBinder.service);
        }
    }

    /**
     * Runs one second after the first headset-hook press and turns the total press count into an
     * action. The first press already toggled play or pause, so two presses mean toggle then next,
     * and three or more mean toggle then previous.
     */
    public class ClickTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                // two taps skip forward, three or more go back
                if (tapCount == 2) {
                    Message msg = new Message();
                    msg.what = MessageType.MSG_PLAYER_REQUEST_PLAY_NEXT.ordinal();
                    msg.obj = Boolean.TRUE;
                    // The skip is posted to messageHandler rather than called here, so it runs on
                    // the handler's thread, not the Timer thread.
                    messageHandler.sendMessage(msg);
                } else if (tapCount >= 3) {
                    Message msg = new Message();
                    msg.what = MessageType.MSG_PLAYER_REQUEST_PLAY_PREV.ordinal();
                    msg.obj = Boolean.TRUE;
                    messageHandler.sendMessage(msg);
                }
                // Reset after each run, so the next press starts a new one-second group.
                tapCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**************************************************************************************************
     * Interface on Remote Control
     */
    @Override
    public void onMediaKey(int keycode)
    {
        // Media keys are ignored while the screen is off, because onScreenOff clears
        // enabled, and while the session is inactive.
        if(!enabled) return;
        // A null session does not block keys; only an existing, inactive one does.
        if(mediaSession != null && !mediaSession.isActive()) return;
        // PLAY and STOP map to resume and pause; STOP does not close the player.
        if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY)
        {
            resumePlayback();
        }
        else if (keycode == KeyEvent.KEYCODE_MEDIA_STOP)
        {
            pausePlayback();
        }
        else if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT ||
                keycode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            playNextSong(true);
        }
        else if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS ||
                keycode == KeyEvent.KEYCODE_MEDIA_REWIND)
        {
            playPreviousSong(true);
        }
        else if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
            // Only the first press of a group toggles and schedules the timer; later presses
            // within the second only raise the count.
            tapCount++;
            if (tapCount == 1) {
                togglePlayPause();
                ClickTimerTask clickState = new ClickTimerTask();
                timer.schedule(clickState, 1000L);
            }
        }
        else if (keycode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        {
            // PAUSE is handled as a toggle too, so a PAUSE key while already paused starts
            // playback.
            togglePlayPause();
        }
    }

    /**************************************************************************************************
     * Interface on Screen receiver
     */
    @Override
    public void onScreenOff()
    {
        // Media keys are blocked at once; the rest of the work is posted to the handler so it runs
        // after the receiver returns.
        enabled = false;
        screenState = AppConstants.ScreenState.SCREEN_OFF;
        Runnable task = this::onScreenOff2;
        handler.post(task);
    }

    public void onScreenOff2() {
        // The session metadata is republished with duration 0 for the window player. An invalid
        // currentIndex throws inside the try and is ignored.
        if (getActiveService() == windowBinder && mediaSession != null) {
            try {
                SongItem song = songs.get(currentIndex);

                updateMediaMetadata(song.name,
                        getApplicationContext().getResources().getString(R.string.player_note_str_2),
                        0L,
                        song.thumbnail);
            }
            catch (Exception ignored)
            {
            }
        }

        // The window player is told background play is off while the screen is dark.
        if (getActiveService() != null &&
                getActiveService() == windowBinder) {
            windowBinder.setBackgroundAllowed(false);
        }

        // The lock-screen view is added only when the preference is on, it is not already showing
        // and MyApplication.isRegistered is set; a playing window player leaves background mode
        // first.
        if (lockScreenView != null && Preferences.getBoolean(this, "turnonlockscreen", false)) {
            if (!lockScreenView.isShowing && MyApplication.isRegistered) {
                // remove window player in lock screen mode
                if (isWindowPlaying())
                    windowBinder.enterBackgroundMode(false);

                MixerBoxUtils.logEvent(this, "AddLocksScreenView", null);
                lockScreenView.addToWindow(null);
            }
            lockScreenView.setShown(false);
        }

        if (windowBinder == null) return;

        if (getActiveService() != windowBinder) return;

        // A value of 2 in enablebackgroundplayv2, also the default, allows playing on with the
        // screen off.
        boolean isBackgroundPlayAllowed = Preferences.getInt(this, "enablebackgroundplayv2", 2) == 2;
        if (isBackgroundPlayAllowed) {
            if (isWindowPlaying()) {
                windowBinder.enterBackgroundMode(true);
            }
        } else {
            // When background play is not allowed, auto play is switched off and a playing or
            // buffering song is muted, moved to background and paused. wasLocked records this so
            // screen-on can undo it.
            windowBinder.setAutoPlay(false);

            if (windowBinder.isPlayingOrBuffering()) {
                // Muting comes before the pause, and the volume is saved so restoreVolume can
                // bring it back.
                muteSystemVolume();
                windowBinder.enterBackgroundMode(true);
                pausePlayback();

                ScreenReceiver.wasLocked = true;
            } else {
                // Below API 26 an idle player clears the flag here; from 26 it is left as it is.
                if (android.os.Build.VERSION.SDK_INT < 26) {
                    ScreenReceiver.wasLocked = false;
                }
            }
        }
    }

    @Override
    public void onScreenLockChanged(boolean screenOn) {
        // Media keys work again at any screen-on. A true flag maps to SCREEN_ON_SYSTEM_LOCK and
        // false to SCREEN_ON.
        enabled = true;
        if(screenOn) {
            screenState = AppConstants.ScreenState.SCREEN_ON_SYSTEM_LOCK;
        } else {
            screenState = AppConstants.ScreenState.SCREEN_ON;
        }
        Runnable task = () -> onScreenOn(screenOn);
        handler.post(task);
    }

    public void onScreenOn(boolean screenOn) {
        // A parked URL is opened only on the false call, i.e. the SCREEN_ON state.
        if(inUrlMode && !screenOn) {
            inUrlMode = false;
            openUrl(pendingUrl);
            pendingUrl = null;
        }

        if (getActiveService() != null &&
                getActiveService() == windowBinder) {
            windowBinder.setBackgroundAllowed(true);
        }

        // While the lock-screen view shows, it takes over: the window player is placed in its
        // container, volume and playback come back if screen-off paused them, and a closed player
        // gets the current song cued.
        if (lockScreenView != null && lockScreenView.isShowing) {
            lockScreenView.setShown(true);
            lockScreenView.onScreenOn(screenOn);

            if (getActiveService() == null) {
                return;
            }

            if (getActiveService() == windowBinder) {
                windowBinder.setCustomBounds(lockScreenView.playerContainer);

                if (ScreenReceiver.wasLocked) {
                    restoreVolume();
                }

                // Cueing runs only when no player is open and currentIndex is valid, so an open
                // player is not reloaded.
                if (!keepPlaying && songs != null &&
                        currentIndex >= 0 && currentIndex < songs.size())
                {
                    cueCurrentSong();

                    lockScreenView.updatePlayState(isPlaying(), songs.get(currentIndex).name);
                }

                if (ScreenReceiver.wasLocked) {
                    resumePlayback();
                }
            }

            // Below API 26, or on the false call, the flag is cleared; on 26+ the true call leaves
            // it for the later false call.
            if (ScreenReceiver.wasLocked) {
                if (android.os.Build.VERSION.SDK_INT < 26 ||
                        !screenOn) {
                    ScreenReceiver.wasLocked = false;
                }
            }

            return;
        }

        // Without a lock-screen view: a window player still playing in the background only
        // refreshes its song info; a player paused by screen-off resumes; otherwise only the
        // notification is rebuilt.
        boolean isBackgroundPlayAllowed = Preferences.getInt(this, "enablebackgroundplayv2", 2) == 2;
        if (isBackgroundPlayAllowed && isWindowPlaying()) {
            // Resume UI
            windowBinder.refreshSongInfo();
        } else if (ScreenReceiver.wasLocked) {
            // On API 26+ the true call only rebuilds the notification, so resuming waits for the
            // false call that follows.
            if (android.os.Build.VERSION.SDK_INT >= 26 && screenOn) {
                refreshForeground();
            } else {
                // Volume is restored before resuming, so the song is not heard starting at zero
                // volume.
                restoreVolume();

                // Resume UI
                windowBinder.refreshSongInfo();

                resumePlayback();
            }
        } else {
            refreshForeground();
        }

        // Same clearing rule as in the lock-screen branch, so on 26+ the flag survives until the
        // false call.
        if (ScreenReceiver.wasLocked) {
            if (android.os.Build.VERSION.SDK_INT < 26 ||
                    !screenOn) {
                ScreenReceiver.wasLocked = false;
            }
        }
    }

    @Override
    public void onInternetOff()
    {
        try {
            // network lost
            if (windowBinder != null && !ApiClient.isNetworkAvailable(this)) {
                WindowMusicService service = windowBinder.service;
                service.uiHandler.post(new VisibilityTask(service, true));
            }

            sendMessageToClient(MessageType.MSG_PLAYER_INTERNET_STATUS_CHANGE.ordinal(), Boolean.FALSE);

            // After 5000 ms the network is checked once more. If it is back, onInternetOn runs and
            // the device model and SDK level are logged; if not, nothing more happens.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(ApiClient.isNetworkAvailable(MixerBoxMusicPlayerService.this)) {
                            onInternetOn();

                            JSONObject obj = new JSONObject();
                            obj.put("mobileModel", Build.MANUFACTURER + "-" + Build.MODEL);
                            obj.put("mobileSdk", Build.VERSION.SDK_INT);

                            MixerBoxUtils.logEvent(MixerBoxMusicPlayerService.this, "InternetOnAfter5s", obj);
                        }
                    }
                    catch(Exception e)
                    {
                        ErrorReporter.getInstance().report(e);
                    }
                }
            }, 5000L);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    public void onInternetOn() {
        // A window player that cannot play is flagged in internetonreloadplayer so it can reload
        // once the connection is back.
        boolean isPlayable = windowBinder != null && windowBinder.isPlayable();
        if (!isPlayable && windowBinder != null) {
            Preferences.putBoolean(this, "internetonreloadplayer", true);
        }

        if (windowBinder != null) {
            WindowMusicService service = windowBinder.service;
            service.uiHandler.post(new VisibilityTask(service, false));
        }

        // Only the active window player is asked to re-check its connection; the client hears of
        // the change in every case.
        if (getActiveService() == windowBinder &&
                windowBinder != null) {
            windowBinder.checkConnection();
        }

        sendMessageToClient(MessageType.MSG_PLAYER_INTERNET_STATUS_CHANGE.ordinal(), Boolean.TRUE);
    }

    /**************************************************************************************************
     * Interface on EarPhone receiver
     */
    @Override
    public void onEarphoneStateChanged(int state)
    {
        // State 0 pauses only when something is playing.
        if (state == 0 && isPlaying())
        {
            pausePlayback();
        }
    }

    /**************************************************************************************************
     * Interface on Sleep receiver
     */
    @Override
    public void onSleepTimeout() {
        // The player closes before the alarm is cancelled and the client is asked to close the
        // app.
        closePlayer();
        cancelSleepAlarm();
        sendMessageToClient(MessageType.MSG_PLAYER_CLOSE_APP.ordinal(), null);
    }

    /**************************************************************************************************
     * Interface on Player
     */
    @Override
    public void onPlayerUpdate(int v)
    {
        // v is a NotificationAction ordinal. Offline, the five transport actions are refused with
        // a toast for the window player; close and more still work.
        if (getActiveService() == windowBinder && !ApiClient.isNetworkAvailable(this)) {
            if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_PLAY_PAUSE.ordinal()) {
                ViewUtils.showToast(this, getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                return;
            } else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_PREV.ordinal()) {
                ViewUtils.showToast(this, getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                return;
            } else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_NEXT.ordinal()) {
                ViewUtils.showToast(this, getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                return;
            } else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_FASTFORWARD.ordinal()) {
                ViewUtils.showToast(this, getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                return;
            } else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_REWIND.ordinal()) {
                ViewUtils.showToast(this, getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                return;
            }
        }

        // The same offline refusal applies to podcast episodes on the local player; other local
        // songs keep working offline.
        if (getActiveService() == localBinder && !ApiClient.isNetworkAvailable(this) && getSelectedSong() != null
                && getSelectedSong().source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal()) {
            if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_PLAY_PAUSE.ordinal()) {
                ViewUtils.showToast(this, getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                return;
            } else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_PREV.ordinal()) {
                ViewUtils.showToast(this, getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                return;
            } else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_NEXT.ordinal()) {
                ViewUtils.showToast(this, getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                return;
            } else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_FASTFORWARD.ordinal()) {
                ViewUtils.showToast(this, getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                return;
            } else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_REWIND.ordinal()) {
                ViewUtils.showToast(this, getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                return;
            }
        }

        // With no overlay and loginState <= 0, a window-player action also brings MainPage to the
        // front. Processing goes on, so the action below still runs.
        if (getActiveService() == windowBinder &&
                ImageLoader.isOverlayUnavailable(this) && loginState <= 0) {
            if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_PLAY_PAUSE.ordinal() ||
                    v == NotificationAction.NOTIFICATION_PLAYER_ACTION_PREV.ordinal() ||
                    v == NotificationAction.NOTIFICATION_PLAYER_ACTION_NEXT.ordinal() ||
                    v == NotificationAction.NOTIFICATION_PLAYER_ACTION_FASTFORWARD.ordinal() ||
                    v == NotificationAction.NOTIFICATION_PLAYER_ACTION_REWIND.ordinal()) {
                ViewUtils.showToast(this, getResources().getString(R.string.dialog_loading), Toast.LENGTH_SHORT);

                Intent mainPageLaunchIntent = new Intent();
                mainPageLaunchIntent.setClass(this, MainPage.class);
                mainPageLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainPageLaunchIntent);
                MyApplication.isInForeground = true;
            }
        }

        // if not notification click, turn off more open
        if (moreOpen && v != NotificationAction.NOTIFICATION_PLAYER_ACTION_MORE.ordinal()) {
            moreOpen = false;
        }

        if (moreOpenAlt && v != NotificationAction.NOTIFICATION_PLAYER_ACTION_MORE.ordinal()) {
            moreOpenAlt = false;
        }

        // Each path sets keepPlaying true, so a pause from the notification keeps the player
        // counted as open.
        if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_PLAY_PAUSE.ordinal()) {
            if (getActiveService() != null) {
                if (getActiveService() == windowBinder) {
                    WindowMusicService.togglePlayPause(windowBinder.service, true);
                } else {
                    // The local player is toggled directly, and -1 is sent as the button-state
                    // payload.
                    LocalMusicService.togglePlayback(localBinder.service, true);
                    sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_LOCAL_PLAYER_BUTTON_STATE.ordinal(), -1);
                }
                setKeepPlaying(true);
                updateForegroundNotification();
            }

            if (Preferences.getBoolean(this, "shouldsendnotificationplayertrace", false)) {
                MixerBoxUtils.logEvent(this, "NotificationClickedPlayPause", null);
            }
        } else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_PREV.ordinal()) {
            MixerBoxUtils.logEvent(this, "NotificationClickedPrev", null);
            playPreviousSong(true);
        } else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_NEXT.ordinal()) {
            MixerBoxUtils.logEvent(this, "NotificationClickedNext", null);
            playNextSong(true);
        }
        else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_CLOSE.ordinal()) {
            // Close removes the notification and stops the foreground state before closing the
            // player; notificationVisible false keeps closePlayer from putting the notification
            // back.
            MixerBoxUtils.logEvent(this, "NotificationClickedClose", null);
            notificationVisible = false;
            notificationCollapsed = true;
            stopForeground(true);
            closePlayer();
        }
        else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_MORE.ordinal()) {
            MixerBoxUtils.logEvent(this, "NotificationClickedMore", null);
            // MORE flips the collapsed flag and rebuilds the notification.
            notificationCollapsed = !notificationCollapsed;
            updateForegroundNotification();
        }
        else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_REWIND.ordinal()) {
            MixerBoxUtils.logEvent(this, "NotificationClickedRewind", null);
            if (getActiveService() == localBinder) {
                LocalMusicService service = localBinder.service;

                // Rewind seeks back 10000 ms and clamps at the start: at 4000 ms the target is
                // -6000, so it seeks to 0.
                long rewindPosition = service.player.getCurrentPosition() - 10000; // 10 seconds
                if (rewindPosition < 0L) {
                    service.player.seekTo(0L);
                } else {
                    service.player.seekTo(rewindPosition);
                }

                // Playback restarts after a seek only once the player is ready; the song view and
                // notification are then refreshed through the player service's own messages.
                if (service.isPlayerReady()) {
                    service.startPlayback();
                    service.sendMessage(MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
                    service.sendMessage(MessageType.MSG_PLAYER_UPDATE_NOTIFICATION.ordinal(), null);
                }
            }
        }
        else if (v == NotificationAction.NOTIFICATION_PLAYER_ACTION_FASTFORWARD.ordinal()) {
            MixerBoxUtils.logEvent(this, "NotificationClickedFastforward", null);

            if (getActiveService() == localBinder) {
                LocalMusicService service = localBinder.service;

                // Fast-forward seeks 10000 ms and clamps at the duration: at 95000 of 100000 ms
                // the target 105000 becomes 100000.
                long forwardPosition = service.player.getCurrentPosition() + 10000; // 10 seconds
                if (forwardPosition > service.player.getDuration()) {
                    SimpleExoPlayer player = service.player;
                    player.seekTo(player.getDuration());
                } else {
                    service.player.seekTo(forwardPosition);
                }

                if (service.isPlayerReady()) {
                    service.startPlayback();
                    service.sendMessage(MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
                    service.sendMessage(MessageType.MSG_PLAYER_UPDATE_NOTIFICATION.ordinal(), null);
                }
            }
        }
    }

    public void playNextSong(boolean isUserTriggered)
    {
        // An empty queue ignores the request.
        if (songs.size() == 0) return;

        // With repeat on, only automatic advances replay the current song from 0; a user's next
        // still skips.
        if (repeatEnabled && !isUserTriggered) {
            if (getActiveService() != null) {
                getActiveService().seekTo2(0);
            }

            return;
        }

        // Without shuffle the step starts from currentIndex, so moves elsewhere stay in effect.
        if (!shuffleEnabled) {
            nextIndex = currentIndex;
        }

        // Stepping past the end wraps to 0 and reshuffles. For example, 5 songs unshuffled at
        // index 4: nextIndex 5 ≥ 5 becomes 0 and play restarts at the first song. Shuffled,
        // currentIndex is then shuffleOrder.get(0) of the new order.
        if (++nextIndex >= songs.size())
        {
            Collections.shuffle(shuffleOrder);
            nextIndex %= songs.size();

            boolean isRepeatPlaylistEnabled = Preferences.getBoolean(getApplicationContext(), "turnonrepeatplaylists", false);
            // At the wrap, with autoPlayPlaylist and the repeat-playlists preference on, the
            // client is asked for the next playlist by id, while the wrapped queue also starts.
            if (autoPlayPlaylist && isRepeatPlaylistEnabled) {
                sendMessageToClient(MessageType.MSG_PLAYER_REQUEST_PLAY_NEXT_PLAYLIST.ordinal(), playlist.id);
            }
        }

        // start playing
        currentIndex = shuffleEnabled ?
                shuffleOrder.get(nextIndex) :
                nextIndex;

        startPlayback(isUserTriggered ? UserTrigger.USER_TRIGGER_PLAY_NEXT : UserTrigger.USER_TRIGGER_NO, 0);
    }

    public void playPreviousSong(boolean isUserTriggered)
    {
        // An empty queue ignores the request.
        if (songs.size() == 0) return;

        if (!shuffleEnabled) {
            nextIndex = currentIndex;
        }

        // Steps back one with wrap-around, adding the size so the value never goes negative: 5
        // songs at position 0 gives (5 + 0 - 1) % 5 = 4.
        nextIndex = (songs.size() + nextIndex - 1) % songs.size();

        // start playing
        currentIndex = shuffleEnabled ?
                shuffleOrder.get(nextIndex) :
                nextIndex;

        startPlayback(isUserTriggered ? UserTrigger.USER_TRIGGER_PLAY_PREV : UserTrigger.USER_TRIGGER_NO, 0);
    }

    /**************************************************************************************************
     * Operation on Player
     */
    public void cueCurrentSong() {
        // Only the window player is cued; for the local player this does nothing.
        if (getActiveService() == null) return;

        if (getActiveService() == windowBinder) {
            SongItem song = songs.get(currentIndex);

            windowBinder.service.currentSong = song;
            // The window player gets the current song and loads it with USER_TRIGGER_NO.
            windowBinder.service.loadSong(UserTrigger.USER_TRIGGER_NO, true);

            // The source is checked again after loading before last-played, history and list
            // scroll are updated.
            if (getActiveService() == windowBinder) {
                saveLastPlayed();

                startHistoryThread();

                windowBinder.scrollToSong(currentIndex, UserTrigger.USER_TRIGGER_NO);
            }
        }
    }

    public void playCurrentSong(int position, UserTrigger trigger) {
        // Cleared before any early return, so a later prepare-done or state 1 report is what sets
        // it again.
        playerReady = false;

        if (getActiveService() == null) return;

        // Needs a non-empty queue and an index below its size.
        if (currentIndex < songs.size() && songs.size() != 0) {
            // The client checks the song's liked state before the player starts.
            sendMessageToClient(MessageType.MSG_PLAYER_CHECK_LIKE_SONG.ordinal(), songs.get(currentIndex).ytId);

            if (getActiveService() == localBinder && localBinder != null) {
                localBinder.playAt(currentIndex, position);

                SongItem song = songs.get(currentIndex);
                // The duration string is whole seconds; updateMediaMetadata turns it into
                // milliseconds.
                long time = !song.time.isEmpty() ? Integer.valueOf(song.time) : 0L;

                String note;
                if (song.source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal())
                    note = song.genre;
                else
                    note = getResources().getString(R.string.player_note_str_2);

                updateMediaMetadata(song.name, note, time, song.thumbnail);
            } else if (getActiveService() == windowBinder && windowBinder != null) {
                windowBinder.loadSongItem(songs.get(currentIndex), trigger, position);

                SongItem song = songs.get(currentIndex);
                long time = !song.time.isEmpty() ? Integer.valueOf(song.time) : 0L;

                updateMediaMetadata(song.name, getResources().getString(R.string.player_note_str_2), time, song.thumbnail);
            }

            // The player counts as open from here and the window watchdog is armed.
            setKeepPlaying(true);

            // The window player saves last-played and history and scrolls its list; the local
            // player writes podcast history and tells the client the recently played episodes
            // changed.
            if (getActiveService() == windowBinder) {
                saveLastPlayed();
                startHistoryThread();
                windowBinder.scrollToSong(currentIndex, trigger);
            } else if (getActiveService() == localBinder) {
                startCueThread();
                sendMessageToClient(MessageType.MSG_UPDATE_RECENTLY_PLAYED_EPISODE.ordinal(), null);
            }

            sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_RESUME_PLAY.ordinal(), null);
            sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), playlist != null ? playlist.id : null);
            refreshForeground();
        } else if (songs.isEmpty()) {
            ViewUtils.showToast(this, getString(R.string.playlist_empty_hint), Toast.LENGTH_LONG);
        } else {
            ViewUtils.showToast(this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG);
        }
    }

    public final void saveLastPlayed() {
        // Last-played state is kept only for the YouTube source, and never for temporary
        // playlists.
        if (musicSource != MusicSource.MUSIC_SOURCE_YOUTUBE.ordinal()) {
            return;
        }

        // A queue without a playlist is not recorded, so the playlist == null branch below is
        // reached only with an empty queue.
        if (songs.size() > 0 && playlist == null) {
            return;
        }

        if (playlist != null && playlist.isTemporary) {
            return;
        }

        SongItem song = getSelectedSong();
        // The LastPlayedState singleton holds the song and playlist in memory; the preferences
        // keep the playlist id and name.
        LastPlayedState lastPlayed = LastPlayedState.getInstance();
        lastPlayed.song = song;

        if (playlist == null) {
            Preferences.putString(this, "lastplayedplaylistid", "");
            Preferences.putString(this, "lastplayedplaylistname", "");
            lastPlayed.playlistId = null;
            lastPlayed.playlistName = null;
        } else {
            Preferences.putString(this, "lastplayedplaylistid", playlist.id);
            Preferences.putString(this, "lastplayedplaylistname", playlist.name);
            String playlistId = playlist.id;
            String playlistName = playlist.name;
            lastPlayed.playlistId = playlistId;
            lastPlayed.playlistName = playlistName;

            // liked-music playlists are not added to the recently played list
            boolean isNotLikedPlaylist = !playlistId.equals("PLAYLISTLIKEDMUSICID");
            String likedPlaylistId = Preferences.getString(this, "likedmusicplaylistid", "");
            // The liked-music playlist, by its fixed id or the id stored in likedmusicplaylistid,
            // is kept out of the recent-playlists list.
            if (playlist.id.equals(likedPlaylistId) ? false : isNotLikedPlaylist) {
                PlaylistItem current = playlist;
                try {
                    // The list is kept at up to 8 playlists, oldest first. An entry already
                    // present is removed and appended again; with 8 stored and a new playlist, the
                    // oldest at index 0 goes.
                    JSONArray array = Preferences.getJsonArray(this, "lastplayednplaylist");
                    int length = array.length();
                    ArrayList<PlaylistItem> recentPlaylists = new ArrayList<>();
                    boolean found = false;
                    for (int i = 0; i < length; i++) {
                        PlaylistItem item = new PlaylistItem(new JSONObject(array.getString(i)));
                        if (item.id.equals(current.id)) {
                            found = true;
                        } else {
                            recentPlaylists.add(item);
                        }
                    }
                    // With exactly 8 stored and the current one new, removing the first keeps the
                    // total at 8 after the append.
                    if (length == 8 && !found) {
                        recentPlaylists.remove(0);
                    }
                    recentPlaylists.add(current);

                    JSONArray updated = new JSONArray();
                    for (PlaylistItem item : recentPlaylists) {
                        updated.put(item.toJson());
                    }
                    Preferences.putString(this, "lastplayednplaylist", updated.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        PlaylistItem currentPlaylist = playlist;
        // The resume widget is updated only when at least one instance is on the home screen.
        int[] appWidgetIds = AppWidgetManager.getInstance(getApplicationContext())
                .getAppWidgetIds(new ComponentName(getApplicationContext(), ResumePlayWidget.class));
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            Intent intent = new Intent(this, ResumePlayWidget.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            intent.putExtra("appWidgetIds", appWidgetIds);
            intent.putExtra("songName", song.name);
            // The widget gets a thumbnail URL built from the ytId, not the song's stored
            // thumbnail.
            intent.putExtra("songThumbnail", ApiClient.getThumbnailUrl(song.ytId));
            intent.putExtra("playlistName", currentPlaylist != null ? currentPlaylist.name : "");
            sendBroadcast(intent);
        }
    }

    public final void updateWidget(boolean isPlaying) {
        // Sends only the playing flag, so the widget keeps the song and playlist from the last
        // saveLastPlayed broadcast.
        int[] appWidgetIds = AppWidgetManager.getInstance(getApplicationContext())
                .getAppWidgetIds(new ComponentName(getApplicationContext(), ResumePlayWidget.class));
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            Intent intent = new Intent(this, ResumePlayWidget.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            intent.putExtra("appWidgetIds", appWidgetIds);
            intent.putExtra("isPlaying", isPlaying);
            sendBroadcast(intent);
        }
    }

    public final void bindLocalService() {
        // BIND_AUTO_CREATE starts LocalMusicService if needed; localBinder stays null until
        // onServiceConnected runs.
        localBound = this.bindService(new Intent(this, LocalMusicService.class), localConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                localBinder = (LocalMusicService.PlayerBinder) service;

                if (clientMessenger != null) {
                    // The local player gets this service's messenger, so its reports arrive at
                    // MessageHandler.
                    localBinder.service.messenger = clientMessenger;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                localBinder = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public final void bindWindowService() {
        // Bound the same way as the local service; windowBinder stays null until the connection
        // arrives.
        windowBound = this.bindService(new Intent(this, WindowMusicService.class), windowConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                windowBinder = (WindowMusicService.PlayerBinder) service;

                if (clientMessenger != null) {
                    windowBinder.service.serviceMessenger = clientMessenger;
                    // The client is told the window player is ready once the connection arrives.
                    sendMessageToClient(MessageType.MSG_WINDOW_PLAYER_INITIALIZED_DONE.ordinal(), null);

                    // The window player's page-load state is copied from loginState; in the <= 0
                    // case a missing overlay also clears its reloadPending flag.
                    if (loginState > 0) {
                        windowBinder.service.pageLoadState = loginState;
                    } else {
                        WindowMusicService windowService = windowBinder.service;
                        windowService.pageLoadState = loginState;

                        if (ImageLoader.isOverlayUnavailable(windowService)) {
                            windowService.reloadPending = false;
                        }
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                windowBinder = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Maps musicSource to the player binder. The result can be null even for a defined source
     * while that binding is still pending, and comparing it to a null windowBinder is then true,
     * so several checks also test windowBinder != null.
     */
    public ServiceCallbacks getActiveService() {
        if (musicSource == MusicSource.MUSIC_SOURCE_UNDEFINED.ordinal()) {
            return null;
        } else if (musicSource == MusicSource.MUSIC_SOURCE_YOUTUBE.ordinal()) {
            return windowBinder;
        } else if (musicSource == MusicSource.MUSIC_SOURCE_MP3.ordinal()) {
            return localBinder;
        } else if (musicSource == MusicSource.MUSIC_SOURCE_RADIO.ordinal()) {
            return localBinder;
        } else {
            // Any ordinal outside the four known values throws, so musicSource must always hold a
            // MusicSource ordinal.
            throw new RuntimeException("Unknown music source to get related service");
        }
    }

    public final SongItem getSelectedSong() {
        // Returns null for a negative or past-the-end index, so callers can test for a selected
        // song without range checks.
        return currentIndex >= 0 && currentIndex < songs.size() ? songs.get(currentIndex) : null;
    }

    public final void restoreVolume()
    {
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null)
        {
            // Flags 0 changes the music stream's volume without showing the volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    public final void sendMessageToClient(int what, Object obj) {
        // Without a client messenger every message is dropped silently.
        if (serviceMessenger == null) {
            return;
        }

        // Message.obtain reuses a pooled Message; obj is set only for a non-null payload.
        Message message = Message.obtain(null, what);
        if (obj != null) {
            message.obj = obj;
        }

        // Send failures, such as a client that has gone away, are ignored.
        try {
            serviceMessenger.send(message);
        } catch (Exception ignored) {
        }
    }

    public void closePlayer() {
        if (Preferences.getBoolean(this, "shouldschedulelocalpush", false)) {
            // With the local-push preference on and a window-player song in a playlist, a
            // personalised push request is made at most once every 12 hours.
            if (songs != null && currentIndex >= 0 && currentIndex < songs.size() && playlist != null &&
                    getActiveService() == windowBinder) {
                String videoId = songs.get(currentIndex).id;
                String playlistId = playlist.id;

                if (videoId != null && playlistId != null) {
                    PushNotifier pushNotifier = PushNotifier.getInstance(this);

                    long now = Calendar.getInstance().getTimeInMillis();

                    long lastUpdate = Preferences.getLong(this, "lastupdatepersonalizedpush", 0L);
                    // 12 hours is 43,200,000 ms; a request is made when now minus the stored time
                    // is at least that, and the stored time moves to now before the request.
                    long period = TimeUnit.HOURS.toMillis(12L);

                    if ((now - lastUpdate) >= period) {
                        Preferences.putLong(this, "lastupdatepersonalizedpush", now);

                        ApiClient.get(ApiClient.getPersonalizedPushUrl(videoId, playlistId),
                                new PushCallback(pushNotifier, this, this));
                    }
                }
            }
        }

        // Stopping leaves musicSource as it was, so the checks below still see the same active
        // service.
        if (getActiveService() != null) {
            getActiveService().stop();
        }
        setKeepPlaying(false);

        sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_RESUME_PLAY.ordinal(), null);
        sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);

        // The window player reports its last position; other players send -1L.
        if (getActiveService() != null && getActiveService() == windowBinder) {
            sendMessageToClient(MessageType.MSG_PLAYER_ON_USER_CLOSE_PLAYER.ordinal(), playbackPosition);
        } else {
            sendMessageToClient(MessageType.MSG_PLAYER_ON_USER_CLOSE_PLAYER.ordinal(), -1L);
        }

        // The notification stays, now showing play instead of pause, unless notificationVisible
        // was cleared before.
        updateForegroundNotification();
    }

    /**************************************************************************************************
     * Notification
     */
    public final void refreshForeground() {
        updateForegroundNotification();
    }

    public final void updateForegroundNotification() {
        // Does nothing while the notification is meant to be hidden, so a user's close stays
        // closed until something shows it again.
        if (!notificationVisible) {
            return;
        }

        SongItem song = getSelectedSong();

        Intent notificationIntent = new Intent(this, MainPage.class);
        notificationIntent.putExtra("simpleTrace", "LaunchThroughNotification");
        // Tapping the notification brings MainPage back in place: CLEAR_TOP with SINGLE_TOP reuses
        // an existing instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent closeIntent = new Intent("PlayerBroadcastReceiver");
        closeIntent.putExtra("player", NotificationAction.NOTIFICATION_PLAYER_ACTION_CLOSE.ordinal());
        // Each button's PendingIntent uses its action ordinal as request code. PendingIntents that
        // differ only in extras would otherwise be the same one, and FLAG_UPDATE_CURRENT would
        // give every button the last extras.
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(this, NotificationAction.NOTIFICATION_PLAYER_ACTION_CLOSE.ordinal(), closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Counts as playing only when the player is open and its player reports playing; the same
        // value drives the session state and the play or pause icon.
        boolean didAllowBackgroundPlay = keepPlaying && isPlaying();
        updatePlaybackState(didAllowBackgroundPlay);

        String title = (song == null) ? "" : song.name;

        // Decides whether the buttons open an activity instead of broadcasting: 0 always for the
        // window player; 1 for the window player only while the keyguard is locked (from API 28),
        // or, below that, in restricted input mode on API 26 or later.
        int enablebackgroundplay = Preferences.getInt(this, "enablebackgroundplayv2", 2);
        // when set, the notification buttons launch MixerBox directly instead of broadcasting
        boolean isLockScreenPlaying;

        if (enablebackgroundplay == 0 && getActiveService() == windowBinder) {
            isLockScreenPlaying = true;
        } else if (enablebackgroundplay == 1 && getActiveService() == windowBinder) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isLockScreenPlaying = keyguardManager.isKeyguardLocked();
            } else {
                isLockScreenPlaying = keyguardManager.inKeyguardRestrictedInputMode() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
            }
        } else {
            isLockScreenPlaying = false;
        }

        PendingIntent pendingIntentPlayAndPause;
        PendingIntent pendingIntentPrev;
        PendingIntent pendingIntentNext;
        // In that mode prev, play/pause and next become activity intents for the MixerBox class,
        // carrying notificationTrigger and the action ordinal, instead of broadcasts.
        if (isLockScreenPlaying)
        {
            Intent playAndPauseIntent = new Intent(this, MixerBox.class);

            Bundle playAndPauseBundle = new Bundle();
            playAndPauseBundle.putBoolean("notificationTrigger", true);
            playAndPauseBundle.putInt("notificationAction", NotificationAction.NOTIFICATION_PLAYER_ACTION_PLAY_PAUSE.ordinal());

            playAndPauseIntent.putExtras(playAndPauseBundle);
            playAndPauseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            pendingIntentPlayAndPause = PendingIntent.getActivity(this, NotificationAction.NOTIFICATION_PLAYER_ACTION_PLAY_PAUSE.ordinal(), playAndPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent prevIntent = new Intent(this, MixerBox.class);

            Bundle prevBundle = new Bundle();
            prevBundle.putBoolean("notificationTrigger", true);
            prevBundle.putInt("notificationAction", NotificationAction.NOTIFICATION_PLAYER_ACTION_PREV.ordinal());

            prevIntent.putExtras(prevBundle);
            prevIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            pendingIntentPrev = PendingIntent.getActivity(this, NotificationAction.NOTIFICATION_PLAYER_ACTION_PREV.ordinal(), prevIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent nextIntent = new Intent(this, MixerBox.class);

            Bundle nextBundle = new Bundle();
            nextBundle.putBoolean("notificationTrigger", true);
            nextBundle.putInt("notificationAction", NotificationAction.NOTIFICATION_PLAYER_ACTION_NEXT.ordinal());

            nextIntent.putExtras(nextBundle);
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            pendingIntentNext = PendingIntent.getActivity(this, NotificationAction.NOTIFICATION_PLAYER_ACTION_NEXT.ordinal(), nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            Intent playAndPauseIntent = new Intent("PlayerBroadcastReceiver");
            playAndPauseIntent.putExtra("player", NotificationAction.NOTIFICATION_PLAYER_ACTION_PLAY_PAUSE.ordinal());
            pendingIntentPlayAndPause = PendingIntent.getBroadcast(this, NotificationAction.NOTIFICATION_PLAYER_ACTION_PLAY_PAUSE.ordinal(), playAndPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent prevIntent = new Intent("PlayerBroadcastReceiver");
            prevIntent.putExtra("player", NotificationAction.NOTIFICATION_PLAYER_ACTION_PREV.ordinal());
            pendingIntentPrev = PendingIntent.getBroadcast(this, NotificationAction.NOTIFICATION_PLAYER_ACTION_PREV.ordinal(), prevIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent nextIntent = new Intent("PlayerBroadcastReceiver");
            nextIntent.putExtra("player", NotificationAction.NOTIFICATION_PLAYER_ACTION_NEXT.ordinal());
            pendingIntentNext = PendingIntent.getBroadcast(this, NotificationAction.NOTIFICATION_PLAYER_ACTION_NEXT.ordinal(), nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Rewind and fast-forward always broadcast, whatever the mode.
        Intent rewindIntent = new Intent("PlayerBroadcastReceiver");
        rewindIntent.putExtra("player", NotificationAction.NOTIFICATION_PLAYER_ACTION_REWIND.ordinal());
        PendingIntent pendingIntentRewind = PendingIntent.getBroadcast(this, NotificationAction.NOTIFICATION_PLAYER_ACTION_REWIND.ordinal(), rewindIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent fastForwardIntent = new Intent("PlayerBroadcastReceiver");
        fastForwardIntent.putExtra("player", NotificationAction.NOTIFICATION_PLAYER_ACTION_FASTFORWARD.ordinal());
        PendingIntent pendingIntentFastForward = PendingIntent.getBroadcast(this, NotificationAction.NOTIFICATION_PLAYER_ACTION_FASTFORWARD.ordinal(), fastForwardIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        boolean isPodcast = false;
        if (song != null && song.source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal())
            isPodcast = true;

        // A null channel id here; from API 26 the channel is set to "MixerBox" below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), (String) null);
        builder.setOngoing(false);
        builder.setSmallIcon(R.drawable.aaa_ic_status_bar);
        builder.setContentTitle(title);
        builder.setContentIntent(contentIntent);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // when 0 with setOngoing(false) builds a plain, not pinned, notification; the foreground
        // call still keeps it on screen.
        builder.setWhen(0L);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Resulting buttons: a podcast gets rewind, play/pause only when not in lock mode,
        // fast-forward and close; other songs get prev, play/pause, next and close, or only close
        // in lock mode.
        if (isPodcast)
            builder.addAction(new NotificationCompat.Action(R.drawable.cast_ic_notification_rewind10, getString(R.string.exo_controls_rewind_description), pendingIntentRewind));
        else if (!isLockScreenPlaying)
            builder.addAction(new NotificationCompat.Action(R.drawable.exo_icon_previous, this.getString(R.string.exo_controls_previous_description), pendingIntentPrev));
        if (!isLockScreenPlaying)
        {
            if (didAllowBackgroundPlay) {
                builder.addAction(new NotificationCompat.Action(R.drawable.exo_icon_pause, this.getString(R.string.exo_controls_pause_description), pendingIntentPlayAndPause));
            } else {
                builder.addAction(new NotificationCompat.Action(R.drawable.exo_icon_play, this.getString(R.string.exo_controls_play_description), pendingIntentPlayAndPause));
            }
        }
        if (isPodcast)
            builder.addAction(new NotificationCompat.Action(R.drawable.cast_ic_notification_forward10, getString(R.string.exo_controls_fastforward_description), pendingIntentFastForward));
        else if (!isLockScreenPlaying)
            builder.addAction(new NotificationCompat.Action(R.drawable.exo_icon_next, this.getString(R.string.exo_controls_next_description), pendingIntentNext));
        builder.addAction(new NotificationCompat.Action(R.drawable.ic_close_player, getString(R.string.player_close), pendingIntentClose));

        // Large icon and subtitle come from the session metadata; a missing artwork bitmap or
        // metadata throws inside the try and the launcher icon is used instead.
        if(mediaSession != null) {
            try {
                // API 22 and below always get the launcher icon.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    builder.setLargeIcon(mediaSession.getController().getMetadata().getDescription().getIconBitmap());
                } else {
                    builder.setLargeIcon(BitmapFactory.decodeResource(
                            this.getResources(), R.mipmap.ic_launcher));
                }
                builder.setContentText(mediaSession.getController().getMetadata().getDescription().getSubtitle());
            } catch (Exception e) {
                builder.setLargeIcon(BitmapFactory.decodeResource(
                        this.getResources(), R.mipmap.ic_launcher));
            }
            // The compact view shows action indices 0 to 2, or only 0 in lock mode without a
            // podcast, which matches the single close button added there.
            if (isPodcast) {
                MediaStyle style = new MediaStyle();
                style.setShowActionsInCompactView(new int[]{0, 1, 2});
                style.setCancelButtonIntent(pendingIntentClose);
                style.setMediaSession(mediaSession.getSessionToken());
                builder.setStyle(style);
            } else if (!isLockScreenPlaying) {
                MediaStyle style = new MediaStyle();
                style.setShowActionsInCompactView(new int[]{0, 1, 2});
                style.setCancelButtonIntent(pendingIntentClose);
                style.setMediaSession(mediaSession.getSessionToken());
                builder.setStyle(style);
            } else {
                MediaStyle style = new MediaStyle();
                style.setShowActionsInCompactView(new int[]{0});
                style.setCancelButtonIntent(pendingIntentClose);
                style.setMediaSession(mediaSession.getSessionToken());
                builder.setStyle(style);
            }
        }

        builder.setSmallIcon(R.drawable.aaa_ic_status_bar_white);

        // From API 26 a notification needs a channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            builder.setChannelId("MixerBox");
        }
        Notification notification = builder.build();

        try {
            // Uses a fixed notification id, so each rebuild replaces the same notification instead
            // of adding another.
            startForeground(12161, notification);
        } catch (Exception e) {
            // If the foreground call throws, the notification is hidden and marked invisible, so
            // later rebuilds skip until something sets notificationVisible again.
            notificationVisible = false;
            notificationCollapsed = true;
            stopForeground(true);
        }
    }

    /**
     * Queues songs (setPlaylist) and starts playing at startIndex.
     */
    public void playSongs(ArrayList<SongItem> songs, PlaylistItem playlist, int startIndex, int musicSource, boolean playAll) {
        setPlaylist(songs, playlist, startIndex, musicSource, playAll);
        startPlayback(UserTrigger.USER_TRIGGER_PLAY_SPEC, 0);
    }

    /**
     * Always sorts the new queue by the saved song sort order.
     */
    public void setPlaylist(ArrayList<SongItem> songs, PlaylistItem playlist, int startIndex, int musicSource, boolean playAll) {
        setPlaylistInternal(songs, playlist, startIndex, musicSource, playAll, true);
    }

    /**
     * Replaces the queue. Until musicSource is reassigned below, getActiveService still returns
     * the old source's player, so the first block stops that player only when the new source
     * belongs to the other one. Later blocks see the new source.
     */
    public void setPlaylistInternal(ArrayList<SongItem> songs, PlaylistItem playlist, int startIndex, int musicSource, boolean playAll, boolean sort) {
        // A new queue makes the notification visible again.
        notificationVisible = true;
        if (getActiveService() != null) {
            if (getActiveService() == localBinder) {
                // Local player active and the new source is not MP3 or radio: the local player
                // stops, its buttons reset and shuffle and repeat turn off.
                if (musicSource != MusicSource.MUSIC_SOURCE_MP3.ordinal() && musicSource != MusicSource.MUSIC_SOURCE_RADIO.ordinal()) {
                    localBinder.stop();

                    sendMessageToClient(MessageType.MSG_PLAYER_RESET_LOCAL_PLAYER_BUTTON_STATE.ordinal(), null);
                    shuffleEnabled = false;
                    repeatEnabled = false;
                }
            } else if (getActiveService() == windowBinder) {
                // Window player active, attached, and the new source is not YouTube: it stops and
                // its shuffle and repeat turn off too.
                if (musicSource != MusicSource.MUSIC_SOURCE_YOUTUBE.ordinal() && windowBinder.isAttached()) {
                    windowBinder.stop();

                    windowBinder.service.setShuffleState(false);
                    windowBinder.service.setRepeatState(false);
                    shuffleEnabled = false;
                    repeatEnabled = false;
                }
            }
        }

        // The caller's list is kept without copying, so the sort below reorders the caller's list
        // as well.
        this.songs = songs;
        this.playlist = playlist;
        currentIndex = startIndex;

        if (sort && !this.songs.isEmpty()) {
            // The current song is remembered by ytId so the index can follow it through the sort.
            String currentSongId = currentIndex >= 0 ? this.songs.get(currentIndex).ytId : "";

            SortOrder sortOrder = DialogUtils.getSortOrder(getApplicationContext(), ContentType2.SONG);

            // For example, [A, B, C] with startIndex 2 (C) sorting to [C, A, B] gives currentIndex
            // 0. A negative startIndex becomes 0.
            Collections.sort(this.songs, new SongOrderComparator(this, sortOrder));

            // With duplicate ytIds the first match after sorting wins.
            if (currentIndex >= 0) {
                for (int i = 0; i < this.songs.size(); i++) {
                    if (this.songs.get(i).ytId.equals(currentSongId)) {
                        this.currentIndex = i;
                        break;
                    }
                }
            } else {
                currentIndex = 0;
            }
        }

        // The step position restarts at the current song, and a new shuffle order is built for the
        // new length.
        nextIndex = currentIndex;
        this.musicSource = musicSource;
        autoPlayPlaylist = playAll;
        shuffleQueue();

        if (currentIndex >= 0 && currentIndex < this.songs.size()) {
            SongItem song = this.songs.get(currentIndex);

            String note;
            if (song.source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal())
                note = song.note;
            else
                note = getResources().getString(R.string.player_note_str_2);

            // A duration that does not parse, including an empty one, leaves 0.
            int time = 0;
            try {
                time = Integer.parseInt(song.time);
            } catch (Exception ignored) {
            }
            updateMediaMetadata(song.name, note, time, song.thumbnail);
        }

        // For the window player a new list adapter is built over the queue and installed with drag
        // enabled, so its list shows the new songs.
        if(getActiveService() == windowBinder && windowBinder != null) {
            if (currentIndex >= 0 && currentIndex < this.songs.size()) {
                windowBinder.service.currentSong = this.songs.get(currentIndex);
            }

            WindowMusicService windowService = windowBinder.service;
            windowService.playlistAdapter = new CurrentPlaylistAdapter(windowService,
                    this.songs, R.layout.listitem_player_info_song, R.id.iv_handle, false,
                    windowService.serviceMessenger, currentIndex);
            windowService.currentSongList.getRecyclerView().setVerticalScrollBarEnabled(true);
            windowService.currentSongList.getRecyclerView().setScrollbarFadingEnabled(false);
            windowService.currentSongList.setDragListListener(new PlayerDragListener(windowBinder));
            windowService.currentSongList.setLayoutManager(new LinearLayoutManager(windowService));
            windowService.currentSongList.setAdapter(windowService.playlistAdapter, true);
            windowService.currentSongList.setCanDragHorizontally(false);
        } else if (getActiveService() == localBinder && localBinder != null) {
            // For the local player the ExoPlayer media sources are rebuilt only when the queue
            // differs from what the player already holds.
            final ArrayList<SongItem> playlistToAdd = this.songs;

            LocalMusicService service = localBinder.service;
            // init exoplayer if not initialized
            if (service.player == null) {
                service.initPlayer();
            }

            try {
                // A podcast hint is shown when the playing episode's extraText differs from the
                // new queue's first item; any exception here is ignored.
                if (playlistToAdd.size() > 0 && service.currentSong != null && service.currentSong.source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal() && !service.currentSong.extraText.equals(playlistToAdd.get(0).extraText)) {
                    service.showFollowPodcastHint(service.currentSong, "changeShow");
                }
            } catch (Exception ignored) {
            }

            // The lists match only with equal length and equal ytId and license at each position;
            // a license comparison that throws is ignored and counts as equal.
            boolean playlistMatch = true;
            if (service.playlist != null) {
                if (service.playlist.size() != playlistToAdd.size()) {
                    playlistMatch = false;
                } else {
                    for (int i = 0; i < service.playlist.size(); i++) {
                        if (!service.playlist.get(i).ytId.equals(playlistToAdd.get(i).ytId)) {
                            playlistMatch = false;
                        }

                        try {
                            if (!service.playlist.get(i).license.equals(playlistToAdd.get(i).license)) {
                                playlistMatch = false;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            // Player is not empty
            if (service.playlist == null || !playlistMatch) {
                // One ProgressiveMediaSource per song, concatenated in queue order, so player item
                // indices line up with queue indices.
                ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();

                // Playing new playlist
                for (int i = 0; i < playlistToAdd.size(); i++) {
                    String url = playlistToAdd.get(i).ytId;
                    ProgressiveMediaSource mediaSource;

                    try {
                        // The user agent is "android" unless the showuseragent preference asks for
                        // "MixerBox".
                        String userAgent = "android";
                        if (Preferences.getBoolean(service, "showuseragent", false)) {
                            userAgent = "MixerBox";
                        }

                        // http and https ids are streamed with 8000 ms connect and read timeouts,
                        // a transfer listener and cross-protocol redirects allowed. Other ids go
                        // through DefaultDataSourceFactory, which also reads local and content
                        // URIs.
                        if (url.startsWith("http")) {
                            PodcastTransferListener listener = new PodcastTransferListener(service);
                            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(
                                    Util.getUserAgent(service, userAgent),
                                    listener,
                                    8000,
                                    8000,
                                    true);

                            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
                        } else {
                            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(service, Util.getUserAgent(service, userAgent));

                            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mediaSource = null;
                    }

                    if (url != null)
                        concatenatingMediaSource.addMediaSource(mediaSource);
                }

                // After prepare the player holds the new queue but does not start, since
                // play-when-ready is false; startPlayback starts it.
                service.player.prepare(concatenatingMediaSource);

                service.player.setPlayWhenReady(false);

                // update playlist
                service.playlist = playlistToAdd;
            }
        }
    }

    public final void cancelSleepAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent("SleepService");
        // FLAG_NO_CREATE looks up the alarm's PendingIntent without creating one, so null means no
        // sleep alarm is set and nothing is cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /**
     * Returns true when it had to cue the current song and shrink the window player, false when
     * the window player was already playing.
     */
    public boolean resumeOrLaunch() {
        if (!isWindowPlaying()) {
            cueCurrentSong();

            WindowMusicService.shrinkWindow(windowBinder.service);
            return true;
        }

        return false;
    }

    /**
     * The ready flag is true for user-started playback and is reported as isManual in the
     * listening trace.
     */
    public void startPlayback(UserTrigger triggerByUser, int playerCurrentPosition) {
        if (triggerByUser != UserTrigger.USER_TRIGGER_NO) {
            listeningTracer.ready = true;
        } else {
            listeningTracer.ready = false;
        }

        MusicPlayerRunnable task = new MusicPlayerRunnable(this, playerCurrentPosition, triggerByUser);

        // When the Draritra launcher has joined, the task goes to the client as
        // MSG_PLAYER_CR_INSIDE_ROOM instead of running here; otherwise it runs at once on this
        // thread.
        if (DraritraLauncher.getInstance().joined) {
            sendMessageToClient(MessageType.MSG_PLAYER_CR_INSIDE_ROOM.ordinal(), task);
        } else {
            task.run();
        }
    }

    public final void setSongPlayable(String ytId, boolean playable) {
        PlaylistDatabase mlistDb = PlaylistDatabase.getInstance(this);
        // Writes are skipped while the database is closed.
        if (mlistDb.database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("IS_PLAYABLE", Boolean.valueOf(playable));

            // Updates every tableSong row with this YT_ID, in every playlist.
            mlistDb.database.update("tableSong", values, "YT_ID=?", new String[]{String.valueOf(ytId)});
        }
    }

    public void updateMyPage() {
        sendMessageToClient(MessageType.MSG_UPDATE_MYPAGE.ordinal(), null);
    }

    /**
     * Play/pause, pause and resume all set keepPlaying true, so the player stays counted as open
     * and the notification follows the new state.
     */
    public void togglePlayPause() {
        if (getActiveService() != null) {
            getActiveService().togglePlayPause();

            setKeepPlaying(true);
            updateForegroundNotification();
        }
    }

    public void pausePlayback() {
        if (getActiveService() != null) {
            getActiveService().pause();

            setKeepPlaying(true);
            updateForegroundNotification();
        }
    }

    public void resumePlayback() {
        if (getActiveService() != null) {
            getActiveService().resume();

            setKeepPlaying(true);
            updateForegroundNotification();
        }
    }

    /**************************************************************************************************
     * Event Bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        // Only event type 1 is handled; it shrinks the window player.
        if (event.type == 1) {
            stopWindowFromService();
        }
    }

    public final boolean isPlaying() {
        // False with no active source; otherwise the active player's own answer.
        if (getActiveService() == null) {
            return false;
        }

        return getActiveService().isPlaying();
    }

    public boolean isWindowPlaying() {
        if (windowBinder == null) return false;

        if (getActiveService() != windowBinder) return false;

        // True when the window player is the active source and attached, whether or not it is
        // producing sound.
        return windowBinder.isAttached();
    }

    public final void updatePlaybackState(boolean didAllowBackgroundPlay) {
        // Reports the last known playbackPosition at speed 1 in both states.
        if (mediaSession != null) {
            if (didAllowBackgroundPlay) {
                PlaybackStateCompat stateCompat = playbackStateBuilder
                        .setState(PlaybackStateCompat.STATE_PLAYING, playbackPosition, 1.f)
                        .build();
                mediaSession.setPlaybackState(stateCompat);
            } else {
                PlaybackStateCompat stateCompat = playbackStateBuilder
                        .setState(PlaybackStateCompat.STATE_PAUSED, playbackPosition, 1.f)
                        .build();
                mediaSession.setPlaybackState(stateCompat);
            }
        }
    }

    public void saveHistory() {
        try {
            PlaylistDatabase playlistDb = PlaylistDatabase.getInstance(this);
            SongItem song = getSelectedSong();

            // With no selected song the dereference throws and the catch ends the call quietly;
            // disabled songs are not recorded.
            if (!song.enabled) return;

            // Deleting first moves a replayed song to the newest entry instead of adding a
            // duplicate.
            playlistDb.deleteHistorySong(song.ytId);
            playlistDb.addSong("PLAYLISTHISTORYID", song.name, song.time, song.ytId, song.source, song.thumbnail);

            // When the history grows past 100 songs it is trimmed.
            if (playlistDb.getSongCount("PLAYLISTHISTORYID") > 100) {
                playlistDb.trimHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startHistoryThread() {
        new Thread(historyRunnable).start();
    }

    public void savePodcastHistory() {
        try {
            PlaylistDatabase playlistDb = PlaylistDatabase.getInstance(this);
            SongItem song = getSelectedSong();

            // Only podcast episodes go into the episode history.
            if (song == null || song.source != AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal()) return;

            // The old row for the same tag and source URL is removed so a replay becomes the
            // newest entry.
            playlistDb.deleteEpisode(song.tag, song.sourceUrl);

            // A ytId that is an http URL is stored as "", otherwise the ytId itself.
            playlistDb.addEpisode(song.tag, song.name, song.genre, song.ytId.startsWith("http") ? "" : song.ytId, song.year, song.label
                    , song.id, song.thumbnail, song.explicit, song.previewUrl, song.sourceUrl, song.hidden, song.extraText, song.note, song.coverArt);

            // Trimmed when the history passes 100 episodes.
            if (playlistDb.getEpisodeHistoryCount() > 100) {
                playlistDb.trimEpisodeHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the podcast-history writer on a new thread.
     */
    public final void startCueThread() {
        new Thread(podcastHistoryRunnable).start();
    }

    /**
     * Launches MainPage with playerAction 7 and the URL from the service context, which needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void openUrl(String url) {
        Intent mainPageLaunchIntent = new Intent();
        mainPageLaunchIntent.setClass(this, MainPage.class);
        mainPageLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putInt("playerAction", 7);
        bundle.putString("url", url);

        mainPageLaunchIntent.putExtras(bundle);
        startActivity(mainPageLaunchIntent);
    }

    /**
     * The window player enters the background when system dialogs close, unless the lock-screen
     * view is showing, so it does not leave the lock screen.
     */
    @Override
    public void onSystemDialogClosed(String reason) {
        if (getActiveService() == windowBinder && windowBinder != null)
        {
            if (lockScreenView == null || !lockScreenView.isShowing)
            {
                windowBinder.onBackgroundEntered();
            }
        }
    }

    public final void updateMediaMetadata(String name, String artist, long time, String artwork) {
        // time is whole seconds: "215" gives 215000 ms.
        long duration = time * 1000L;
        if (mediaSession != null) {
            // With artwork, text metadata is published at once; the album art follows when the
            // image loads.
            if (artwork != null) {
                MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, name)
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artist)
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                        .build();

                mediaSession.setMetadata(metadataCompat);

                try {
                    // Glide loads the artwork as a bitmap with a 0.2 thumbnail pass into a 300×300
                    // target.
                    RequestBuilder futureTarget = (RequestBuilder) Glide.with(this)
                            .asBitmap()
                            .load(artwork)
                            .thumbnail(0.2F)
                            .clone();
                    // Each callback builds new metadata with the art, and the notification is
                    // rebuilt so its large icon picks up the bitmap.
                    futureTarget.into(new SimpleTarget(300, 300) {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Object resource, Transition transition) {

                            Bitmap bitmap = (Bitmap) resource;
                            MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder()
                                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, name)
                                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artist)
                                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                                    .build();

                            // The session is read again here because the load finishes later and
                            // the session may have been released.
                            MediaSessionCompat session = MixerBoxMusicPlayerService.this.mediaSession;
                            if (session != null) {
                                session.setMetadata(metadataCompat);
                                MixerBoxMusicPlayerService.this.updateForegroundNotification();
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            } else {
                MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, name)
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                        .build();

                mediaSession.setMetadata(metadataCompat);
            }

            // Each metadata update also resets the session to paused at position 0; later
            // playback-state calls move it on.
            PlaybackStateCompat stateCompat = playbackStateBuilder
                    .setState(PlaybackStateCompat.STATE_PAUSED, 0L, 1.f)
                    .build();
            mediaSession.setPlaybackState(stateCompat);
        }
    }

    /**
     * An identity list 0..n−1, shuffled: 4 songs might give [2, 0, 3, 1]. An empty queue gives an
     * empty list.
     */
    public final void shuffleQueue() {
        shuffleOrder = new ArrayList<>();
        for (int i = 0; i<songs.size(); i++) shuffleOrder.add(i);
        Collections.shuffle(shuffleOrder);
    }

    /**
     * After songs were appended to the queue: the shuffle order covers them and the client
     * refreshes its song list.
     */
    public final void onQueueChanged() {
        // The whole order is rebuilt so appended songs are included.
        shuffleQueue();
        sendMessageToClient(MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), playlist == null ? null : playlist.id);
    }

    public final void muteSystemVolume()
    {
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The volume is saved before muting so restoreVolume can bring it back; flags 0 shows
            // no UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    /**
     * Setting true arms the window player's reload watchdog and resets its reload count; setting
     * false only clears the flag.
     */
    public final void setKeepPlaying(boolean isKeepPlaying) {
        keepPlaying = isKeepPlaying;

        if (isKeepPlaying) {
            WindowMusicService.PlayerBinder binder = windowBinder;
            if (binder != null) {
                Handler watchdog = binder.service.watchdogHandler;

                // The hasMessages check keeps a second watchdog message from being queued while
                // one is pending.
                if (watchdog != null && !watchdog.hasMessages(1)) {
                    WindowMusicService.ReloadHandler reloadHandler = binder.service.watchdogHandler;
                    reloadHandler.sendEmptyMessageDelayed(1, reloadHandler.reloadDelayMs);
                }

                binder.service.reloadCount = 0;
            }
        }
    }

    /** True while a queue of songs is loaded, so the player has something to play. */
    public boolean hasActivePlayback() {
        return songs != null && songs.size() > 0;
    }

    /** Shrinks the YouTube window player to its small floating window, when there is one. */
    public void hidePlayer() {
        if (windowBinder != null) {
            windowBinder.shrink();
        }
    }

    /** True while music is paused because an interstitial ad is on screen. */
    public boolean pausedForAd;

    /**
     * An interstitial ad went full screen: music that is playing pauses for it (pausedForAd) and
     * goes on when the page is told the ad closed.
     */
    public static void handleInterstitialDisplayed(MixerBoxMusicPlayerService service) {
        // Only playing music pauses, and only then is pausedForAd set, so a song the user had
        // paused stays paused after the ad.
        if (isPlayingFor(service)) {
            service.pausePlayback();
            service.pausedForAd = true;
        }
    }
}
