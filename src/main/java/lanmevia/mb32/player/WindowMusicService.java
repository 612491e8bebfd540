package lanmevia.mb32.player;

import static lanmevia.mb32.player.WindowMusicService.WindowState.*;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.woxthebox.draglistview.DragListView;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.classes.OnlySeekableSeekBar;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.GuideView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlarmClockOnboardingTask;
import unnamed.ApiClient;
import unnamed.ExploreRequest;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.BrandClickListener;
import unnamed.CurrentPlaylistAdapter;
import androidx.databinding.DataBindingUtil;
import unnamed.DialogManager;
import unnamed.DialogUtils;
import unnamed.ErrorReporter;
import unnamed.HintPopup;
import unnamed.JsBridgeTask;
import unnamed.LyricsCallback;
import unnamed.ImageLoader;
import unnamed.MusicServiceClickListener;
import unnamed.OpenMarketRunnable;
import unnamed.OpenMarketRunnable2;
import unnamed.AppConstants;
import unnamed.PlayerItemBinding;
import unnamed.PlayerMenuClickListener;
import unnamed.PlayerPagerListener;
import unnamed.ServiceCallbacks;
import unnamed.Preferences;
import unnamed.SongSearchCallback;
import androidx.appcompat.view.ContextThemeWrapper;
import unnamed.UnlockSeekBarListener;
import app.draritra.vlive.utils.ViewUtils;

public class WindowMusicService extends Service {
    /**
     * qualityKeys and qualityLabels are parallel arrays: the key at index i is shown as the label
     * at the same index, so "hd720" at index 4 becomes "720p". toQualityLabel depends on both
     * arrays keeping the same order and length.
     */
    public static final String[] qualityKeys = {"tiny", "small", "medium", "large", "hd720", "hd1080"};
    public static final String[] qualityLabels = {"144p", "240p", "360p", "480p", "720p", "1080p"};
    /**
     * A fixed-size list backed by qualityKeys, used for the contains and indexOf lookups in
     * toQualityLabel. It reflects the array, so reordering the keys changes every lookup.
     */
    public static final List<String> qualityKeyList = Arrays.asList(WindowMusicService.qualityKeys);

    // padding around the shrunk window that leaves room for its shadow; set in onCreate
    public static int controlPadding = 0;
    /**
     * This field is static, so it outlives a single service instance. enterBackground stores here
     * the WindowState ordinal the player had just before it went invisible.
     */
    public static int lastWindowState = WINDOW_PLAYER_STATE_UNDEFINED.ordinal();

    // handler messages
    private static final int MSG_RELOAD = 1;
    /**
     * MSG_RELOAD and MSG_WATCHDOG are handled only by ReloadHandler. Their values overlap the
     * client codes below (MSG_RELOAD and MSG_PLAYER_PLAY_ERROR are both 1), but the two sets go to
     * different receivers: watchdogHandler here, serviceMessenger for the client codes.
     */
    private static final int MSG_WATCHDOG = 2;

    // messages sent to the client messenger
    private static final int MSG_PLAYER_PLAY_ERROR = 1;
    /**
     * These are sent through sendToClient as Message.what, and the receiving side matches on the
     * numbers, so no value here can change on its own. The gaps in the numbering are codes this
     * class does not send.
     */
    private static final int MSG_PLAYER_REQUEST_PLAY_NEXT = 4;
    private static final int MSG_PLAYER_STATE_CHANGED = 5;
    private static final int MSG_PLAYER_REQUEST_PLAY_PREV = 7;
    private static final int MSG_PLAYER_REQUEST_SWITCH_SHUFFLE = 8;
    private static final int MSG_PLAYER_REQUEST_SWITCH_REPEAT = 9;
    private static final int MSG_PLAYER_REQUEST_PLAY_PAUSE = 10;
    private static final int MSG_PLAYER_ADD_SONG = 11;
    private static final int MSG_PLAYER_SHARE_SONG = 12;
    private static final int MSG_PLAYER_REQUEST_STOP = 14;
    private static final int MSG_PLAYER_OPEN_URL_IN_DIALOG = 18;
    private static final int MSG_PLAYER_MAKE_CURRENT_QUEUE_PLAYLIST = 20;
    private static final int MSG_PLAYER_UPDATE_FAST_BROWSE_STATE = 21;
    private static final int MSG_PLAYER_REQUEST_PLAY = 22;
    private static final int MSG_PLAYER_CHECK_ACHIEVEMENT = 23;
    private static final int MSG_PLAYER_BLACK_STATUS_BAR = 29;
    private static final int MSG_PLAYER_RESTORE_STATUS_BAR = 30;
    private static final int MSG_PLAYER_DESTROY_DIALOG = 44;
    private static final int MSG_PLAYER_CLICK_EXPLORE_DJ = 50;
    private static final int MSG_PLAYER_CLICK_EXPLORE_PLAYLIST = 51;
    private static final int MSG_PLAYER_CLICK_EXPLORE_MUSIC = 52;
    private static final int MSG_PLAYER_LIKE_SONG = 53;
    private static final int MSG_SHOW_PLAYLIST_BADGE = 55;
    private static final int MSG_PLAYER_PREPARE_DONE = 60;
    private static final int MSG_PLAYER_ONBOARDING_DISMISSED = 65;
    private static final int MSG_CHANGE_ORIENTATION = 66;
    private static final int MSG_REMOTE_PLAYER_UPDATE_TIME = 67;
    private static final int MSG_REMOTE_PLAYER_UPDATE_STATE = 68;

    // player status reported by the web player
    private static final int PLAYER_STATUS_UNKNOWN = -1;
    /**
     * playerStatus holds one of these values. togglePlayPause pauses a PLAYING player, resumes a
     * PAUSED or PENDING one, and answers UNKNOWN, the starting value, with a fresh loadSong.
     */
    private static final int PLAYER_STATUS_PLAYING = 1;
    private static final int PLAYER_STATUS_PAUSED = 2;
    private static final int PLAYER_STATUS_BUFFERING = 3;
    private static final int PLAYER_STATUS_PENDING = 5;

    // stored "playertype" values
    private static final int PLAYER_TYPE_UNDEFINED = 0;
    /**
     * Values of the stored "playertype" preference. onCreate turns an UNDEFINED value into NORMAL
     * and writes 1 back; showPlayerWindow and loadSong branch on these values.
     */
    private static final int PLAYER_TYPE_NORMAL = 1;
    private static final int PLAYER_TYPE_SHOULD_CLICK_ONCE = 2;

    // kind of broadcast sent by broadcastPlaybackState
    private static final int BROADCAST_META_CHANGED = 0;
    /**
     * Picks the intent action in broadcastPlaybackState: META_CHANGED sends metachanged, and any
     * other value sends playstatechanged.
     */
    private static final int BROADCAST_PLAY_STATE_CHANGED = 1;

    public View detailsPage;
    public TextView subFullscreenTitle;
    /**
     * Index into playerUrls of the page the web view last loaded. setupWebView resets it to 0,
     * reloadPlayer advances it by one modulo the array length, and loadSong may move it past URLs
     * that match the song's filters.
     */
    public int urlIndex;
    public View explorePage;
    public View subFullscreenBottomButtons;
    public ListView exploreList;
    public View subFullscreenPreviousButton;
    public ProgressBar exploreProgress;
    public View subFullscreenPlayButton;
    public TextView descriptionView;
    public View subFullscreenNextButton;
    public View brandView;
    public View subFullscreenShuffleButton;
    public View lyricsSection;
    public View subFullscreenRepeatButton;
    public EditText lyricsSearchField;
    public View subFullscreenShrinkButton;
    public View lyricsSearchButton;
    public ImageView subFullscreenShuffleIcon;
    public ProgressBar lyricsSearchProgress;
    public ImageView subFullscreenRepeatIcon;
    public TextView searchLyricsHeader;
    public TextView subFullscreenStartTime;
    public TextView lyricsTitle;
    public TextView subFullscreenEndTime;
    public TextView lyricsView;
    public SeekBar subFullscreenSeekBar;
    /**
     * Layout of the main overlay window. applyWindowLayout, the touch listeners, adjustWindowY and
     * the lyrics focus listener change it in place and then hand it to updateWindowView, which
     * pushes it to the WindowManager.
     */
    public WindowManager.LayoutParams mainLayoutParams;
    public DragListView currentSongList;
    public View closeRedView;
    /**
     * Layout of the close strip shown while the shrunk window is dragged. updateScreenMetrics
     * keeps its height at tabHeight and its y at screenHeight minus tabHeight, which puts it at
     * the bottom edge.
     */
    public WindowManager.LayoutParams closeLayoutParams;
    public TextView mainVideoName;
    public View closeBlackView;
    /**
     * Layout of the dim backdrop window. enterLockMode adds it, and setWindowState removes it when
     * the state leaves LOCK.
     */
    public WindowManager.LayoutParams lockOverlayParams;
    public LinearLayout infoCenter;
    public View lockBackdrop;
    public View makePlaylistButton;
    public View backToNormalContainer;
    public WindowManager windowManager;
    public View backToNormalButton;
    /**
     * The song being played. PlayerBinder.loadSongItem replaces it; loadSong, onProgressUpdate,
     * showMoreMenu, broadcastPlaybackState and the alarm button read its name, ytId and time.
     */
    public SongItem currentSong;
    public View addButton;
    // selected while the song is liked (the main page answers the music service's like-state query)
    public View likeButton;
    public LockTouchListener lockTouchListener;
    public View alarmButton;
    public CustomResizeTouchListener customResizeTouchListener;
    public ViewGroup seekbarPanel;
    public ShrinkTouchListener shrinkTouchListener;
    public SeekBar videoSeekBar;
    public EnlargeTouchListener enlargeTouchListener;
    public TextView startTimeView;
    public FullscreenTouchListener fullscreenTouchListener;
    public TextView endTimeView;
    public SubFullscreenTouchListener subFullscreenTouchListener;
    public View videoSettingsButton;
    public GestureDetector tapDetector;
    public GestureDetector flingDetector;
    public ViewGroup windowView;
    /**
     * Bounds for the CUSTOM_RESIZE state, set by PlayerBinder.setCustomBounds. When it is null,
     * that state falls back to the shrunk window's position and size.
     */
    public Rect clipRect;
    public ViewGroup closeView;
    /**
     * Pixel size of the video in the shrunk window, set by updateScreenMetrics. windowHeight is
     * always 202, and windowWidth is 202 or 359 depending on density.
     */
    public int windowWidth;
    public ViewGroup lockPanel;
    public ViewGroup controlPanel;
    public int windowHeight;
    public View minimumPlayerButton;
    public ImageView shuffleButton;
    /**
     * The shorter screen side in pixels, used as the width of the enlarged window in portrait.
     * enlargeHeight is the matching 16:9 height.
     */
    public int screenMinSide;
    public View closePlayerButton;
    public ImageView repeatButton;
    public int enlargeHeight;
    public View powerSaveButton;
    public ImageView playButton;
    public int enlargeLandscapeWidth;
    public int extraState;
    public View fullscreenButton;
    public View tapHint;
    public int enlargeLandscapeHeight;
    public View backToAppButton;
    /**
     * A full-screen window that reports back presses to handleBackPress. createBackDetector builds
     * it once, and setBackDetection switches it on and off.
     */
    public BackDetectorView backDetector;
    public int fullscreenPaddedWidth;
    public View moreButton;
    public int fullscreenHeight;
    public View topPanel;
    public TextView lockTitle;
    public int subFullscreenWidth;
    public ViewGroup topButtonsSet;
    public ViewGroup lockWebContainer;
    public int subFullscreenHeight;
    public RelativeLayout middlePanel;
    public View lockInfoContainer;
    public int screenHeight;
    /**
     * Current step of the rotation state machine in createOrientationListener; null means
     * rotations are ignored. shrinkWindow, closePlayer, enterLockMode and setCustomBounds set it
     * to null.
     */
    public AppConstants.OrientationState orientationWatch;
    public ViewGroup infoSection;
    public OnlySeekableSeekBar lockSlider;
    public int screenWidth;
    public OrientationEventListener orientationListener;
    public RelativeLayout videoPanel;
    public TextView lockSliderLabel;
    public int statusBarHeight;
    public WebView playerWebView;
    public ImageView lockPlayPauseHint;
    public int tabHeight;
    /**
     * The binder handed out by the last onBind call; each bind creates a new PlayerBinder.
     */
    public PlayerBinder binder;
    public View chromecastView;
    public View lockPrevHint;
    public View videoSwitch;
    public View lockNextHint;
    public boolean songLoaded;
    public View loadingView;
    public View lockCloseHint;
    public boolean playbackReady;
    public ViewGroup extendedPanel;
    public RelativeLayout webContainer;
    public View subFullscreenTopButtons;
    public View onboardingOverlay;
    public ViewPager infoPager;
    public View noNetworkView;
    public TabLayout infoTabs;
    public View subFullscreenPowerSaveButton;
    public View infoPageMain;
    public View subFullscreenAddButton;
    public View playerSongsPage;
    public View subFullscreenMoreButton;
    /**
     * Player page URLs, tried in order. onCreate builds them from the "playerurl" preference and
     * always puts the built-in default page in the last slot.
     */
    public String[] playerUrls;
    /**
     * Handles both the reload timer and the watchdog, and holds the service only through a
     * WeakReference.
     */
    public final ReloadHandler watchdogHandler = new ReloadHandler(this);
    /**
     * While this is false, onCreate shows the "new" badge on the lyrics search button and on the
     * first tab.
     */
    public boolean searchBadgeDismissed = true;
    public Dialog leaveSurveyDialog = null;
    /**
     * Messenger to the bound client. While it is null, sendToClient drops every message without
     * error.
     */
    public Messenger serviceMessenger = null;
    public CurrentPlaylistAdapter playlistAdapter = null;
    // window sizes used in the enlarged state
    public int portraitWindowHeight = 0;
    /**
     * These three sizes are set once in onCreate from the screen size at that moment, and
     * applyWindowLayout uses them for the enlarged window.
     */
    public int landscapeWindowWidth = 0;
    public int landscapeWindowHeight = 0;
    /**
     * Used as both x and y of the hidden window and of the enlarged window; onCreate sets it to 0.
     */
    public int centerOffset = 0;
    /**
     * lastWindowX and lastWindowY hold the window origin at the start of a drag. closePlayer also
     * stores the resting position here.
     */
    public int lastWindowX = 0;
    public int lastWindowY = 0;
    /**
     * Resting position of the shrunk window. computeWindowPosition resets it to the lower right
     * corner; a finished drag or adjustWindowY moves it.
     */
    public int windowX = 0;
    public int windowY = 0;
    public String selectedQuality = null;
    public String[] qualityOptions = null;
    public int playerType = 0;
    /**
     * Start second for the next load. PlayerBinder.loadSongItem sets it to the resume position and
     * loadSong clears it after a normal load. In fast browse it marks the start of the 20-second
     * window, and seekEndSeconds marks the end.
     */
    public int seekStartSeconds = 0;
    public int seekEndSeconds = 0;
    /**
     * Last position reported by the page, rounded to whole seconds. lastProgress holds the value
     * at the previous counted change.
     */
    public int currentProgress = 0;
    public int lastProgress = 0;
    /**
     * Counts distinct whole-second progress changes. onProgressUpdate compares it with a threshold
     * based on song length to fire the "videoPlayed" achievement.
     */
    public int watchedSeconds = 0;
    public int playbackTick = 0;
    /**
     * Reloads since the last reset. reloadPlayer does nothing once this reaches 10, and loadSong
     * resets it to 0 before a forced reload.
     */
    public int reloadCount = 0;
    /**
     * Full player volume, used by buildPlayerUrl, exitFastBrowse and the fade task. onCreate reads
     * it from "userpreferencevolume" with a default of 80.
     */
    public int volume = 80;
    public boolean enlargeLayoutPortrait = true;
    /**
     * closePlayer offers the leave survey, and the back-to-app button opens the main page, only
     * while this is 0. onCreate sets it to 0.
     */
    public int pageLoadState = 0;
    public boolean isNewUser = false;
    public boolean portrait = true;
    public boolean fastBrowsing = false;
    public boolean landscapeAllowed = true;
    public boolean captionsEnabled = false;
    /**
     * Ordinal of the current WindowState. It starts at 0, which is UNDEFINED, and should change
     * only through setWindowState so that the client hears about visibility changes.
     */
    public int windowState = 0;
    public int playerStatus = -1;
    /**
     * Whether the buttons are locked in lock mode. It decides how handleBackPress and
     * onBackgroundEntered treat the LOCK state.
     */
    public boolean lockButtonsEnabled = true;
    /**
     * Set when a song must be loaded once the page becomes ready; onPlayerReady then clears it and
     * calls loadSong. pausePlayback and closePlayer clear it as well.
     */
    public boolean reloadPending = false;
    /**
     * playerLoaded and playerReady must both be true for isPlayable, and every new page load
     * clears both.
     */
    public boolean playerLoaded = false;
    public boolean playerReady = false;
    // false while the user drags a seek bar
    public boolean updateSeekBar = false;
    /**
     * One-shot flag for the fade-in at the start of a fast-browse window. loadSong sets it and
     * onProgressUpdate clears it.
     */
    public boolean seekRequested = true;
    /**
     * Limits the "videoPlayed" achievement to one per song; loadSong resets it.
     */
    public boolean achievementSent = false;
    public boolean fastBrowseDone = false;
    public boolean autoPlayDone = false;
    public boolean invisibleRequested = false;
    /**
     * pausePlayback sets this instead of sending a pause when the player is buffering. loadSong,
     * resumePlayback and closePlayer clear it.
     */
    public boolean stopRequested = false;
    /**
     * Buffering measurement that reportBufferTime logs and then clears. bufferDuration is logged
     * divided by 1000 as seconds.
     */
    public boolean bufferTracking = false;
    public long bufferStartTime = 0L;
    public long bufferDuration = 0L;
    /**
     * The running fade, if any. fadeVolume starts a new one only while this is null, and the task
     * clears it in onPostExecute.
     */
    public VolumeFadeTask volumeTask = null;
    /**
     * Created with the service instance. JavascriptBridge posts every page message to it.
     */
    public Handler uiHandler = new Handler();
    /**
     * Set by PlayerBinder.setBackgroundAllowed. While it is false, ReloadHandler neither reloads
     * nor counts watchdog misses.
     */
    public boolean backgroundPlayAllowed = true;
    /**
     * User agent from the "useragent" preference. loadSong restores it after using the "PC" agent.
     */
    public String userAgent = "";

    /**
     * Requests lyrics for the given title and url; the answer arrives later in LyricsCallback,
     * which is given the service.
     */
    public static void fetchLyrics(WindowMusicService service, String title, String url) {
        ApiClient.get(ApiClient.createLyricsRequest(title, url), new LyricsCallback(service, service));
    }

    /**
     * Loads the explore page (related songs, playlists and DJs) for the song ytId, from playlist
     * playlistId when there is one.
     */
    public static void requestSongDetails(WindowMusicService service, String ytId, String playlistId) {
        // The spinner is shown before the request is sent; the ExploreRequest callback is given
        // the service.
        service.exploreProgress.setVisibility(View.VISIBLE);
        // Example: ytId "a b" and playlistId "p" append "&ytId=a%20b&playlistId=p" to the
        // getExplore API URL.
        String url = ApiClient.getApiUrl(service, "getExplore") + "&ytId=" + Uri.encode(ytId);
        if (playlistId != null) {
            url += "&playlistId=" + Uri.encode(playlistId);
        }
        ApiClient.get(url, new ExploreRequest(service, service));
    }

    /**
     * Static forwarders such as this one call the instance method of the same role on the given
     * service.
     */
    public static void pausePlayback(WindowMusicService service) {
        service.pausePlayback();
    }

    public static void resumePlayback(WindowMusicService service) {
        service.resumePlayback();
    }

    /**
     * Posts the load so the web view is used on its own thread. Nothing happens if the web view is
     * null at call time.
     */
    public static void loadScript(WindowMusicService service, String url) {
        WebView webView = service.playerWebView;
        if (webView != null) {
            webView.post(() -> service.loadUrl(url));
        }
    }

    public static void exitFastBrowse(WindowMusicService service) {
        service.exitFastBrowse();
    }

    /**
     * Does nothing.
     */
    public static void noOp(WindowMusicService service) {
    }

    public static void closePlayer(WindowMusicService service) {
        service.closePlayer();
    }

    public static void updateLyricsSearchVisibility(WindowMusicService service) {
        service.updateLyricsSearchVisibility();
    }

    public static void shrinkWindow(WindowMusicService service) {
        service.shrinkWindow();
    }

    public static void sendToClient(WindowMusicService service, int what, Object obj) {
        service.sendToClient(what, obj);
    }

