package lanmevia.mb32;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.draritra.vlive.DraritraSDK;
import unnamed.DraritraLauncher;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.CallbackManager;
import com.google.android.exoplayer2.Player;

import java.util.Calendar;
import java.util.Arrays;
import java.util.Collections;

import lanmevia.mb32k.R;

import unnamed.Preferences;
import unnamed.ReferralBonusPage;
import unnamed.SystemInfoReceiver;
import android.content.IntentFilter;
import unnamed.RecommendFragment;
import unnamed.DiscoverCache;
import androidx.lifecycle.ViewModelProvider;
import unnamed.ViewCallbacks;
import unnamed.PodcastSubscriptionManager;
import java.util.ArrayList;
import unnamed.EpisodeItem;
import unnamed.PodcastPageFragment;
import unnamed.ScrollListener;
import lanmevia.mb32.info.PopInfoView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import unnamed.ListeningTracker;
import unnamed.DjPageFragment;
import unnamed.MyPageFragment;
import unnamed.MailboxFragment;
import unnamed.RelatedAccountFragment;
import unnamed.UriHandler;
import unnamed.CommentsFragment;
import lanmevia.mb32.classes.PlaylistItem;
import unnamed.EpisodeCommentsFragment;
import org.json.JSONObject;
import unnamed.VectorFragment;
import unnamed.SearchResultsFragment;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import unnamed.PlaylistDatabase;
import unnamed.OfflineMusicFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import android.content.ServiceConnection;
import android.content.ComponentName;
import android.os.IBinder;
import java.util.HashMap;
import lanmevia.mb32.classes.SongItem;
import android.text.TextUtils;
import lanmevia.mb32.fragments.SongFragment;
import unnamed.PlaylistListFragment;
import android.database.Cursor;
import app.draritra.vlive.utils.ViewUtils;
import android.widget.Toast;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.content.ContentValues;
import android.graphics.Typeface;
import android.graphics.Color;
import com.squareup.picasso.Picasso;
import unnamed.ImageLoader;
import unnamed.MembershipPromoteConfig;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import lanmevia.mb32.search.SearchEditText;
import lanmevia.mb32.search.SearchDropDownView;
import unnamed.SearchSuggestAdapter;
import unnamed.CommentItem;
import unnamed.DeletePlaylistCommentsCallback;
import unnamed.ApiClient;
import unnamed.AddToPlaylistDialog;
import unnamed.ContextRequestCallback;
import okhttp3.FormBody;
import unnamed.DialogUtils;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.BaseAdapter;
import lanmevia.mb32.utils.MixerBoxUtils;
import android.widget.FrameLayout;
import unnamed.EmailLoginVerificationFragment;
import java.util.HashSet;
import unnamed.PodcastFeedFragment;
import org.json.JSONArray;
import unnamed.RadioStationFragment;
import unnamed.ApiRequests;
import unnamed.NetworkResponseCallback;
import unnamed.AppUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.ContainerItem;
import unnamed.ErrorReporter;
import android.text.SpannableString;
import unnamed.AppConstants;
import org.json.JSONException;
import unnamed.MusicTabFragment;
import unnamed.EpisodeDownloadStore;
import unnamed.PageListFragment;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LeaderboardFragment;
import unnamed.NavigationEvent;
import org.greenrobot.eventbus.ThreadMode;
import unnamed.ScreenTitleEvent;
import unnamed.PodcastShowFragment;
import java.lang.ref.WeakReference;
import android.app.Dialog;
import lanmevia.mb32.player.WindowMusicService;
import unnamed.PlaylistLoader;
import unnamed.LocalPlayerPanel;
import unnamed.BusEvent;
import unnamed.SettingsFragment;
import unnamed.PagedDataSource;
import unnamed.PlaylistSortFragment;
import unnamed.PlaylistReorderAdapter2;
import unnamed.PlaylistReorderAdapter;
import unnamed.ReorderEvent;
import unnamed.ArtistInfo;
import android.accounts.Account;
import android.accounts.AccountManager;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import unnamed.YouTubeImporter;
import unnamed.ImportYoutubeDialog;
import unnamed.IntEvent;
import java.util.List;
import java.util.Map;
import unnamed.FaqFragment;
import unnamed.FaqSubmenuFragment;
import android.text.Html;
import androidx.appcompat.app.AlertDialog;
import unnamed.FeedTabFragment;
import unnamed.PodcastRecommendFragment;
import com.acrcloud.rec.sdk.ACRCloudClient;
import unnamed.MusicRecognitionFragment;
import unnamed.CarModeMenuFragment;
import unnamed.FavoriteArtistsFragment;
import android.widget.EditText;
import unnamed.Callback4;
import unnamed.BackupLibraryFragment;
import unnamed.PermissionHelper;
import unnamed.SocialFeedNewPostFragment;
import unnamed.AccountUtils;
import me.leolin.shortcutbadger.ShortcutBadger;
import unnamed.ActivityMainPageBinding;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import unnamed.PlayRequestEvent;
import unnamed.PlaySongsEvent;
import unnamed.AdManager;
import unnamed.AppLovinInitListener;
import unnamed.DialogManager;
import unnamed.CommonLib;
import unnamed.UsageEventType;
import unnamed.SubscriptionUtils;
import unnamed.NewsFeedFragment;
import unnamed.DiscoverFragment;
import unnamed.PodcastFragment;
import unnamed.LatestEpisodesRequest;
import unnamed.CommentComposer;
import unnamed.ThemeManager;
import unnamed.ThemeListFragment;
import unnamed.SubscribeEmailFragment;
import unnamed.EmsPromptDialog;
import unnamed.EmailSignUpAction;
import unnamed.PersonalizedFragment;
import unnamed.PodcastPlayerFragment;
import unnamed.ArtistDetailPage;

/**
 * The main activity: a tab bar over the page container. Onboarding, login and the launcher end
 * here, and their extras arrive as the launch extras.
 */