    /**
     * Returns true when url contains any entry of the JSON array stored in "playerwhitelist". An
     * empty preference, an empty array or a parse error also give true, so only a non-empty list
     * can reject a URL. Example: the list ["abc"] allows "xabcy" and rejects "xyz".
     */
    public static boolean isWhitelistedUrl(WindowMusicService service, String url) {
        try {
            String whitelist = Preferences.getString(service, "playerwhitelist", "");
            if (whitelist.length() != 0) {
                JSONArray array = new JSONArray(whitelist);
                if (array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // A plain substring test on the whole URL, not a host comparison.
                        if (url.contains(array.getString(i))) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        } catch (Exception e) {}
        return true;
    }

    public static boolean isPlayerAttached(WindowMusicService service) {
        return service.isPlayerAttached();
    }

    /**
     * Handles a progress report from the page. seconds is decimal text that is rounded to whole
     * seconds, so "12.6" becomes 13. null or the JavaScript text "undefined" is ignored.
     */
    public static void onProgressUpdate(WindowMusicService service, String seconds) {
        if (seconds != null && !seconds.equals("undefined")) {
            service.currentProgress = (int) Math.round(Double.valueOf(seconds).doubleValue());
            if (((MyApplication) service.getApplicationContext()).isFirstDay
                    && service.playerStatus == PLAYER_STATUS_PLAYING) {
                boolean isFirstDay = ((MyApplication) service.getApplicationContext()).isFirstDay;
            }
            // The whole block is skipped while updateSeekBar is off, so page reports do not
            // overwrite a seek bar being dragged and the fast-browse checks pause too.
            if (service.updateSeekBar) {
                service.videoSeekBar.setProgress(service.currentProgress);
                service.subFullscreenSeekBar.setProgress(service.currentProgress);
                int progress = service.currentProgress;
                try {
                    // A watched second is counted only when the rounded position changes, so
                    // repeated reports of the same second are counted once.
                    if (service.lastProgress != progress) {
                        service.watchedSeconds++;
                        service.lastProgress = progress;
                        // currentSong.time is the song length in seconds as text. A non-numeric
                        // value throws, and the catch below skips the achievement check.
                        int threshold = Integer.valueOf(service.currentSong.time);
                        // Threshold examples: a 200-second song needs 188 watched seconds (200 ×
                        // 0.94), a 60-second song needs 55, and both 85 and 86 seconds give 80.
                        if (threshold > 85) {
                            threshold = (int) (threshold * 0.94);
                        } else {
                            threshold -= 5;
                        }
                        if (service.watchedSeconds >= threshold && !service.achievementSent) {
                            service.sendToClient(MSG_PLAYER_CHECK_ACHIEVEMENT, "videoPlayed");
                            service.achievementSent = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                service.startTimeView.setText(MixerBoxUtils.formatDuration(String.valueOf(service.currentProgress)));
                service.subFullscreenStartTime.setText(MixerBoxUtils.formatDuration(String.valueOf(service.currentProgress)));
                // Fast-browse example with seekStartSeconds 60 and seekEndSeconds 80: position 50
                // (below 55) seeks back to 60; 55 to 64 starts the fade-in once; exactly 75 starts
                // the fade-out; 80 or later asks the client for the next song.
                if (service.fastBrowsing) {
                    int position = service.currentProgress;
                    int start = service.seekStartSeconds;
                    if (position < start - 5) {
                        service.runScript("javascript:seekTo(" + service.seekStartSeconds + ")");
                    } else if (position < start + 5) {
                        // reached the fast-browse start point: fade in once
                        if (service.seekRequested) {
                            service.seekRequested = false;
                            service.fadeVolume(true);
                        }
                    } else if (position == service.seekEndSeconds - 5) {
                        service.fadeVolume(false);
                    } else if (position >= service.seekEndSeconds) {
                        // This next-song request carries Boolean.FALSE, while the next buttons
                        // send Boolean.TRUE.
                        service.sendToClient(MSG_PLAYER_REQUEST_PLAY_NEXT, Boolean.FALSE);
                    }
                }
            }
        }
    }

    /**
     * Read-modify-write of the stored play count, which starts at 0 when unset.
     */
    public static void incrementPlaySongCount(WindowMusicService service) {
        Preferences.putInt(service, "playsongcount", Preferences.getInt(service, "playsongcount", 0) + 1);
    }

    public static void reportPlayError(WindowMusicService service, String youtubeId) {
        service.sendToClient(MSG_PLAYER_PLAY_ERROR, youtubeId);
    }

    /**
     * String.valueOf turns a null code into the text "null" instead of failing.
     */
    public static void logPlayerErrorCode(WindowMusicService service, String errorCode) {
        JSONObject object = new JSONObject();
        try {
            object.put("errorCode", String.valueOf(errorCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(service, "PlayerErrorCode", object);
    }

    /**
     * Only "play" and "pause" are handled. While playing, the play button shows the pause icon;
     * while paused, it shows the play icon.
     */
    public static void onPlayerStateMessage(WindowMusicService service, String state) {
        if (state.equals("play")) {
            service.broadcastPlaybackState(true, service.currentProgress, BROADCAST_PLAY_STATE_CHANGED);
            service.updatePlayIcons(false);
        } else if (state.equals("pause")) {
            service.broadcastPlaybackState(false, service.currentProgress, BROADCAST_PLAY_STATE_CHANGED);
            service.updatePlayIcons(true);
        }
    }

    public static void reloadPlayer(WindowMusicService service, AppConstants.ReloadReason reason) {
        service.reloadPlayer(reason);
    }

    /**
     * The view argument is ignored; passing null to showLockHint hides all four hints.
     */
    public static void hideLockHints(WindowMusicService service, View view) {
        service.showLockHint(null);
    }

    /**
     * Decides by playerStatus. PLAYING pauses, PAUSED or PENDING resume, and UNKNOWN loads the
     * current song again. Any other status, such as BUFFERING, asks the client to play only when
     * requestIfIdle is true; PlayerBinder passes false.
     */
    public static void togglePlayPause(WindowMusicService service, boolean requestIfIdle) {
        int status = service.playerStatus;
        if (status == PLAYER_STATUS_PLAYING) {
            service.pausePlayback();
        } else if (status != PLAYER_STATUS_PAUSED && status != PLAYER_STATUS_PENDING) {
            if (status == PLAYER_STATUS_UNKNOWN) {
                service.loadSong(MixerBoxMusicPlayerService.UserTrigger.USER_TRIGGER_PLAY_SPEC, false);
            } else if (requestIfIdle) {
                service.sendToClient(MSG_PLAYER_REQUEST_PLAY, null);
            }
        } else {
            service.resumePlayback();
        }
    }

    /**
     * Shrinks the window and closes any player note before asking the client to share the song.
     */
    public static void shareSong(WindowMusicService service) {
        service.shrinkWindow();
        service.dismissPlayerNote();
        service.sendToClient(MSG_PLAYER_SHARE_SONG, null);
    }

    /**
     * Builds the more menu with MenuId ordinals as item ids, which PlayerMenuClickListener
     * receives. The captions entry is always present and shows the current state; the share entry
     * appears only when the song is enabled.
     */
    public static void showMoreMenu(WindowMusicService service) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        String captions = service.getResources().getString(R.string.captions) + ": "
                + service.getResources().getString(service.captionsEnabled ? R.string.on : R.string.off);
        MixerBoxUtils.addMenuItem(items, captions, R.drawable.ic_player_more_cc, MenuId.MENU_ID_CC.ordinal());
        if (service.currentSong.enabled) {
            String share = service.getResources().getString(R.string.share_music);
            MixerBoxUtils.addMenuItem(items, share, R.drawable.ic_song_share_black, MenuId.MENU_ID_SHARE.ordinal());
        }
        DialogUtils.createMenuDialog(service, items, new PlayerMenuClickListener(service), true).show();
    }

    public static void setShuffleState(WindowMusicService service, boolean shuffle) {
        service.setShuffleState(shuffle);
    }

    public static void broadcastPlaybackState(WindowMusicService service, boolean playing, int position, int type) {
        service.broadcastPlaybackState(playing, position, type);
    }

    public static void enlargeWindow(WindowMusicService service) {
        service.enlargeWindow();
    }

    /**
     * Recomputes every size that depends on the display; onCreate and onConfigurationChanged call
     * it. Example for a 1080×1920 screen at density 3: windowWidth 359, windowHeight 202,
     * screenMinSide 1080, enlargeHeight 607, fullscreenHeight 1080 and fullscreenPaddedWidth 1920.
     */
    public final void updateScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // A square screen counts as landscape because the comparison is strict.
        portrait = screenHeight > screenWidth;
        // The status bar height comes from the platform dimension resource and is taken as 0 when
        // the resource is not found.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        } else {
            statusBarHeight = 0;
        }
        float density = getResources().getDisplayMetrics().density;
        // These sizes are raw pixels, not scaled by density. With integer math, 202 × 16 / 9 gives
        // 359.
        windowHeight = 202;
        if (density <= 2.0F) {
            windowWidth = 202;
        } else {
            windowWidth = 202 * 16 / 9;
        }
        int minSide = Math.min(screenWidth, screenHeight);
        screenMinSide = minSide;
        enlargeHeight = minSide * 9 / 16;
        // The landscape enlarged height is what remains of the short side after the top panel,
        // control panel, bottom margin and seek bar, capped at 3/8 of the long side (720 for a
        // 1920-pixel side). The width is its 16:9 match.
        enlargeLandscapeHeight = Math.min((int) (minSide
                - getResources().getDimension(R.dimen.new_player_top_panel_height_landscape)
                - getResources().getDimension(R.dimen.new_player_control_panel_height_landscape)
                - getResources().getDimension(R.dimen.new_player_margin_bottom)
                - getResources().getDimension(R.dimen.new_player_seekbar_rough_height)),
                Math.max(screenWidth, screenHeight) * 3 / 8);
        enlargeLandscapeWidth = enlargeLandscapeHeight * 16 / 9;
        int fullscreenSide = Math.min(screenWidth, screenHeight);
        fullscreenHeight = fullscreenSide;
        fullscreenPaddedWidth = fullscreenSide * 16 / 9;
        // Sub-fullscreen leaves room for the status bar and two button rows. Example: a 1080 short
        // side, a 63-pixel status bar and a 120-pixel button row give 1080 − 63 − 240 = 777 high
        // and 777 × 16 / 9 = 1381 wide.
        subFullscreenHeight = fullscreenSide - statusBarHeight
                - (int) getResources().getDimension(R.dimen.new_player_sub_fullscreen_btn_container_size) * 2;
        subFullscreenWidth = subFullscreenHeight * 16 / 9;
        // Resets the resting corner for the new sizes; only a window that is shrunk right now
        // moves at once.
        computeWindowPosition();
        // During onCreate this runs while windowState is still UNDEFINED and before
        // mainLayoutParams is built, so this branch is skipped there.
        if (windowState == WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            mainLayoutParams.x = windowX;
            mainLayoutParams.y = windowY;
            updateWindowView(windowView, mainLayoutParams);
        }
        // The tab bar, and with it the close strip, has a different height in landscape.
        int height = (int) getResources().getDimension(R.dimen.mainpage_tab_height);
        if (!portrait) {
            height = (int) getResources().getDimension(R.dimen.mainpage_tab_height_landscape);
        }
        tabHeight = height;
        // closeLayoutParams and closeView are not built yet at the first call from onCreate, hence
        // the null checks.
        if (closeLayoutParams != null) {
            closeLayoutParams.y = screenHeight - height;
            closeLayoutParams.height = height;
        }
        if (closeView != null) {
            ViewGroup.LayoutParams layoutParams = closeView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight);
            } else {
                layoutParams.height = tabHeight;
            }
            closeView.setLayoutParams(layoutParams);
        }
        // Any player note shown for the old geometry is closed.
        dismissPlayerNote();
    }

    /**
     * While the hint is visible, the web view has no listener, so touches go straight to the page.
     * Hiding the hint restores the listener for the current state.
     */
    public final void setTapHintVisible(boolean visible) {
        if (visible) {
            tapHint.setVisibility(View.VISIBLE);
            playerWebView.setOnTouchListener(null);
        } else {
            tapHint.setVisibility(View.GONE);
            if (playerWebView != null) {
                int state = windowState;
                if (state == WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
                    playerWebView.setOnTouchListener(shrinkTouchListener);
                } else if (state == WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
                    playerWebView.setOnTouchListener(enlargeTouchListener);
                } else if (state == WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
                    playerWebView.setOnTouchListener(fullscreenTouchListener);
                } else if (state == WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
                    playerWebView.setOnTouchListener(subFullscreenTouchListener);
                } else {
                    // LOCK, CUSTOM_RESIZE and the hidden states get a listener here that swallows
                    // every touch.
                    playerWebView.setOnTouchListener(WindowMusicService::consumeTouch);
                }
            }
        }
    }

    /**
     * Acts only once isPlayable is true. It cancels the pending MSG_RELOAD timer and, if loadSong
     * deferred a load, runs that load now.
     */
    public final void onPlayerReady() {
        if (isPlayable()) {
            watchdogHandler.removeMessages(MSG_RELOAD);
            if (reloadPending) {
                reloadPending = false;
                loadSong(MixerBoxMusicPlayerService.UserTrigger.USER_TRIGGER_PLAY_SPEC, false);
            }
        }
    }

    /**
     * Positions and sizes the main overlay window for windowState, sets its flags and requested
     * orientation, picks the touch listeners, then attaches, updates or detaches it through
     * updateWindowView. Call updateLayoutParams first so the inner panels already match the new
     * state.
     */
    public final void applyWindowLayout() {
        int state = windowState;
        boolean attach = true;
        if (state == WINDOW_PLAYER_STATE_UNDEFINED.ordinal() || state == WINDOW_PLAYER_STATE_INVISIBLE.ordinal()) {
            // A hidden player becomes a 1×1 window at centerOffset instead of being removed right
            // away.
            mainLayoutParams.y = mainLayoutParams.x = centerOffset;
            mainLayoutParams.width = 1;
            mainLayoutParams.height = 1;
            mainLayoutParams.screenOrientation = 3;
            mainLayoutParams.flags = 16777272;
            // the hidden window stays attached only when background play with video is enabled
            if (Preferences.getInt(this, "enablebackgroundplayv2", 2) != 2
                    || windowState == WINDOW_PLAYER_STATE_UNDEFINED.ordinal()) {
                // Detaching passes null to updateWindowView, which removes the view if it was
                // attached.
                attach = false;
            }
        } else if (state == WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            mainLayoutParams.x = windowX;
            mainLayoutParams.y = windowY;
            // The window is the video size plus controlPadding on every side for the shadow. With
            // padding 15 and a 359×202 video it is 389×232.
            mainLayoutParams.width = controlPadding * 2 + windowWidth;
            mainLayoutParams.height = controlPadding * 2 + windowHeight;
            mainLayoutParams.flags = 16777736;
            mainLayoutParams.screenOrientation = 3;
            playerWebView.setOnTouchListener(shrinkTouchListener);
        } else if (state == WINDOW_PLAYER_STATE_CUSTOM_RESIZE.ordinal()) {
            // Example: clipRect (10, 20, 410, 245) gives a window at x 10, y 20, sized 400×225.
            if (clipRect != null) {
                int x = mainLayoutParams.x = clipRect.left;
                int y = mainLayoutParams.y = clipRect.top;
                mainLayoutParams.width = clipRect.right - x;
                mainLayoutParams.height = clipRect.bottom - y;
            } else {
                mainLayoutParams.x = windowX;
                mainLayoutParams.y = windowY;
                mainLayoutParams.width = controlPadding * 2 + windowWidth;
                mainLayoutParams.height = controlPadding * 2 + windowHeight;
            }
            mainLayoutParams.flags = 16777992;
            mainLayoutParams.screenOrientation = 3;
            playerWebView.setOnTouchListener(customResizeTouchListener);
        } else if (state == WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
            // Portrait uses the short side as width and portraitWindowHeight as height; landscape
            // uses the precomputed landscape width and height. Both sit at centerOffset.
            if (portrait) {
                mainLayoutParams.y = mainLayoutParams.x = centerOffset;
                mainLayoutParams.width = screenMinSide;
                mainLayoutParams.height = portraitWindowHeight;
                mainLayoutParams.screenOrientation = 3;
                mainLayoutParams.flags = 16777768;
                playerWebView.setOnTouchListener(enlargeTouchListener);
            } else {
                mainLayoutParams.y = mainLayoutParams.x = centerOffset;
                mainLayoutParams.width = landscapeWindowWidth;
                mainLayoutParams.height = landscapeWindowHeight;
                mainLayoutParams.screenOrientation = 3;
                mainLayoutParams.flags = 16777768;
                playerWebView.setOnTouchListener(enlargeTouchListener);
            }
            // When ImageLoader.isOverlayUnavailable reports true, the window moves down by the
            // status bar height.
            if (ImageLoader.isOverlayUnavailable(this)) {
                mainLayoutParams.y += statusBarHeight;
            }
        } else if (state == WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
            mainLayoutParams.x = 0;
            mainLayoutParams.y = 0;
            // A width and height of -1 are MATCH_PARENT, so fullscreen covers the display.
            mainLayoutParams.width = -1;
            mainLayoutParams.height = -1;
            mainLayoutParams.flags = 16779016;
            mainLayoutParams.screenOrientation = 6;
            playerWebView.setOnTouchListener(fullscreenTouchListener);
        } else if (state == WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
            mainLayoutParams.x = 0;
            // Sub-fullscreen starts below the status bar and is as tall as the short side minus
            // the status bar.
            mainLayoutParams.y = statusBarHeight;
            mainLayoutParams.width = -1;
            mainLayoutParams.height = Math.min(screenWidth, screenHeight) - statusBarHeight;
            mainLayoutParams.flags = 16779016;
            mainLayoutParams.screenOrientation = 6;
            playerWebView.setOnTouchListener(subFullscreenTouchListener);
        } else if (state == WINDOW_PLAYER_STATE_LOCK.ordinal()) {
            mainLayoutParams.x = 0;
            mainLayoutParams.y = 0;
            mainLayoutParams.width = -1;
            mainLayoutParams.height = -1;
            mainLayoutParams.flags = 16777768;
            // Lock mode keeps the orientation the device has now, using one value for portrait and
            // another for landscape.
            if (portrait) {
                mainLayoutParams.screenOrientation = 1;
            } else {
                mainLayoutParams.screenOrientation = 0;
            }
            playerWebView.setOnTouchListener(lockTouchListener);
        }
        // A second listener goes on the whole window view. Fullscreen and lock get none there, so
        // only the web view's listener handles their touches.
        int currentState = windowState;
        if (currentState == WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            windowView.setOnTouchListener(shrinkTouchListener);
        } else if (currentState == WINDOW_PLAYER_STATE_CUSTOM_RESIZE.ordinal()) {
            windowView.setOnTouchListener(customResizeTouchListener);
        } else if (currentState == WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
            windowView.setOnTouchListener(enlargeTouchListener);
        } else if (currentState == WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
            windowView.setOnTouchListener(subFullscreenTouchListener);
        } else {
            windowView.setOnTouchListener(null);
        }
        // The web view takes focus before the window is updated or added.
        if (attach) {
            playerWebView.requestFocus();
            updateWindowView(windowView, mainLayoutParams);
        } else {
            updateWindowView(windowView, null);
        }
    }

    /**
     * Shuts the player down in order: close and pause, stop rotation tracking, blank the page,
     * remove the back detector and every overlay window, leave the foreground. onUnbind and
     * onDestroy both call it, so each step must cope with views that are already gone.
     */
    public final void tearDown() {
        closePlayer();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        WebView webView = playerWebView;
        if (webView != null) {
            // The blank page loads on a later turn of the web view's thread, after this method
            // returns.
            webView.post(() -> loadUrl("about:blank"));
        }
        View detector = backDetector;
        if (detector != null) {
            try {
                // The flag is cleared first. A removal that fails, for example on a detector that
                // is not attached, is only printed.
                detector.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
                windowManager.removeView(backDetector);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            removeWindows();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * Creates the back detector once. It does nothing if a detector already exists or
     * MyApplication.isRegistered is false.
     */
    public final void createBackDetector() {
        if (backDetector != null) {
            return;
        }
        if (!MyApplication.isRegistered) {
            return;
        }
        backDetector = new BackDetectorView(this);
        // From API 26 the window uses the application overlay type; before that, the phone type.
        int type = !MyApplication.isRegistered ? WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                : Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Back presses detected by this view go to handleBackPress.
        backDetector.setBackButtonListener(() -> handleBackPress());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, type, 1072, PixelFormat.TRANSPARENT);
        // The view starts hidden and marked unattached, so updateWindowView adds it as a new
        // window.
        backDetector.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
        backDetector.setVisibility(View.GONE);
        updateWindowView(backDetector, params);
    }

    /**
     * Removes the onboarding overlay only when its tag says it is attached, then tells the client,
     * so repeated calls do no harm.
     */
    public void dismissOnboarding() {
        View overlay = onboardingOverlay;
        if (overlay == null) {
            return;
        }
        // showOnboardingOverlay sets this Boolean tag to TRUE when it adds the overlay.
        if ((Boolean) overlay.getTag()) {
            onboardingOverlay.setTag(Boolean.FALSE);
            windowManager.removeView(onboardingOverlay);
            sendToClient(MSG_PLAYER_ONBOARDING_DISMISSED, null);
        }
    }

    /**
     * Forwards to the detector only when the app is registered and a detector exists; errors go to
     * ErrorReporter.
     */
    public final void setBackDetection(boolean enabled) {
        if (!MyApplication.isRegistered) {
            return;
        }
        BackDetectorView detector = backDetector;
        if (detector == null) {
            return;
        }
        try {
            detector.setShouldDetect(enabled);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * At most one fade runs at a time. A request made while volumeTask is set is dropped, not
     * queued.
     */
    public final void fadeVolume(boolean fadeIn) {
        if (volumeTask != null) {
            return;
        }
        try {
            (volumeTask = new VolumeFadeTask(this)).execute(fadeIn);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows exactly the hint view passed in and hides the other three; null hides all four.
     */
    public final void showLockHint(View hint) {
        lockPlayPauseHint.setVisibility(hint == lockPlayPauseHint ? View.VISIBLE : View.GONE);
        lockPrevHint.setVisibility(hint == lockPrevHint ? View.VISIBLE : View.GONE);
        lockNextHint.setVisibility(hint == lockNextHint ? View.VISIBLE : View.GONE);
        lockCloseHint.setVisibility(hint != lockCloseHint ? View.GONE : View.VISIBLE);
    }

    /**
     * Switches to the enlarged player. It closes onboarding and notes, turns on back detection,
     * rebuilds the panel arrangement if the orientation changed, and lays out again. It then shows
     * the seek panel unless fast browsing, returns to the main page and starts watching rotation.
     */
    public final void enlargeWindow() {
        if (isOnboardingShowing()) {
            MixerBoxUtils.logEvent(this, "SearchOnBoardingEnlargePlayer", null);
        }
        dismissOnboarding();
        setBackDetection(true);
        dismissPlayerNote();
        setWindowState(WINDOW_PLAYER_STATE_ENLARGE.ordinal());
        // enlargeLayoutPortrait records which arrangement the panels hold now, so their layout
        // params are rewritten only when the orientation differs from it.
        if (enlargeLayoutPortrait != portrait) {
            if (!portrait) {
                LinearLayout.LayoutParams controlParams = (LinearLayout.LayoutParams) controlPanel.getLayoutParams();
                controlParams.height = (int) getResources()
                        .getDimension(R.dimen.new_player_control_panel_height_landscape);
                controlParams.setMargins(0, 0, 0,
                        (int) getResources().getDimension(R.dimen.new_player_margin_bottom_landscape));
                controlPanel.setLayoutParams(controlParams);
                RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topPanel.getLayoutParams();
                topParams.height = (int) getResources().getDimension(R.dimen.new_player_top_panel_height_landscape);
                topPanel.setLayoutParams(topParams);
                RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoSection.getLayoutParams();
                // addRule with 0 clears a rule. Landscape puts the info section right of the video
                // panel; the portrait branch below puts it underneath.
                infoParams.addRule(RelativeLayout.BELOW, 0);
                infoParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_video_panel);
                infoSection.setLayoutParams(infoParams);
                enlargeLayoutPortrait = false;
            } else {
                LinearLayout.LayoutParams controlParams = (LinearLayout.LayoutParams) controlPanel.getLayoutParams();
                controlParams.height = (int) getResources()
                        .getDimension(R.dimen.new_player_enlarge_control_panel_height);
                controlParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.new_player_margin_bottom));
                controlPanel.setLayoutParams(controlParams);
                RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topPanel.getLayoutParams();
                topParams.height = (int) getResources().getDimension(R.dimen.new_player_top_panel_height);
                topPanel.setLayoutParams(topParams);
                RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoSection.getLayoutParams();
                infoParams.addRule(RelativeLayout.RIGHT_OF, 0);
                infoParams.addRule(RelativeLayout.BELOW, R.id.rl_video_panel);
                infoSection.setLayoutParams(infoParams);
                enlargeLayoutPortrait = true;
            }
        }
        // Inner panel sizes are set before applyWindowLayout sets the window size.
        updateLayoutParams();
        applyWindowLayout();
        if (fastBrowsing) {
            setSeekPanelVisible(false);
        } else {
            setSeekPanelVisible(true);
        }
        if (infoPager != null) {
            infoPager.setCurrentItem(PlayerPage.PLAYER_PAGER_PAGE_MAIN.ordinal(), false);
        }
        // While enlarged, the listener waits for the device to turn. It is built on first use and
        // stays disabled while auto-rotate is off.
        orientationWatch = AppConstants.OrientationState.WATCH_FOR_POTRAIT_CHANGES;
        if (orientationListener == null) {
            createOrientationListener(true);
        } else if (!isAutoRotateOff()) {
            orientationListener.enable();
        }
    }

    /**
     * Builds and adds a full-screen onboarding overlay: a GuideView spotlight on the shrunk
     * window, two hint bubbles and an add-to-playlist button. dismissOnboarding removes it.
     */
    public final void showOnboardingOverlay() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        } else {
            statusBarHeight = 0;
        }
        MixerBoxUtils.logEvent(this, "ShowSearchOnBoardingOverlay", null);
        computeWindowPosition();
        // Example: windowY 1400 and windowWidth 359 put the lower bubble 1400 − 287 = 1113 pixels
        // from the top in portrait.
        int hintTop = windowY - (int) (windowWidth * 0.8);
        onboardingOverlay = new RelativeLayout(this);
        onboardingOverlay.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The spotlight is centred on the middle of the shrunk window shifted down by the status
        // bar height, and its size argument is 0.8 of the window width.
        View guideView = new GuideView(this, screenWidth, screenHeight + 300, windowWidth / 2 + windowX,
                windowHeight / 2 + windowY + statusBarHeight, (int) (windowWidth * 0.8));
        guideView.invalidate();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
        View overlayContent = LayoutInflater.from(this).inflate(R.layout.layout_onboarding_overlay, null);
        View upperBubble = overlayContent.findViewById(R.id.upper_hint_bubble);
        View lowerBubble = overlayContent.findViewById(R.id.lower_hint_bubble);
        LinearLayout overlayButton = (LinearLayout) overlayContent.findViewById(R.id.ll_overlay_button);
        TextView upperHint = (TextView) upperBubble.findViewById(R.id.tv_hint_content);
        upperHint.setTypeface(typeface);
        TextView lowerHint = (TextView) lowerBubble.findViewById(R.id.tv_hint_content);
        lowerHint.setText(getResources().getString(R.string.onboarding_click_player_hint));
        lowerHint.setTypeface(typeface);
        ((ImageView) overlayContent.findViewById(R.id.iv_overlay_button)).setImageResource(R.drawable.ic_make_playlist);
        ((TextView) overlayContent.findViewById(R.id.hint_content))
                .setText(getResources().getString(R.string.add_to_playlist));
        ((TextView) overlayContent.findViewById(R.id.hint_content)).setTypeface(typeface);
        ((ImageView) overlayContent.findViewById(R.id.iv_overlay_button)).setColorFilter(-1);
        upperHint.setText(getResources().getString(R.string.onboarding_add_to_playlist_hint));
        // Tapping the overlay button logs the click, asks the client to show the playlist badge,
        // closes the overlay and starts adding the song.
        overlayButton.setOnClickListener(view -> {
            JSONObject object = new JSONObject();
            try {
                object.put("type", "AddToPlaylist");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(this, "SearchOnBoardingOverlayButtonClick", object);
            sendToClient(MSG_SHOW_PLAYLIST_BADGE, null);
            dismissOnboarding();
            addSongToPlaylist();
        });
        int padding = (int) getResources().getDimension(R.dimen.new_player_padding);
        // Portrait right-margin example: a 1080 screen, a 359 window and padding 30 give min(1080,
        // 389) / 2 = 194 pixels.
        int hintMarginRight = Math.min(screenWidth, windowWidth + padding) / 2;
        // In landscape the bubble sits 1.5 window widths from the right edge and 50 dp below the
        // window top.
        if (!portrait) {
            hintMarginRight = (int) (windowWidth * 1.5);
            hintTop = windowY + ViewUtils.dpToPixel(this, 50);
        }
        RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) lowerBubble.getLayoutParams();
        bubbleParams.setMargins(0, hintTop, hintMarginRight, 0);
        lowerBubble.setLayoutParams(bubbleParams);
        ((ViewGroup) onboardingOverlay).addView(guideView);
        ((ViewGroup) onboardingOverlay).addView(overlayContent);
        WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0,
                ImageLoader.getPlayerWindowType(), 138938112, PixelFormat.RGBA_8888);
        // The same token rule as updateWindowView: no token when registered with overlay
        // permission, otherwise the shared binder token.
        if (MyApplication.isRegistered && ImageLoader.canDrawOverlays(this)) {
            overlayParams.token = null;
        } else {
            overlayParams.token = MyApplication.binderToken;
        }
        onboardingOverlay.setSystemUiVisibility(5122);
        // The tag marks the overlay as attached for isOnboardingShowing and dismissOnboarding.
        onboardingOverlay.setTag(Boolean.TRUE);
        windowManager.addView(onboardingOverlay, overlayParams);
    }

    /**
     * Switches to fullscreen. onConfigurationChanged passes followRotation true when an enlarged
     * player turns to landscape, letting the listener watch for the turn back. The button and a
     * landscape refresh pass false, which keeps the listener off.
     */
    public final void goFullscreen(boolean followRotation) {
        if (ImageLoader.isOverlayUnavailable(this)) {
            // When ImageLoader.isOverlayUnavailable is true, the client is asked to change
            // orientation with the value 6.
            sendToClient(MSG_CHANGE_ORIENTATION, 6);
        }
        setBackDetection(true);
        dismissPlayerNote();
        setWindowState(WINDOW_PLAYER_STATE_FULLSCREEN.ordinal());
        updateLayoutParams();
        applyWindowLayout();
        orientationWatch = AppConstants.OrientationState.WATCH_FOR_LANDSCAPE_CHANGES;
        if (orientationListener == null) {
            createOrientationListener(followRotation);
        } else if (followRotation && !isAutoRotateOff()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
        // The web view's existing params are changed in place to full height, free width and no
        // margins.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerWebView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.width = -2;
        layoutParams.height = -1;
    }

    /**
     * Fast browsing always hides the seek panel, whatever visible says.
     */
    public final void setSeekPanelVisible(boolean visible) {
        if (visible && !fastBrowsing) {
            seekbarPanel.setVisibility(View.VISIBLE);
        } else {
            seekbarPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a quality key to its label, e.g. "large" to "480p". A value that is not a key, such as
     * "auto", is returned unchanged.
     */
    public final String toQualityLabel(String quality) {
        if (!qualityKeyList.contains(quality)) {
            return quality;
        }
        return qualityLabels[qualityKeyList.indexOf(quality)];
    }

    /**
     * Switches to the shrunk window. Back presses are no longer caught, and any pending rotation
     * step is dropped.
     */
    public final void shrinkWindow() {
        setBackDetection(false);
        setWindowState(WINDOW_PLAYER_STATE_SHRINK.ordinal());
        updateLayoutParams();
        applyWindowLayout();
        orientationWatch = null;
    }

    /**
     * The same test as isPlayerAttached: a web view exists, the main window's attached flag is
     * TRUE, and the state is not INVISIBLE.
     */
    public boolean isPlayerVisible() {
        return playerWebView != null && (Boolean) windowView.getTag(R.id.is_attached_flag_id)
                && windowState != WINDOW_PLAYER_STATE_INVISIBLE.ordinal();
    }

    /**
     * Closes the player: it tells the client preparation is over, pauses the page, clears pending
     * stop and reload, reports buffering time, keeps the resting position and hides the window. It
     * also leaves fast browse and may show the leave survey once.
     */
    public final void closePlayer() {
        sendToClient(MSG_PLAYER_PREPARE_DONE, Boolean.FALSE);
        WebView webView = playerWebView;
        if (webView != null) {
            webView.post(() -> loadUrl("javascript:pauseVideo()"));
        }
        stopRequested = false;
        reloadPending = false;
        setTapHintVisible(false);
        reportBufferTime(true);
        // The current resting position is kept in lastWindowX and lastWindowY.
        lastWindowX = windowX;
        lastWindowY = windowY;
        // enterBackground may store false in invisibleRequested, and the line after it clears the
        // flag anyway.
        enterBackground(false);
        invisibleRequested = false;
        dismissPlayerNote();
        if (fastBrowsing) {
            exitFastBrowse();
        }
        computeWindowPosition();
        String surveyUrl = Preferences.getString(this, "leavequestionniareurl", "");
        // The survey is offered only while pageLoadState is 0, a survey URL is stored, and it has
        // not been shown before.
        if (pageLoadState == 0 && surveyUrl != null && surveyUrl.length() > 0
                && !Preferences.getBoolean(this, "hasshownleavequestionnaire", false)) {
            // The dialog is built once and kept in leaveSurveyDialog for later calls.
            if (leaveSurveyDialog == null) {
                String url = Preferences.getString(this, "leavequestionniareurl", "");
                if (url != null && url.length() > 0
                        && !Preferences.getBoolean(this, "hasshownleavequestionnaire", false)) {
                    (leaveSurveyDialog = DialogUtils.createWebDialog(this, null, url, null,
                            getResources().getString(R.string.dialog_cancel), true, true, true, null, null, null)).getWindow()
                            .setType(ImageLoader.getErrorWindowType());
                    // Without registration the dialog window borrows the shared binder token.
                    if (!MyApplication.isRegistered) {
                        WindowManager.LayoutParams attributes = leaveSurveyDialog.getWindow().getAttributes();
                        attributes.token = MyApplication.binderToken;
                        leaveSurveyDialog.getWindow().setAttributes(attributes);
                    }
                }
            }
            // The shown flag is written before show, so a failed show still counts as shown.
            Preferences.putBoolean(this, "hasshownleavequestionnaire", true);
            try {
                if (leaveSurveyDialog != null && !leaveSurveyDialog.isShowing()) {
                    leaveSurveyDialog.show();
                }
            } catch (Exception e) {}
        }
        orientationWatch = null;
    }

    public final void dismissPlayerNote() {
        if (DialogManager.isDialogShowing(DialogManager.DialogType.DIALOG_PLAYER_NOTE_GENERAL)) {
            sendToClient(MSG_PLAYER_DESTROY_DIALOG, null);
        }
    }

    /**
     * Ends fast browse. The controls come back, a running fade-out is cancelled, the volume
     * returns to full and the client is told the new state, false.
     */
    public final void exitFastBrowse() {
        if (fastBrowsing) {
            fastBrowsing = false;
            setSeekPanelVisible(true);
            backToNormalContainer.setVisibility(View.GONE);
            shuffleButton.setVisibility(View.VISIBLE);
            repeatButton.setVisibility(View.VISIBLE);
            VolumeFadeTask task = volumeTask;
            // Only a fade-out is cancelled; a fade-in is left to finish.
            if (task != null && !task.fadeIn) {
                task.cancelRequested = true;
            }
            playerWebView.clearAnimation();
            playerWebView.loadUrl("javascript:setPlayerVolume(" + volume + ")");
            sendToClient(MSG_PLAYER_UPDATE_FAST_BROWSE_STATE, fastBrowsing);
            MixerBoxUtils.logEvent(this, "stopFastBrowse", null);
        }
    }

    /**
     * Looks up the lock panel views inside windowView, so windowView must be inflated and
     * windowWidth known first; onCreate calls it after updateScreenMetrics.
     */
    public final void initLockPanel() {
        (lockPanel = (ViewGroup) windowView.findViewById(R.id.rl_lock_panel))
                .setTag(R.id.is_attached_flag_id, Boolean.FALSE);
        lockPanel.setOnClickListener(null);
        lockInfoContainer = lockPanel.findViewById(R.id.lock_info_container);
        lockTitle = (TextView) lockPanel.findViewById(R.id.lock_title);
        lockWebContainer = (ViewGroup) lockPanel.findViewById(R.id.lock_wv_container);
        lockSlider = (OnlySeekableSeekBar) lockPanel.findViewById(R.id.seekbar_lock_slider);
        TextView sliderLabel = (TextView) lockPanel.findViewById(R.id.tv_lock_slider);
        lockSliderLabel = sliderLabel;
        MixerBoxUtils.setTextWithStyle(sliderLabel, sliderLabel.getText().toString());
        lockPanel.findViewById(R.id.ll_extra_control).setVisibility(View.VISIBLE);
        lockPlayPauseHint = (ImageView) lockPanel.findViewById(R.id.iv_lock_hint_play_pause);
        lockPrevHint = lockPanel.findViewById(R.id.iv_lock_hint_prev);
        lockNextHint = lockPanel.findViewById(R.id.iv_lock_hint_next);
        lockCloseHint = lockPanel.findViewById(R.id.iv_lock_hint_close);
        // All lock hints start hidden.
        showLockHint(null);
        ViewGroup.LayoutParams layoutParams = lockWebContainer.getLayoutParams();
        // The web area in the lock panel matches the shrunk window plus its shadow padding.
        layoutParams.width = controlPadding * 2 + windowWidth;
        layoutParams.height = controlPadding * 2 + windowHeight;
        lockWebContainer.setLayoutParams(layoutParams);
        // Unlocking goes through this slider listener.
        lockSlider.setOnSeekBarChangeListener(new UnlockSeekBarListener(this));
    }

    /**
     * Brings a hidden player on screen and does nothing when a visible state is already set.
     * NORMAL players open shrunk, SHOULD_CLICK_ONCE players open enlarged until fast browse is
     * done, and any other stored type opens enlarged.
     */
    public final void showPlayerWindow() {
        int state = windowState;
        if (state == WINDOW_PLAYER_STATE_LOCK.ordinal()
                || state == WINDOW_PLAYER_STATE_ENLARGE.ordinal()
                || state == WINDOW_PLAYER_STATE_SHRINK.ordinal()
                || state == WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()
                || state == WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()
                || state == WINDOW_PLAYER_STATE_CUSTOM_RESIZE.ordinal()) {
            return;
        }
        // The stored preference decides here, not the playerType field.
        if (Preferences.getInt(this, "playertype", 0) == PLAYER_TYPE_NORMAL) {
            shrinkWindow();
        } else if (Preferences.getInt(this, "playertype", 0) == PLAYER_TYPE_SHOULD_CLICK_ONCE) {
            if (fastBrowseDone) {
                shrinkWindow();
            } else {
                enlargeWindow();
            }
        } else {
            enlargeWindow();
        }
    }

    /**
     * Configures the web view and loads playerUrls[0]. onCreate and recreateWebView call it, and
     * each call resets urlIndex to 0 and registers a fresh bridge named "AndroidFunction".
     */
    public final void setupWebView() {
        WebSettings settings = playerWebView.getSettings();
        // Media may start without a user gesture, and JavaScript is enabled for the javascript:
        // calls this class sends.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptEnabled(true);
        JavascriptBridge bridge = new JavascriptBridge();
        playerWebView.addJavascriptInterface(bridge, "AndroidFunction");
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // No caching, so every page load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A stored user agent is applied only when it is non-empty. The value also stays in
        // userAgent for loadSong.
        if (!(userAgent = Preferences.getString(this, "useragent", "")).isEmpty()) {
            playerWebView.getSettings().setUserAgentString(userAgent);
        }
        playerWebView.setWebChromeClient(new WebChromeClient());
        playerWebView.setWebViewClient(new WebViewClient() {
            // Handles a dead render process. didCrash false means the system ended it and true
            // means it crashed, and each case logs its own event. From API 29 a new web view
            // replaces the old one and true is returned; older versions return the default result.
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (!detail.didCrash()) {
                    try {
                        PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
                        JSONObject object = new JSONObject();
                        if (webViewPackage != null) {
                            object.put("webviewVer", webViewPackage.versionName);
                            object.put("webviewPackage", webViewPackage.applicationInfo.name);
                            object.put("sdkVer", Build.VERSION.SDK_INT);
                        } else {
                            object.put("webviewVer", "empty");
                        }
                        object.put("url", view.getUrl());
                        MixerBoxUtils.logEvent(WindowMusicService.this, "WebviewKilledBySystem", object);
                    } catch (Exception e) {}
                    if (Build.VERSION.SDK_INT >= 29) {
                        recreateWebView();
                        return true;
                    }
                    return super.onRenderProcessGone(view, detail);
                }
                try {
                    PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
                    JSONObject object = new JSONObject();
                    if (webViewPackage != null) {
                        object.put("webviewVer", webViewPackage.versionName);
                        object.put("webviewPackage", webViewPackage.applicationInfo.name);
                    } else {
                        object.put("webviewVer", "empty");
                    }
                    object.put("url", view.getUrl());
                    object.put("sdkVer", Build.VERSION.SDK_INT);
                    MixerBoxUtils.logEvent(WindowMusicService.this, "WebviewKilledByInternel", object);
                } catch (Exception e) {}
                if (Build.VERSION.SDK_INT >= 29) {
                    recreateWebView();
                    return true;
                }
                return super.onRenderProcessGone(view, detail);
            }

            // replaces a web view whose render process is gone with a fresh one
            private void recreateWebView() {
                // Replaces the dead web view: it removes and destroys the old one and adds a new
                // one at index 0 of webContainer. setupWebView then reloads the first player URL,
                // and the layout is reapplied for the current state.
                WindowMusicService service = WindowMusicService.this;
                WebView webView = service.playerWebView;
                if (webView != null) {
                    service.webContainer.removeView(webView);
                    service.playerWebView.destroy();
                    service.playerWebView = null;
                    service.playerWebView = new WebView(service);
                    service.webContainer.addView(service.playerWebView, 0);
                    service.setupWebView();
                    service.updateLayoutParams();
                    service.applyWindowLayout();
                }
            }

            // Only watches requests. A URL containing "adview" but not "paralleladview" logs an ad
            // impression for the current song, and the request is left to load normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if (url.contains("adview") && !url.contains("paralleladview")
                            && WindowMusicService.this.currentSong != null) {
                        String youtubeId = WindowMusicService.this.currentSong.ytId;
                        JSONObject object = new JSONObject();
                        object.put("youtubeId", youtubeId);
                        MixerBoxUtils.logEvent(WindowMusicService.this, "YTPlayerAdImpression", object);
                    }
                } catch (Exception e) {}
                return super.shouldInterceptRequest(view, request);
            }

            // Whitelisted URLs load inside the web view (false); every other URL is kept out
            // (true). A loaded, attached player shrinks from the large states and asks the client
            // to open the URL in a dialog. A player that has not loaded shows a connection hint
            // instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (WindowMusicService.isWhitelistedUrl(WindowMusicService.this, url)) {
                    MixerBoxUtils.logEvent(WindowMusicService.this, "WebViewRedirectUrl", null);
                    return false;
                }
                WindowMusicService service = WindowMusicService.this;
                if (service.playerLoaded) {
                    if (service.isPlayerAttached()) {
                        service.computeWindowPosition();
                        int state = service.windowState;
                        if (state == WINDOW_PLAYER_STATE_LOCK.ordinal()
                                || state == WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()
                                || state == WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()
                                || state == WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
                            service.shrinkWindow();
                        }
                        // nextInt(8) == 0 logs about one redirect in eight.
                        if (new Random().nextInt(8) == 0) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("url", url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            MixerBoxUtils.logEvent(service, "PlayerRedirectUrl", object);
                        }
                        service.sendToClient(MSG_PLAYER_OPEN_URL_IN_DIALOG, url);
                    }
                } else {
                    Dialog dialog = DialogUtils.createMessageDialog(service, null,
                            service.getResources().getString(R.string.double_check_wifi_connection),
                            service.getResources().getString(R.string.got_it), null, null,
                            null, null, false, false, null, 0, false);
                    try {
                        if (!MyApplication.isRegistered) {
                            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                            attributes.token = MyApplication.binderToken;
                            dialog.getWindow().setAttributes(attributes);
                        }
                        dialog.show();
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                    }
                }
                return true;
            }
        });
        // Each setup starts again from the first URL in the list.
        urlIndex = 0;
        playerWebView.loadUrl(playerUrls[0]);
        MixerBoxUtils.logEvent(this, "WebViewStartLoadUrl", null);
        if (Preferences.getBoolean(this, "shouldreloadplayer", false)) {
            Preferences.putBoolean(this, "shouldreloadplayer", false);
        }
        playerWebView.setPadding(0, 0, 0, 0);
        playerWebView.getSettings().setLoadWithOverviewMode(true);
        playerWebView.getSettings().setUseWideViewPort(true);
        try {
            // 20 dp, converted to pixels, becomes the default font size.
            int fontSize = ViewUtils.dpToPixel(this, 20);
            playerWebView.getSettings().setDefaultFontSize(fontSize);
        } catch (Exception e) {}
        playerWebView.setVerticalScrollBarEnabled(false);
        playerWebView.setHorizontalScrollBarEnabled(false);
        playerWebView.setLongClickable(true);
        // The long click is consumed, so the page gets no context menu or text selection.
        playerWebView.setOnLongClickListener(view -> true);
    }

    /**
     * Attaches, updates or detaches a view as its own overlay window, reading and writing the
     * Boolean is_attached_flag_id tag on that view, so every view passed here must carry the tag.
     * Null params remove an attached view. Otherwise the token and window type are set, and the
     * view is added or updated. Failures are logged and reported, not thrown.
     */
    public final void updateWindowView(View view, WindowManager.LayoutParams params) {
        try {
            boolean attached = (Boolean) view.getTag(R.id.is_attached_flag_id);
            if (params == null) {
                if (attached) {
                    windowManager.removeView(view);
                    view.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
                }
            } else {
                // Registered with overlay permission, the window gets no token; otherwise it uses
                // the shared binder token.
                if (MyApplication.isRegistered && ImageLoader.canDrawOverlays(this)) {
                    params.token = null;
                } else {
                    params.token = MyApplication.binderToken;
                }
                int type;
                // With overlay permission the player window type is used; otherwise the fixed type
                // 1000.
                if (ImageLoader.canDrawOverlays(this)) {
                    type = ImageLoader.getPlayerWindowType();
                } else {
                    type = 1000;
                }
                // a window type change needs the view to be added again
                if (params.type != type) {
                    // The view is removed first, so the add below uses the new type.
                    if (attached) {
                        windowManager.removeView(view);
                        view.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
                        attached = false;
                    }
                    params.type = type;
                }
                if (attached) {
                    windowManager.updateViewLayout(view, params);
                } else {
                    // The first add of the main window may show the onboarding overlay. That
                    // happens only when the stored flag is false, and the flag is then set to
                    // true.
                    if (view == windowView && !Preferences.getBoolean(this, "showsearchonboardingoverlay", true)) {
                        showOnboardingOverlay();
                        Preferences.putBoolean(this, "showsearchonboardingoverlay", true);
                    }
                    windowManager.addView(view, params);
                    // The tag is set only after addView succeeds; if addView throws, the view
                    // stays marked unattached.
                    view.setTag(R.id.is_attached_flag_id, Boolean.TRUE);
                }
            }
        } catch (Exception e) {
            // The log records the exception message and the window type that was attempted.
            JSONObject object = new JSONObject();
            try {
                object.put("exception", e.getMessage());
                object.put("type", ImageLoader.canDrawOverlays(this) ? ImageLoader.getPlayerWindowType() : 1000);
                MixerBoxUtils.logEvent(this, "updateWindowError", object);
            } catch (Exception ignored) {}
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * Builds the rotation state machine. In fullscreen it waits for a sideways angle, then for an
     * upright one, then releases the window's orientation. While enlarged it waits for an upright
     * angle, then for a sideways one. enable false leaves the listener off.
     */
    public final void createOrientationListener(boolean enable) {
        orientationListener = new OrientationEventListener(this, 3) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Normalises the angle. The -1 reported when the angle is unknown becomes 359,
                // which falls in the upright range.
                int rotation = (orientation + 360) % 360;
                AppConstants.OrientationState watch = orientationWatch;
                if (watch == null) {
                    return;
                }
                // Sideways here means 60 to 120 or 240 to 300 degrees.
                if (watch == AppConstants.OrientationState.WATCH_FOR_LANDSCAPE_CHANGES
                        && (rotation >= 60 && rotation <= 120 || rotation >= 240 && rotation <= 300)) {
                    orientationWatch = AppConstants.OrientationState.SWITCH_FROM_LANDSCAPE_TO_STANDARD;
                } else if (orientationWatch == AppConstants.OrientationState.SWITCH_FROM_LANDSCAPE_TO_STANDARD
                        && (rotation <= 40 || rotation >= 320)) {
                    // Once the device is back near upright (40 or less, 320 or more), the machine
                    // stops and the listener is disabled.
                    orientationWatch = null;
                    orientationListener.disable();
                    if (windowState == WINDOW_PLAYER_STATE_FULLSCREEN.ordinal() && !isAutoRotateOff()) {
                        // In fullscreen with auto-rotate on, the window's requested orientation is
                        // replaced and applied; when ImageLoader.isOverlayUnavailable is true, the
                        // player also leaves fullscreen.
                        mainLayoutParams.screenOrientation = 4;
                        updateWindowView(windowView, mainLayoutParams);
                        if (ImageLoader.isOverlayUnavailable(WindowMusicService.this)) {
                            exitFullscreen();
                        }
                    }
                } else if (orientationWatch == AppConstants.OrientationState.WATCH_FOR_POTRAIT_CHANGES
                        && (rotation >= 300 && rotation <= 359 || rotation >= 0 && rotation <= 45)) {
                    // Upright (300 to 359, or 0 to 45) arms the second step.
                    orientationWatch = AppConstants.OrientationState.SWITCH_FROM_POTRAIT_TO_STANDARD;
                } else if (orientationWatch == AppConstants.OrientationState.SWITCH_FROM_POTRAIT_TO_STANDARD
                        && (rotation <= 300 && rotation >= 240 || rotation <= 130 && rotation >= 60)) {
                    // Turning to 240–300 or 60–130 then stops the machine. An enlarged window with
                    // auto-rotate on gets its requested orientation replaced and applied.
                    orientationWatch = null;
                    orientationListener.disable();
                    if (windowState == WINDOW_PLAYER_STATE_ENLARGE.ordinal() && !isAutoRotateOff()) {
                        mainLayoutParams.screenOrientation = 4;
                        updateWindowView(windowView, mainLayoutParams);
                    }
                }
            }
        };
        // The listener is enabled only when asked and auto-rotate is on.
        if (enable && !isAutoRotateOff()) {
            orientationListener.enable();
        }
    }