public class MainPage extends AppCompatActivity implements ViewCallbacks, AdManager.AdHost {
    /**
     * The extras the page was started with, kept until the part they ask for handles them.
     */
    public Bundle pendingBundle;
    public LinearLayout tabBar;
    public int selectedTab = -1;
    /** The tab whose page lies under the pages opened over it. */
    public int lastTab;
    /**
     * Receives the result of a Facebook login started from this page (a re-login after a 401).
     */
    public CallbackManager facebookCallbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookCallbackManager = CallbackManager.Factory.create();
        recordLaunch();
        setContentView(R.layout.activity_main_page);
        // The carousels size their cards by the measured screen width (MixerBoxUtils.screenWidth).
        MixerBoxUtils.getScreenWidth(this);
        tabBar = findViewById(R.id.tab_bar);
        binding = new ActivityMainPageBinding(this);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            final int tab = i;
            tabBar.getChildAt(i).setOnClickListener(view -> openTab(tab));
        }
        // Back to a tab's page (no page over it) marks its tab again; a page shown in its place marks its own.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !fragmentController.transitioning) selectTab(lastTab);
        });
        findViewById(R.id.main_mailbox).setOnClickListener(view ->
                showFragment(new MailboxFragment(), true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS));
        // A theme the user applied paints the bars and the tabs; the default one the status bar,
        // as the player gives it back after its lock screen.
        String theme = Preferences.getString(this, "apptabtheme", "appThemeDefault");
        if (!theme.equals("appThemeDefault")) {
            ThemeManager.applyTheme(this, theme);
            updateActionBar();
        } else updateStatusBar();
        pendingBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // The signed-in user, as the login stored it ("" for a guest).
        userId = Preferences.getString(this, "userid", "");
        userName = Preferences.getString(this, "username", "");
        userState.loggedIn = Preferences.getBoolean(this, "islogin", false);
        findViewById(R.id.main_car_mode).setOnClickListener(view -> openCarMode());
        // The Sponsor tab, where the server lets it show, with its badge while its page changed
        // since the user last opened it.
        if (sponsorEnabled) {
            tabBar.getChildAt(SPONSOR_TAB).setVisibility(View.VISIBLE);
            ApiClient.get(ApiClient.getApiUrl(this, "getUpdateHash") + "&page=Sponsor",
                    new unnamed.HashUpdateCallback(this, this, Preferences.getString(this, "sponsortabupdatehash", "")));
        }
        openTab(tabOf(pendingBundle.getInt("tab", 0)));
        downloadLatestEpisodes();
        bindCommentComposer();
        onWidgetAction();
        onPlayerAction();
        loadLocalSongs();
    }

    /**
     * What the floating player asks of the page while the page is not in front (playerAction,
     * with the song): 2 shares the song, 8 likes it (isLikeSongNow: it is liked already, so unlikes it); 1 adds
     * the song to a playlist, 4 (and 9, from the explore page) opens the playlist, 5 makes its songs a new playlist, as their
     * messages do while the page is in front (playerHandler); 7 opens the url, 3 (a link tapped in
     * the player) in a web dialog; 10 opens the DJ (djJson) tapped on the explore page.
     */
    public void onPlayerAction() {
        int action = pendingBundle.getInt("playerAction");
        pendingBundle.remove("playerAction");
        if (action == 2) {
            shareSong(pendingBundle.getParcelable("song"));
        } else if (action == 8) {
            playerHandler.dispatchMessage(Message.obtain(null, (pendingBundle.getBoolean("isLikeSongNow") ? AppConstants.MessageType.MSG_PLAYER_UNLIKE_SONG
                    : AppConstants.MessageType.MSG_PLAYER_LIKE_SONG).ordinal(), pendingBundle.getParcelable("song")));
        } else if (action == 1 || action == 4 || action == 5 || action == 9) {
            AppConstants.MessageType type = action == 1 ? AppConstants.MessageType.MSG_PLAYER_ADD_SONG : action == 5
                    ? AppConstants.MessageType.MSG_PLAYER_MAKE_CURRENT_QUEUE_PLAYLIST : AppConstants.MessageType.MSG_PLAYER_BACK_TO_PLAYLIST;
            Object obj = action == 5 ? new ArrayList<>(Arrays.asList(pendingBundle.getParcelableArray("songs")))
                    : pendingBundle.getParcelable(action == 1 ? "song" : "playlist");
            playerHandler.dispatchMessage(Message.obtain(null, type.ordinal(), obj));
        } else if (action == 3 || action == 7) {
            openUrl(pendingBundle.getString("url"), action == 3);
        } else if (action == 10) {
            playerHandler.dispatchMessage(Message.obtain(null, AppConstants.MessageType.MSG_PLAYER_CLICK_EXPLORE_DJ.ordinal(),
                    app.draritra.vlive.utils.DataUtils.getJSONObject(pendingBundle.getString("djJson"))));
        }
    }

    /**
     * The widget's buttons (widgetAction, handed on by MixerBox): 1 plays or pauses its song (the
     * last played one when nothing is loaded) once the music service is bound, the page going to
     * the background when startInBackground asks; 2 opens the search; 3 the recognition page.
     */
    public void onWidgetAction() {
        int action = pendingBundle.getInt("widgetAction");
        if (action == 1 && playerBinder != null) {
            SongItem last = dbHelper.getLastPlayedSong();
            if (playerBinder.getCurrentSong() != null) {
                playerBinder.service.togglePlayPause();
            } else if (last != null) {
                playSongs(null, 0, new ArrayList<>(Collections.singletonList(last)), true,
                        ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_SINGLE_MUSIC);
            }
            if (pendingBundle.getBoolean("startInBackground")) moveTaskToBack(true);
        } else if (action == 2) {
            searchEditText.requestFocus();
            showKeyboard();
        } else if (action == 3) {
            openRecognitionPage();
        } else {
            return;
        }
        pendingBundle.remove("widgetAction");
    }

    /**
     * Hands the shared comment bar (CommentComposer) this page and the views of its bar, which the
     * episode comments page shows.
     */
    public void bindCommentComposer() {
        CommentComposer composer = CommentComposer.getInstance();
        composer.activity = this;
        composer.panel = findViewById(R.id.comment_composer);
        composer.sponsorBackgroundView = findViewById(R.id.comment_composer_sponsor_bg);
        composer.sponsorLabelView = findViewById(R.id.comment_composer_sponsor_label);
        composer.sponsorTextView = findViewById(R.id.comment_composer_sponsor_text);
        composer.inputBackgroundView = findViewById(R.id.comment_composer_input_bg);
        composer.input = findViewById(R.id.comment_composer_input);
        composer.sendButton = findViewById(R.id.comment_composer_send);
        composer.sendButton.setOnClickListener(composer::onSendButtonClick);
    }

    /**
     * Downloads the newest episodes of the followed podcasts (LatestEpisodesRequest) when the
     * server offers automatic downloads ("podcastautodownload") and the user has not switched them
     * off ("enablepodcastautodownload").
     */
    public void downloadLatestEpisodes() {
        if (!Preferences.getBoolean(this, "podcastautodownload", false)
                || !Preferences.getBoolean(this, "enablepodcastautodownload", true))
            return;
        JSONArray followed = subscriptionManager.getFollowedPodcasts();
        if (followed.length() == 0)
            return;
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < followed.length(); i++)
            ids.append(i == 0 ? "" : ",").append(followed.optJSONObject(i).optString("mbId"));
        ApiClient.get(ApiClient.getApiUrl(this, "getLatestEpisodes") + "&ids=" + Uri.encode(ids.toString()),
                new LatestEpisodesRequest(this, this));
    }

    /**
     * The widget's buttons, the floating player's requests and a local notification's tap, Play and
     * Subscribe (its playlist or song, with "play") reach a running page too.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) pendingBundle.putAll(intent.getExtras());
        onWidgetAction();
        onPlayerAction();
        if (intent.hasExtra("play")) handlePendingBundle(true);
    }

    /**
     * Shows a tab's page: Music (the music tab), Podcasts (the podcast home), Feed (the social feed
     * tabs), My Music (the library), More (the settings page), Sponsor (the sponsor page).
     */
    public void openTab(int tab) {
        if (tab == 0) {
            prepareTabs();
        } else if (tab == 1) {
            selectTab(1);
            showFragment(new PodcastRecommendFragment(), false, ListeningTracker.BrowsingPage.BROWSING_PAGE_RECOMMEND);
        } else if (tab == 2) {
            selectTab(2);
            showFragment(new FeedTabFragment(), false, ListeningTracker.BrowsingPage.BROWSING_PAGE_SOCIAL_FEED);
        } else if (tab == LIBRARY_TAB) {
            binding.tabBar.playlistsBadge.setVisibility(View.GONE);
            goToLibrary();
        } else if (tab == MORE_TAB) {
            dismissOverlays();
            selectTab(MORE_TAB);
            showFragment(new SettingsFragment(), false, ListeningTracker.BrowsingPage.BROWSING_PAGE_MORE);
        } else if (tab == SPONSOR_TAB) {
            Preferences.putBoolean(this, "sponsortabupdatehashclick", true);
            binding.tabBar.sponsorBadgeA.setVisibility(View.GONE);
            binding.tabBar.sponsorBadgeB.setVisibility(View.GONE);
            showSponsorDialog();
        }
    }

    /**
     * First-launch bookkeeping: the first open stores the launch time and an open count of 0, so
     * the launcher shows onboarding on the next start; every later open adds one.
     */
    public void recordLaunch() {
        int openCount = Preferences.getInt(this, "opentimecount", -1);
        if (openCount == -1) {
            Preferences.putLong(this, "firstlaunchtime", Calendar.getInstance().getTimeInMillis());
            Preferences.putLong(this, "launchtime", Calendar.getInstance().getTimeInMillis());
            Preferences.putBoolean(this, "hasdayone", false);
            Preferences.putInt(this, "firstinstallversion", CommonLib.getVersionCode(this, -1));
        }
        Preferences.putInt(this, "opentimecount", openCount + 1);
    }

    /**
     * Marks one tab of the bar as selected; an index outside the bar selects none.
     */
    public void selectTab(int tab) {
        selectedTab = tab >= 0 && tab < tabBar.getChildCount() ? tab : -1;
        if (selectedTab >= 0) lastTab = selectedTab;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView tabView = (TextView) tabBar.getChildAt(i);
            tabView.setSelected(i == selectedTab);
            tabView.setTextColor(getResources().getColor(i == selectedTab ? R.color.blue : R.color.black));
            if (ThemeManager.normalIcons != null) {
                // An applied theme: its colours and its icon of the tab (Music, Podcasts, Feed, My Music, More).
                tabView.setTextColor(i == selectedTab ? ThemeManager.textPressedColor : ThemeManager.textNormalColor);
                tabView.setBackgroundColor(i == selectedTab ? ThemeManager.backgroundPressedColor : ThemeManager.backgroundNormalColor);
                Bitmap icon = ThemeManager.getTabBitmap(TAB_STATES[i][i == selectedTab ? 1 : 0]);
                tabView.setCompoundDrawablesWithIntrinsicBounds(null, icon == null ? null : new BitmapDrawable(getResources(), icon), null, null);
            }
        }
    }

    /** The theme's tab states of the tabs, normal and pressed. */
    private static final ThemeManager.TabState[][] TAB_STATES = {
            {ThemeManager.TabState.NORMAL_DISCOVER, ThemeManager.TabState.PRESSED_DISCOVER},
            {ThemeManager.TabState.NORMAL_FOR_YOU, ThemeManager.TabState.PRESSED_FOR_YOU},
            {ThemeManager.TabState.NORMAL_SOCIAL_FEED, ThemeManager.TabState.PRESSED_SOCIAL_FEED},
            {ThemeManager.TabState.NORMAL_PLAYLISTS, ThemeManager.TabState.PRESSED_PLAYLISTS},
            {ThemeManager.TabState.NORMAL_MORE, ThemeManager.TabState.PRESSED_MORE},
            {ThemeManager.TabState.PRESSED_SPONSOR, ThemeManager.TabState.PRESSED_SPONSOR}};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        // The live-room module picks and crops avatars through this page.
        DraritraSDK.getInstance().postOnActivityResultEvent(requestCode, resultCode, data);
        // The pictures picked for a new post (SocialFeedNewPostFragment) go to it as files; those
        // picked on a channel page's post row (1004) open the composer for that channel.
        if ((requestCode == 1003 || requestCode == 1004) && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = new ArrayList<>();
            android.content.ClipData picked = data.getClipData();
            for (int i = 0; picked != null && i < picked.getItemCount(); i++) {
                paths.add(app.draritra.vlive.utils.AvatarUtils.getFilePath(this, picked.getItemAt(i).getUri(), "picked_post" + i));
            }
            if (picked == null && data.getData() != null) {
                paths.add(app.draritra.vlive.utils.AvatarUtils.getFilePath(this, data.getData(), "picked_post0"));
            }
            EventBus.getDefault().postSticky(new unnamed.ItemList(paths));
            if (requestCode == 1004) {
                SocialFeedNewPostFragment newPost = SocialFeedNewPostFragment.create(null, null, null, null);
                newPost.channelId = pendingPostImageUrl;
                showFragment(newPost, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_UNDEFINED);
            }
        }
    }

    /**
     * The live-room module asks for the microphone through this page: it gets whether all was granted.
     * A grant goes on with what asked for it: the pictures of a post (1), the recognition (4), the
     * backup's folder button (5), the pending view's tap (6, 7), the pending message (7: the bought
     * themes' download) and the device's songs (7).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        DraritraSDK.getInstance().postRequestPermissionsResultEvent(requestCode, granted);
        Fragment current = getCurrentFragment();
        View pendingView = PermissionHelper.pendingView;
        PermissionHelper.pendingView = null;
        Message pendingMessage = PermissionHelper.pendingMessage;
        PermissionHelper.pendingMessage = null;
        if (!granted) {
            return;
        } else if (requestCode == 1 && "podcastPagePost".equals(PermissionHelper.pendingPath)) {
            new unnamed.NewPostRow(this, pendingPostImageUrl, 89).onPickImageClick(null);
        } else if (requestCode == 1 && current instanceof SocialFeedNewPostFragment) {
            current.getView().findViewById(R.id.select_image).performClick();
        } else if (requestCode == 4 && current instanceof MusicRecognitionFragment) {
            ((MusicRecognitionFragment) current).startButton.performClick();
        } else if (requestCode == 5 && current instanceof BackupLibraryFragment) {
            ((BackupLibraryFragment) current).updateChooseDirButton();
        } else if ((requestCode == 6 || requestCode == 7) && pendingView != null) {
            pendingView.performClick();
        } else if (requestCode == 7 && pendingMessage != null) {
            pendingMessage.sendToTarget();
        }
        if (requestCode == 7) {
            loadLocalSongs();
        }
    }

    /**
     * Back goes back inside the live-room module first, while it shows and has pages to go back to.
     */
    @Override
    public void onBackPressed() {
        if (DraritraLauncher.getInstance().isRoomShowing() && DraritraSDK.getInstance().canGoBack()) {
            DraritraSDK.getInstance().goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Any answer of the app backend shows the server is reachable again.
     */
    public void onServerResponse() {
        // Runs on every answer: the flag is written only when it changes.
        if (Preferences.getBoolean(this, "servererror", false)) {
            Preferences.putBoolean(this, "servererror", false);
        }
    }

    /**
     * The search box has the focus: its suggestion list shows.
     */
    @Override
    public void onShown() {
        searchDropDown.setVisibility(View.VISIBLE);
    }

    /**
     * The search box lost the focus: its suggestion list hides.
     */
    @Override
    public void onHidden() {
        searchDropDown.setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A deferred page action; MainPageRunnable performs it when the page gets to it.
     */
    public interface PendingAction {
        void perform();
    }

    /**
     * The action a MainPageRunnable posted for this page performs when it runs.
     */
    public PendingAction pendingAction;

    /**
     * The podcasts the user follows (kept on the device); the follow buttons and podcast pages
     * read and change it.
     */
    public PodcastSubscriptionManager subscriptionManager = new PodcastSubscriptionManager(this);

    /**
     * Episodes waiting to download: one episode downloads at a time (episodeDownloading, with its
     * playback URL in downloadingUrl and its percent in downloadProgress); the rest wait here.
     */
    public ArrayList<EpisodeItem> downloadQueue = new ArrayList<>();
    public boolean episodeDownloading;
    public String downloadingUrl = "";
    public int downloadProgress;

    /**
     * Opens the podcast page of the podcast with this id (an app podcast id or an iTunes id, as
     * sourceType says). defaultTab is the tab to show (-1: the page's own default), autoPlay plays
     * the first episode, redirectFrom names the page the user came from (for logging).
     */
    public void openPodcastPage(String id, PodcastPageFragment.SourceType sourceType, int defaultTab, boolean autoPlay, String redirectFrom) {
        showPodcastByItunesId(id, sourceType, defaultTab, autoPlay, redirectFrom, false);
    }

    /**
     * As openPodcastPage; expanded opens the page in compact mode, which follows the podcast
     * at once (a link with autoFollow).
     */
    public void showPodcastByItunesId(String id, PodcastPageFragment.SourceType sourceType, int defaultTab, boolean autoPlay, String redirectFrom, boolean expanded) {
        PodcastPageFragment fragment = new PodcastPageFragment();
        fragment.setPodcastId(id);
        fragment.sourceType = sourceType;
        if (defaultTab >= 0) {
            fragment.setDefaultTab(defaultTab);
        }
        fragment.setAutoPlay(autoPlay);
        fragment.setRedirectFrom(redirectFrom);
        fragment.setCompactMode(expanded);
        showPodcastFragment(fragment);
    }

    /**
     * Shows a podcast page in the page container, on the back stack. A page that is already shown
     * (its fields changed by a link) is rebuilt, so it loads the podcast it now names.
     */
    public void showPodcastFragment(PodcastPageFragment fragment) {
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
        } else {
            showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_PODCASTS);
        }
    }

    /**
     * Opens the page of a show known only by its iTunes id (an episode without an app podcast id).
     */
    public void openShow(String showId) {
        openPodcastPage(showId, PodcastPageFragment.SourceType.ITUNES_ID, -1, false, "episode");
    }

    /**
     * Moves the toolbar and the page container with list scrolling. Page fragments pin it, reset
     * it and attach their lists and headers to it. Built as soon as the content view is set.
     */
    public ScrollListener scrollTabHelper;
    /**
     * The card layer over the pages (hints, alerts, onboarding notes).
     */
    public PopInfoView popInfoView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View container = findViewById(R.id.main_container);
        scrollTabHelper = new ScrollListener(this, container, findViewById(R.id.main_toolbar), container, true);
        popInfoView = findViewById(R.id.pop_info_view);
        setUpSearch();
    }

    /**
     * The page stack of the main container.
     */
    public final FragmentController fragmentController = new FragmentController();
    /**
     * Where the page on top was opened from, for the listening statistics.
     */
    public ListeningTracker.BrowsingPage browsingPage = ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS;

    /**
     * Which page is on top of the main container, and whether a page change is still running.
     */
    public class FragmentController {
        /**
         * True from the start of a page change until its transaction has run.
         */
        public boolean transitioning;

        public Fragment getCurrentFragment() {
            return MainPage.this.getCurrentFragment();
        }
    }

    /**
     * The page fragment shown in the main container, or null before the first page.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Puts a page fragment on top of the main container; with addToBackStack, Back returns to the
     * page below. page says where it was opened from.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, ListeningTracker.BrowsingPage page) {
        browsingPage = page;
        // the card of the page left goes with it
        dismissOverlays();
        fragmentController.transitioning = true;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A page with a way back hides the page below, which Back shows again as it was; the
        // browsing page names the back-stack entry.
        if (addToBackStack) {
            // Pending changes (a page taken off) first, so the page hidden is the one that stays.
            getSupportFragmentManager().executePendingTransactions();
            Fragment below = getCurrentFragment();
            if (below != null)
                transaction.hide(below);
            transaction.add(R.id.main_container, fragment).addToBackStack(page == null ? null : page.name());
        } else {
            // The pages opened with a way back go first, so no back entry holds a page replaced here
            // (popping is refused once the state is saved).
            if (!getSupportFragmentManager().isStateSaved())
                getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // a tab's page left hidden under a page opened from it shows again
            transaction.replace(R.id.main_container, fragment).show(fragment);
        }
        transaction.commitAllowingStateLoss();
        // Run now, so the caller can load the page it just opened (runOnCommit is refused on a
        // back-stack transaction).
        getSupportFragmentManager().executePendingTransactions();
        fragmentController.transitioning = false;
        // what the page queued while it opened (the offline hint) shows now
        DialogManager.showPendingDialog(this, 4, false);
    }

    /**
     * Shows or hides the loading spinner over the pages.
     */
    public void setLoading(boolean loading) {
        findViewById(R.id.main_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks no tab as selected, for pages that belong to none of them.
     */
    public void clearTabSelection() {
        selectTab(-1);
    }

    /**
     * Closes what lies over the pages: the keyboard and the card layer.
     */
    public void dismissOverlays() {
        hideKeyboard();
        guideShowing = false;
        if (popInfoView != null && popInfoView.visible)
            popInfoView.dismiss();
    }

    /**
     * True while a card of the card layer is on screen.
     */
    public boolean isOverlayShowing() {
        return popInfoView != null && popInfoView.visible;
    }

    /**
     * The signed-in user's id, name and photo URL; empty when no one is signed in.
     */
    public String userId = "";
    public String userName = "";
    public String userThumbnail = "";

    /**
     * Opens the profile page of another user.
     */
    public void openUserProfile(String userId) {
        DjPageFragment fragment = new DjPageFragment();
        fragment.userId = userId;
        showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_SOCIAL_FEED);
    }

    /**
     * Opens the signed-in user's own page.
     */
    public void openMyProfile() {
        showFragment(new MyPageFragment(), true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    /**
     * Opens the comments of a playlist.
     */
    public void openCommentSection(PlaylistItem playlist) {
        Bundle args = new Bundle();
        args.putString("playlistItemJson", playlist.toJson().toString());
        args.putString("commentsCnt", playlist.commentCount);
        CommentsFragment fragment = new CommentsFragment();
        commentsFragment = fragment;
        fragment.setArguments(args);
        showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_SOCIAL_FEED);
    }

    /**
     * Opens the comments of a podcast episode (given as its JSON); hasHeader puts the page header
     * row above the comments, autoClickFirst taps the first row once the list is shown.
     */
    public void openEpisodeComments(JSONObject episode, boolean hasHeader, boolean autoClickFirst) {
        EpisodeCommentsFragment fragment = new EpisodeCommentsFragment(episode, this);
        episodeCommentsFragment = fragment;
        fragment.hasHeader = hasHeader;
        fragment.autoClickFirst = autoClickFirst;
        showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_COMMENTS);
    }

    /**
     * Opens a server-driven vector page (a list of rows the server describes) on top of the
     * current page. The caller loads it (reload()) once it has set what else it needs.
     */
    public VectorFragment openVectorPage(String vectorId, String listType, int vectorMode, String argsJson) {
        VectorFragment fragment = new VectorFragment();
        fragment.setVectorParams(vectorId, listType, vectorMode, argsJson);
        clearTabSelection();
        showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_VECTOR);
        return fragment;
    }

    /**
     * Opens the search results page for a search vector; the caller starts the search with
     * search(query, filter).
     */
    public SearchResultsFragment openVectorPage(String vectorId, String listType, int vectorMode) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        fragment.setVectorParams(vectorId, listType, vectorMode, "");
        clearTabSelection();
        showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_SEARCH);
        return fragment;
    }

    /**
     * The coach marks queued on this page (the podcast hints), made by the first list that needs
     * one; hintState.isShowing is true while one of them shows.
     */
    public MaterialShowcaseSequence showcaseHintHolder;
    public final HintState hintState = new HintState();

    public static class HintState {
        public boolean isShowing;
    }

    /**
     * The local store of playlists, songs, history, episodes and mailbox (one SQLite file). It is
     * opened on the application context, which exists before any activity.
     */
    public PlaylistDatabase dbHelper = PlaylistDatabase.getInstance(MyApplication.appContext);

    /**
     * The settings header above the page content; the settings screens show it.
     */
    public View headerView;

    /**
     * True while the page offers only the limited menu (no car mode, mailbox or search).
     */
    public boolean isLimitedMenu;

    /**
     * The device's playlists changed (created, or songs added): an open offline-music page reloads them.
     */
    public void onLocalPlaylistsChanged() {
        Fragment current = getCurrentFragment();
        if (current instanceof OfflineMusicFragment && ((OfflineMusicFragment) current).adapter != null) {
            ((OfflineMusicFragment) current).adapter.load();
        }
    }

    /**
     * The music service's binder while this page is bound to it (set in onServiceConnected), else
     * null. The one member for playerBinder/serviceBinder/playerConnection/musicServiceBinder/
     * playerServiceHolder.
     */
    public MixerBoxMusicPlayerService.PlayerBinder playerBinder;

    /** Keeps playerBinder in step with the binding to MixerBoxMusicPlayerService. */
    public final ServiceConnection playerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerBinder = (MixerBoxMusicPlayerService.PlayerBinder) service;
            // The host hands no binder where no service runs (Robolectric without one).
            if (playerBinder != null) playerBinder.service.serviceMessenger = playerMessenger;
            if (playerBinder != null) playerBinder.service.loginState = isInForeground ? 1 : 0;
            onWidgetAction();
            // a like or unlike the player opened this page with (onPlayerAction 8) shows on its heart
            showWindowLike();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerBinder = null;
        }
    };

    /** Binds the music service while the page is started. */
    @Override
    protected void onStart() {
        super.onStart();
        bindService(new Intent(this, MixerBoxMusicPlayerService.class), playerServiceConnection, Context.BIND_AUTO_CREATE);
        // The page's @Subscribe methods receive the app's events while it is started.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // A session starts: an interstitial loaded meanwhile may show, and one is asked for.
        AdManager.getInstance(this).showInterstitial(UsageEventType.SESSION_START);
        AdManager.getInstance(this).onPlacementTriggered(UsageEventType.SESSION_START);
    }

    @Override
    protected void onStop() {
        if (playerBinder != null) playerBinder.service.serviceMessenger = null;
        unbindService(playerServiceConnection);
        playerBinder = null;
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The user's own playlists, in library order.
     */
    public ArrayList<PlaylistItem> playlists = new ArrayList<>();

    /**
     * The ids that make up the library: own playlists, subscribed playlists and the liked-music
     * list, with the songs already fetched per playlist id.
     */
    public static class PlaylistData {
        public ArrayList<String> playlistIds = new ArrayList<>();
        public ArrayList<String> subscribedPlaylistIds = new ArrayList<>();
        public String likedMusicListId;
        public HashMap<String, ArrayList<SongItem>> playlistCache = new HashMap<>();
    }

    public PlaylistData playlistData = new PlaylistData();

    /**
     * The songs in the liked-music list.
     */
    public ArrayList<SongItem> likedSongs = new ArrayList<>();

    /**
     * Set while a new playlist is being created for songs that wait to be added to it.
     */
    public boolean addToNewPlaylistPending = false;

    /**
     * The user's own titles for songs and artists: key (YouTube id or artist key) to field (0 =
     * title, 1 = artist) to text. Read from the local store when the page is made.
     */
    public HashMap<String, HashMap<Integer, String>> aliasMap = dbHelper.loadAliases();

    /**
     * The alias the user gave to field (0 = title, 1 = artist) of the song or artist with this
     * key, or null.
     */
    public String getAlias(String key, int field) {
        HashMap<Integer, String> alias = aliasMap.get(key);
        return alias == null ? null : alias.get(field);
    }

    /**
     * Whether the playlist with this id is one the user subscribed to.
     */
    public boolean isSubscribed(String playlistId) {
        return playlistData.subscribedPlaylistIds.contains(playlistId);
    }

    public PlaylistItem getPlaylist(String playlistId) {
        return getPlaylist(playlistId, "");
    }

    /**
     * The own playlist with this id; otherwise a new item for it (history and liked music get
     * their titles), owned by ownerId.
     */
    public PlaylistItem getPlaylist(String playlistId, String ownerId) {
        for (PlaylistItem playlist : playlists) {
            if (playlist.id.equals(playlistId)) {
                return playlist;
            }
        }
        String name = "";
        if (PlaylistDatabase.HISTORY_ID.equals(playlistId)) {
            name = getString(R.string.history);
        } else if ("PLAYLISTLIKEDMUSICID".equals(playlistId) || TextUtils.equals(playlistId, playlistData.likedMusicListId)) {
            name = getString(R.string.liked_music);
        }
        return new PlaylistItem(playlistId, name, ownerId, "", "0", "0", "", false);
    }

    /**
     * Makes the song page of a playlist (local: read from the local store) and records where it
     * is opened from. The caller sets its playlist and shows it.
     */
    public SongFragment createSongFragment(String playlistId, boolean isLocal, ListeningTracker.BrowsingPage browsingPage) {
        SongFragment fragment = new SongFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isLocal", isLocal);
        fragment.setArguments(arguments);
        fragment.playlist = getPlaylist(playlistId);
        this.browsingPage = browsingPage;
        return fragment;
    }

    /**
     * Makes the song page of a playlist and, unless it is one of the local store (its caller shows
     * it with its songs: MixerBoxUtils.showFragment), shows it over the current page, so that the
     * caller can load it.
     */
    public SongFragment openSongFragment(String playlistId, boolean isLocal, ListeningTracker.BrowsingPage browsingPage) {
        SongFragment fragment = createSongFragment(playlistId, isLocal, browsingPage);
        if (!isLocal) showFragment(fragment, true, browsingPage);
        return fragment;
    }

    /**
     * Shows the library: the "My Music" tab with the server page "Library" (libraryFragment),
     * loaded when it shows with no rows.
     */
    public void goToLibrary() {
        dismissOverlays();
        selectTab(LIBRARY_TAB);
        if (libraryFragment.pageName == null) {
            libraryFragment.pageName = "Library";
            libraryFragment.onResult(scrollTabHelper);
        }
        if (getCurrentFragment() != libraryFragment)
            showFragment(libraryFragment, false, ListeningTracker.BrowsingPage.BROWSING_PAGE_MY_PLAYLIST);
        // Left hidden under a page opened from it, it shows again.
        if (libraryFragment.isHidden())
            getSupportFragmentManager().beginTransaction().show(libraryFragment).commitNowAllowingStateLoss();
        if (libraryFragment.getActivity() != null && !libraryFragment.hasItems())
            libraryFragment.loadPage("Library");
    }

    /**
     * The rows of the user's playlists on the library page (its "myPlaylists" container): the
     * own playlists, then the subscribed ones. The server's own playlists ("items") and
     * subscriptions ("subscriptions") that the page does not hold yet join them first; an own
     * playlist the device uploaded (its server id kept in the local store) is not listed twice.
     */
    public ArrayList<ContainerItem> libraryPlaylistRows(JSONObject container) {
        refreshPlaylists();
        HashSet<String> uploaded = new HashSet<>();
        Cursor cursor = dbHelper.queryMyPlaylists();
        while (cursor.moveToNext()) {
            if (!TextUtils.isEmpty(cursor.getString(1))) uploaded.add(cursor.getString(1));
        }
        cursor.close();
        JSONArray own = container.optJSONArray("items");
        for (int i = 0; own != null && i < own.length(); i++) {
            PlaylistItem playlist = new PlaylistItem(own.optJSONObject(i));
            if (!uploaded.contains(playlist.id) && !isMyPlaylist(playlist.id)) {
                playlists.add(playlist);
                registerPlaylist(playlist.id, playlist.name);
            }
        }
        HashMap<String, PlaylistItem> serverSubscriptions = new HashMap<>();
        JSONArray subscribed = container.optJSONArray("subscriptions");
        for (int i = 0; subscribed != null && i < subscribed.length(); i++) {
            PlaylistItem playlist = new PlaylistItem(subscribed.optJSONObject(i));
            serverSubscriptions.put(playlist.id, playlist);
            if (!playlistData.subscribedPlaylistIds.contains(playlist.id))
                playlistData.subscribedPlaylistIds.add(playlist.id);
        }
        ArrayList<ContainerItem> rows = new ArrayList<>();
        for (PlaylistItem playlist : playlists)
            rows.add(playlist.createListItem(this));
        for (String id : playlistData.subscribedPlaylistIds) {
            PlaylistItem playlist = serverSubscriptions.containsKey(id) ? serverSubscriptions.get(id) : storedSubscription(id);
            rows.add(playlist.createListItem(this));
        }
        saveMyPlaylists();
        return rows;
    }

    /** A subscribed playlist as the local store keeps it (its name, owner, cover), else by id only. */
    public PlaylistItem storedSubscription(String playlistId) {
        Cursor cursor = dbHelper.database.rawQuery("SELECT * FROM tablePlaylist WHERE MB_ID = ?", new String[]{playlistId});
        try {
            if (cursor.moveToFirst()) {
                return new PlaylistItem(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getInt(9) == 1);
            }
        } finally {
            cursor.close();
        }
        return getPlaylist(playlistId);
    }

    /**
     * Keeps the user's own playlists for the floating player's playlist sheet, which has no page
     * to ask ("myplaylists", read by AddToPlaylistDialog).
     */
    public void saveMyPlaylists() {
        JSONArray own = new JSONArray();
        for (PlaylistItem playlist : playlists) own.put(playlist.toJson());
        Preferences.putLargeString(this, "myplaylists", own.toString());
    }

    /**
     * Fills localSongs with the music files of the device (off the main thread), when the app may
     * read them.
     */
    public void loadLocalSongs() {
        new Thread(() -> {
            ArrayList<SongItem> found = new ArrayList<>();
            unnamed.ImageLoader.loadLocalSongs(this, found);
            runOnUiThread(() -> {
                localSongs = found;
                // open search results show them in their My MP3 section
                if (getCurrentFragment() instanceof SearchResultsFragment) {
                    ((SearchResultsFragment) getCurrentFragment()).reset();
                    ((SearchResultsFragment) getCurrentFragment()).updateItems();
                }
            });
        }).start();
    }

    /** The tab bar's "My Music" tab. */
    public static final int LIBRARY_TAB = 3;

    /** The tab bar's "More" tab (the settings page). */
    public static final int MORE_TAB = 4;

    /** The tab bar's "Sponsor" tab (the sponsor page), shown while sponsorEnabled. */
    public static final int SPONSOR_TAB = 5;

    /**
     * The tab bar's index of the tab a launch or push names ("tab": 1 the playlists, 2 the news
     * feed, 5 the settings); any other (3 the search, whose box is over the Music tab, 4 the DJ
     * page, which has no tab, 101 the lottery) opens the default tab, Music.
     */
    public static int tabOf(int tab) {
        return tab == 1 ? LIBRARY_TAB : tab == 2 ? 2 : tab == 5 ? MORE_TAB : 0;
    }

    /**
     * Reads the own playlists (and, logged out, the liked songs) again from the local store.
     */
    public void refreshPlaylists() {
        ArrayList<PlaylistItem> stored = new ArrayList<>();
        Cursor cursor = dbHelper.queryMyPlaylists();
        while (cursor.moveToNext()) {
            stored.add(new PlaylistItem(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6), cursor.getString(7), false));
        }
        cursor.close();
        // Playlists stored on the server only are kept after the local ones.
        for (PlaylistItem playlist : playlists) {
            if (playlistData.playlistIds.contains(playlist.id)) {
                stored.add(playlist);
            }
        }
        playlists = stored;
        // A user who is not logged in keeps the liked songs and the subscriptions in the local store.
        if (!ApiRequests.isLoggedIn(this)) {
            Cursor subscriptions = dbHelper.database.rawQuery("SELECT MB_ID FROM tablePlaylist ORDER BY ORDERS", null);
            while (subscriptions.moveToNext()) {
                if (!playlistData.subscribedPlaylistIds.contains(subscriptions.getString(0)))
                    playlistData.subscribedPlaylistIds.add(subscriptions.getString(0));
            }
            subscriptions.close();
            likedSongs = new ArrayList<>();
            Cursor liked = dbHelper.queryPlaylistSongs("PLAYLISTLIKEDMUSICID");
            while (liked.moveToNext()) {
                likedSongs.add(new SongItem(liked.getString(0), liked.getString(2), liked.getString(3), liked.getString(4),
                        liked.getInt(5), liked.getInt(6), liked.getString(7), liked.getInt(8) != 0));
            }
            liked.close();
        }
        saveMyPlaylists();
    }

    /**
     * Records a playlist the server has just created for the user.
     */
    public void registerPlaylist(String playlistId, String name) {
        if (!playlistData.playlistIds.contains(playlistId)) {
            playlistData.playlistIds.add(playlistId);
        }
    }

    /**
     * Rebuilds the page on top of the main container, so it loads its content again.
     */
    public void refresh() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * The library's upload to the server has begun: the spinner shows until it ends.
     */
    public void onSyncStart() {
        setLoading(true);
    }

    /**
     * The upload failed; the local library stays as it is, to be sent again later.
     */
    public void onSyncFailed() {
        setLoading(false);
        ViewUtils.showToast(this, getString(R.string.try_again_later), Toast.LENGTH_SHORT);
    }

    /**
     * The library is on the server: each uploaded local playlist (local id to server id) now
     * belongs to the user's server playlists.
     */
    public void onSyncSuccess(HashMap<String, String> uploadedPlaylists) {
        setLoading(false);
        Preferences.putBoolean(this, "hassyncdatafromdb", true);
        for (String serverId : uploadedPlaylists.values()) {
            registerPlaylist(serverId, "");
        }
        refreshPlaylists();
    }

    /**
     * Opens a link that no page of the app handles in the browser.
     */
    public void openUrl(String url) {
        openUrl(url, false);
    }

    /**
     * Opens a link in the browser, or, inApp (a link tapped in the player), in a web dialog over the page.
     */
    public void openUrl(String url, boolean inApp) {
        if (inApp) {
            DialogUtils.createWebDialog(this, null, url, null, getString(R.string.close_page), true, true, true, null, null, "player").show();
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            app.draritra.vlive.utils.ViewUtils.showToast(this, url, Toast.LENGTH_SHORT);
        }
    }

    /**
     * One pool of row views for all carousels, so carousels of a page share recycled rows.
     */
    public final RecyclerView.RecycledViewPool sharedRecycledViewPool = new RecyclerView.RecycledViewPool();

    /**
     * The episode comments page last opened (null before any); the theme and timestamp links reach it here.
     */
    public EpisodeCommentsFragment episodeCommentsFragment;

    /**
     * The search box in the toolbar, the suggestion list under it and the list's adapter.
     */
    public SearchEditText searchEditText;
    public SearchDropDownView searchDropDown;
    public SearchSuggestAdapter searchAdapter;

    /**
     * The queries the user searched, newest last (table tableSearchHistory of dbHelper); the
     * suggestion list shows them while the search box is empty.
     */
    public final SearchHistory searchHistory = new SearchHistory();

    public class SearchHistory {
        /**
         * Stores a query with the picture and artist id of the suggestion it came from (empty for
         * a typed query). A query searched before moves to the newest place.
         */
        public void add(String text, String imageUrl, String artistId) {
            dbHelper.database.delete("tableSearchHistory", "TEXT = ?", new String[]{text});
            ContentValues values = new ContentValues();
            values.put("TEXT", text);
            values.put("IMAGE_URL", imageUrl == null ? "" : imageUrl);
            values.put("ARTIST_ID", artistId == null ? "" : artistId);
            dbHelper.database.insert("tableSearchHistory", null, values);
        }
    }

    /**
     * Wires the toolbar's search box to its suggestion list.
     */
    public void setUpSearch() {
        searchEditText = findViewById(R.id.main_search);
        searchDropDown = findViewById(R.id.main_search_dropdown);
        searchAdapter = new SearchSuggestAdapter(this, android.R.layout.simple_dropdown_item_1line, Typeface.DEFAULT);
        searchAdapter.setSearchUrl(Preferences.getString(this, "searchautocompleteurl", ""));
        searchAdapter.setSearchInput(searchEditText);
        searchAdapter.setSearchEditText(searchEditText);
        searchEditText.adapter = searchAdapter;
        searchDropDown.setAdapter(searchAdapter);
        searchDropDown.setOnItemClickListener(new SearchDropDownView.SearchItemClickListener(this, searchEditText));
        searchEditText.setClearTextButtonView(findViewById(R.id.main_search_clear));
        searchEditText.setFocusListener();
        // The empty box's top searches (action getPopularSearchedTerms), ten at most.
        ApiClient.get(ApiClient.buildRequestUrl(this), new NetworkResponseCallback(this, true, false) {
            @Override
            public void handleSuccess(String responseBody, okhttp3.Response info, okhttp3.Request request) {
                super.handleSuccess(responseBody, info, request);
                ArrayList<unnamed.SearchItem> terms = new ArrayList<>();
                try {
                    JSONArray items = new JSONObject(responseBody).getJSONObject("getPopularSearchedTerms").getJSONArray("items");
                    for (int i = 0; i < items.length() && i < 10; i++) {
                        JSONObject term = items.getJSONObject(i);
                        terms.add(new unnamed.SearchItem(1, term.getString("text"), term.optString("thumbnail"), term.optString("artist")));
                        terms.get(i).mbId = term.optString("mbId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postToHandler(() -> searchAdapter.setItems(terms, false));
            }
        });
    }

    /**
     * A search was started from the box: the suggestions close.
     */
    public void onSearchSubmitted() {
        closeSearchPage();
    }

    /**
     * Back in the search box leaves it: the suggestions and the keyboard close.
     */
    public void onSearchBack() {
        closeSearchPage();
    }

    /**
     * The search box got the focus: the suggestions (history and top searches while the box is
     * empty) are brought up to date.
     */
    public void onSearchFocused() {
        searchAdapter.filter.filter(searchEditText.getText().toString());
    }

    /**
     * Leaves the search box: hides the suggestions and the keyboard.
     */
    public void closeSearchPage() {
        hideKeyboard();
        searchEditText.clearFocus();
        searchDropDown.setVisibility(View.GONE);
    }

    /**
     * The playlist comments page last opened (null before any); deleteComment works on it.
     */
    public CommentsFragment commentsFragment;

    /**
     * Deletes one of the user's comments from the open playlist comments page (action
     * deletePlaylistComments); the answer removes it from that page's list.
     */
    public void deleteComment(CommentItem comment) {
        if (commentsFragment == null) {
            return;
        }
        String url = ApiClient.getApiUrl(this, "deletePlaylistComments") + "&playlistId="
                + Uri.encode(commentsFragment.playlistId) + "&commentIds=" + Uri.encode(comment.commentId);
        ApiClient.get(url, new DeletePlaylistCommentsCallback(commentsFragment, this, comment));
    }

    /**
     * Set while a login started from this page (Facebook or email) has not come back yet.
     */
    public boolean loginPending;

    /**
     * Marks a login as started from this page; onLoginCompleted ends it.
     */
    public void prepareLogin() {
        loginPending = true;
    }

    public boolean isLoginPending() {
        return loginPending;
    }

    /**
     * The login started here went through: the page loads its content again for the signed-in user.
     */
    public void onLoginCompleted() {
        loginPending = false;
        runOnUiThread(this::refresh);
    }

    /**
     * Starts the Facebook login; its result comes back through facebookCallbackManager.
     */
    public void startFacebookLogin() {
        DialogUtils.loginWithFacebook(this, facebookCallbackManager, "mainPage");
    }

    /**
     * Redraws the lists of the pages now shown after a podcast was followed or unfollowed: their
     * rows read the follow state from subscriptionManager when they bind.
     */
    public void refreshPodcastViews() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null)
                refreshListsIn(fragment.getView());
        }
    }

    private static void refreshListsIn(View view) {
        if (view instanceof ListView) {
            BaseAdapter adapter = MixerBoxUtils.toBaseAdapter(((ListView) view).getAdapter());
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                refreshListsIn(group.getChildAt(i));
        }
    }

    /** Whether the live-room module may be attached to this page (DraritraLauncher.attachRoomFragment). */
    public boolean canShowRoom = true;

    /**
     * True while the floating YouTube window is the active player and shows its player view.
     */
    public boolean isMusicPlayerVisible() {
        return playerBinder != null && playerBinder.service.windowBinder != null
                && playerBinder.service.getActiveService() == playerBinder.service.windowBinder
                && playerBinder.service.windowBinder.service.isPlayerVisible();
    }

    /** The strip above the tab bar that shows the live room the user is in; null until prepared. */
    public FrameLayout draritraBannerArea;

    /**
     * Creates the live-room banner strip above the tab bar the first time, and leaves it empty
     * and hidden.
     */
    public void prepareBannerArea() {
        if (draritraBannerArea == null) {
            draritraBannerArea = new FrameLayout(this);
            ViewGroup parent = (ViewGroup) tabBar.getParent();
            parent.addView(draritraBannerArea, parent.indexOfChild(tabBar),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        draritraBannerArea.removeAllViews();
        draritraBannerArea.setVisibility(View.GONE);
    }

    /** Shows banner (the current live room) in the strip above the tab bar. */
    public void showDraritraBannerView(View banner) {
        prepareBannerArea();
        draritraBannerArea.addView(banner);
        draritraBannerArea.setVisibility(View.VISIBLE);
    }

    /** Removes the live-room banner and hides its strip. */
    public void hideDraritraBannerView() {
        if (draritraBannerArea != null) {
            draritraBannerArea.removeAllViews();
            draritraBannerArea.setVisibility(View.GONE);
        }
    }

    /**
     * After an email sign-up (the address is saved and its authorization requested): shows the
     * screen that asks the user to confirm the email login. from is the entry point; extras, when
     * given, go to that screen too.
     */
    public void onEmailSignUp(String from, String email, Bundle extras) {
        Bundle arguments = extras != null ? new Bundle(extras) : new Bundle();
        arguments.putString("from", from);
        arguments.putString("userEmail", email);
        EmailLoginVerificationFragment fragment = new EmailLoginVerificationFragment();
        fragment.setArguments(arguments);
        showFragment(fragment, true, null);
    }

    /**
     * Ids of the page channels (podcast channels) the user follows; a podcast page shows its feed
     * as followed when its channel is here.
     */
    public final HashSet<String> followedPageChannelIds = new HashSet<>();

    /**
     * Opens an empty feed page on the back stack and returns it, for the caller to fill (a list
     * of podcasts, playlists or users); showLoading shows its spinner until then.
     */
    public PodcastFeedFragment openPodcastFeed(boolean showLoading) {
        PodcastFeedFragment fragment = PodcastFeedFragment.newInstance(showLoading);
        showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_PODCASTS);
        return fragment;
    }

    /**
     * An episode was added to (favorite true) or taken off the favourite episodes, which the
     * caller has stored: items follows, and the lists shown redraw their episode rows.
     */
    public void onEpisodeFavoriteChanged(boolean favorite, EpisodeItem episode) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof EpisodeItem && ((EpisodeItem) items.get(i)).episodeId.equals(episode.episodeId))
                items.remove(i);
        }
        if (favorite)
            items.add(0, episode);
        refreshPodcastViews();
    }

    /**
     * Opens the server page of a podcast category (its podcasts, by categoryId).
     */
    public void openPodcastCategory(String categoryId, boolean clearTabs) {
        if (clearTabs)
            clearTabSelection();
        openVectorPage(categoryId, "podcastCategory", 0, null).reload();
    }

    /**
     * A bottom sheet (add to playlist, edit playlists) opened over the pages in this state: the
     * keyboard and the card layer under it are closed.
     */
    public void onBottomSheetShown(int state) {
        if (state != com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN) {
            dismissOverlays();
        }
    }

    /**
     * Ids of the users and of the artists the signed-in user follows; the follow buttons read and
     * change them.
     */
    public JSONArray followingUserIds = new JSONArray();
    public JSONArray followingArtistIds = new JSONArray();

    /**
     * Opens the page of a radio station; autoPlay starts its stream when the page has loaded.
     */
    public void playRadio(String radioId, boolean autoPlay) {
        RadioStationFragment fragment = new RadioStationFragment();
        Bundle args = new Bundle();
        args.putString("radioId", radioId);
        args.putBoolean("autoPlay", autoPlay);
        fragment.setArguments(args);
        showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    /**
     * Whether the signed-in user follows this user (isUser) or artist.
     */
    public boolean isFollowed(String id, boolean isUser) {
        JSONArray ids = isUser ? followingUserIds : followingArtistIds;
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a playlist to the user's subscriptions (the heart): on the server when signed in, else
     * in the local store. With notify the user is told.
     */
    public void subscribePlaylist(PlaylistItem playlist, boolean notify) {
        if (!playlistData.subscribedPlaylistIds.contains(playlist.id)) {
            playlistData.subscribedPlaylistIds.add(playlist.id);
        }
        if (ApiRequests.isLoggedIn(this)) {
            ApiClient.get(ApiClient.subscribePlaylistUrl(this, playlist.id), new NetworkResponseCallback(this, true, false));
        } else {
            dbHelper.addSubscription(playlist);
        }
        if (notify) {
            ViewUtils.showToast(this, getString(R.string.liked), Toast.LENGTH_SHORT);
        }
        AppUtils.postColorEvent(22, EventBus.getDefault());
    }

    /**
     * A subscription has ended: the playlist leaves the library, in memory and in the local store.
     */
    public void onSubscriptionRemoved(String playlistId) {
        playlistData.subscribedPlaylistIds.remove(playlistId);
        dbHelper.removeSubscription(playlistId);
    }

    /**
     * The channel a new post with pictures goes to, kept while the picture picker (request 1004)
     * or the storage permission prompt is open.
     */
    public String pendingPostImageUrl = "";

    /**
     * The user's saved (favourite) episodes as EpisodeItems, newest first: the podcast tab shows
     * the first of them. refreshData() reloads them from the local store.
     */
    public ArrayList<ContainerItem> items = new ArrayList<>();

    /**
     * Reloads the saved episodes (items) from tableSavedEpisode.
     */
    public void refreshData() {
        items = episodeItems(dbHelper.database.rawQuery("SELECT * FROM tableSavedEpisode ORDER BY _id DESC", null), true);
    }

    /**
     * The rows of an episode table, saved episodes or (saved false) the played ones, as EpisodeItems.
     */
    public ArrayList<ContainerItem> episodeItems(Cursor cursor, boolean saved) {
        ArrayList<ContainerItem> episodes = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                JSONObject episode = new JSONObject();
                episode.put("episode_id", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_ID")));
                episode.put("title", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_TITLE")));
                episode.put("publisher", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_PUBLISHER")));
                episode.put("description", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_DESCRIPTION")));
                episode.put("duration", cursor.getInt(cursor.getColumnIndexOrThrow("EPISODE_DURATION")));
                episode.put("published_at", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_PUBLISHED_AT")));
                episode.put("source", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_SOURCE")));
                episode.put("playback_url", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_PLAYBACK_URL")));
                episode.put("image_url", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_IMAGE_URL")));
                episode.put("download_enabled", cursor.getInt(cursor.getColumnIndexOrThrow("EPISODE_DOWNLOAD_ENABLED")) == 1);
                episode.put("download_url", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_DOWNLOAD_URL")));
                episode.put("show_id", cursor.getString(cursor.getColumnIndexOrThrow("EPISODE_SHOW_ID")));
                episode.put("isFromMb", cursor.getInt(cursor.getColumnIndexOrThrow("IS_FROM_MB")) == 1);
                episode.put("mb_show_id", cursor.getString(cursor.getColumnIndexOrThrow("MB_SHOW_ID")));
                episode.put("postId", cursor.getString(cursor.getColumnIndexOrThrow("POST_ID")));
                episode.put("show_title", cursor.getString(cursor.getColumnIndexOrThrow("SHOW_TITLE")));
                EpisodeItem item = EpisodeItem.fromJson(this, episode);
                item.fromFavorites = saved;
                item.inHistory = !saved;
                episodes.add(item);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        } finally {
            cursor.close();
        }
        return episodes;
    }

    /**
     * The car-mode screen opened (true) or closed: the music service's listening traces report
     * it as isCarMode. Without a bound service there is nothing to tell.
     */
    public void setCarModeActive(boolean active) {
        if (playerBinder != null)
            playerBinder.service.listeningTracer.carMode = active;
    }

    /**
     * The songs of the search results on screen, in their order (a search result row plays from
     * this list); a new search clears it.
     */
    public ArrayList<SongItem> songs = new ArrayList<>();
    /**
     * The music files found on the device; search results list the ones that match the query.
     */
    public ArrayList<SongItem> localSongs = new ArrayList<>();

    /**
     * A background thread for one loading task (search history details and the like); the last
     * one started is kept in loaderThread.
     */
    public static class LoaderThread extends Thread {
        public LoaderThread(Runnable task) {
            super(task);
        }
    }

    public LoaderThread loaderThread;

    /**
     * The page type on top, for the pages that check where the user is (null until a page says).
     */
    public AppConstants.FragmentType currentFragmentType;

    /**
     * True when the page of that type is the one on top.
     */
    public boolean isCurrentFragment(AppConstants.FragmentType type) {
        // the music tab's Discover page (MusicTabFragment.loadTab) is on top while the music tab is
        if (type == AppConstants.FragmentType.FRAGMENT_DISCOVER && !(getCurrentFragment() instanceof MusicTabFragment)) return false;
        return currentFragmentType == type;
    }

    /**
     * True while a first-day guidance card is up.
     */
    public boolean guideShowing;

    /**
     * Shows the first-day guidance card of a feature (an AppConstants.GuidanceType ordinal) in the
     * card layer; dismissOverlays closes it.
     */
    public void showGuidance(int guidanceType) {
        String[] texts = getResources().getStringArray(R.array.guidance_texts);
        if (guidanceType <= 0 || guidanceType >= texts.length || popInfoView == null)
            return;
        guideShowing = true;
        popInfoView.showInfo(getString(R.string.tip), new SpannableString(texts[guidanceType]));
    }

    /**
     * Logs a tap on an artist (a search suggestion, say): the shown name, the artist id and what
     * was done ("clickArtist").
     */
    public void recordArtistAction(String name, String artistId, String action) {
        JSONObject params = new JSONObject();
        try {
            params.put("name", name);
            params.put("artistId", artistId);
            params.put("action", action);
        } catch (JSONException e) {
            ErrorReporter.getInstance().report(e);
        }
        MixerBoxUtils.logEvent(this, "artistAction", params);
    }

    /**
     * The Music tab page (For You, Discover, Genres), made on first use.
     */
    public MusicTabFragment musicTabFragment;

    /**
     * Brings up the Music tab: selects it in the tab bar and puts its page on top.
     */
    public void prepareTabs() {
        dismissOverlays();
        selectTab(0);
        if (musicTabFragment == null)
            musicTabFragment = new MusicTabFragment();
        if (getCurrentFragment() != musicTabFragment)
            showFragment(musicTabFragment, false, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    /**
     * Switches the Music tab to one of its pages; prepareTabs must have shown it.
     */
    public void showMusicTab(MusicTabFragment.MusicTab tab) {
        if (musicTabFragment != null && musicTabFragment.viewPager != null)
            musicTabFragment.viewPager.setCurrentItem(tab.ordinal(), false);
    }

    public void showForYou() {
        showMusicTab(MusicTabFragment.MusicTab.TAB_FOR_YOU);
    }

    public void showDiscover() {
        showMusicTab(MusicTabFragment.MusicTab.TAB_DISCOVER);
    }

    public void showGenre() {
        showMusicTab(MusicTabFragment.MusicTab.TAB_GENRE);
    }

    /**
     * The automatic downloads of new episodes (LatestEpisodesRequest).
     */
    public final EpisodeDownloadStore episodeStore = new EpisodeDownloadStore(this);

    /**
     * Whether the playlist with this id belongs to the user: one of the own playlists or the
     * liked-music list.
     */
    public boolean isMyPlaylist(String playlistId) {
        if ("PLAYLISTLIKEDMUSICID".equals(playlistId) || TextUtils.equals(playlistId, playlistData.likedMusicListId)
                || playlistData.playlistIds.contains(playlistId)) {
            return true;
        }
        for (PlaylistItem playlist : playlists) {
            if (playlist.id.equals(playlistId)) return true;
        }
        return false;
    }

    /** Whether the app starts playing on open (setting "openappautoplay"; the personalised settings switch it). */
    public boolean openAppAutoPlay = Preferences.getBoolean(MyApplication.appContext, "openappautoplay", false);

    /**
     * The forced email prompt page goes away: hiding it takes it off the back stack.
     */
    public void setEmsPromptVisible(boolean visible) {
        if (!visible) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Scroll helpers of page lists that do not use scrollTabHelper (the podcast tab's second
     * list): each moves the same toolbar and tab bar as scrollTabHelper.
     */
    public final ArrayList<ScrollListener> scrollListeners = new ArrayList<>();

    /**
     * Opens a server page (pageName: "radio", "Genres", a page id...) with its optional request
     * parameters, and returns it; addToBackStack lets Back return to the page below.
     */
    public PageListFragment openPage(String pageName, boolean addToBackStack, JSONObject pageParams) {
        PageListFragment fragment = new PageListFragment();
        fragment.pageName = pageName;
        fragment.setPageParams(pageParams);
        showFragment(fragment, addToBackStack, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        return fragment;
    }

    /**
     * The signed-in state of the page's user (set when a login or the local account takes effect).
     */
    public static class UserState {
        public boolean loggedIn;
    }

    public UserState userState = new UserState();

    /**
     * How many users follow the signed-in user, as the server last said.
     */
    public int fansCount;

    /**
     * A page set or cleared the screen title: the toolbar shows it, or the app name when cleared.
     */
    /**
     * A request to go to a page (UriHandler, the settings): 3 the email subscription page and 103
     * the email prompt (value: where from), 9 and 100 (data transfer) the library backup page (value true: import), 102 the
     * Facebook login (value: where from), 10 the playlist leaderboard on the page its value names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavigation(NavigationEvent event) {
        if (event.type == 3) {
            SubscribeEmailFragment fragment = new SubscribeEmailFragment();
            fragment.source = (String) event.value;
            showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        } else if (event.type == 103) {
            String from = (String) event.value;
            new EmsPromptDialog(this, false, discoverCache, email -> new EmailSignUpAction(this, from).onInput(email)).show();
        } else if (event.type == 9 || event.type == 100) {
            showFragment(new BackupLibraryFragment((Boolean) event.value), true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        } else if (event.type == 102) {
            DialogUtils.loginWithFacebook(this, facebookCallbackManager, (String) event.value);
        } else if (event.type == 10) {
            LeaderboardFragment fragment = new LeaderboardFragment();
            fragment.currentPage = (LeaderboardFragment.LeaderboardPage) event.value;
            showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenTitle(ScreenTitleEvent event) {
        TextView title = findViewById(R.id.main_title);
        title.setText(event.title != null ? event.title : getString(R.string.app_name));
    }

    /**
     * Whether the playlist can take more songs (a playlist holds at most 500).
     */
    public boolean hasRoomInPlaylist(String playlistId) {
        PlaylistItem playlist = getPlaylist(playlistId);
        int count;
        try {
            count = Integer.parseInt(playlist.itemCount);
        } catch (NumberFormatException e) {
            count = 0;
        }
        return Math.max(count, dbHelper.getSongCount(playlistId)) < 500;
    }

    /**
     * Appends a song to a playlist in the local store and tells the library.
     */
    public void addSong(String playlistId, SongItem song) {
        dbHelper.addSong(playlistId, song.name, song.time, song.ytId, song.source, song.thumbnail);
        ViewUtils.showToast(this, getString(R.string.music_add_success), Toast.LENGTH_SHORT);
        AppUtils.postColorEvent(22, EventBus.getDefault());
    }

    /**
     * Opens a podcast's page to join its sponsors: with extraParams the page goes straight to the
     * sponsor page, each entry added to its URL as "&key=value".
     */
    public void openSponsorPodcast(String mbId, String redirectFrom, JSONObject extraParams) {
        PodcastPageFragment fragment = new PodcastPageFragment();
        fragment.setPodcastId(mbId);
        fragment.setRedirectFrom(redirectFrom);
        fragment.hasExtraParams = true;
        fragment.extraParams = extraParams;
        showPodcastFragment(fragment);
    }

    /**
     * Opens the feed of a podcast's page channel (posts of the show and its fans); isMeTopFans
     * says the user is one of its top fans.
     */
    public void openPodcastChannel(String podcastId, String channelId, boolean isMeTopFans) {
        PodcastShowFragment fragment = new PodcastShowFragment();
        fragment.podcastId = podcastId;
        fragment.channelId = channelId;
        fragment.isMeTopFans = isMeTopFans;
        showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_PODCASTS);
    }

    /**
     * The podcast channels the signed-in user manages (posts can go to them) and, per channel id,
     * its sponsor plans (a JSONArray) that a post's audience can be limited to.
     */
    public ArrayList<String> managedChannelIds = new ArrayList<>();
    public JSONObject channelPlans = new JSONObject();

    /**
     * Opens the soft keyboard for the view that has the focus.
     */
    public void showKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Plays songs from index through the music service: YouTube songs in the window player,
     * radio and local files or episodes in the local player. playType goes to the listening
     * trace with the current browsing page. Nothing plays while the service is not bound.
     */
    public void playSongs(PlaylistItem playlist, int index, ArrayList<SongItem> songs, boolean autoPlay, ListeningTracker.WindowPlayType playType) {
        if (!canPlay(songs, index)) return;
        playerBinder.service.listeningTracer.setBrowsingPage(playType, browsingPage, browsingPage);
        startSongs(playlist, index, songs, autoPlay, false, 0);
    }

    /**
     * As playSongs with a play type, for a start whose listening entry is known (a search
     * result, say): that entry is what the listening trace reports.
     */
    public void playSongs(PlaylistItem playlist, int index, ArrayList<SongItem> songs, boolean autoPlay, ListeningTracker.ListeningEntry entry) {
        if (!canPlay(songs, index)) return;
        playerBinder.service.listeningTracer.listeningEntry = entry;
        startSongs(playlist, index, songs, autoPlay, false, 0);
    }

    /** A song list to play (PlaySongsEvent: a playlist's page, a search result, a feed post...). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaySongs(PlaySongsEvent event) {
        if (event.playType != null) {
            playSongs(event.playlist, event.position, event.songs, event.autoPlay, event.playType);
        } else {
            playSongs(event.playlist, event.position, event.songs, event.autoPlay, event.listeningEntry);
        }
    }

    /** Episodes, radio stations or local files to play from a position, at startTime seconds. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayRequest(PlayRequestEvent event) {
        if (!canPlay(event.songs, event.position)) return;
        startSongs(event.playlist, event.position, event.songs, true, event.isRadio, event.startTime);
    }

    /** Whether the music service is bound, songs is not empty and index is one of its songs or -1. */
    private boolean canPlay(ArrayList<SongItem> songs, int index) {
        return playerBinder != null && songs != null && !songs.isEmpty() && index >= -1 && index < songs.size();
    }

    /** index -1 plays the list from its first song in the user's sort order. */
    private void startSongs(PlaylistItem playlist, int index, ArrayList<SongItem> songs, boolean autoPlay, boolean isRadio, int startTime) {
        MixerBoxMusicPlayerService service = playerBinder.service;
        int source = songs.get(Math.max(index, 0)).source;
        MixerBoxMusicPlayerService.MusicSource musicSource;
        if (source == AppConstants.MusicSource.MUSIC_SOURCE_YOUTUBE.ordinal() && !isRadio) {
            musicSource = MixerBoxMusicPlayerService.MusicSource.MUSIC_SOURCE_YOUTUBE;
        } else if (isRadio || source == AppConstants.MusicSource.MUSIC_SOURCE_RADIO.ordinal()) {
            musicSource = MixerBoxMusicPlayerService.MusicSource.MUSIC_SOURCE_RADIO;
        } else {
            musicSource = MixerBoxMusicPlayerService.MusicSource.MUSIC_SOURCE_MP3;
        }
        service.setPlaylist(songs, playlist, index, musicSource.ordinal(), autoPlay);
        service.startPlayback(MixerBoxMusicPlayerService.UserTrigger.USER_TRIGGER_PLAY_SPEC, startTime);
    }

    /**
     * What the music service tells the page (AppConstants.MessageType): the playing song changed,
     * so an open song page marks it; a song liked (or unliked) from the player or its queue goes
     * into (or leaves) the liked songs, one shared from it is shared, one added to a playlist gets
     * the playlist sheet; the queue becomes a new playlist; back to the playlist opens the playing
     * playlist's page, a playlist tapped on the explore page its page; a simulated home press sends the app to the background; the sleep timer's
     * time is up, so the app closes; the local player shows its song, binds its player, refreshes
     * its buttons and loading text, and closes (also when closed from its notification, -1, or
     * replaced by a window song); a song that cannot play is marked on the open song page; what
     * was just played reloads the pages' recent rows (BusEvent 10 songs, 11 episodes); a playlist
     * ended with "Repeat playlists" on is followed by the next of the user's playlists. A song
     * started in a live room shrunk to its banner leaves the room and plays; a DJ tapped on the
     * explore page opens its page; a full-screen video turns the page to landscape and back; an
     * episode playing offers to follow its podcast. Ten minutes into an episode, and on closing the
     * player, an in-app message after listening (showListeningIaa); a podcast's membership picture
     * on the local player; the first-day guide's dot on My Music; the lock screen's black status
     * bar; a played video's achievement.
     */
    public final Handler playerHandler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == AppConstants.MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal()) {
            Fragment current = getCurrentFragment();
            if (current instanceof SongFragment) ((SongFragment) current).notifyAdapterChanged();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_UPDATE_LOCAL_PLAYER.ordinal()) {
            LocalPlayerPanel panel = localPlayer();
            panel.service = playerBinder;
            panel.titleView.setText((String) message.obj);
            panel.rootView.setVisibility(View.VISIBLE);
            panel.updateControls();
            updateLocalPlayerLayout();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_BIND_CONTROLLER_VIEW.ordinal()) {
            localPlayer().controlView.setPlayer((Player) message.obj);
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_UPDATE_LOCAL_PLAYER_BUTTON_STATE.ordinal()) {
            localPlayer().updateControls();
        } else if (message.what == AppConstants.MessageType.MSG_LOCAL_PLAYER_LOADING.ordinal()) {
            localPlayer().loadingView.setVisibility((Boolean) message.obj ? View.VISIBLE : View.GONE);
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_CLOSE_LOCAL_PLAYER.ordinal()
                || message.what == AppConstants.MessageType.MSG_PLAYER_RESET_LOCAL_PLAYER_BUTTON_STATE.ordinal()) {
            localPlayer().hidePanel();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_ON_USER_CLOSE_PLAYER.ordinal()) {
            if ((Long) message.obj == -1L) localPlayer().hidePanel();
            else showListeningIaa("closemusicsponsoriaa", "closemusicsponsoriaaids", "closemusicsponsoriaaimpressionlimit",
                    "closemusiciaathresholdsec", (Long) message.obj / 1000);
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_UPDATE_PLAYABILITY.ordinal()) {
            Object[] playability = (Object[]) message.obj;
            if (getCurrentFragment() instanceof SongFragment)
                ((SongFragment) getCurrentFragment()).setSongPlayable((String) playability[0], (Boolean) playability[1]);
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_UPDATE_RESUME_PLAY.ordinal()
                || message.what == AppConstants.MessageType.MSG_UPDATE_RECENTLY_PLAYED_EPISODE.ordinal()) {
            EventBus.getDefault().post(new BusEvent(message.what == AppConstants.MessageType.MSG_PLAYER_UPDATE_RESUME_PLAY.ordinal() ? 10 : 11));
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_REQUEST_PLAY_NEXT_PLAYLIST.ordinal() && !playlists.isEmpty()) {
            int next = (playlists.indexOf(getPlaylist((String) message.obj)) + 1) % playlists.size();
            if (ApiRequests.isLoggedIn(this)) {
                MixerBoxUtils.playPlaylistById(this, playlists.get(next).id, null, true, ListeningTracker.ListeningEntry.LISTENING_ENTRY_MY_PLAYLIST);
            } else {
                // a guest's playlists are on the device: the next one plays from there, as its row opens it
                SongFragment fragment = createSongFragment(playlists.get(next).id, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_MY_PLAYLIST);
                showFragment(fragment, true, browsingPage);
                MixerBoxUtils.loadLocalPlaylist(this, playlists.get(next).id, true, fragment, 0);
            }
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_LIKE_SONG.ordinal()
                || message.what == AppConstants.MessageType.MSG_PLAYER_LIKE_SPECIFIC_SONG.ordinal()) {
            addToLikedMusic((SongItem) message.obj, true);
            showWindowLike();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_UNLIKE_SONG.ordinal()) {
            removeFromLikedMusic((SongItem) message.obj);
            showWindowLike();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_CHECK_LIKE_SONG.ordinal()) {
            showWindowLike();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_ADD_SONG.ordinal()) {
            new AddToPlaylistDialog(this, (SongItem) message.obj, AppConstants.PlaySource.PLAYER_PLAYING, false).showDialog();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_ADD_SPECIFIC_SONG_ACTIVITY.ordinal()) {
            new AddToPlaylistDialog(this, (SongItem) message.obj, AppConstants.PlaySource.PLAYER_QUEUE, false).showDialog();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_MAKE_CURRENT_QUEUE_PLAYLIST.ordinal()) {
            DialogUtils.showNewPlaylistDialog(this, "", (ArrayList<SongItem>) message.obj, null, false, null);
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_BACK_TO_PLAYLIST.ordinal()
                || message.what == AppConstants.MessageType.MSG_PLAYER_CLICK_EXPLORE_PLAYLIST.ordinal()) {
            PlaylistItem playlist = message.obj instanceof JSONObject ? new PlaylistItem((JSONObject) message.obj) : (PlaylistItem) message.obj;
            if (playlist != null) openPlaylist(playlist.id, false, playlist, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        } else if (message.what == AppConstants.MessageType.MSG_ACTIVITY_SIMULATE_HOME_PRESSED.ordinal()) {
            moveTaskToBack(true);
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_SHARE_SONG.ordinal()) {
            shareSong((SongItem) ((ArrayList<?>) message.obj).get(0));
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_CLOSE_APP.ordinal()) {
            finish();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_CR_INSIDE_ROOM.ordinal()) {
            DraritraLauncher.getInstance().closeRoom();
            hideDraritraBannerView();
            ((Runnable) message.obj).run();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_CLICK_EXPLORE_DJ.ordinal()) {
            DialogUtils.handleJsonAction(this, (JSONObject) message.obj, null, null, null);
        } else if (message.what == AppConstants.MessageType.MSG_CHANGE_ORIENTATION.ordinal()) {
            setRequestedOrientation((Integer) message.obj);
        } else if (message.what == AppConstants.MessageType.MSG_SHOW_FOLLOW_PODCAST_HINT.ordinal()) {
            JSONObject hint = (JSONObject) message.obj;
            Dialog prompt = DialogUtils.showPlayerDialog(this, hint.optString("podcastId"), hint.optString("title"), hint.optString("imageUrl"),
                    hint.optString("publisher"), hint.optString("mbPodcastId"), hint.optString("redirectFrom"), hint.optString("promptTime"));
            if (prompt != null && !isFinishing()) prompt.show();
        } else if (message.what == AppConstants.MessageType.MSG_SHOW_EPISODE_IAA.ordinal()) {
            // sent once ten minutes of the podcast's episode were listened
            showListeningIaa("closepodcastiaa", "closepodcastiaaids_" + message.obj, "closepodcastiaaimpressionlimits",
                    "closepodcastiaathresholdsec", 600);
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_PODCAST_MEMBERSHIP_PROMOTE_IMAGE_PRELOAD.ordinal()) {
            Picasso.get().load((String) message.obj).fetch();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_PODCAST_MEMBERSHIP_PROMOTE_IMAGE_SHOW.ordinal()) {
            List<String> podcast = (List<String>) message.obj;
            LocalPlayerPanel panel = localPlayer();
            ImageLoader.loadImage(this, MembershipPromoteConfig.getPromoteValue(this, podcast.get(0)), panel.promoteImage,
                    AppConstants.ImageType.IMAGE_TYPE_OTHERS.ordinal());
            panel.promoteImage.setOnClickListener(view -> panel.showSponsorDialog(podcast.get(2), podcast.get(0), podcast.get(1), null));
            panel.promoteImage.setVisibility(View.VISIBLE);
            panel.sponsorShown = true;
            updateLocalPlayerLayout();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_PODCAST_MEMBERSHIP_PROMOTE_IMAGE_RESET.ordinal()) {
            localPlayer().hidePromoteImage();
        } else if (message.what == AppConstants.MessageType.MSG_SHOW_PLAYLIST_BADGE.ordinal()) {
            MainPage.this.binding.tabBar.playlistsBadge.setVisibility(View.VISIBLE);
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_BLACK_STATUS_BAR.ordinal()) {
            getWindow().setStatusBarColor(Color.BLACK);
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_RESTORE_STATUS_BAR.ordinal()) {
            updateStatusBar();
        } else if (message.what == AppConstants.MessageType.MSG_PLAYER_CHECK_ACHIEVEMENT.ordinal()) {
            SubscriptionUtils.recordAction(this, (String) message.obj);
        } else {
            return false;
        }
        return true;
    });

    /**
     * An in-app message after listening (the settings' endPlayIAA, under prefix): one of the ids
     * stored under idsKey, fetched and shown as the start's is, once more than the threshold's
     * seconds were listened, while fewer than the limit were shown, on every intervalCount-th
     * chance and intervalMinutes after the last one shown.
     */
    public void showListeningIaa(String prefix, String idsKey, String limitKey, String thresholdKey, long listenedSec) {
        JSONArray ids = Preferences.getJsonArray(this, idsKey);
        int shown = Preferences.getInt(this, prefix + "impressions", 0);
        if (ids.length() == 0 || listenedSec <= Preferences.getInt(this, thresholdKey, 0)
                || shown >= Preferences.getInt(this, limitKey, 0)) return;
        int chances = Preferences.getInt(this, prefix + "chances", 0) + 1;
        Preferences.putInt(this, prefix + "chances", chances);
        long now = System.currentTimeMillis();
        if (chances % Math.max(1, Preferences.getInt(this, prefix + "interval", 1)) != 0
                || now - Preferences.getLong(this, prefix + "lasttime", 0L) < Preferences.getInt(this, prefix + "timeinterval", 0) * 60000L) return;
        Preferences.putInt(this, prefix + "impressions", shown + 1);
        Preferences.putLong(this, prefix + "lasttime", now);
        CommonLib.fetchIaaById(this, ids.optInt(shown % ids.length()), showFetchedIaa(DialogManager.DialogType.DIALOG_TYPE_IAA, null));
    }

    /** The window player's like button shows whether the playing song is among the liked songs. */
    private void showWindowLike() {
        if (playerBinder == null || playerBinder.service.windowBinder == null || playerBinder.getCurrentSong() == null) return;
        boolean liked = false;
        for (SongItem song : likedSongs) liked |= TextUtils.equals(song.ytId, playerBinder.getCurrentSong().ytId);
        playerBinder.service.windowBinder.service.likeButton.setSelected(liked);
    }

    /** The music service's way to playerHandler. */
    public final Messenger playerMessenger = new Messenger(playerHandler);

    /**
     * Shares a song (the player's share): the subject names it, the text is its music link from
     * its start, which the app opens (UriHandler, "music").
     */
    public void shareSong(SongItem song) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_msg_0) + song.name + getString(R.string.share_msg_2));
        intent.putExtra(Intent.EXTRA_TEXT, "https://www.musicapp.example/music/" + song.ytId + "?t=0");
        startActivity(Intent.createChooser(intent, getString(R.string.share_music)));
    }

    /**
     * The playlist sheet last opened over the page; a new one closes it, so only one is open. Also the
     * question whether to download the bought themes, while it waits for its answer.
     */
    public WeakReference<Dialog> currentDialog;
    /** The last prompt to follow a played episode's podcast (DialogUtils.showPlayerDialog); one is up at a time. */
    public Dialog followPrompt;

    /**
     * A song waiting to be liked once a YouTube import has finished.
     */
    public SongItem pendingLikedSong;

    /**
     * Likes one song: on the server when signed in, else in the local store.
     */
    public void addToLikedMusic(SongItem song, boolean notify) {
        if (song == null) return;
        ArrayList<SongItem> songs = new ArrayList<>();
        songs.add(song);
        if (ApiRequests.isLoggedIn(this)) {
            MixerBoxUtils.addLikedMusicOnline(this, songs, notify, null);
        } else {
            MixerBoxUtils.addLikedMusicLocal(this, songs, notify);
        }
    }

    /**
     * Unlikes one song: on the server when signed in (ContextRequestCallback takes it out of the
     * page's liked songs once the server has), else in the local store.
     */
    public void removeFromLikedMusic(SongItem song) {
        if (ApiRequests.isLoggedIn(this)) {
            FormBody form = new FormBody.Builder().add("musics[0][t]", "yt").add("musics[0][f]", song.ytId).build();
            ApiClient.postRequestBody(ApiClient.likedSongsUrl(this, true), form, new ContextRequestCallback(this, this, song.ytId, null));
        } else {
            dbHelper.database.delete("tableSong", "PID=? AND YT_ID=?", new String[]{"PLAYLISTLIKEDMUSICID", song.ytId});
            handleUnlike(song.ytId);
            ViewUtils.showToast(this, getString(R.string.unliked), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The "continue playing" row offers the last song again; it is hidden while the music
     * service already holds a song.
     */
    public boolean shouldHideContinuePlaying() {
        return playerBinder != null && playerBinder.getCurrentSong() != null;
    }

    /**
     * Closes the soft keyboard opened for this view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when the music service's current song is id: its YouTube id when isYoutube, else its
     * id (the playback URL of an episode or local file).
     */
    public boolean isCurrentSong(String id, boolean isYoutube) {
        SongItem song = playerBinder == null ? null : playerBinder.getCurrentSong();
        if (song == null || id == null) return false;
        return id.equals(isYoutube ? song.ytId : song.id);
    }

    /** True while the music service has a player in use (window or local). */
    public boolean hasPlayer() {
        return playerBinder != null && playerBinder.service.getActiveService() != null;
    }

    /** True while the music service plays. */
    public boolean isPlaying() {
        return playerBinder != null && playerBinder.isPlaying();
    }

    /** True once the active player has loaded its song (the service's playerReady). */
    public boolean isPrepared() {
        return playerBinder != null && playerBinder.service.playerReady;
    }

    /** True while the floating player is enlarged or full screen. */
    public boolean isPlayerExpanded() {
        if (playerBinder == null || playerBinder.service.windowBinder == null) return false;
        int state = playerBinder.service.windowBinder.service.windowState;
        return state == WindowMusicService.WindowState.WINDOW_PLAYER_STATE_ENLARGE.ordinal()
                || state == WindowMusicService.WindowState.WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()
                || state == WindowMusicService.WindowState.WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal();
    }

    /**
     * Plays a radio: the songs of the radio vector that args select ("&seedId=..&vectorId=..")
     * are fetched and played from the first.
     */
    public void startRadio(String args) {
        if (playerBinder == null) return;
        ApiClient.get(ApiClient.getApiUrl(this, "getVector") + "&type=radio" + args,
                new PlaylistLoader(playerBinder.service, this, "radio"));
    }

    /**
     * True between onResume and onPause: the page is in front of the user. The music service
     * knows it as its loginState (1 in front, else 0): the floating player's requests then come
     * as messages, else they open the page.
     */
    public boolean isInForeground;

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
        // The time of day the user is active, near which a push waits to be shown.
        Preferences.putLong(this, "lastactivetime", System.currentTimeMillis());
        if (playerBinder != null) playerBinder.service.loginState = 1;
        showEmailLoginSuccess();
    }

    /**
     * The email login's success dialog, once after the login ("shouldshowemailloginsuccessdialog");
     * closing it asks a user who never set a name for one (NameEditPromptListener).
     */
    public void showEmailLoginSuccess() {
        if (!Preferences.getBoolean(this, "shouldshowemailloginsuccessdialog", false) || isFinishing()) return;
        Dialog dialog = DialogUtils.createDialog(this, getString(R.string.email_login_success_title), "", getString(R.string.dialog_ok), null);
        // the logged-in account's name, as the login's answer stored it
        userName = Preferences.getString(this, "username", "");
        dialog.setOnDismissListener(new unnamed.NameEditPromptListener(new boolean[]{userName.isEmpty()}, this));
        new unnamed.SaveEmailLoginFlagRunnable(this).run();
        dialog.show();
    }

    @Override
    protected void onPause() {
        isInForeground = false;
        if (playerBinder != null) playerBinder.service.loginState = 0;
        super.onPause();
    }

    /** The local (ExoPlayer) player panel, once the page has shown it; null before. */
    public LocalPlayerPanel localPlayerPanel;

    /** The local player panel over its view, made when the music service first tells of it. */
    private LocalPlayerPanel localPlayer() {
        if (localPlayerPanel == null) {
            localPlayerPanel = new LocalPlayerPanel(this, findViewById(R.id.local_player));
            // a panel that grows or shrinks later (a line, its controls) keeps the pages clear of it
            localPlayerPanel.rootView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (bottom - top != oldBottom - oldTop) view.post(this::updateLocalPlayerLayout);
            });
        }
        return localPlayerPanel;
    }

    /** Event 101: the sleep timer's button (local player, settings) with a timer set cancels it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSleepTimerCancel(IntEvent event) {
        if (event.value != 101 || playerBinder == null) return;
        MixerBoxMusicPlayerService.cancelSleep(playerBinder.service);
        if (localPlayerPanel != null) localPlayerPanel.setSleepTimerIcon(false);
        if (getCurrentFragment() instanceof SettingsFragment) ((SettingsFragment) getCurrentFragment()).updateSleepTimerLabel();
    }

    /**
     * Keeps the page content clear of the local player panel: the main container's bottom
     * padding follows the panel's height, and is 0 while the panel is hidden.
     */
    public void updateLocalPlayerLayout() {
        View container = findViewById(R.id.main_container);
        if (container == null) return;
        int height = 0;
        if (localPlayerPanel != null && localPlayerPanel.rootView.getVisibility() == View.VISIBLE) {
            // measured as it is now (just shown, grown or made smaller), before its next layout pass
            localPlayerPanel.rootView.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = localPlayerPanel.rootView.getMeasuredHeight();
        }
        container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(), height);
    }

    /**
     * Acts on pendingBundle (launch, push-message or local notification extras): its "tab" (>= 0)
     * selects a tab, its "playlistId" (with "playlistName", "artistId", "artist", "itemCount",
     * "thumbnail") opens and loads that playlist's song page (on top of the current page when
     * addToBackStack), playing it from its first song when "play" is 1 and subscribing to it when
     * "subscribe", its "data" (a link) opens what the link names, its "iaaId" shows that in-app
     * message; a song picked in onboarding ("songItemData") plays, then the playlist it recommends;
     * a pushed song ("musicId") plays. The bundle is used up.
     */
    public void handlePendingBundle(boolean addToBackStack) {
        if (pendingBundle == null) return;
        Bundle bundle = pendingBundle;
        pendingBundle = new Bundle();
        int tab = bundle.getInt("tab", -1);
        if (tab >= 0) selectTab(tabOf(tab));
        if (playerBinder != null && !bundle.getString("songItemData", "").isEmpty()) {
            playerBinder.service.listeningTracer.listeningEntry = ListeningTracker.ListeningEntry.LISTENING_ENTRY_SEARCHONBOARDING;
            try {
                MixerBoxMusicPlayerService.playYoutubeSong(playerBinder.service, new JSONObject(bundle.getString("songItemData")));
            } catch (JSONException e) {
                ErrorReporter.getInstance().report(e);
            }
        } else if (!bundle.getString("musicId", "").isEmpty()) {
            openListeningEntry(bundle.getString("musicId"), 0, ListeningTracker.ListeningEntry.LISTENING_ENTRY_PUSH);
        }
        String playlistId = bundle.getString("playlistId");
        if (playlistId != null && !playlistId.isEmpty()) {
            SongFragment fragment = createSongFragment(playlistId, false, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
            // No id yet: the page takes the loaded playlist's (name, songs), as a song page does.
            fragment.playlist = new PlaylistItem("", bundle.getString("playlistName", ""), bundle.getString("artistId", ""),
                    bundle.getString("artist", ""), bundle.getString("itemCount", "0"), "0", bundle.getString("thumbnail", ""), false);
            showFragment(fragment, addToBackStack, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
            fragment.loadPlaylist(playlistId, activity -> {
                // id 0: from its first song with the playlist's auto-play on, as a fetched playlist plays
                fragment.playFromPosition(-1, false, bundle.getInt("play", -1) == 1 ? 0 : -1, activity);
                if (bundle.getBoolean("subscribe")) {
                    subscribePlaylist(fragment.playlist, true);
                    fragment.updateLikeState();
                }
            });
        }
        String link = bundle.getString("data");
        if (link != null && !link.isEmpty()) {
            new UriHandler(this).handleUrl(link);
        }
        String iaaId = bundle.getString("iaaId");
        if (iaaId != null && !iaaId.isEmpty()) {
            CommonLib.fetchIaaById(this, Integer.parseInt(iaaId), showFetchedIaa(DialogManager.DialogType.DIALOG_TYPE_IAA_FROM_BUNDLE,
                    "{\"iaaURL\":" + JSONObject.quote(bundle.getString("iaaUrl", "")) + "}"));
        }
    }

    /**
     * The client of a fetched in-app message (this start's, or the one a push names): as the
     * settings page's PermissionCallback, it queues the message as type (trace goes to the
     * dialog's log) and shows it.
     */
    public CommonLib.IaaWebViewClient showFetchedIaa(DialogManager.DialogType type, String trace) {
        return new CommonLib.IaaWebViewClient() {
            @Override
            public void onPageEvent(String url, String title, String body) {
                DialogManager.queueDialog(MainPage.this, type, 4, trace);
                runOnUiThread(() -> DialogManager.showPendingDialog(MainPage.this, 4, true));
            }
        };
    }

    /**
     * The rows of the library's playlist list: the own playlists, then the subscribed ones.
     * Rebuilt on event 22 (library refresh), after which an open PlaylistListFragment and the
     * "me" page (playlistPanel) reload.
     */
    public ArrayList<ContainerItem> playlistItems = new ArrayList<>();

    /**
     * Pages the settings ask for: 1 the theme list, 2 the personalised settings, 4 the mailbox, 5
     * the liked music with its missing songs, 6 the coin page (achievements), 7 the accounts of
     * this device (cannot log in), 8 music recognition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingsPage(IntEvent event) {
        if (event.value == 1) {
            showFragment(new ThemeListFragment(), true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        } else if (event.value == 2) {
            showFragment(new PersonalizedFragment(), true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        } else if (event.value == 4) {
            showFragment(new MailboxFragment(), true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        } else if (event.value == 5) {
            openPlaylist("PLAYLISTLIKEDMUSICID", false, getPlaylist("PLAYLISTLIKEDMUSICID"), ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        } else if (event.value == 6) {
            SubscriptionUtils.setCoinFragment(this, openPodcastFeed(true));
            SubscriptionUtils.refreshCoinStatus(this);
        } else if (event.value == 7) {
            showFragment(new RelatedAccountFragment(), true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
        } else if (event.value == 8) {
            openRecognitionPage();
        }
    }

    /**
     * The playlists changed (22; with the playlist the floating player made, which the page then
     * holds, or with one the server added songs to and its new count), or songs were added to one
     * from the add sheet (24): the rows are built again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibraryRefresh(BusEvent event) {
        if (event.type != 22 && event.type != 24)
            return;
        if (event.data instanceof PlaylistItem && !isMyPlaylist(((PlaylistItem) event.data).id)) {
            PlaylistItem made = (PlaylistItem) event.data;
            playlists.add(made);
            registerPlaylist(made.id, made.name);
        } else if (event.data instanceof PlaylistItem) {
            getPlaylist(((PlaylistItem) event.data).id).itemCount = ((PlaylistItem) event.data).itemCount;
        }
        refreshPlaylists();
        playlistItems.clear();
        for (PlaylistItem playlist : playlists)
            playlistItems.add(playlist.createListItem(this));
        for (String id : playlistData.subscribedPlaylistIds)
            playlistItems.add(storedSubscription(id).createListItem(this));
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof PlaylistListFragment)
            ((PlaylistListFragment) fragment).reloadItems();
        playlistPanel.refreshPlaylists();
        reloadLibrary();
    }

    /**
     * The library page builds its rows again, once it has been shown (one under another page
     * shows them on its return).
     */
    public void reloadLibrary() {
        if (libraryFragment.isAdded() && libraryFragment.getView() != null)
            libraryFragment.reloadPage();
        else if (libraryFragment.getActivity() != null && libraryFragment.pageName != null)
            libraryFragment.loadPage(libraryFragment.pageName);
    }

    /**
     * OAuth token of the Google account chosen for the YouTube import (null when none); revoked
     * from the settings page.
     */
    public String youtubeAccessToken;

    /**
     * The settings page while it is shown (its YouTube revoke row follows youtubeAccessToken);
     * whoever opens the settings page sets it.
     */
    public SettingsFragment settingsPage;

    /**
     * A theme was just applied (ThemeManager holds its colours): the page is built again so every
     * view takes them. A theme applied for the first time is downloaded first, with every bought
     * one; the download then paints this page (message 3). While the question whether to download
     * them is up, the page waits for its answer.
     */
    public void onThemeApplied() {
        if (ThemeManager.pendingDownloads.isEmpty() && !hasDialogPending()) recreate();
    }

    /**
     * Opens the reorder page: a playlist's songs (type 2), the own playlists (type 1, enabled) or
     * the subscribed ones (type 1). Leaving the page keeps the new order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReorder(ReorderEvent event) {
        PlaylistSortFragment fragment = new PlaylistSortFragment();
        fragment.page = this;
        if (event.type == 2) {
            fragment.name = event.playlist.name;
            fragment.songs = new ArrayList<>(event.songs);
            fragment.songAdapter = new PlaylistReorderAdapter(this, fragment.songs);
        } else {
            fragment.showingPlaylists = true;
            fragment.playlists = new ArrayList<>();
            if (event.enabled) {
                fragment.playlists.addAll(playlists);
            } else {
                for (String id : playlistData.subscribedPlaylistIds) fragment.playlists.add(getPlaylist(id));
            }
            fragment.playlistAdapter = new PlaylistReorderAdapter2(this, fragment.playlists);
        }
        showFragment(fragment, true, browsingPage);
    }

    /**
     * Opens the full list of the playlists whose ids source holds (a DJ's liked playlists, say);
     * the page loads them a page at a time as the list scrolls. from names the opening page.
     */
    public void showPlaylistListPage(String from, PagedDataSource source) {
        PlaylistSortFragment fragment = new PlaylistSortFragment();
        fragment.page = this;
        fragment.name = from;
        fragment.showingPlaylists = true;
        fragment.dragEnabled = false;
        fragment.songSource = source;
        fragment.playlists = new ArrayList<>();
        fragment.playlistAdapter = new PlaylistReorderAdapter2(this, fragment.playlists);
        showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    /**
     * Artists the user likes (the library backup writes their ids); whoever loads the user's
     * artists fills it.
     */
    public ArrayList<ArtistInfo> likedArtists = new ArrayList<>();

    /**
     * Playlists the user edits together with others; whoever loads the user's library fills it.
     */
    public ArrayList<PlaylistItem> collaborativePlaylists = new ArrayList<>();

    /**
     * The Google account picker of the YouTube import; its answer goes to onYoutubeAccountChosen.
     */
    public final ActivityResultLauncher<Intent> youtubeAccountLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onYoutubeAccountChosen);

    /**
     * Starts the YouTube import: the user picks a Google account, whose read-only YouTube token is
     * then used to list the account's playlists.
     */
    public void requestYoutubeAuthorization() {
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
        youtubeAccountLauncher.launch(intent);
    }

    /**
     * Gets the YouTube token of the chosen account off the main thread, then fetches its
     * playlists. A consent screen Google asks for is shown, and the import starts again after it.
     */
    public void onYoutubeAccountChosen(ActivityResult result) {
        Intent data = result.getData();
        String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (result.getResultCode() != RESULT_OK || accountName == null) {
            YouTubeImporter.sendResult(this, false, "CancelAccountPicker");
            return;
        }
        Account account = new Account(accountName, "com.google");
        new Thread(() -> {
            try {
                String token = GoogleAuthUtil.getToken(this, account, "oauth2:https://www.googleapis.com/auth/youtube.readonly");
                youtubeAccessToken = token;
                runOnUiThread(() -> {
                    if (settingsPage != null) settingsPage.updateYoutubeRevokeVisibility();
                    YouTubeImporter.fetchOwnPlaylists(this, token, new ArrayList<>(), "");
                });
            } catch (UserRecoverableAuthException e) {
                runOnUiThread(() -> youtubeAccountLauncher.launch(e.getIntent()));
            } catch (Exception e) {
                runOnUiThread(() -> YouTubeImporter.showImportFailedDialog(this, getString(R.string.import_failed_1), false, "GetTokenFailed", e.getMessage()));
            }
        }).start();
    }

    /**
     * The advanced import offered when the account has no playlists: the account's liked videos,
     * picked in the import sheet like a playlist.
     */
    public void openAdvancedImport() {
        List<Map<String, String>> playlists = new ArrayList<>();
        YouTubeImporter.addLikedVideosEntry(this, playlists);
        ImportYoutubeDialog dialog = new ImportYoutubeDialog(this, playlists, youtubeAccessToken);
        if (!isFinishing()) dialog.bottomSheet.show();
    }

    /**
     * After a successful library restore: leaves the backup page for the library, which shows what
     * was restored.
     */
    public void showImportResult() {
        getSupportFragmentManager().popBackStack();
        goToLibrary();
    }

    /**
     * After a successful library backup: leaves the backup page.
     */
    public void showExportResult() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * The rows of the play queue as the reorder page shows them; the page moves rows in place.
     */
    public ArrayList<ContainerItem> playQueue = new ArrayList<>();

    /** FAQ loaded by FaqFragment: the top questions, the category keys and each category's questions. */
    public FaqFragment.FaqItem[] topQuestions = new FaqFragment.FaqItem[0];
    public String[] faqCategories = new String[0];
    public FaqFragment.FaqItem[][] faqQuestions = new FaqFragment.FaqItem[0][];

    /** Opens the questions of one FAQ category (args: "category" index, "category_name"). */
    public void openFaqCategory(Bundle args) {
        FaqSubmenuFragment fragment = new FaqSubmenuFragment();
        fragment.setArguments(args);
        showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    /**
     * Shows one FAQ answer (its html) in a dialog. args: "index", and "isTopQuestion" or else the
     * "category" the index belongs to.
     */
    public void openFaqQuestion(Bundle args) {
        int index = args.getInt("index", 0);
        FaqFragment.FaqItem item = args.getBoolean("isTopQuestion", false)
                ? topQuestions[index] : faqQuestions[args.getInt("category", 0)][index];
        new AlertDialog.Builder(this)
                .setTitle(item.name)
                .setMessage(Html.fromHtml(item.html == null ? "" : item.html, Html.FROM_HTML_MODE_COMPACT))
                .setPositiveButton(R.string.got_it, null)
                .show();
    }

    /**
     * The artists the signed-in user likes, as artist JSON objects (id, name, thumbnail); the
     * favourite-artists page lists them.
     */
    public JSONArray favoriteArtists = new JSONArray();

    /**
     * Logs what was done with a song (a tap in a playlist: "clickMusic"), by its YouTube id.
     */
    public void logSongAction(String songId, String action) {
        JSONObject params = new JSONObject();
        try {
            params.put("ytId", songId);
            params.put("action", action);
        } catch (JSONException e) {
            ErrorReporter.getInstance().report(e);
        }
        MixerBoxUtils.logEvent(this, "songAction", params);
    }

    /**
     * The title a song is shown with: the user's alias for it when there is one, else its name.
     */
    public String getSongDisplayName(SongItem song) {
        String alias = getAlias(song.ytId, 0);
        return alias != null && alias.length() != 0 ? alias : song.name;
    }

    /**
     * Plays one YouTube song by its id (a shared music link), from startTime seconds; entry is the
     * listening entry the trace reports. Nothing plays while the music service is not bound.
     */
    public void openListeningEntry(String ytId, Integer startTime, ListeningTracker.ListeningEntry entry) {
        if (playerBinder == null) return;
        MixerBoxMusicPlayerService service = playerBinder.service;
        // Only the id is given: the song's title and length come from the server (off the main thread).
        new Thread(() -> {
            ArrayList<SongItem> songs = unnamed.ActivityHelper.toSongs(new JSONArray().put(ytId));
            runOnUiThread(() -> {
                service.listeningTracer.listeningEntry = entry;
                service.setPlaylist(songs, null, 0, MixerBoxMusicPlayerService.MusicSource.MUSIC_SOURCE_YOUTUBE.ordinal(), true);
                service.startPlayback(MixerBoxMusicPlayerService.UserTrigger.USER_TRIGGER_PLAY_SPEC,
                        startTime == null ? 0 : startTime);
            });
        }).start();
    }

    /**
     * Opens a playlist's song page (a music link "music/PLAYLIST/SONG"): the page of playlistId in
     * list mode vectorMode, playing from songId when autoPlay (else only loading it).
     */
    public void openBrowsingPage(String playlistId, String songId, int vectorMode, boolean autoPlay, ListeningTracker.BrowsingPage page) {
        openVectorPage(playlistId, "playlist", vectorMode, "").reload();
        browsingPage = page;
        MixerBoxUtils.playPlaylistById(this, playlistId, songId, autoPlay, ListeningTracker.ListeningEntry.LISTENING_ENTRY_URL);
    }

    /**
     * Opens a playlist's song page and loads it: playback starts at startPosition (-1: the first
     * song) when autoPlay; playlist is the known playlist (null: looked up by id); onLoaded runs
     * once the songs show; openComments then opens the playlist's comments too.
     */
    public SongFragment openPlaylistWithComments(String playlistId, int startPosition, boolean autoPlay, boolean isLocal,
                                                 PlaylistItem playlist, SongFragment.PageCallback onLoaded, boolean openComments,
                                                 ListeningTracker.BrowsingPage page) {
        SongFragment fragment = createSongFragment(playlistId, isLocal, page);
        if (playlist != null) fragment.playlist = playlist;
        // a playlist known only by its id takes its title from the answer (SongFragment.loadPlaylist)
        else if (fragment.playlist.name.isEmpty()) fragment.playlist.id = "";
        showFragment(fragment, true, page);
        fragment.loadPlaylist(playlistId, activity -> {
            fragment.playFromPosition(startPosition, autoPlay, -1, activity);
            if (openComments) openCommentSection(fragment.playlist);
            if (onLoaded != null) onLoaded.onReady(activity);
        });
        return fragment;
    }

    /**
     * Opens a playlist's song page and loads it, playing it from the start when autoPlay;
     * playlist is the known playlist (null: looked up by id).
     */
    public SongFragment openPlaylist(String playlistId, boolean autoPlay, PlaylistItem playlist, ListeningTracker.BrowsingPage page) {
        return openPlaylistWithComments(playlistId, 0, autoPlay, false, playlist, null, false, page);
    }

    /** Shows the social feed tab page. */
    public void showSocialFeed() {
        clearTabSelection();
        showFragment(new FeedTabFragment(), false, ListeningTracker.BrowsingPage.BROWSING_PAGE_SOCIAL_FEED);
    }

    /** Shows the referral page: the friends the user referred and the bonus to spend on ad removal. */
    public void showReferral() {
        clearTabSelection();
        showFragment(new ReferralBonusPage(), true, ListeningTracker.BrowsingPage.BROWSING_PAGE_MORE);
    }

    /** Whether the server lets the sponsor page show (system info "show_sponsor_tab"). */
    public boolean sponsorEnabled = Preferences.getBoolean(MyApplication.appContext, "showsponsortab", false);

    /** Opens the sponsor page (the server page "Sponsor") in the tab's page's place, as the other tabs do. */
    public void showSponsorDialog() {
        clearTabSelection();
        openPage("Sponsor", false, null).loadPage("Sponsor");
    }

    /** Opens the local MP3 music page on the given tab (playlists, folders, songs). */
    public void openMp3Page(OfflineMusicFragment.PageType pageType) {
        openMp3Page(pageType, "");
    }

    /** Opens the local MP3 music page on the given tab, its songs searched for the query. */
    public void openMp3Page(OfflineMusicFragment.PageType pageType, String query) {
        OfflineMusicFragment fragment = new OfflineMusicFragment();
        fragment.currentPage = pageType;
        fragment.query = query;
        showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_MP3);
    }

    /** Whether a page can be put on top now: no page change under way, the activity alive. */
    public boolean canShowFragment() {
        return !isFinishing() && !fragmentController.transitioning && !getSupportFragmentManager().isStateSaved();
    }

    /**
     * Music recognition (MusicRecognitionFragment): the recognizer client (made by the page when
     * first shown), whether it is configured, and whether a run is listening.
     */
    public ACRCloudClient acrClient;
    public boolean acrInitialized;
    public boolean recognizing;

    /** Shows the car-mode menu (the main menu's car-mode entry). */
    public void openCarMode() {
        showFragment(new CarModeMenuFragment(), true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    /**
     * A page asks to be left (event 21: car mode's exit, an empty liked-songs page, a sent post, ...),
     * for the search (17: a page's Search button, as the widget's) or for the device's music (25:
     * an empty list of the device's songs).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeavePage(BusEvent event) {
        if (event.type == 21) {
            getSupportFragmentManager().popBackStack();
        } else if (event.type == 17) {
            searchEditText.requestFocus();
            showKeyboard();
        } else if (event.type == 25) {
            openMp3Page(OfflineMusicFragment.PageType.MP3_PAGE_SONGS);
        }
    }

    /** Shows the music recognition page. */
    public void openRecognitionPage() {
        showFragment(new MusicRecognitionFragment(), true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    /**
     * Leaves the music recognition page, stopping a run that is still listening.
     */
    public void closeRecognitionPage() {
        if (recognizing && acrClient != null) {
            acrClient.cancel();
        }
        recognizing = false;
        if (getCurrentFragment() instanceof MusicRecognitionFragment) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The "me" page of the library tab (profile header over the playlist tabs); its views exist
     * once it has been shown, so swipeRefreshLayout may still be null.
     */
    public MyPageFragment playlistPanel = new MyPageFragment();

    /**
     * An artist (isArtist) or a user was followed or unfollowed: an open favourite-artists page
     * is rebuilt so it lists the new set.
     */
    public void onArtistFollowChanged(boolean isArtist) {
        if (isArtist && getCurrentFragment() instanceof FavoriteArtistsFragment)
            refresh();
    }

    /**
     * Lets the signed-in user change the name other listeners see; the server stores it and the
     * "me" page shows it.
     */
    public void openEditProfile() {
        final EditText input = new EditText(this);
        input.setHint(R.string.edit_name_dialog_placeholder);
        input.setText(userName);
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_name_dialog_title)
                .setMessage(R.string.edit_name_dialog_text)
                .setView(input)
                .setPositiveButton(R.string.done, (dialog, which) -> {
                    final String name = input.getText().toString().trim();
                    if (name.isEmpty())
                        return;
                    MixerBoxUtils.updateUserName(this, name, new Callback4() {
                        @Override
                        public void onComplete() {
                            refresh();
                        }
                    });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Logs the creation of a playlist (event CreatePlaylist); type says where it is kept ("local"
     * for the device store of signed-out users).
     */
    public void logPlaylistCreation(String type, String name) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("name", name);
        } catch (JSONException e) {
            ErrorReporter.getInstance().report(e);
        }
        MixerBoxUtils.logEvent(this, "CreatePlaylist", params);
    }

    /**
     * Opens the page of a playlist just created with songs in it; isLocal for one in the device
     * store.
     */
    public void showPlaylistCreated(String playlistId, String name, boolean isLocal) {
        SongFragment fragment = createSongFragment(playlistId, isLocal, ListeningTracker.BrowsingPage.BROWSING_PAGE_MY_PLAYLIST);
        fragment.playlist = new PlaylistItem(playlistId, name, "", "", "0", "0", "", false);
        MixerBoxUtils.showFragment(this, playlistId, isLocal, fragment, 0);
    }

    /**
     * Friends the user has referred and the referral bonus left (getReferralStatus), starting
     * from the last values stored by ReferralRepository.
     */
    public int referralCount = Preferences.getInt(MyApplication.appContext, "referralcount", 0);
    public int referralBonus = Preferences.getInt(MyApplication.appContext, "referralbonus", 0);

    /**
     * How many users and artists the signed-in user follows; the user-info load should set it.
     */
    public int followingCount;

    /** Stops playback and closes the player of the music service, when bound. */
    public void stopPlayer() {
        if (playerBinder != null) {
            playerBinder.stop();
        }
    }

    /** Liked songs that can no longer be played (filled by loadMissingSongs; Settings shows a row for them). */
    public ArrayList<SongItem> missingSongs = new ArrayList<>();

    /** Refills missingSongs with the liked songs that are no longer playable. */
    public void loadMissingSongs() {
        missingSongs.clear();
        for (SongItem song : likedSongs) {
            if (!song.isPlayable()) {
                missingSongs.add(song);
            }
        }
    }

    /** Whether the server turned the coin features on (achievements, themes, remove-ads with coins). */
    public boolean coinFeatureEnabled = false;

    /**
     * Whether a playlist's song page is the page on top.
     */
    public boolean isPlaylistPageOpen() {
        return getCurrentFragment() instanceof SongFragment;
    }

    /**
     * Reloads the playlist page on top, so songs just added to it show.
     */
    public void refreshPlaylistPage() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof SongFragment)
            ((SongFragment) fragment).reloadPlaylist();
    }

    /**
     * Remote settings (SystemInfoReceiver): the search suggestion API, whether the banner ad shows
     * along with the player, and whether the settings have arrived since the page started.
     */
    public String searchAutocompleteUrl = "";
    public boolean showBannerWithPlayer;
    public boolean sysInfoUpdated;

    /**
     * The server turned local (device) accounts off: a user signed in that way is signed out.
     */
    public void disableLocalLogin() {
        Preferences.putBoolean(this, "islogin", false);
        AccountUtils.setLoginState(this, false);
        userState.loggedIn = false;
        refresh();
    }

    /**
     * True when the data sync has to run in the app's own process: the system offers no job
     * scheduler to run DataSyncJobService.
     */
    public boolean shouldSyncInProcess() {
        return getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE) == null;
    }

    /**
     * New remote settings arrived and are being applied: sysInfoUpdated stays false until the
     * receiver has applied all of them.
     */
    public static void onSysInfoUpdated(MainPage page) {
        page.sysInfoUpdated = false;
    }

    /**
     * Applies the remote settings kept on the page to the views built already (the search
     * suggestion API).
     */
    public void applySysInfoSettings() {
        if (searchAdapter != null) {
            searchAdapter.setSearchUrl(searchAutocompleteUrl);
        }
    }

    /**
     * Builds the options menu again (after a theme or settings change).
     */
    public void refreshMenu() {
        invalidateOptionsMenu();
    }

    /**
     * Paints the tab bar again with the selected tab.
     */
    public void refreshTabs() {
        selectTab(selectedTab);
    }

    /**
     * Offers to restore the library from a backup (BackupLibraryFragment) while the library holds
     * no playlists, or always when force; "Not now" stops the reminder ("shouldremindrestore").
     */
    public void remindRestore(boolean force) {
        refreshPlaylists();
        if (!force && !playlists.isEmpty()) return;
        new AlertDialog.Builder(this)
                .setMessage(R.string.remind_restore_message)
                .setPositiveButton(R.string.restore, (dialog, which) ->
                        showFragment(new BackupLibraryFragment(true), true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS))
                .setNegativeButton(R.string.not_now, (dialog, which) ->
                        Preferences.putBoolean(this, "shouldremindrestore", false))
                .show();
    }

    /**
     * Startup goes on once the remote settings are in (or no update dialog is due): the launch
     * extras are acted on, and the review prompt is asked for at the open "askratesession" and
     * every "askratesessionstep" opens after it.
     */
    public void continueStartup() {
        handlePendingBundle(true);
        int opensSinceAsk = Preferences.getInt(this, "opentimecount", 0) - Preferences.getInt(this, "askratesession", 15);
        if (opensSinceAsk >= 0 && opensSinceAsk % Preferences.getInt(this, "askratesessionstep", 15) == 0) {
            DialogManager.queueDialog(this, DialogManager.DialogType.DIALOG_REVIEW_PROMPT, 1, null);
            DialogManager.showPendingDialog(this, 1, false);
        }
        // a message the mailbox got meanwhile pops up
        if (Preferences.getBoolean(this, "hasnewmessage", false)) {
            DialogManager.queueDialog(this, DialogManager.DialogType.DIALOG_DAILY_PUSH, 1, null);
            DialogManager.showPendingDialog(this, 1, false);
        }
    }

    /**
     * The page's DiscoverCache (activity-scoped view model: email prompt and page caches), set up
     * when the page is created, with the ad views and ad state.
     */
    public DiscoverCache discoverCache;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        discoverCache = new ViewModelProvider(this).get(DiscoverCache.class);
        adContainer = findViewById(R.id.ad_container);
        adPlaceholder = findViewById(R.id.ad_placeholder);
        adState.enabled = !SubscriptionUtils.isPremium(this);
        // The launcher's own extra, isLogIn false, asks for nothing.
        skipSessionStartInterstitial = pendingBundle != null && pendingBundle.size() > (pendingBundle.getBoolean("isLogIn", true) ? 0 : 1);
        AdManager.getInstance(this).host = this;
        AppLovinSdk.getInstance(this).initializeSdk(new AppLovinInitListener(AdManager.getInstance(this), this));
        AdManager.getInstance(this).loadBanner();
        // The app's library: its config (update prompts, rate-app counts) and this start's in-app ads.
        CommonLib.fetchConfig(this, true, true, null);
        CommonLib.uploadAppInfo(this, false, new JSONObject(), showFetchedIaa(DialogManager.DialogType.DIALOG_TYPE_IAA, null));
        systemInfoReceiver = new SystemInfoReceiver(this);
        registerAppReceiver(systemInfoReceiver, new IntentFilter("updateSysInfo"));
        startService(new Intent(this, lanmevia.mb32.services.GetSysInfoService.class));
        IntentFilter coinFilter = new IntentFilter("initVirtualCurrency");
        coinFilter.addAction("updateVirtualCurrency");
        registerAppReceiver(virtualCurrencyReceiver, coinFilter);
        startService(new Intent(this, lanmevia.mb32.virtualcurrency.VirtualCurrencyInitService.class));
        registerAppReceiver(syncDoneReceiver, new IntentFilter("syncDone"));
        registerAppReceiver(messageReceiver, new IntentFilter("RECEIVE_MESSAGE"));
    }

    /** Registers a receiver of the app's own broadcasts (not exported where Android asks). */
    private void registerAppReceiver(android.content.BroadcastReceiver receiver, IntentFilter filter) {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /** Applies the remote settings each time they are fetched ("updateSysInfo"), while the page lives. */
    public SystemInfoReceiver systemInfoReceiver;

    /**
     * The coin state arrived (VirtualCurrencyInitService: "initVirtualCurrency" at the start,
     * "updateVirtualCurrency" after a purchase or code): the coin features follow the server's
     * switch; the settings page shows its coin rows at the start and once the coins changed (the
     * page fetches the state again itself: an unchanged state ends there), the theme list its new state.
     */
    public final android.content.BroadcastReceiver virtualCurrencyReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            coinFeatureEnabled = SubscriptionUtils.isFreeCoinAvailable(MainPage.this);
            // ads removed (with coins or the referral bonus): the shown banner goes at once
            adState.enabled = !SubscriptionUtils.isPremium(MainPage.this);
            if (!adState.enabled) setAdShowing(false);
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof SettingsFragment && ("initVirtualCurrency".equals(intent.getAction())
                    || ((SettingsFragment) fragment).coinBalance != SubscriptionUtils.getCoinBalance(MainPage.this))) {
                ((SettingsFragment) fragment).refreshPromotionState();
            } else if (fragment instanceof ThemeListFragment) {
                ((ThemeListFragment) fragment).loadThemes();
            }
        }
    };

    /** The data sync job ended ("syncDone", DataSyncJobService): as when the sync ran in the page. */
    public final android.content.BroadcastReceiver syncDoneReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("success", false)) {
                onSyncSuccess((HashMap<String, String>) intent.getSerializableExtra("playlistMapping"));
            } else {
                onSyncFailed();
            }
        }
    };

    /** A push was kept in the mailbox ("RECEIVE_MESSAGE", PushNotifier): its count shows and it pops up as at the start. */
    public final android.content.BroadcastReceiver messageReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNotifications();
            DialogManager.queueDialog(MainPage.this, DialogManager.DialogType.DIALOG_DAILY_PUSH, 1, null);
            DialogManager.showPendingDialog(MainPage.this, 1, false);
        }
    };

    @Override
    protected void onDestroy() {
        if (systemInfoReceiver != null) {
            unregisterReceiver(systemInfoReceiver);
            unregisterReceiver(virtualCurrencyReceiver);
            unregisterReceiver(syncDoneReceiver);
            unregisterReceiver(messageReceiver);
        }
        super.onDestroy();
    }

    /** Whether one of the page's own dialogs (currentDialog) is up, so a queued one must wait. */
    public boolean hasDialogPending() {
        Dialog dialog = currentDialog == null ? null : currentDialog.get();
        return dialog != null && dialog.isShowing();
    }

    /** Shows the number of unread messages ("unreadmessagenum") on the launcher icon. */
    public void refreshNotifications() {
        ShortcutBadger.applyCount(this, Math.max(0, Preferences.getInt(this, "unreadmessagenum", 0)));
    }

    /**
     * The server has unliked a song (its id or YouTube id): it leaves the liked-music list.
     */
    public void handleUnlike(String songId) {
        for (int i = likedSongs.size() - 1; i >= 0; i--) {
            SongItem song = likedSongs.get(i);
            if (TextUtils.equals(song.id, songId) || TextUtils.equals(song.ytId, songId)) {
                likedSongs.remove(i);
            }
        }
    }

    /** The page's named views (tab bar, sponsor badges); set in onCreate after the layout. */
    public ActivityMainPageBinding binding;

    /**
     * Which sponsor badge the page uses: A (true, the default) or B (preference
     * "usesponsorbadgea" false).
     */
    public boolean useSponsorBadgeA = Preferences.getBoolean(MyApplication.appContext, "usesponsorbadgea", true);

    /**
     * Opens the add-songs page of a playlist (RecommendFragment: recommended, recently played and
     * genre songs whose add button puts them in playlistId); songs are the ones it already holds,
     * which the page does not offer again.
     */
    public void addSongs(String playlistId, ArrayList<SongItem> songs) {
        RecommendFragment fragment = new RecommendFragment();
        fragment.userId = playlistId;
        fragment.songs = songs;
        currentFragmentType = AppConstants.FragmentType.FRAGMENT_ADD_SONG_RECOMMEND;
        showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_ADDSONGPAGE);
    }

    /**
     * Brings up the window (YouTube) player once playback was asked for; enlarge also opens it
     * in its large state. Does nothing while the window player is not bound.
     */
    public void showPlayer(boolean enlarge) {
        if (playerBinder == null || playerBinder.service.windowBinder == null) return;
        WindowMusicService window = playerBinder.service.windowBinder.service;
        window.showPlayerWindow();
        if (enlarge) {
            window.enlargeWindow();
        }
    }

    /**
     * The search answer's artists and songs were saved as recommendation seeds: an open
     * recommendation page is rebuilt so its suggestions follow them.
     */
    public static void notifyLoaded(MainPage page) {
        new unnamed.RecommendationListener(page).run();
    }

    /**
     * Ads (AdManager): enabled unless the user bought ad removal; blocked while the page must not
     * be covered by an ad.
     */
    public static class AdState {
        public boolean enabled = true;
        public boolean blocked;
    }
    public final AdState adState = new AdState();

    /** Banner area above the tab bar (ad_container) and the empty strip shown until an ad fills it (ad_placeholder). */
    public FrameLayout adContainer;
    public View adPlaceholder;
    /** Whether the banner area shows the native fallback banner. */
    public boolean isNativeBannerShown;
    /** A launch from a link or a push (launch extras) shows no session-start interstitial. */
    public boolean skipSessionStartInterstitial;
    /** Songs to play once the interstitial shown before them closes, and their playlist. */
    public ArrayList<SongItem> pendingSongs;
    public PlaylistItem pendingSongsSource;

    /**
     * Message of handler: the page's look is refreshed (a theme downloaded and applied since, or the
     * native fallback banner has had its time and the banner is tried again).
     */
    public static final int MSG_REFRESH_BANNER = 3;

    /**
     * The page's main-thread handler; message 3 (MSG_REFRESH_BANNER) paints an applied theme, takes
     * the native fallback banner down and loads the banner again.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what != MSG_REFRESH_BANNER) return false;
        if (ThemeManager.normalIcons != null) {
            updateActionBar();
            refreshTabs();
        }
        if (isNativeBannerShown) {
            isNativeBannerShown = false;
            adContainer.removeAllViews();
            setAdShowing(false);
        }
        AdManager.getInstance(this).loadBanner();
        return true;
    });

    /**
     * True while an ad must not cover the page: the player is expanded or a dialog is showing.
     */
    public boolean isAdSuppressed() {
        Dialog dialog = currentDialog == null ? null : currentDialog.get();
        return isPlayerExpanded() || (dialog != null && dialog.isShowing());
    }

    /**
     * Whether an interstitial may go on screen now: the page is in front and nothing suppresses ads.
     */
    public boolean canDisplayInterstitial() {
        return isInForeground && adState.enabled && !adState.blocked && !isAdSuppressed();
    }

    /**
     * Shows the loaded banner ad in the banner area (not for users who removed banner ads with coins;
     * a subscriber, spared interstitials and native rows, sees it until then).
     */
    public void showBannerAd() {
        AdManager manager = AdManager.getInstance(this);
        if (!adState.enabled || SubscriptionUtils.isPremium(this) || manager.bannerAdView == null
                || manager.bannerAdView.adView == null) {
            return;
        }
        View banner = manager.bannerAdView.adView;
        if (banner.getParent() != adContainer) {
            if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
            adContainer.removeAllViews();
            adContainer.addView(banner);
        }
        isNativeBannerShown = false;
        handler.removeMessages(MSG_REFRESH_BANNER);
        adPlaceholder.setVisibility(View.GONE);
        setAdShowing(true);
    }

    /**
     * The banner ad failed to load: a banner no longer valid leaves the banner area (a native
     * fallback banner may take its place).
     */
    public void onBannerAdLoadFailed() {
        if (!isNativeBannerShown) {
            adContainer.removeAllViews();
            setAdShowing(false);
        }
    }

    /**
     * Shows or hides the banner area.
     */
    public void setAdShowing(boolean showing) {
        AdManager.getInstance(this).bannerVisible = showing;
        adContainer.setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    /**
     * The interstitial closed: music it paused plays on.
     */
    public void onInterstitialClosed() {
        if (playerBinder != null && playerBinder.service.pausedForAd) {
            playerBinder.service.pausedForAd = false;
            playerBinder.service.resumePlayback();
        }
    }

    /**
     * Runs the task scheduled for the page (its pendingAction) once, if one is set; called on the
     * UI thread (MainPageUiRunnable).
     */
    public static void handleScheduledTask(MainPage page) {
        PendingAction action = page.pendingAction;
        if (action != null) {
            page.pendingAction = null;
            action.perform();
        }
    }

    /**
     * The tab pages of the page, made once and shown in main_container when their tab is chosen
     * (ThemeManager repaints those that are added). The podcast, show, home and featured pages
     * exist only once opened.
     */
    public final PlaylistListFragment playlistFragment = new PlaylistListFragment();
    public final PageListFragment libraryFragment = new PageListFragment();
    public final PageListFragment genresFragment = new PageListFragment();
    public final PlaylistListFragment searchFragment = new PlaylistListFragment();
    public final NewsFeedFragment hotFragment = new NewsFeedFragment();
    public final MyPageFragment myPageFragment = new MyPageFragment();
    public final DiscoverFragment discoverFragment = new DiscoverFragment();
    public final PageListFragment videoFragment = new PageListFragment();
    public NewsFeedFragment homeFragment;
    public NewsFeedFragment featuredFragment;
    public PodcastFragment podcastFragment;
    public PodcastShowFragment showFragment;

    /**
     * Paints the status bar a shade darker than the theme's action bar colour.
     */
    public void updateStatusBar() {
        getWindow().setStatusBarColor(ThemeManager.darkenColor(ThemeManager.getActionBarColor(this)));
    }

    /**
     * Paints the toolbar with the theme's action bar colour and its title with the header text colour.
     */
    public void updateActionBar() {
        findViewById(R.id.main_toolbar).setBackgroundColor(ThemeManager.getActionBarColor(this));
        ((TextView) findViewById(R.id.main_title)).setTextColor(ThemeManager.getHeaderTextColor(this));
        updateStatusBar();
    }

    /**
     * The user's part in the playlist leaderboard.
     */
    public final Leaderboard leaderboard = new Leaderboard();

    public class Leaderboard {
        /**
         * Whether the leaderboard takes entries now (server config "leaderboardOpen").
         */
        public boolean isOpen = Preferences.getBoolean(MyApplication.appContext, "leaderboardopen", false);
        /**
         * Ids of the playlists the user entered in this session.
         */
        public final HashSet<String> submittedIds = new HashSet<>();

        /**
         * A playlist can be entered when it is the user's own and was not entered yet.
         */
        public boolean isEligible(String playlistId) {
            return isMyPlaylist(playlistId) && !submittedIds.contains(playlistId);
        }
    }

    /** Playlists the feed has shown in this session (each logs one impression). */
    public final HashSet<String> seenPlaylistIds = new HashSet<>();

    /**
     * A feed row showed the playlist: its first showing in the session logs a "playlistImpression"
     * event.
     */
    public void markPlaylistSeen(String playlistId) {
        if (playlistId == null || playlistId.isEmpty() || !seenPlaylistIds.add(playlistId)) return;
        JSONObject data = new JSONObject();
        try {
            data.put("playlistId", playlistId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(this, "playlistImpression", data);
    }

    /**
     * The podcast player page while it is open (null otherwise).
     */
    public PodcastPlayerFragment podcastPlayerFragment;

    /**
     * Opens the detail page of an artist or a podcast episode; the placeholder shows until its
     * picture loads. A podcast episode's page is its podcast's page.
     */
    public void openArtistDetailPage(ArtistDetailPage detail, int placeholderRes) {
        if ("podcast_episode".equals(detail.type)) {
            openPodcastPage(detail.id, PodcastPageFragment.SourceType.MB_ID, 0, false, "artistDetail");
        } else {
            openUserProfile(detail.id);
        }
    }
}