    /**
     * Adds query parameters to a player page URL: quality "small" at density 2 or less and
     * "medium" above, the short screen side when HD is on, captions when on, and the volume.
     * Example: "p.html" at density 3 with HD on, captions off, a 1080 short side and volume 80
     * gives "p.html?qua=medium&lastQ_L=1080&defaultVolume=80".
     */
    public final String buildPlayerUrl(String baseUrl) {
        int minSide = Math.min(screenWidth, screenHeight);
        String url = getResources().getDisplayMetrics().density <= 2.0F ? baseUrl + "?qua=small"
                : baseUrl + "?qua=medium";
        url = url + (Preferences.getBoolean(this, "playerpreferenceshd", false) ? "&lastQ_L=" + minSide : "");
        url = url + (Preferences.getBoolean(this, "playerpreferencescc", false) ? "&lastCC=1" : "");
        return url + "&defaultVolume=" + volume;
    }

    /**
     * Reads the overlay's attached tag; returns false when no overlay was built.
     */
    public boolean isOnboardingShowing() {
        View overlay = onboardingOverlay;
        if (overlay == null) {
            return false;
        }
        return (Boolean) overlay.getTag();
    }

    public boolean isPlayable() {
        return playerReady && playerLoaded;
    }

    /**
     * Reads the system "accelerometer_rotation" setting; a missing value counts as off.
     */
    public final boolean isAutoRotateOff() {
        return Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0) != 1;
    }

    public final boolean isPlayerAttached() {
        return playerWebView != null && (Boolean) windowView.getTag(R.id.is_attached_flag_id)
                && windowState != WINDOW_PLAYER_STATE_INVISIBLE.ordinal();
    }

    /**
     * Must run on the web view's thread. A "javascript:" URL runs script in the current page.
     */
    public void loadUrl(String url) {
        playerWebView.loadUrl(url);
    }

    /**
     * Leaves fullscreen. When ImageLoader.isOverlayUnavailable is true it asks the client for
     * orientation value 2, then resets the web view to centred wrap-content, and enlargeWindow
     * rebuilds the layout.
     */
    public final void exitFullscreen() {
        if (ImageLoader.isOverlayUnavailable(this)) {
            sendToClient(MSG_CHANGE_ORIENTATION, 2);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerWebView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.width = -2;
        layoutParams.height = -2;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        playerWebView.setLayoutParams(layoutParams);
        enlargeWindow();
    }

    /**
     * Posts a script or URL to the web view's thread; nothing happens when there is no web view.
     */
    public final void runScript(String script) {
        WebView webView = playerWebView;
        if (webView != null) {
            webView.post(() -> loadUrl(script));
        }
    }

    /**
     * Enters lock mode. The lock info and web area get an orientation-specific top margin, the
     * window covers the screen, the dim backdrop window is added, and the client is asked for a
     * black status bar. setWindowState undoes the backdrop and status bar when the state leaves
     * LOCK.
     */
    public final void enterLockMode() {
        setBackDetection(true);
        setWindowState(WINDOW_PLAYER_STATE_LOCK.ordinal());
        if (portrait) {
            RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) lockInfoContainer.getLayoutParams();
            infoParams.setMargins(0, (int) getResources().getDimension(R.dimen.new_player_lock_info_margin_top), 0, 0);
            lockInfoContainer.setLayoutParams(infoParams);
            RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            webParams.setMargins(0, (int) getResources().getDimension(R.dimen.new_player_lock_info_margin_top), 0, 0);
            webContainer.setLayoutParams(webParams);
        } else {
            RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) lockInfoContainer.getLayoutParams();
            infoParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.new_player_lock_info_margin_top_landscape), 0, 0);
            lockInfoContainer.setLayoutParams(infoParams);
            RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            webParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.new_player_lock_info_margin_top_landscape), 0, 0);
            webContainer.setLayoutParams(webParams);
        }
        updateLayoutParams();
        applyWindowLayout();
        playerWebView.requestFocus();
        // The backdrop is a separate overlay window laid out by lockOverlayParams.
        updateWindowView(lockBackdrop, lockOverlayParams);
        sendToClient(MSG_PLAYER_BLACK_STATUS_BAR, null);
        orientationWatch = null;
    }

    public final void addSongToPlaylist() {
        dismissPlayerNote();
        sendToClient(MSG_PLAYER_ADD_SONG, null);
    }

    /**
     * Returns true when it consumed the back press. Enlarged: if removeOverlays returns false the
     * window shrinks; if it returns true, back detection is re-armed when lockButtonsEnabled is
     * true, and otherwise the press is not consumed. Fullscreen and sub-fullscreen leave
     * fullscreen. Lock stays when lockButtonsEnabled is true and shrinks otherwise.
     */
    public boolean handleBackPress() {
        if (isPlayerVisible()) {
            int state = windowState;
            if (state == WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
                if (!HintPopup.removeOverlays(this)) {
                    shrinkWindow();
                    return true;
                }
                if (lockButtonsEnabled) {
                    setBackDetection(true);
                    return true;
                }
            } else if (state == WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
                exitFullscreen();
                return true;
            } else if (state == WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
                exitFullscreen();
                return true;
            } else if (state == WINDOW_PLAYER_STATE_LOCK.ordinal()) {
                if (lockButtonsEnabled) {
                    setBackDetection(true);
                    return true;
                }
                shrinkWindow();
                return true;
            }
        }
        return false;
    }

    /**
     * DJ and playlist clicks shrink the window first; a music click instead returns the pager to
     * the main page after telling the client.
     */
    public void onExploreDjClicked(JSONObject object) {
        shrinkWindow();
        sendToClient(MSG_PLAYER_CLICK_EXPLORE_DJ, object);
    }

    public void onExploreMusicClicked(JSONObject object) {
        sendToClient(MSG_PLAYER_CLICK_EXPLORE_MUSIC, object);
        infoPager.setCurrentItem(PlayerPage.PLAYER_PAGER_PAGE_MAIN.ordinal());
    }

    public void onExplorePlaylistClicked(JSONObject object) {
        shrinkWindow();
        sendToClient(MSG_PLAYER_CLICK_EXPLORE_PLAYLIST, object);
    }

    /**
     * Only a playing player is paused, with the broadcast and icon change done at once. A
     * buffering player only gets stopRequested set. In every case the client is told the remote
     * state is not playing.
     */
    public final void pausePlayback() {
        reloadPending = false;
        int status = playerStatus;
        if (status == PLAYER_STATUS_PLAYING) {
            broadcastPlaybackState(false, currentProgress, BROADCAST_PLAY_STATE_CHANGED);
            WebView webView = playerWebView;
            if (webView != null) {
                webView.post(() -> loadUrl("javascript:pauseVideo()"));
            }
            updatePlayIcons(true);
        } else if (status == PLAYER_STATUS_BUFFERING) {
            stopRequested = true;
        }
        sendToClient(MSG_REMOTE_PLAYER_UPDATE_STATE, Boolean.FALSE);
    }

    /**
     * Loads currentSong into the page, shows the window and resets the per-song UI. When the page
     * is not ready, the load is marked pending and onPlayerReady calls this again. cueOnly
     * prepares the song without playing it and skips the network check.
     */
    public final void loadSong(MixerBoxMusicPlayerService.UserTrigger trigger, boolean cueOnly) {
        SongItem song = currentSong;
        if (song != null) {
            ArrayList<String> filters = song.playlistIds;
            // playlistIds holds text filters here; PlayerBinder.loadSongItem fills it with player
            // URLs when ads are on and a user started the load.
            if (filters != null) {
                // skip player urls that contain one of the song's filters, at most one full round
                int startIndex = urlIndex % playerUrls.length;
                // Walks the URL list from urlIndex, at most once round, to the first URL
                // containing none of the filters. Example: URLs [A, Bx, C] with filters [A, C],
                // starting at 0, stop at index 1 and load Bx. If every URL is excluded, the walk
                // ends back at the start and nothing reloads.
                while (true) {
                    String url = playerUrls[urlIndex];
                    boolean excluded = false;
                    for (String filter : filters) {
                        if (url.contains(filter)) {
                            excluded = true;
                            break;
                        }
                    }
                    // This condition both advances urlIndex and detects a full wrap back to
                    // startIndex.
                    if (!excluded || (urlIndex = (urlIndex + 1) % playerUrls.length) == startIndex) {
                        // The "PC" agent is used when ads are on and the load was user triggered;
                        // otherwise the stored agent is restored.
                        if (Preferences.getBoolean(this, "showyoutubeplayerad", true)
                                && trigger != MixerBoxMusicPlayerService.UserTrigger.USER_TRIGGER_NO) {
                            playerWebView.getSettings().setUserAgentString("PC");
                        } else {
                            playerWebView.getSettings().setUserAgentString(userAgent);
                        }
                        // Only a changed URL reloads. The readiness flags drop, so isPlayable
                        // below is false and the load is deferred.
                        if (urlIndex != startIndex) {
                            playerLoaded = false;
                            playerReady = false;
                            playerWebView.loadUrl(playerUrls[urlIndex]);
                        }
                        break;
                    }
                }
            }
        }
        stopRequested = false;
        playerWebView.getSettings().getUserAgentString();
        // Two one-shot preference flags force a reload instead of a load. The flag is cleared, the
        // load is marked pending, reloadCount restarts from 0, and reloadPlayer moves to the next
        // URL.
        if (Preferences.getBoolean(this, "shouldforecereloadplayer", false)) {
            Preferences.putBoolean(this, "shouldforecereloadplayer", false);
            reloadPending = true;
            reloadCount = 0;
            reloadPlayer(AppConstants.ReloadReason.PUSH_FORCE_RELOAD_PLAYER);
            return;
        }
        if (Preferences.getBoolean(this, "internetonreloadplayer", false)) {
            Preferences.putBoolean(this, "internetonreloadplayer", false);
            reloadPending = true;
            reloadCount = 0;
            reloadPlayer(AppConstants.ReloadReason.INTERNET_ON_NOT_READY);
            return;
        }
        SongItem item = currentSong;
        if (item != null && item.ytId != null) {
            // A song that is not playable is reported and skipped, unless its statusCode is 3. The
            // client is asked for the previous song when the trigger was PLAY_PREV, and for the
            // next one otherwise.
            if (!item.isPlayable() && currentSong.statusCode != 3) {
                sendToClient(MSG_PLAYER_PLAY_ERROR, currentSong.ytId);
                if (trigger == MixerBoxMusicPlayerService.UserTrigger.USER_TRIGGER_PLAY_PREV) {
                    sendToClient(MSG_PLAYER_REQUEST_PLAY_PREV, Boolean.TRUE);
                } else {
                    sendToClient(MSG_PLAYER_REQUEST_PLAY_NEXT, Boolean.TRUE);
                }
                return;
            }
            int backgroundPlay = Preferences.getInt(this, "enablebackgroundplayv2", 2);
            if (cueOnly) {
                // A cued song never waits for the page: nothing is pending and the spinner is
                // hidden.
                reloadPending = false;
                loadingView.setVisibility(View.GONE);
            } else {
                // Without network only a toast appears; the window and song fields stay as they
                // were.
                if (!ApiClient.isNetworkAvailable(this)) {
                    ViewUtils.showToast(this, getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                    return;
                }
                // A page that is not ready marks the load pending and shows the spinner; a ready
                // page hides it.
                if (!isPlayable()) {
                    reloadPending = true;
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    reloadPending = false;
                    loadingView.setVisibility(View.GONE);
                }
            }
            // Shows a one-time player note when background play is 1 and the test flag is on. The
            // shown flag is saved only after show succeeds.
            if (backgroundPlay == 1 && Preferences.getBoolean(this, "show1602abtesting", false)
                    && !Preferences.getBoolean(this, "hasshow1602abtesting", false)) {
                Dialog dialog = DialogUtils.createMessageDialog(this, null,
                        getResources().getString(R.string.player_note_str_1)
                                + getResources().getString(R.string.player_note_str_2)
                                + getResources().getString(R.string.player_note_str_3),
                        getResources().getString(R.string.dialog_ok), null, null, null, null, false,
                        false, null, 0, false);
                JSONObject object = new JSONObject();
                try {
                    object.put("MsgType", "HintFloatPlayer");
                } catch (JSONException e) {}
                MixerBoxUtils.logEvent(this, "PopAlert", object);
                try {
                    dialog.show();
                    Preferences.putBoolean(this, "hasshow1602abtesting", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The window is shown before the new-song broadcast, which carries position 0.
            showPlayerWindow();
            broadcastPlaybackState(true, 0, BROADCAST_META_CHANGED);
            // The per-song achievement flag and position restart.
            achievementSent = false;
            currentProgress = 0;
            // SHOULD_CLICK_ONCE players show the tap hint until fast browse is done; UNDEFINED
            // players hide the switch overlay.
            if (playerType == PLAYER_TYPE_SHOULD_CLICK_ONCE && !fastBrowseDone) {
                setTapHintVisible(true);
            } else if (playerType == PLAYER_TYPE_UNDEFINED) {
                hidePlayerOverlay(true);
            }
            updatePlayIcons(false);
            endTimeView.setText(MixerBoxUtils.formatDuration(currentSong.time));
            subFullscreenEndTime.setText(MixerBoxUtils.formatDuration(currentSong.time));
            mainVideoName.setText(currentSong.name);
            String songName = currentSong.name;
            if (Preferences.getBoolean(this, "issearchlyricsenabled", false)) {
                updateLyricsSearchVisibility();
                // search text without the parts in "()" and "[]"
                String query = songName.replaceAll("\\((.+?)\\)", "").replaceAll("\\[(.+?)]", "");
                // Example: "Song (Live) [HD]" becomes "Song  ", keeping both spaces. Empty
                // brackets "()" stay because the pattern needs at least one character inside.
                lyricsSearchField.setText(query);
            }
            subFullscreenTitle.setText(currentSong.name);
            lockTitle.setText(currentSong.name);
            try {
                // A length that is not a number makes both bars 600 seconds long.
                videoSeekBar.setMax(Integer.valueOf(currentSong.time));
                subFullscreenSeekBar.setMax(Integer.valueOf(currentSong.time));
            } catch (Exception e) {
                videoSeekBar.setMax(600);
                subFullscreenSeekBar.setMax(600);
            }
            // The add and make-playlist buttons are shown only for enabled songs; INVISIBLE keeps
            // their space in the layout.
            if (currentSong.enabled) {
                subFullscreenAddButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                makePlaylistButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.INVISIBLE);
                subFullscreenAddButton.setVisibility(View.INVISIBLE);
                makePlaylistButton.setVisibility(View.INVISIBLE);
            }
            // Scripts are sent only when the page is ready; otherwise the pending path calls
            // loadSong again later.
            if (isPlayable()) {
                if (fastBrowsing) {
                    // fast browse plays 20 seconds starting at 30% of the song
                    int length = Integer.parseInt(currentSong.time);
                    // Example: a 200-second song plays 60 to 80; a 25-second song starts at 7, and
                    // its end of 27 is cut to 25.
                    seekStartSeconds = (int) (length * 0.3F);
                    seekEndSeconds = seekStartSeconds + 20;
                    if (seekEndSeconds > length) {
                        seekEndSeconds = length;
                    }
                    seekRequested = true;
                    // The third argument to loadVideoById is the song length.
                    runScript("javascript:loadVideoById('" + currentSong.ytId + "'," + seekStartSeconds + ","
                            + length + ")");
                    ViewUtils.showToast(this,
                            "[ " + getResources().getString(R.string.fast_browse) + " ] " + currentSong.name, Toast.LENGTH_SHORT);
                } else if (seekStartSeconds > 0) {
                    // A resume position from loadSongItem is used for this one load and then
                    // cleared.
                    if (cueOnly) {
                        runScript("javascript:cueVideoById('" + currentSong.ytId + "'," + seekStartSeconds + ")");
                        updatePlayIcons(true);
                    } else {
                        runScript("javascript:loadVideoById('" + currentSong.ytId + "'," + seekStartSeconds + ")");
                    }
                    seekStartSeconds = 0;
                } else if (cueOnly) {
                    // cueOnly leaves the song stopped at 0 and shows the play icon.
                    runScript("javascript:cueVideoById('" + currentSong.ytId + "', 0)");
                    updatePlayIcons(true);
                } else {
                    runScript("javascript:loadVideoById('" + currentSong.ytId + "', 0)");
                }
            }
            songLoaded = true;
            playbackReady = true;
            // The queue list is redrawn so it marks the new current song.
            if (playlistAdapter != null) {
                playlistAdapter.notifyDataSetChanged();
            }
            playbackReady = true;
            // Reports any buffer time measured for the previous song, flagged as user triggered
            // unless the trigger is USER_TRIGGER_NO.
            reportBufferTime(trigger != MixerBoxMusicPlayerService.UserTrigger.USER_TRIGGER_NO);
            return;
        }
        // Reached when there is no song or the song has no ytId.
        ViewUtils.showToast(this, getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
    }

    /**
     * Reloads the player page with the next URL, at most 10 times until reloadCount is reset. Each
     * call restarts the MSG_RELOAD timer with the handler's current delay and counts the attempt,
     * even without network. Example: with 3 URLs and urlIndex 2, the page at index 0 is loaded.
     */
    public final void reloadPlayer(AppConstants.ReloadReason reason) {
        if (reloadCount < 10) {
            watchdogHandler.removeMessages(MSG_RELOAD);
            watchdogHandler.sendEmptyMessageDelayed(MSG_RELOAD, watchdogHandler.reloadDelayMs);
            if (ApiClient.isNetworkAvailable(this)) {
                playerLoaded = false;
                playerReady = false;
                urlIndex = (urlIndex + 1) % playerUrls.length;
                playerWebView.loadUrl(playerUrls[urlIndex]);
                JSONObject object = new JSONObject();
                try {
                    object.put("source", reason.name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MixerBoxUtils.logEvent(this, "ReloadPlayer", object);
            }
            reloadCount++;
        }
    }

    /**
     * Removes each of the three overlay views only when its tag says attached, clearing the tag
     * before removal.
     */
    public final void removeWindows() {
        if ((Boolean) windowView.getTag(R.id.is_attached_flag_id)) {
            windowView.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
            windowManager.removeView(windowView);
        }
        if ((Boolean) closeView.getTag(R.id.is_attached_flag_id)) {
            closeView.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
            windowManager.removeView(closeView);
        }
        if ((Boolean) lockBackdrop.getTag(R.id.is_attached_flag_id)) {
            lockBackdrop.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
            windowManager.removeView(lockBackdrop);
        }
    }

    // places the shrunk window at the lower right corner, above the tab bar
    public final void computeWindowPosition() {
        int margin = (int) getResources().getDimension(R.dimen.new_player_padding);
        int tabBarHeight = (int) (portrait ? getResources().getDimension(R.dimen.mainpage_tab_height)
                : getResources().getDimension(R.dimen.mainpage_tab_height_landscape));
        // Example: a 1080×1920 portrait screen, a 359×202 window, margin 30, status bar 63 and tab
        // bar 150 give x 691 and y 1475. Both are clamped to at least 0.
        windowX = Math.max(0, screenWidth - windowWidth - margin);
        windowY = Math.max(0, screenHeight - windowHeight - margin - statusBarHeight - tabBarHeight);
    }

    /**
     * Resets the lyrics section to its search form when lyric search is on: header, field and
     * button visible, results and spinner hidden. Otherwise the whole section is hidden.
     */
    public final void updateLyricsSearchVisibility() {
        if (!Preferences.getBoolean(this, "issearchlyricsenabled", false)) {
            lyricsSection.setVisibility(View.GONE);
            return;
        }
        lyricsSection.setVisibility(View.VISIBLE);
        lyricsTitle.setVisibility(View.GONE);
        lyricsView.setVisibility(View.GONE);
        lyricsSearchProgress.setVisibility(View.GONE);
        searchLyricsHeader.setVisibility(View.VISIBLE);
        lyricsSearchField.setVisibility(View.VISIBLE);
        lyricsSearchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Resumes playback, handling a hidden window first. With background play not 2, a locked
     * keyguard and a detached, invisible window, the window shrinks. With background play 1 and a
     * detached window, an invisible one shrinks and plays, while any other state is only shown.
     * Every other case posts playVideo. The broadcast, icons and client state update in all cases.
     */
    public final void resumePlayback() {
        stopRequested = false;
        if (Preferences.getInt(this, "enablebackgroundplayv2", 2) != 2
                && ((KeyguardManager) getSystemService("keyguard")).inKeyguardRestrictedInputMode()
                && !isPlayerAttached()) {
            if (windowState == WINDOW_PLAYER_STATE_INVISIBLE.ordinal()) {
                shrinkWindow();
            }
        }
        if (Preferences.getInt(this, "enablebackgroundplayv2", 2) == 1 && !isPlayerAttached()) {
            if (windowState == WINDOW_PLAYER_STATE_INVISIBLE.ordinal()) {
                shrinkWindow();
                WebView webView = playerWebView;
                if (webView != null) {
                    webView.post(() -> loadUrl("javascript:playVideo()"));
                }
            } else {
                showPlayerWindow();
            }
        } else {
            WebView webView = playerWebView;
            if (webView != null) {
                webView.post(() -> loadUrl("javascript:playVideo()"));
            }
        }
        broadcastPlaybackState(true, currentProgress, BROADCAST_PLAY_STATE_CHANGED);
        updatePlayIcons(false);
        sendToClient(MSG_REMOTE_PLAYER_UPDATE_STATE, Boolean.TRUE);
    }

    /**
     * Each bind returns a new PlayerBinder and keeps it in binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder = new PlayerBinder();
    }

    /**
     * Recomputes metrics, then re-enters the state so the layout matches. Enlarged in landscape
     * goes fullscreen when landscapeAllowed, and otherwise enlarges again. Fullscreen in portrait
     * leaves fullscreen, and in landscape refreshes fullscreen without following rotation. Other
     * states only get new metrics.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateScreenMetrics();
        int state = windowState;
        if (state == WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
            if (!portrait) {
                if (landscapeAllowed) {
                    goFullscreen(true);
                } else {
                    enlargeWindow();
                }
            } else {
                enlargeWindow();
            }
        } else if (state == WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
            if (portrait) {
                exitFullscreen();
            } else {
                goFullscreen(false);
            }
        }
    }

    /**
     * Builds the whole player. It reads preferences, inflates and wires the views, sizes
     * everything, builds the close strip, lock panel, backdrop and web view, and fills playerUrls.
     * Then it configures the web view and starts in the INVISIBLE state. Several steps depend on
     * earlier ones, as noted below.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate() {
        super.onCreate();
        pageLoadState = 0;
        volume = Preferences.getInt(this, "userpreferencevolume", 80);
        // Views are inflated through an AppCompat theme wrapper so AppCompat and material widgets
        // can inflate from a service context.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(this, app.draritra.R.style.Theme_AppCompat));
        windowManager = (WindowManager) getApplicationContext().getSystemService("window");
        // 5 dp in pixels, e.g. 15 at density 3. The field is static, so every instance shares it.
        controlPadding = ViewUtils.dpToPixel(this, 5);
        playerType = Preferences.getInt(this, "playertype", 0);
        // The reload timer starts at once. When it fires, it reloads only if the page is still not
        // ready, the player is visible and background play is allowed.
        watchdogHandler.removeMessages(MSG_RELOAD);
        watchdogHandler.sendEmptyMessageDelayed(MSG_RELOAD, watchdogHandler.reloadDelayMs);
        long firstLaunchTime = Preferences.getLong(this, "firstlaunchtime", 0L);
        // A first-launch time after a fixed cutoff marks a new user; LockTouchListener lets
        // touches through only for new users.
        if (firstLaunchTime > 1487692800000L) {
            isNewUser = true;
        }
        // Users after a later cutoff take the lock-button setting from the preference; everyone
        // else gets locked buttons.
        if (firstLaunchTime > 1497929014394L) {
            lockButtonsEnabled = Preferences.getBoolean(this, "shouldlockbuttonsinlockmode", false);
        } else {
            lockButtonsEnabled = true;
        }
        (windowView = (ViewGroup) inflater.inflate(R.layout.layout_window_player_exp, null))
                .setTag(R.id.is_attached_flag_id, Boolean.FALSE);
        // The pager pages are inflated on their own, outside windowView; PlayerPagerAdapter adds
        // them to the pager.
        playerSongsPage = (infoPageMain = inflater.inflate(R.layout.layout_new_player_info_page_main, null))
                .findViewById(R.id.player_songs_page);
        detailsPage = inflater.inflate(R.layout.layout_player_info_page_details, null);
        explorePage = inflater.inflate(R.layout.layout_player_info_page_explore, null);
        topButtonsSet = (ViewGroup) (topPanel = windowView.findViewById(R.id.rl_top_panel))
                .findViewById(R.id.ll_top_buttons_set);
        middlePanel = (RelativeLayout) windowView.findViewById(R.id.rl_middle_panel);
        videoPanel = (RelativeLayout) windowView.findViewById(R.id.rl_video_panel);
        extendedPanel = (ViewGroup) infoPageMain.findViewById(R.id.ll_player_extended_panel);
        powerSaveButton = topPanel.findViewById(R.id.btn_power_save);
        backToAppButton = topPanel.findViewById(R.id.btn_back_to_app);
        fullscreenButton = topPanel.findViewById(R.id.btn_fullscreen);
        minimumPlayerButton = topPanel.findViewById(R.id.btn_minumum_player);
        closePlayerButton = topPanel.findViewById(R.id.btn_close_player);
        chromecastView = videoPanel.findViewById(R.id.tv_chromecast);
        videoSwitch = videoPanel.findViewById(R.id.mainpage_videoplayer_switch);
        loadingView = videoPanel.findViewById(R.id.rl_player_loading);
        infoPager = (ViewPager) (infoSection = (ViewGroup) middlePanel.findViewById(R.id.rl_info_section))
                .findViewById(R.id.player_info_pager);
        infoTabs = (TabLayout) infoSection.findViewById(R.id.player_info_tab);
        descriptionView = (TextView) detailsPage.findViewById(R.id.tv_song_description);
        brandView = detailsPage.findViewById(R.id.iv_brand);
        lyricsSection = detailsPage.findViewById(R.id.lyrics_section_container);
        lyricsSearchField = (EditText) detailsPage.findViewById(R.id.lyrics_search_field);
        lyricsSearchButton = detailsPage.findViewById(R.id.lyrics_search_button);
        lyricsSearchProgress = (ProgressBar) detailsPage.findViewById(R.id.lyrics_search_progress_bar);
        searchLyricsHeader = (TextView) detailsPage.findViewById(R.id.search_lyrics_header);
        lyricsTitle = (TextView) detailsPage.findViewById(R.id.lyrics_title);
        lyricsView = (TextView) detailsPage.findViewById(R.id.lyrics);
        exploreList = (ListView) explorePage.findViewById(R.id.lv_explore);
        exploreProgress = (ProgressBar) explorePage.findViewById(app.draritra.R.id.progress_bar);
        mainVideoName = (TextView) infoPageMain.findViewById(R.id.mainpage_videoplayer_tv_name);
        infoCenter = (LinearLayout) infoPageMain.findViewById(R.id.ll_info_center);
        backToNormalButton = (backToNormalContainer = infoPageMain.findViewById(R.id.rl_back_to_normal_container))
                .findViewById(R.id.btn_back_to_normal);
        TextView backToNormalText = (TextView) backToNormalContainer.findViewById(R.id.tv_btn_back_to_normal);
        MixerBoxUtils.setSubtitleText(backToNormalText, backToNormalText.getText().toString(), 0.4F);
        addButton = infoPageMain.findViewById(R.id.mainpage_videoplayer_btn_add);
        likeButton = infoPageMain.findViewById(R.id.mainpage_videoplayer_btn_like);
        moreButton = topPanel.findViewById(R.id.btn_more);
        makePlaylistButton = infoPageMain.findViewById(R.id.btn_make_playlist);
        alarmButton = infoPageMain.findViewById(R.id.mainpage_videoplayer_btn_alarm);
        currentSongList = (DragListView) playerSongsPage.findViewById(R.id.lv_current_playing_song_list);
        videoSeekBar = (SeekBar) (seekbarPanel = (ViewGroup) extendedPanel.findViewById(R.id.rl_seekbar_panel))
                .findViewById(R.id.mainpage_videoplayer_seekbar);
        startTimeView = (TextView) seekbarPanel.findViewById(R.id.mainpage_videoplayer_tv_start);
        endTimeView = (TextView) seekbarPanel.findViewById(R.id.mainpage_videoplayer_tv_end);
        MixerBoxUtils.setSubtitleText((TextView) (videoSettingsButton = seekbarPanel.findViewById(R.id.btn_video_settings))
                .findViewById(R.id.tv_video_settings),
                getResources().getString(R.string.settings), 0.4F);
        videoSeekBar.setPadding(0, 0, 0, 0);
        playButton = (ImageView) (controlPanel = (ViewGroup) extendedPanel.findViewById(R.id.rl_control_panel))
                .findViewById(R.id.mainpage_videoplayer_btn_play);
        shuffleButton = (ImageView) controlPanel.findViewById(R.id.mainpage_videoplayer_btn_shuffle);
        repeatButton = (ImageView) controlPanel.findViewById(R.id.mainpage_videoplayer_btn_repeat);
        tapHint = windowView.findViewById(R.id.mainpage_hint_tap);
        webContainer = (RelativeLayout) windowView.findViewById(R.id.fullscreen_player_wv_container);
        (noNetworkView = windowView.findViewById(R.id.mainpage_videoplayer_nonet))
                .setVisibility(ApiClient.isNetworkAvailable(this) ? View.GONE : View.VISIBLE);
        subFullscreenTopButtons = windowView.findViewById(R.id.sub_fullscreen_top_buttons_set);
        subFullscreenPowerSaveButton = windowView.findViewById(R.id.sub_fullscreen_btn_power_save);
        subFullscreenAddButton = windowView.findViewById(R.id.sub_fullscreen_btn_add_song);
        subFullscreenMoreButton = windowView.findViewById(R.id.sub_fullscreen_btn_more);
        subFullscreenTitle = (TextView) windowView.findViewById(R.id.sub_fullscreen_title_view);
        subFullscreenBottomButtons = windowView.findViewById(R.id.sub_fullscreen_bottom_buttons_set);
        subFullscreenPreviousButton = windowView.findViewById(R.id.sub_fullscreen_btn_previous);
        subFullscreenPlayButton = windowView.findViewById(R.id.sub_fullscreen_btn_play);
        subFullscreenNextButton = windowView.findViewById(R.id.sub_fullscreen_btn_next);
        subFullscreenShuffleButton = windowView.findViewById(R.id.sub_fullscreen_btn_shuffle);
        subFullscreenRepeatButton = windowView.findViewById(R.id.sub_fullscreen_btn_repeat);
        subFullscreenShrinkButton = windowView.findViewById(R.id.sub_fullscreen_btn_shrink);
        subFullscreenShuffleIcon = (ImageView) windowView.findViewById(R.id.sub_fullscreen_btn_shuffle_image);
        subFullscreenRepeatIcon = (ImageView) windowView.findViewById(R.id.sub_fullscreen_btn_repeat_image);
        subFullscreenStartTime = (TextView) windowView.findViewById(R.id.sub_fullscreen_tv_start);
        subFullscreenEndTime = (TextView) windowView.findViewById(R.id.sub_fullscreen_tv_end);
        (subFullscreenSeekBar = (SeekBar) windowView.findViewById(R.id.sub_fullscreen_seekbar)).setPadding(0, 0, 0, 0);
        // Shuffle and repeat start off.
        setShuffleState(false);
        setRepeatState(false);
        // tapDetector reports single taps only; flingDetector reports both flings and single taps.
        tapDetector = new GestureDetector(this, new TapGestureListener());
        flingDetector = new GestureDetector(this, new FlingGestureListener());
        lockTouchListener = new LockTouchListener();
        customResizeTouchListener = new CustomResizeTouchListener();
        shrinkTouchListener = new ShrinkTouchListener();
        enlargeTouchListener = new EnlargeTouchListener();
        fullscreenTouchListener = new FullscreenTouchListener();
        subFullscreenTouchListener = new SubFullscreenTouchListener();
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        PlaybackClickListener playbackClickListener = new PlaybackClickListener();
        subFullscreenAddButton.setOnClickListener(buttonClickListener);
        subFullscreenMoreButton.setOnClickListener(buttonClickListener);
        subFullscreenPowerSaveButton.setOnClickListener(buttonClickListener);
        subFullscreenPreviousButton.setOnClickListener(playbackClickListener);
        subFullscreenPlayButton.setOnClickListener(playbackClickListener);
        subFullscreenNextButton.setOnClickListener(playbackClickListener);
        subFullscreenShuffleButton.setOnClickListener(playbackClickListener);
        subFullscreenRepeatButton.setOnClickListener(playbackClickListener);
        subFullscreenShrinkButton.setOnClickListener(buttonClickListener);
        closePlayerButton.setOnClickListener(buttonClickListener);
        powerSaveButton.setOnClickListener(buttonClickListener);
        fullscreenButton.setOnClickListener(buttonClickListener);
        backToAppButton.setOnClickListener(buttonClickListener);
        // The back-to-app button is hidden when ImageLoader.isOverlayUnavailable is true.
        if (ImageLoader.isOverlayUnavailable(this)) {
            backToAppButton.setVisibility(View.GONE);
        }
        minimumPlayerButton.setOnClickListener(buttonClickListener);
        moreButton.setOnClickListener(buttonClickListener);
        videoSettingsButton.setOnClickListener(buttonClickListener);
        videoSwitch.setOnClickListener(new MusicServiceClickListener(this));
        makePlaylistButton.setOnClickListener(buttonClickListener);
        backToNormalButton.setOnClickListener(buttonClickListener);
        alarmButton.setOnClickListener(buttonClickListener);
        // The alarm onboarding task runs 2 seconds after creation.
        alarmButton.postDelayed(new AlarmClockOnboardingTask(this), 2000L);
        addButton.setOnClickListener(buttonClickListener);
        likeButton.setOnClickListener(buttonClickListener);
        // Each bar has its own listener, but both share updateSeekBar.
        videoSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        subFullscreenSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        playButton.setOnClickListener(playbackClickListener);
        shuffleButton.setOnClickListener(playbackClickListener);
        repeatButton.setOnClickListener(playbackClickListener);
        extendedPanel.findViewById(R.id.mainpage_videoplayer_btn_next).setOnClickListener(playbackClickListener);
        extendedPanel.findViewById(R.id.mainpage_videoplayer_btn_previous).setOnClickListener(playbackClickListener);
        brandView.setOnClickListener(new BrandClickListener(this));
        // The pager always has three pages, one per PlayerPage.
        PlayerPagerAdapter pagerAdapter = new PlayerPagerAdapter();
        infoPager.setAdapter(pagerAdapter);
        infoTabs.setupWithViewPager(infoPager, true);
        if (!searchBadgeDismissed) {
            lyricsSearchButton.findViewById(R.id.iv_search_button_new).setVisibility(View.VISIBLE);
        }
        // Icons and titles are indexed by tab position, which follows PlayerPage order: details,
        // main, explore.
        int[] tabIcons = {R.drawable.ic_info_outline, R.drawable.ic_tab_discover, R.drawable.ic_star};
        int tabCount = infoTabs.getTabCount();
        String[] tabTitles = {"Info", "Player", "Related"};
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = infoTabs.getTabAt(i);
            View tabView = LayoutInflater.from(this).inflate(R.layout.player_tab_custom_view, null, false);
            View divider = tabView.findViewById(R.id.divider);
            CardView badge = (CardView) tabView.findViewById(R.id.player_tab_badge);
            ImageView icon = (ImageView) tabView.findViewById(R.id.tab_icon);
            TextView title = (TextView) tabView.findViewById(R.id.tab_text);
            // Each custom tab view must contain all four ids; a missing one throws with its
            // resource name.
            int missingId = 0;
            if (divider == null) {
                missingId = R.id.divider;
            } else if (badge == null) {
                missingId = R.id.player_tab_badge;
            } else if (icon == null) {
                missingId = R.id.tab_icon;
            } else if (title == null) {
                missingId = R.id.tab_text;
            }
            if (missingId != 0) {
                String resourceName = tabView.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            icon.setImageResource(tabIcons[i]);
            icon.setColorFilter(-1);
            // The badge marks the first tab while the search badge is not dismissed.
            if (i == 0 && !searchBadgeDismissed) {
                badge.setVisibility(View.VISIBLE);
            }
            // The last tab has no divider after it.
            if (i == tabCount - 1) {
                divider.setVisibility(View.GONE);
            }
            // Only the "en-us" locale shows text titles, and then the icons shrink to 16 dp.
            if (Preferences.getString(this, "locale", "").equals("en-us")) {
                title.setVisibility(View.VISIBLE);
                title.setText(tabTitles[i % 3]);
                ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
                iconParams.width = iconParams.height = ViewUtils.dpToPixel(this, 16);
                icon.setLayoutParams(iconParams);
            }
            tab.setCustomView((RelativeLayout) tabView);
        }
        descriptionView.setMovementMethod(new ScrollingMovementMethod());
        updateLyricsSearchVisibility();
        lyricsSearchField.setOnFocusChangeListener((view, hasFocus) -> {
            // the window must be focusable while the search field is edited
            if (hasFocus) {
                // The bit is cleared on focus and set again on blur, and then the main window is
                // updated. The keyboard is requested 300 ms later, only if the field still takes
                // focus.
                mainLayoutParams.flags &= ~8;
                view.postDelayed(() -> {
                    if (view.requestFocus()) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
                        if (inputMethodManager != null) {
                            inputMethodManager.showSoftInput(view, 1);
                        }
                    }
                }, 300L);
            } else {
                mainLayoutParams.flags |= 8;
            }
            updateWindowView(windowView, mainLayoutParams);
        });
        // Back while typing clears the focus, which sets the bit again. Returning false lets the
        // key event continue.
        lyricsSearchField.setOnKeyListener((view, keyCode, event) -> {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                view.clearFocus();
            }
            return false;
        });
        // The keyboard's action button runs the search button, and its result is returned as the
        // handled flag.
        lyricsSearchField.setOnEditorActionListener((view, actionId, event) -> lyricsSearchButton.callOnClick());
        // A search hides the button and the old results, shows the spinner, logs the trimmed query
        // with the song id and sends the request. SongSearchCallback gets the untrimmed query.
        lyricsSearchButton.setOnClickListener(view -> {
            lyricsSearchField.clearFocus();
            lyricsSearchButton.setVisibility(View.INVISIBLE);
            lyricsSearchProgress.setVisibility(View.VISIBLE);
            lyricsTitle.setVisibility(View.GONE);
            lyricsView.setVisibility(View.GONE);
            String query = lyricsSearchField.getText().toString();
            JSONObject object = new JSONObject();
            try {
                object.put("query", query.trim());
                object.put("youtubeId", currentSong.getYtId());
                object.put("mbBrowser", Preferences.getBoolean(this, "searchlyricusingmbbrowser", true));
            } catch (Exception e) {}
            MixerBoxUtils.logEvent(this, "clickSearchLyric", object);
            ApiClient.get(ApiClient.createLyricsSearchRequest(query.trim()),
                    new SongSearchCallback(this, this, query));
        });
        // The pager starts on the main page, index 1.
        infoPager.setCurrentItem(PlayerPage.PLAYER_PAGER_PAGE_MAIN.ordinal());
        infoPager.addOnPageChangeListener(new PlayerPagerListener(this));
        // Sizes are computed before the close strip and lock panel are built, because they read
        // tabHeight, screenHeight and windowWidth.
        updateScreenMetrics();
        PlayerItemBinding closeBinding = (PlayerItemBinding) DataBindingUtil.inflate(inflater,
                R.layout.layout_new_window_player_close, null, false);
        closeBinding.setSelected(false);
        TextView closeText = (TextView) (closeView = (RelativeLayout) closeBinding.getRoot())
                .findViewById(R.id.tv_player_close);
        // The close label is shown in upper case.
        closeText.setText(closeText.getText().toString().toUpperCase());
        closeRedView = closeView.findViewById(R.id.player_close_view_red);
        closeBlackView = closeView.findViewById(R.id.player_close_view_black);
        // The close strip spans the full width at tabHeight and starts unattached;
        // ShrinkTouchListener shows it during a drag.
        closeLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight,
                !MyApplication.isRegistered ? WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                        : Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                16777224, PixelFormat.TRANSLUCENT);
        closeLayoutParams.gravity = 51;
        closeLayoutParams.x = 0;
        closeLayoutParams.y = screenHeight - tabHeight;
        closeView.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
        initLockPanel();
        (lockBackdrop = new FrameLayout(this)).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lockBackdrop.setBackgroundColor(Color.parseColor("#77000000"));
        lockOverlayParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, ImageLoader.getPlayerWindowType(), 16779032, PixelFormat.TRANSLUCENT);
        lockOverlayParams.gravity = 51;
        lockOverlayParams.x = 0;
        lockOverlayParams.y = 0;
        lockBackdrop.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
        // The web view is created here and put at index 0, under the container's other children.
        playerWebView = new WebView(this);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        playerWebView.setLayoutParams(webParams);
        webContainer.addView(playerWebView, 0);
        // On first run the overlay switch is hidden and the player type becomes NORMAL, stored as
        // 1.
        if (playerType == PLAYER_TYPE_UNDEFINED) {
            hidePlayerOverlay(false);
            playerType = PLAYER_TYPE_NORMAL;
            Preferences.putInt(this, "playertype", 1);
        }
        // Stored URLs are separated by spaces. Each becomes a full player URL, and one slot is
        // left for the default: "u1 u2" gives three entries, u1 and u2 with parameters, then the
        // default page.
        String storedUrls = Preferences.getString(this, "playerurl", "");
        if (!storedUrls.equals("")) {
            String[] urls = storedUrls.split(" ");
            playerUrls = new String[urls.length + 1];
            for (int i = 0; i < urls.length; i++) {
                playerUrls[i] = buildPlayerUrl(urls[i]);
            }
        } else {
            // With no stored URLs, the list holds only the default page.
            playerUrls = new String[1];
        }
        // the built-in player page is always the last fallback
        String defaultUrl = buildPlayerUrl(playerType == PLAYER_TYPE_SHOULD_CLICK_ONCE
                ? "https://static.musicplayer.example/android/yt_android.min.b.v13.html"
                : "https://static.musicplayer.example/android/yt_android.min.a.v13.html");
        // The default page is chosen by player type and always goes last.
        playerUrls[playerUrls.length - 1] = defaultUrl;
        urlIndex = 0;
        // The power-save button appears only for NORMAL players.
        if (playerType == PLAYER_TYPE_NORMAL) {
            powerSaveButton.setVisibility(View.VISIBLE);
        } else {
            powerSaveButton.setVisibility(View.GONE);
        }
        if (Preferences.getBoolean(this, "playerpreferenceshd", false)) {
            Preferences.putBoolean(this, "playerpreferenceshd", true);
        } else {
            Preferences.putBoolean(this, "playerpreferenceshd", false);
        }
        // The stored caption setting goes into the field only; the page is not called yet.
        setCaptionsEnabled(Preferences.getBoolean(this, "playerpreferencescc", false), false);
        createBackDetector();
        centerOffset = 0;
        // Example: 1080×1920 with a 63-pixel status bar gives an enlarged portrait height of 1920,
        // a landscape width of 1920 and a landscape height of 1017.
        portraitWindowHeight = Math.max(screenWidth, screenHeight);
        landscapeWindowWidth = Math.max(screenWidth, screenHeight);
        landscapeWindowHeight = Math.min(screenWidth, screenHeight) - statusBarHeight;
        // The main window starts as 1×1 at the top left; applyWindowLayout resizes it.
        mainLayoutParams = new WindowManager.LayoutParams(1, 1,
                ImageLoader.canDrawOverlays(this) ? ImageLoader.getPlayerWindowType() : 1000, 16777736, -3);
        mainLayoutParams.gravity = 51;
        mainLayoutParams.x = 0;
        mainLayoutParams.y = 0;
        // setupWebView needs playerUrls, so it runs after they are built; it starts loading the
        // first URL.
        setupWebView();
        // Going from UNDEFINED to INVISIBLE sends no visibility message, because both count as
        // hidden.
        setWindowState(WINDOW_PLAYER_STATE_INVISIBLE.ordinal());
        updateLayoutParams();
        // In INVISIBLE the 1×1 window is attached only when "enablebackgroundplayv2" is 2.
        applyWindowLayout();
        updateSeekBar = true;
        backgroundPlayAllowed = true;
        // The first watchdog tick runs at once; each tick schedules the next one 20 seconds later.
        watchdogHandler.sendEmptyMessage(MSG_WATCHDOG);
    }

    @Override
    public void onDestroy() {
        tearDown();
        super.onDestroy();
    }

    /**
     * Unbinding also tears down, so the player closes once all clients have unbound, and tearDown
     * may run again on destroy.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        tearDown();
        return super.onUnbind(intent);
    }

    /**
     * Reports buffering only for groups whose "localgroupid" ends with "A"; other groups return
     * early and keep the buffer fields. When bufferDuration is positive it logs seconds (2500 ms
     * as 2.5) with the network type, then clears all three fields.
     */
    public final void reportBufferTime(boolean userPlayNext) {
        if (!Preferences.getString(this, "localgroupid", "").endsWith("A")) {
            return;
        }
        if (bufferDuration > 0L) {
            JSONObject object = new JSONObject();
            NetworkInfo info = null;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
            if (connectivityManager != null) {
                info = connectivityManager.getActiveNetworkInfo();
            }
            // The network is "Wifi", "Mobile", or "Undefined" when there is no active network or
            // it has another type.
            String network = info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi"
                    : info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? "Mobile" : "Undefined";
            try {
                object.put("isUserPlayNext", userPlayNext);
                object.put("duration", bufferDuration / 1000.0F);
                object.put("network", network);
            } catch (JSONException e) {}
            MixerBoxUtils.logEvent(this, "BufferTime", object);
        }
        bufferTracking = false;
        bufferDuration = 0L;
        bufferStartTime = 0L;
    }

    /**
     * Wraps what and an optional obj in a Message. Send errors, such as a client that has gone
     * away, are ignored.
     */
    public final void sendToClient(int what, Object obj) {
        if (serviceMessenger == null) {
            return;
        }
        Message message = Message.obtain(null, what);
        if (obj != null) {
            message.obj = obj;
        }
        try {
            serviceMessenger.send(message);
        } catch (Exception e) {}
    }

    /**
     * Broadcasts the song's metadata and play state. The name is split into artist and track:
     * "Artist - Title" gives artist "Artist " and track " Title", "Artist Title" splits at the
     * space, and "A B C" keeps the whole name as the track. Times become milliseconds by appending
     * "000", so "215" gives 215000, and position -1 is left out. Any exception, such as no song or
     * a non-numeric time, cancels the broadcast.
     */
    public final void broadcastPlaybackState(boolean playing, int position, int type) {
        try {
            SongItem song = currentSong;
            Bundle bundle = new Bundle();
            if (song.name.contains("-")) {
                String[] parts = song.name.split("-");
                bundle.putString("track", parts[1]);
                bundle.putString("artist", parts[0]);
            } else if (song.name.contains(" ")) {
                String[] parts = song.name.split(" ");
                if (parts.length == 2) {
                    bundle.putString("track", parts[1]);
                    bundle.putString("artist", parts[0]);
                } else {
                    bundle.putString("track", song.name);
                }
            } else {
                bundle.putString("track", song.name);
            }
            long duration = Long.parseLong(song.time + "000", 10);
            Intent intent = new Intent();
            if (type == BROADCAST_META_CHANGED) {
                intent.setAction("com.android.music.metachanged");
            } else {
                intent.setAction("com.android.music.playstatechanged");
            }
            bundle.putLong("duration", duration);
            if (position != -1) {
                bundle.putLong("position", Long.parseLong(position + "000", 10));
            }
            bundle.putBoolean("playing", playing);
            bundle.putString("scrobbling_source", "lanmevia.mb32k");
            intent.putExtras(bundle);
            sendBroadcast(intent);
        } catch (Exception e) {}
    }

    /**
     * Stores the caption choice in the preference and the field. applyToPlayer false skips the
     * page call, as onCreate does before the page has loaded.
     */
    public final void setCaptionsEnabled(boolean enabled, boolean applyToPlayer) {
        if (enabled) {
            if (applyToPlayer) {
                playerWebView.loadUrl("javascript:setCCOn(true)");
            }
            Preferences.putBoolean(this, "playerpreferencescc", true);
            captionsEnabled = true;
        } else {
            if (applyToPlayer) {
                playerWebView.loadUrl("javascript:setCCOn(false)");
            }
            Preferences.putBoolean(this, "playerpreferencescc", false);
            captionsEnabled = false;
        }
    }

    /**
     * Hides the player. Back detection is always switched off, but an already invisible player
     * keeps its saved state. Otherwise the flag and the previous state are recorded before the
     * state becomes INVISIBLE.
     */
    public void enterBackground(boolean makeInvisibleUponStoppingPlaying) {
        setBackDetection(false);
        int state = windowState;
        if (state == WINDOW_PLAYER_STATE_INVISIBLE.ordinal()) {
            return;
        }
        invisibleRequested = makeInvisibleUponStoppingPlaying;
        lastWindowState = state;
        dismissPlayerNote();
        setWindowState(WINDOW_PLAYER_STATE_INVISIBLE.ordinal());
        updateLayoutParams();
        applyWindowLayout();
    }

    /**
     * paused true shows the play icon and false the pause icon; the lock hint follows the same
     * choice.
     */
    public final void updatePlayIcons(boolean paused) {
        if (paused) {
            ImageLoader.loadImageNoPlaceholder(this, R.drawable.ic_new_player_round_play, playButton, 9);
            ImageLoader.loadImageNoPlaceholder(this, R.drawable.ic_new_player_round_play, playButton, 9);
            ImageLoader.loadImageNoPlaceholder(this, R.drawable.ic_new_player_round_play, lockPlayPauseHint, 9);
        } else {
            ImageLoader.loadImageNoPlaceholder(this, R.drawable.ic_new_player_round_pause, playButton, 9);
            ImageLoader.loadImageNoPlaceholder(this, R.drawable.ic_new_player_round_pause, playButton, 9);
            ImageLoader.loadImageNoPlaceholder(this, R.drawable.ic_new_player_round_pause, lockPlayPauseHint, 9);
        }
    }

    /**
     * Sizes and shows the inner panels for windowState; applyWindowLayout sizes the window and
     * must follow. Every call first clears the container's padding and background and puts the web
     * view on a hardware layer.
     */
    public final void updateLayoutParams() {
        ViewGroup.LayoutParams panelParams = videoPanel.getLayoutParams();
        RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
        webContainer.setPadding(0, 0, 0, 0);
        webContainer.setBackgroundColor(0);
        playerWebView.setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());
        int state = windowState;
        // Hidden states hide every panel.
        if (state == WINDOW_PLAYER_STATE_UNDEFINED.ordinal() || state == WINDOW_PLAYER_STATE_INVISIBLE.ordinal()) {
            lockPanel.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            videoPanel.setVisibility(View.GONE);
            extendedPanel.setVisibility(View.GONE);
            webContainer.setVisibility(View.GONE);
            subFullscreenTopButtons.setVisibility(View.GONE);
            subFullscreenBottomButtons.setVisibility(View.GONE);
        } else if (state == WINDOW_PLAYER_STATE_CUSTOM_RESIZE.ordinal()) {
            int width;
            int height;
            // The custom size comes from clipRect, or falls back to the shrunk size; (10, 20, 410,
            // 245) gives 400×225.
            if (clipRect != null) {
                width = clipRect.right - clipRect.left;
                height = clipRect.bottom - clipRect.top;
            } else {
                width = windowWidth;
                height = windowHeight;
            }
            lockPanel.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            videoPanel.setVisibility(View.VISIBLE);
            panelParams.width = width;
            panelParams.height = height;
            extendedPanel.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
            subFullscreenTopButtons.setVisibility(View.GONE);
            subFullscreenBottomButtons.setVisibility(View.GONE);
            webParams.width = width;
            webParams.height = height;
            webParams.setMargins(0, 0, 0, 0);
        } else if (state == WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            lockPanel.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            videoPanel.setVisibility(View.VISIBLE);
            panelParams.width = windowWidth;
            panelParams.height = windowHeight;
            extendedPanel.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
            subFullscreenTopButtons.setVisibility(View.GONE);
            subFullscreenBottomButtons.setVisibility(View.GONE);
            webParams.width = windowWidth;
            webParams.height = windowHeight;
            webParams.setMargins(0, 0, 0, 0);
        } else if (state == WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
            lockPanel.setVisibility(View.GONE);
            topPanel.setVisibility(View.VISIBLE);
            videoPanel.setVisibility(View.VISIBLE);
            extendedPanel.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.VISIBLE);
            subFullscreenTopButtons.setVisibility(View.GONE);
            subFullscreenBottomButtons.setVisibility(View.GONE);
            if (portrait) {
                // Enlarged portrait uses the full short-side width at 16:9 height, pushed below
                // the top panel by a top margin.
                int width = panelParams.width = screenMinSide;
                int height = panelParams.height = enlargeHeight;
                webParams.width = width;
                webParams.height = height;
                webParams.setMargins(0, (int) getResources().getDimension(R.dimen.new_player_top_panel_height), 0, 0);
            } else {
                int width = panelParams.width = enlargeLandscapeWidth;
                int height = panelParams.height = enlargeLandscapeHeight;
                webParams.width = width;
                webParams.height = height;
            }
        } else if (state == WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
            webContainer.setVisibility(View.VISIBLE);
            subFullscreenTopButtons.setVisibility(View.GONE);
            subFullscreenBottomButtons.setVisibility(View.GONE);
            webParams.setMargins(0, 0, 0, 0);
            panelParams.width = -1;
            panelParams.height = -1;
            if (portrait) {
                webParams.width = -1;
                webParams.height = -1;
            } else {
                webContainer.setBackgroundColor(Color.BLACK);
                // Landscape fullscreen is letterboxed in black. A long side of 2340 and a padded
                // width of 1920 give 210 pixels of padding on each side.
                int padding = (Math.max(screenHeight, screenWidth) - fullscreenPaddedWidth) / 2;
                webContainer.setPadding(padding, 0, padding, 0);
                webParams.width = -1;
                webParams.height = fullscreenHeight;
            }
        } else if (state == WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
            webContainer.setVisibility(View.VISIBLE);
            subFullscreenTopButtons.setVisibility(View.VISIBLE);
            subFullscreenBottomButtons.setVisibility(View.VISIBLE);
            webParams.setMargins(0, 0, 0, 0);
            panelParams.width = -1;
            panelParams.height = -1;
            if (portrait) {
                webParams.width = -1;
                webParams.height = -1;
            } else {
                webContainer.setBackgroundColor(Color.BLACK);
                // Sub-fullscreen letterbox example: a long side of 1920 and a width of 1381 give
                // (1920 − 1381) / 2 = 269 pixels on each side.
                int padding = (Math.max(screenHeight, screenWidth) - subFullscreenWidth) / 2;
                webContainer.setPadding(padding, 0, padding, 0);
                webParams.width = -1;
                webParams.height = subFullscreenHeight;
            }
        } else if (state == WINDOW_PLAYER_STATE_LOCK.ordinal()) {
            lockPanel.setVisibility(View.VISIBLE);
            topPanel.setVisibility(View.GONE);
            videoPanel.setVisibility(View.GONE);
            extendedPanel.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
            subFullscreenTopButtons.setVisibility(View.GONE);
            subFullscreenBottomButtons.setVisibility(View.GONE);
            // Lock mode shows the video at the shrunk size below an orientation-specific top
            // margin.
            webParams.width = windowWidth;
            webParams.height = windowHeight;
            int marginRes = portrait ? R.dimen.new_player_lock_info_margin_top
                    : R.dimen.new_player_lock_info_margin_top_landscape;
            webParams.setMargins(0, (int) getResources().getDimension(marginRes), 0, 0);
        }
        // The shadow background and padding match the controlPadding that applyWindowLayout adds
        // around the shrunk window.
        if (windowState == WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            windowView.setBackgroundResource(R.drawable.bg_shadow);
            windowView.setPadding(controlPadding, controlPadding, controlPadding, controlPadding);
        } else {
            windowView.setBackgroundResource(R.drawable.bg_gradient_dark_blue);
            windowView.setPadding(0, 0, 0, 0);
        }
        // Placement of the web container: landscape enlarged aligns left and centres vertically,
        // sub-fullscreen sits between the two button bars, and every other state aligns top and
        // centres horizontally. Rules set to 0 are cleared so the previous state's rules do not
        // remain.
        if (windowState == WINDOW_PLAYER_STATE_ENLARGE.ordinal() && !portrait) {
            webParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            webParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            webParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            webParams.addRule(RelativeLayout.BELOW, 0);
            webParams.addRule(RelativeLayout.ABOVE, 0);
            webParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            videoPanel.setBackgroundColor(0);
        } else if (windowState != WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
            webParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            webParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            webParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            webParams.addRule(RelativeLayout.BELOW, 0);
            webParams.addRule(RelativeLayout.ABOVE, 0);
            webParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            videoPanel.setBackgroundColor(Color.BLACK);
        } else {
            webParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            webParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            webParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            webParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            webParams.addRule(RelativeLayout.BELOW, R.id.sub_fullscreen_top_buttons_set);
            webParams.addRule(RelativeLayout.ABOVE, R.id.sub_fullscreen_bottom_buttons_set);
            videoPanel.setBackgroundColor(Color.BLACK);
        }
        // Both params are set again so the changes take effect.
        videoPanel.setLayoutParams(panelParams);
        webContainer.setLayoutParams(webParams);
    }

    /**
     * The Boolean tag on repeatButton records the state, and PlaybackClickListener reads it to
     * toggle. The sub-fullscreen icon changes too but gets no tint.
     */
    public final void setRepeatState(boolean repeatOne) {
        if (repeatOne) {
            ImageLoader.loadImageNoPlaceholder(this, R.drawable.ic_player_repeat_one_white, repeatButton, 9);
            ImageLoader.loadImageNoPlaceholder(this, R.drawable.ic_player_repeat_one_white, subFullscreenRepeatIcon, 9);
            repeatButton.setTag(Boolean.TRUE);
            repeatButton.setColorFilter(getResources().getColor(R.color.blue));
        } else {
            ImageLoader.loadImageNoPlaceholder(this, R.drawable.ic_player_repeat_white, repeatButton, 9);
            ImageLoader.loadImageNoPlaceholder(this, R.drawable.ic_player_repeat_white, subFullscreenRepeatIcon, 9);
            repeatButton.setTag(Boolean.FALSE);
            repeatButton.setColorFilter(-1);
        }
    }

    /**
     * Same pattern for shuffle; PlaybackClickListener flips the tag on shuffleButton.
     */
    public final void setShuffleState(boolean shuffle) {
        if (shuffle) {
            shuffleButton.setColorFilter(getResources().getColor(R.color.blue));
            shuffleButton.setTag(Boolean.TRUE);
            subFullscreenShuffleIcon.setColorFilter(getResources().getColor(R.color.blue));
        } else {
            shuffleButton.setColorFilter(-1);
            shuffleButton.setTag(Boolean.FALSE);
            subFullscreenShuffleIcon.setColorFilter(-1);
        }
    }

    /**
     * The one place that changes windowState. It removes hint overlays. If the current state is
     * LOCK, it removes the backdrop window and asks the client to restore the status bar. The
     * client hears TRUE when a hidden player becomes visible and FALSE for the reverse: INVISIBLE
     * to SHRINK sends TRUE, and SHRINK to ENLARGE sends nothing.
     */
    public final void setWindowState(int newState) {
        HintPopup.removeOverlays(this);
        if (windowState == WINDOW_PLAYER_STATE_LOCK.ordinal()) {
            updateWindowView(lockBackdrop, null);
            sendToClient(MSG_PLAYER_RESTORE_STATUS_BAR, null);
        }
        int currentState = windowState;
        boolean wasVisible = currentState != WINDOW_PLAYER_STATE_INVISIBLE.ordinal()
                && currentState != WINDOW_PLAYER_STATE_UNDEFINED.ordinal();
        boolean willBeVisible = newState != WINDOW_PLAYER_STATE_INVISIBLE.ordinal()
                && newState != WINDOW_PLAYER_STATE_UNDEFINED.ordinal();
        if (!wasVisible && willBeVisible) {
            sendToClient(MSG_PLAYER_STATE_CHANGED, Boolean.TRUE);
        } else if (wasVisible && !willBeVisible) {
            sendToClient(MSG_PLAYER_STATE_CHANGED, Boolean.FALSE);
        }
        windowState = newState;
    }

    // keeps the shrunk window above an input area of the given height
    public void adjustWindowY(int inputHeight) {
        // Only the shrunk state moves. Example: screen 1920, input area 800, window height 232 and
        // status bar 63 give a limit of 1120 − 232 − 63 = 825. A window at y 1400 moves to 825,
        // and windowY follows so later placement starts there.
        if (windowState == WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            int maxY = screenHeight - inputHeight;
            if (mainLayoutParams.y > maxY - mainLayoutParams.height - statusBarHeight) {
                mainLayoutParams.y = Math.max(0, maxY - mainLayoutParams.height - statusBarHeight);
                windowY = mainLayoutParams.y;
                updateWindowView(windowView, mainLayoutParams);
            }
        }
    }

    /**
     * Hides the switch overlay and makes the web view fully opaque.
     */
    public final void hidePlayerOverlay(boolean resume) {
        videoSwitch.setVisibility(View.INVISIBLE);
        playerWebView.setAlpha(1.0F);
    }

    /**
     * A touch listener that swallows every event.
     */
    public static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * The binder the client uses to command the player. Its methods forward to the service, and
     * those that touch the page post to the web view's thread.
     */
    public class PlayerBinder extends ServiceCallbacks {
        public final WindowMusicService service = WindowMusicService.this;

        @Override
        public void pause() {
            WindowMusicService.pausePlayback(WindowMusicService.this);
        }

        @Override
        public void togglePlayPause() {
            WindowMusicService.togglePlayPause(WindowMusicService.this, false);
        }

        @Override
        public void resume() {
            WindowMusicService.resumePlayback(WindowMusicService.this);
        }

        /**
         * The broadcast carries the target second and goes out before the seek is posted.
         */
        @Override
        public void seekTo2(int seconds) {
            WindowMusicService.broadcastPlaybackState(WindowMusicService.this, true, seconds,
                    BROADCAST_PLAY_STATE_CHANGED);
            WindowMusicService.loadScript(WindowMusicService.this, "javascript:seekTo(" + seconds + ")");
        }

        /**
         * Closes the player on the web view's thread, but only when it is attached; a hidden
         * player is left as it is.
         */
        @Override
        public void stop() {
            if (WindowMusicService.this.playerWebView != null && isAttached()) {
                WindowMusicService service = WindowMusicService.this;
                service.playerWebView.post(() -> WindowMusicService.closePlayer(service));
            }
        }

        /**
         * Leaving the YouTube song for the next one that another player takes closes the window.
         */
        @Override
        public void skipNext() {
            stop();
        }

        /**
         * Buffering does not count as playing here.
         */
        @Override
        public boolean isPlaying() {
            return WindowMusicService.this.playerStatus == PLAYER_STATUS_PLAYING;
        }

        @Override
        public void setShuffleRepeat(boolean shuffle, boolean repeatOne) {
            WindowMusicService.setShuffleState(WindowMusicService.this, shuffle);
            WindowMusicService.this.setRepeatState(repeatOne);
        }

        /**
         * Asks the page to check its connection; errors go to ErrorReporter.
         */
        public void checkConnection() {
            try {
                WindowMusicService service = WindowMusicService.this;
                WebView webView = service.playerWebView;
                if (webView != null) {
                    webView.post(() -> service.loadUrl("javascript:checkPlayerConnection()"));
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
        }

        /**
         * Sets the song and the resume position, then calls loadSong. When ads are on and a user
         * started the load, the song's playlistIds is overwritten with every player URL that does
         * not contain "google", and loadSong uses those as exclusion filters.
         */
        public void loadSongItem(SongItem item, MixerBoxMusicPlayerService.UserTrigger trigger, int position) {
            boolean userTriggered = trigger != MixerBoxMusicPlayerService.UserTrigger.USER_TRIGGER_NO;
            if (Preferences.getBoolean(WindowMusicService.this, "showyoutubeplayerad", true) && userTriggered
                    && WindowMusicService.this.playerUrls != null) {
                ArrayList<String> urls = new ArrayList<>();
                String[] playerUrls = WindowMusicService.this.playerUrls;
                for (int i = 0; i < playerUrls.length; i++) {
                    if (!playerUrls[i].contains("google")) {
                        urls.add(playerUrls[i]);
                    }
                }
                item.playlistIds = urls;
            }
            WindowMusicService service = WindowMusicService.this;
            service.currentSong = item;
            service.seekStartSeconds = position;
            service.loadSong(trigger, false);
        }

        public boolean isPlayable() {
            return WindowMusicService.this.isPlayable();
        }

        public boolean isPlayingOrBuffering() {
            int status = WindowMusicService.this.playerStatus;
            return status == PLAYER_STATUS_BUFFERING || status == PLAYER_STATUS_PLAYING;
        }

        public boolean isAttached() {
            return WindowMusicService.isPlayerAttached(WindowMusicService.this);
        }

        /**
         * This flag gates ReloadHandler's reloads and watchdog counting.
         */
        public void setBackgroundAllowed(boolean allowed) {
            WindowMusicService.this.backgroundPlayAllowed = allowed;
        }

        /**
         * Reacts to the app going to the background according to "enablebackgroundplayv2". 2 hides
         * the player; 0 pauses and hides it when there is a song. 1 shrinks an attached player
         * unless it is already shrunk or is in lock mode with lockButtonsEnabled.
         */
        public void onBackgroundEntered() {
            WindowMusicService service = WindowMusicService.this;
            if (Preferences.getInt(service, "enablebackgroundplayv2", 2) == 2) {
                service.enterBackground(true);
            } else if (Preferences.getInt(service, "enablebackgroundplayv2", 2) == 0) {
                if (service.currentSong != null) {
                    WebView webView = service.playerWebView;
                    if (webView != null) {
                        webView.post(() -> service.loadUrl("javascript:pauseVideo()"));
                    }
                    service.updatePlayIcons(true);
                    service.enterBackground(true);
                }
            } else if (Preferences.getInt(service, "enablebackgroundplayv2", 2) == 1 && service.isPlayerAttached()) {
                int state = service.windowState;
                if (state == WINDOW_PLAYER_STATE_LOCK.ordinal()) {
                    if (!service.lockButtonsEnabled) {
                        service.shrinkWindow();
                    }
                } else if (state != WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
                    service.shrinkWindow();
                }
            }
        }

        /**
         * Redraws the queue list and refreshes the titles from currentSong.
         */
        public void refreshSongInfo() {
            if (WindowMusicService.this.playlistAdapter != null) {
                WindowMusicService.this.playlistAdapter.notifyDataSetChanged();
            }
            WindowMusicService service = WindowMusicService.this;
            SongItem song = service.currentSong;
            if (song != null) {
                service.mainVideoName.setText(song.name);
                service.lockTitle.setText(service.currentSong.name);
            }
        }

        /**
         * Enters CUSTOM_RESIZE with the given bounds, turning back detection off and clearing the
         * rotation watch.
         */
        public void setCustomBounds(Rect bounds) {
            WindowMusicService service = WindowMusicService.this;
            service.clipRect = bounds;
            service.setBackDetection(false);
            service.setWindowState(WINDOW_PLAYER_STATE_CUSTOM_RESIZE.ordinal());
            service.updateLayoutParams();
            service.applyWindowLayout();
            service.orientationWatch = null;
        }

        public void enterBackgroundMode(boolean makeInvisibleUponStoppingPlaying) {
            WindowMusicService.this.enterBackground(makeInvisibleUponStoppingPlaying);
        }

        public void shrink() {
            WindowMusicService.shrinkWindow(WindowMusicService.this);
        }

        /**
         * Sets reloadPending directly, so the next onPlayerReady loads the song.
         */
        public void setAutoPlay(boolean reloadPending) {
            WindowMusicService.this.reloadPending = reloadPending;
        }

        /**
         * Always records the selected index. It scrolls the queue list to it unless the trigger is
         * USER_TRIGGER_NO and the main page is showing.
         */
        public void scrollToSong(int songIndex, MixerBoxMusicPlayerService.UserTrigger trigger) {
            WindowMusicService service = WindowMusicService.this;
            CurrentPlaylistAdapter adapter = service.playlistAdapter;
            if (adapter != null) {
                adapter.selectedIndex = songIndex;
                if (trigger == MixerBoxMusicPlayerService.UserTrigger.USER_TRIGGER_NO
                        && service.infoPager.getCurrentItem() == PlayerPage.PLAYER_PAGER_PAGE_MAIN.ordinal()) {
                    return;
                }
                WindowMusicService.this.currentSongList.getRecyclerView().scrollToPosition(songIndex);
            }
        }
    }

    /**
     * A pager over three pre-inflated pages. The views are reused, so destroyItem only detaches
     * them.
     */
    public class PlayerPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return PlayerPage.values().length;
        }

        /**
         * Positions map by PlayerPage ordinal: 0 details, 1 main, 2 explore; any other position
         * gets the main page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = infoPageMain;
            if (position == PlayerPage.PLAYER_PAGER_PAGE_DETAILS.ordinal()) {
                page = detailsPage;
            } else if (position != PlayerPage.PLAYER_PAGER_PAGE_MAIN.ordinal()) {
                if (position == PlayerPage.PLAYER_PAGER_PAGE_EXPLORE.ordinal()) {
                    page = explorePage;
                }
            }
            container.addView(page);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }

    public class SubFullscreenTouchListener implements View.OnTouchListener {
        /**
         * Returns false, so touches in sub-fullscreen reach the page.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return false;
        }
    }

    /**
     * Consumes every touch. A fling or a single tap, since FlingGestureListener accepts both,
     * switches fullscreen to sub-fullscreen and makes the web view fill the height.
     */
    public class FullscreenTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (flingDetector.onTouchEvent(event)) {
                setBackDetection(true);
                dismissPlayerNote();
                setWindowState(WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal());
                updateLayoutParams();
                applyWindowLayout();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerWebView.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -1;
                playerWebView.setLayoutParams(layoutParams);
            }
            return true;
        }
    }

    /**
     * Handles the enlarged player. While the switch overlay is visible, a press clicks it and all
     * events are consumed. A tap removes hints and reaches the page. A drag moves the window
     * vertically, never above 0. On release, a drag longer than 1/8 of the screen height shrinks
     * the window; otherwise it snaps back.
     */
    public class EnlargeTouchListener implements View.OnTouchListener {
        /**
         * Raw y of the finger at the press, the origin for the drag distance.
         */
        public float startRawY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (videoSwitch.getVisibility() == View.VISIBLE) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    videoSwitch.performClick();
                }
                return true;
            }
            if (tapDetector.onTouchEvent(event)) {
                HintPopup.removeOverlays(WindowMusicService.this);
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastWindowY = mainLayoutParams.y;
                startRawY = event.getRawY();
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int y = lastWindowY + (int) (event.getRawY() - startRawY);
                if (y < 0) {
                    y = 0;
                }
                mainLayoutParams.y = y;
                updateWindowView(windowView, mainLayoutParams);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                HintPopup.removeOverlays(WindowMusicService.this);
                // dragging down far enough shrinks the player
                float distance = event.getRawY() - startRawY;
                // Example: on a 1920-pixel screen, a downward drag of more than 240 pixels shrinks
                // the window.
                if (distance > screenHeight / 8) {
                    shrinkWindow();
                } else {
                    // Enlarging again puts the window back at its enlarged position.
                    enlargeWindow();
                }
            }
            return false;
        }
    }

    /**
     * Drag-to-move for the shrunk window, with a close strip at the bottom. A tap enlarges; a
     * press records the origin and shows the strip; a move keeps the window on screen and colours
     * the strip. A release over the strip asks the client to stop; otherwise the new place becomes
     * the resting position.
     */
    public class ShrinkTouchListener implements View.OnTouchListener {
        public float startRawX = 0.0F;
        public float startRawY = 0.0F;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (tapDetector.onTouchEvent(event)) {
                enlargeWindow();
                updateWindowView(closeView, null);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastWindowX = windowX;
                lastWindowY = windowY;
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                updateWindowView(closeView, closeLayoutParams);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int x = lastWindowX + (int) (event.getRawX() - startRawX);
                int y = lastWindowY + (int) (event.getRawY() - startRawY);
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                // The right and bottom clamps keep the video on screen: x 900 with a 359 width on
                // a 1080 screen becomes 721.
                if (x + windowWidth > screenWidth) {
                    x = screenWidth - windowWidth;
                }
                if (y + windowHeight > screenHeight) {
                    y = screenHeight - windowHeight;
                }
                mainLayoutParams.x = x;
                mainLayoutParams.y = y;
                updateWindowView(windowView, mainLayoutParams);
                // highlight the close area while the window is over it
                if (mainLayoutParams.y + windowHeight + statusBarHeight > closeLayoutParams.y - 10) {
                    // Example: screen 1920 and tab bar 150 put the strip at y 1770. With a
                    // 202-pixel window and a 63-pixel status bar, the strip turns red once y
                    // exceeds 1770 − 10 − 202 − 63 = 1495.
                    closeView.setBackgroundColor(getResources().getColor(R.color.close_view_red));
                    closeBlackView.setVisibility(View.GONE);
                    closeRedView.setVisibility(View.VISIBLE);
                } else {
                    closeView.setBackgroundColor(getResources().getColor(R.color.close_view_black));
                    closeRedView.setVisibility(View.GONE);
                    closeBlackView.setVisibility(View.VISIBLE);
                }
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The strip is removed first, then the same test decides between closing and
                // keeping the position.
                updateWindowView(closeView, null);
                int y = mainLayoutParams.y;
                if (windowHeight + y + statusBarHeight > closeLayoutParams.y - 10) {
                    if (isOnboardingShowing()) {
                        MixerBoxUtils.logEvent(WindowMusicService.this, "SearchOnBoardingClosePlayer", null);
                    }
                    dismissOnboarding();
                    MixerBoxUtils.logEvent(WindowMusicService.this, "ExitPlayer", null);
                    sendToClient(MSG_PLAYER_REQUEST_STOP, null);
                } else {
                    windowX = mainLayoutParams.x;
                    windowY = y;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Passes every touch on.
     */
    public class CustomResizeTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return false;
        }
    }

    /**
     * For users who are not new, every touch is swallowed in lock mode. For new users, taps and
     * presses pass to the page and moves are consumed.
     */
    public class LockTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (!isNewUser) {
                return true;
            }
            if (tapDetector.onTouchEvent(event)) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            }
            return false;
        }
    }

    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * This also runs for programmatic changes, so every progress update from the page sends
         * the client a remote time update. Math.round on the int progress changes nothing.
         */
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            String time = MixerBoxUtils.formatDuration(String.valueOf((int) Math.round(Double.valueOf(progress).doubleValue())));
            startTimeView.setText(time);
            subFullscreenStartTime.setText(time);
            sendToClient(MSG_REMOTE_PLAYER_UPDATE_TIME, progress);
        }

        /**
         * A drag stops the automatic updates from the page.
         */
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            updateSeekBar = false;
        }

        /**
         * On release the automatic updates resume, a broadcast carries the released second, and
         * the page seeks there.
         */
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            updateSeekBar = true;
            boolean isFirstDay = ((MyApplication) getApplicationContext()).isFirstDay;
            broadcastPlaybackState(true, bar.getProgress(), BROADCAST_PLAY_STATE_CHANGED);
            WindowMusicService.loadScript(WindowMusicService.this, "javascript:seekTo(" + bar.getProgress() + ")");
        }
    }

    /**
     * Playback buttons ask the client to act; only repeat and shuffle also change their icons
     * here. Without network, every button except the enlarged play button shows a toast and does
     * nothing.
     */
    public class PlaybackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            HintPopup.removeOverlays(WindowMusicService.this);
            if (!ApiClient.isNetworkAvailable(WindowMusicService.this)
                    && view.getId() != R.id.mainpage_videoplayer_btn_play) {
                Service service = WindowMusicService.this;
                ViewUtils.showToast(service, service.getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                return;
            }
            switch (view.getId()) {
                case R.id.mainpage_videoplayer_btn_next:
                case R.id.sub_fullscreen_btn_next:
                    sendToClient(MSG_PLAYER_REQUEST_PLAY_NEXT, Boolean.TRUE);
                    break;
                case R.id.mainpage_videoplayer_btn_play:
                case R.id.sub_fullscreen_btn_play:
                    sendToClient(MSG_PLAYER_REQUEST_PLAY_PAUSE, null);
                    break;
                case R.id.mainpage_videoplayer_btn_previous:
                case R.id.sub_fullscreen_btn_previous:
                    sendToClient(MSG_PLAYER_REQUEST_PLAY_PREV, Boolean.TRUE);
                    break;
                case R.id.mainpage_videoplayer_btn_repeat:
                case R.id.sub_fullscreen_btn_repeat:
                    sendToClient(MSG_PLAYER_REQUEST_SWITCH_REPEAT, null);
                    // The icon flips from the tag at once, without waiting for the client.
                    setRepeatState(!(Boolean) repeatButton.getTag());
                    break;
                case R.id.mainpage_videoplayer_btn_shuffle:
                case R.id.sub_fullscreen_btn_shuffle: {
                    sendToClient(MSG_PLAYER_REQUEST_SWITCH_SHUFFLE, null);
                    setShuffleState(!(Boolean) shuffleButton.getTag());
                    Service service = WindowMusicService.this;
                    // The toast reads the tag after the flip, so it names the new state.
                    ViewUtils.showToast(service, service.getResources()
                            .getString((Boolean) shuffleButton.getTag() ? R.string.shuffle_on : R.string.shuffle_off), Toast.LENGTH_LONG);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Logs the button name, then acts. Ids without a name, such as the like button, are logged as
     * "Undefined".
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            HintPopup.removeOverlays(WindowMusicService.this);
            if (isOnboardingShowing()) {
                dismissOnboarding();
            }
            Service service = WindowMusicService.this;
            String buttonName;
            switch (view.getId()) {
                case R.id.btn_back_to_app:
                    buttonName = "BackToApp";
                    break;
                case R.id.btn_back_to_normal:
                    buttonName = "BackToNormal";
                    break;
                case R.id.btn_close_player:
                    buttonName = "Close";
                    break;
                case R.id.btn_fullscreen:
                    buttonName = "FullScreen";
                    break;
                case R.id.btn_make_playlist:
                    buttonName = "MakePlaylist";
                    break;
                case R.id.btn_minumum_player:
                    buttonName = "Minimum";
                    break;
                case R.id.btn_more:
                    buttonName = "More";
                    break;
                case R.id.btn_power_save:
                    buttonName = "LockOrPowerSave";
                    break;
                case R.id.btn_video_settings:
                    buttonName = "VideoSettings";
                    break;
                case R.id.mainpage_videoplayer_btn_add:
                    buttonName = "AddToPlaylist";
                    break;
                case R.id.mainpage_videoplayer_btn_alarm:
                    buttonName = "btnAlarm";
                    break;
                case R.id.mainpage_videoplayer_btn_repeat:
                    buttonName = "Repeat";
                    break;
                case R.id.mainpage_videoplayer_btn_shuffle:
                    buttonName = "Shuffle";
                    break;
                case R.id.sub_fullscreen_btn_add_song:
                    buttonName = "SubFullscreenAddSong";
                    break;
                case R.id.sub_fullscreen_btn_more:
                    buttonName = "SubFullscreenMore";
                    break;
                case R.id.sub_fullscreen_btn_power_save:
                    buttonName = "SubFullscreenPowerSave";
                    break;
                case R.id.sub_fullscreen_btn_shrink:
                    buttonName = "SubFullscreenMinimize";
                    break;
                default:
                    buttonName = "Undefined";
                    break;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("btnName", buttonName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(service.getApplicationContext(), "PlayerButtonClicked", object);
            switch (view.getId()) {
                case R.id.btn_back_to_app:
                    // The main page opens only while pageLoadState is 0 and an overlay is
                    // available; the window shrinks in either case.
                    if (pageLoadState == 0 && !ImageLoader.isOverlayUnavailable(WindowMusicService.this)) {
                        ViewUtils.showToast(WindowMusicService.this,
                                getResources().getString(R.string.dialog_loading), Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.setClass(WindowMusicService.this, MainPage.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    shrinkWindow();
                    break;
                case R.id.btn_back_to_normal:
                    exitFastBrowse();
                    break;
                case R.id.btn_close_player:
                    sendToClient(MSG_PLAYER_REQUEST_STOP, null);
                    break;
                case R.id.btn_fullscreen: {
                    // Toggles between enlarged and fullscreen; other states ignore the button.
                    int state = windowState;
                    if (state == WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
                        goFullscreen(false);
                        break;
                    }
                    if (state == WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
                        exitFullscreen();
                    }
                    break;
                }
                case R.id.btn_make_playlist:
                    if (isPlayerVisible()) {
                        shrinkWindow();
                    }
                    dismissPlayerNote();
                    sendToClient(MSG_PLAYER_MAKE_CURRENT_QUEUE_PLAYLIST, null);
                    break;
                case R.id.btn_minumum_player:
                    shrinkWindow();
                    break;
                case R.id.btn_more:
                case R.id.btn_video_settings:
                    WindowMusicService.showMoreMenu(WindowMusicService.this);
                    break;
                case R.id.btn_power_save:
                    enterLockMode();
                    // Opening lock mode records that the lock hint has been seen.
                    Preferences.putBoolean(WindowMusicService.this, "hasshowlockhint", true);
                    break;
                case R.id.mainpage_videoplayer_btn_add:
                    dismissPlayerNote();
                    sendToClient(MSG_PLAYER_ADD_SONG, null);
                    break;
                case R.id.mainpage_videoplayer_btn_like:
                    // whether the song is liked now: the music service likes or unlikes it
                    sendToClient(MSG_PLAYER_LIKE_SONG, likeButton.isSelected());
                    break;
                case R.id.mainpage_videoplayer_btn_alarm: {
                    if (isPlayerVisible()) {
                        shrinkWindow();
                    }
                    Context appContext = getApplicationContext();
                    SongItem song = currentSong;
                    try {
                        MixerBoxUtils.logEvent(appContext, "ClickMusicAlarmBtn", null);
                        // Builds a deep link with the id and name URL-encoded, so the name "A B"
                        // becomes "A+B". If the alarm-clock package has a launch intent, the link
                        // opens; otherwise a dialog offers to open its store page.
                        String alarmUri = "mbclock://ytclock?ytId=" + URLEncoder.encode(song.ytId, "utf-8")
                                + "&ytName=" + URLEncoder.encode(song.name, "utf-8");
                        if (appContext.getPackageManager()
                                .getLaunchIntentForPackage("com.mixerbox.android.clock") != null) {
                            appContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(alarmUri))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            break;
                        }
                        DialogUtils.createMessageDialog(WindowMusicService.this, null,
                                getResources().getString(R.string.alarm_clock_download_hint),
                                getResources().getString(R.string.dialog_ok),
                                getResources().getString(R.string.later),
                                new OpenMarketRunnable2(WindowMusicService.this, appContext, "com.mixerbox.android.clock"),
                                null, null, false, false, null, 0, false).show();
                        break;
                    } catch (ActivityNotFoundException e) {
                        // A launch that finds no activity falls back to the same dialog; other
                        // errors are reported.
                        DialogUtils.createMessageDialog(WindowMusicService.this, null,
                                getResources().getString(R.string.alarm_clock_download_hint),
                                getResources().getString(R.string.dialog_ok),
                                getResources().getString(R.string.later),
                                new OpenMarketRunnable2(WindowMusicService.this, appContext, "com.mixerbox.android.clock"),
                                null, null, false, false, null, 0, false).show();
                        break;
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                        break;
                    }
                }
                case R.id.sub_fullscreen_btn_add_song:
                    dismissPlayerNote();
                    sendToClient(MSG_PLAYER_ADD_SONG, null);
                    break;
                case R.id.sub_fullscreen_btn_more:
                    WindowMusicService.showMoreMenu(WindowMusicService.this);
                    break;
                case R.id.sub_fullscreen_btn_power_save:
                    enterLockMode();
                    Preferences.putBoolean(WindowMusicService.this, "hasshowlockhint", true);
                    break;
                case R.id.sub_fullscreen_btn_shrink:
                    exitFullscreen();
                    break;
                default:
                    break;
            }
        }
    }

    public class JavascriptBridge {
        /**
         * The page calls this on a background thread of the WebView. Posting to uiHandler runs
         * JsBridgeTask on the main thread.
         */
        @JavascriptInterface
        public void onReceivePlayerMsg(String action, String data) {
            WindowMusicService service = WindowMusicService.this;
            service.uiHandler.post(new JsBridgeTask(service, action, data));
        }
    }

    public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A fling always counts as handled.
         */
        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            return true;
        }

        /**
         * A single tap counts as well.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Only single taps are reported.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    // fades the player volume in or out over 3.2 seconds
    public class VolumeFadeTask extends AsyncTask<Boolean, Integer, Void> {
        /**
         * Direction of the running fade; exitFastBrowse reads it so that it cancels only
         * fade-outs.
         */
        public boolean fadeIn;
        public Context context;
        /**
         * Checked every 100 ms. When set, the task publishes the full volume and ends.
         */
        public boolean cancelRequested;

        public VolumeFadeTask(Context context) {
            this.context = context;
            cancelRequested = false;
        }

        /**
         * Steps every 100 ms. The fade-out is (1 − r)·e^(−1.5r)·volume, floored at 1, and ends
         * when it reaches 1. The fade-in is r·e^(1.5(r − 1))·volume + 1, capped at volume, and
         * ends when it reaches volume. With volume 80 and r = 0.5 (1600 ms), the fade-out gives 18
         * and the fade-in 19.
         */
        @Override
        protected Void doInBackground(Boolean... params) {
            boolean in = fadeIn = params[0];
            long elapsed = 0L;
            if (!in) {
                int last = volume;
                while (elapsed <= 3200L) {
                    if (cancelRequested) {
                        publishProgress(volume);
                        return null;
                    }
                    double ratio = elapsed / 3200.0;
                    double fullVolume = volume;
                    int value = (int) ((1.0 - ratio) * (Math.exp(-1.5 * ratio) * fullVolume));
                    // Only changed values go to the page; the first fade-out step equals the
                    // starting volume and is skipped.
                    if (value != last) {
                        if (value < 1) {
                            value = 1;
                        }
                        publishProgress(value);
                    }
                    if (value == 1) {
                        return null;
                    }
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return null;
                    }
                    elapsed += 100L;
                    last = value;
                }
                return null;
            }
            int last = 0;
            for (; elapsed <= 3200L; elapsed += 100L) {
                if (cancelRequested) {
                    publishProgress(volume);
                    break;
                }
                double ratio = elapsed / 3200.0;
                double fullVolume = volume;
                int value = (int) (ratio * (Math.exp((ratio - 1.0) * 1.5) * fullVolume)) + 1;
                if (value != last) {
                    int limit = volume;
                    if (value <= limit) {
                        limit = value;
                    }
                    value = limit;
                    publishProgress(value);
                    last = value;
                }
                if (value == volume) {
                    break;
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            return null;
        }

        /**
         * Clears volumeTask so the next fade can start; the context must be the service for this
         * cast.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ((WindowMusicService) context).volumeTask = null;
        }

        /**
         * Runs on the main thread and sets each step's volume in the page.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            Context owner = context;
            if (owner != null) {
                WebView webView = ((WindowMusicService) owner).playerWebView;
                if (webView != null) {
                    webView.loadUrl("javascript:setPlayerVolume(" + values[0] + ")");
                }
            }
        }
    }

    // reloads a player that is not ready and watches a ready one for missing heartbeats
    public static class ReloadHandler extends Handler {
        /**
         * The first reload timer waits 60 seconds. Each reload it triggers raises the next wait by
         * 10 seconds, up to 120: 60, 70, 80 and so on.
         */
        public int reloadDelayMs = 60000;
        /**
         * After this many ticks in a row with watchdogAcked false, the page reloads; 5 ticks of 20
         * seconds is about 100 seconds.
         */
        public int maxWatchdogFailures = 5;
        public int watchdogIntervalMs = 20000;
        public boolean watchdogAcked = false;
        public int watchdogFailCount = 0;
        /**
         * Held weakly so the pending messages do not keep the service alive.
         */
        public WeakReference<WindowMusicService> serviceRef;

        public ReloadHandler(WindowMusicService service) {
            serviceRef = new WeakReference<>(service);
        }

        /**
         * Both branches do nothing when the service is gone, the player is not visible or
         * background play is not allowed. MSG_RELOAD acts only while the page is not ready;
         * MSG_WATCHDOG counts only while it is ready and always schedules the next tick.
         */
        @Override
        public void handleMessage(Message message) {
            WindowMusicService service = serviceRef.get();
            super.handleMessage(message);
            int what = message.what;
            if (what == MSG_RELOAD) {
                if (service != null && !service.isPlayable() && service.isPlayerVisible()
                        && service.backgroundPlayAllowed) {
                    reloadDelayMs = Math.min(reloadDelayMs + 10000, 120000);
                    service.reloadPlayer(AppConstants.ReloadReason.MSG_RELOAD);
                }
            } else if (what == MSG_WATCHDOG) {
                if (service != null && service.isPlayable() && service.isPlayerVisible()
                        && service.backgroundPlayAllowed) {
                    if (!watchdogAcked) {
                        watchdogFailCount++;
                    } else {
                        watchdogFailCount = 0;
                    }
                    if (watchdogFailCount >= maxWatchdogFailures) {
                        MixerBoxUtils.logEvent(service, "ReloadSinceWatchDog", null);
                        service.reloadPlayer(AppConstants.ReloadReason.RELOAD_CHECK_WATCHDOG);
                        watchdogFailCount = 0;
                    }
                } else {
                    watchdogFailCount = 0;
                }
                // The acknowledgement is cleared on every tick, so it must be set again before the
                // next tick for the miss count to reset.
                watchdogAcked = false;
                removeMessages(MSG_WATCHDOG);
                sendEmptyMessageDelayed(MSG_WATCHDOG, watchdogIntervalMs);
            }
        }
    }

    /**
     * The ordinals are pager positions and also index the tab icons and titles, so the order must
     * stay details, main, explore.
     */
    public enum PlayerPage {
        PLAYER_PAGER_PAGE_DETAILS,
        PLAYER_PAGER_PAGE_MAIN,
        PLAYER_PAGER_PAGE_EXPLORE
    }

    /**
     * The ordinals are stored in int fields and in lastWindowState. UNDEFINED must stay at 0, the
     * starting value of windowState.
     */
    public enum WindowState {
        WINDOW_PLAYER_STATE_UNDEFINED,
        WINDOW_PLAYER_STATE_INVISIBLE,
        WINDOW_PLAYER_STATE_SHRINK,
        WINDOW_PLAYER_STATE_ENLARGE,
        WINDOW_PLAYER_STATE_FULLSCREEN,
        WINDOW_PLAYER_STATE_LOCK,
        WINDOW_PLAYER_STATE_CUSTOM_RESIZE,
        WINDOW_PLAYER_STATE_SUB_FULLSCREEN
    }

    /**
     * The ordinals are the item ids of the more menu.
     */
    public enum MenuId {
        MENU_ID_QUALITY,
        MENU_ID_CC,
        MENU_ID_SHARE
    }

    /**
     * New remote settings arrived (SystemInfoReceiver): a player asked to reload
     * ("shouldreloadplayer", set by a push) reloads now, with the new settings.
     */
    public static void ensureService(WindowMusicService service) {
        if (Preferences.getBoolean(service, "shouldreloadplayer", false)) {
            service.reloadPlayer(AppConstants.ReloadReason.PUSH_RELOAD_PLAYER);
        }
    }
}
