/*
 * Holds app-wide values: the app and level name strings, arrays of string resource ids for mailbox
 * categories and tips, and many enums that give fixed names to choices such as tabs, fragments,
 * player messages, image kinds and container views. Several static helpers read keys through
 * Preferences and supply a computed or fixed default for each key. getFirstLaunchImageRes uses
 * only the default Locale, and getDefaultVariant uses nothing at all. isLockScreenAvailable
 * delegates to isFloatingPlayerEnabled, so the two always give the same answer. No state is kept
 * apart from the public static fields, which are not final and so can be reassigned by any caller.
 */
package unnamed;

import android.content.Context;

import java.util.Locale;

import lanmevia.mb32k.R;

public class AppConstants {
    
    /**
     * These name fields are public static but not final, so every reader sees whatever value was
     * last assigned at run time, not a constant fixed when the code was compiled.
     */
    public static String appName = "Tunevale";
    public static String levelZeroName = "Tunevale_level_0";
    public static String levelOneName = "Tunevale_level_1";
    public static String levelTwoName = "Tunevale_level_2";
    public static String levelThreeName = "Tunevale_level_3";
    /**
     * levelCount is four, matching the four level name fields above; the names are separate fields
     * rather than an array, so the count and the names are kept in step only by hand.
     */
    public static int levelCount = 4;
    
    /**
     * Holds R.string resource ids, not text, so an entry has to be resolved through a Context, for
     * example with getString, before it can be shown. The array reference is final, but its
     * elements can still be reassigned.
     */
    public static final int[] mailboxCategoryTitles = {
            R.string.mailbox_category_undefined,
            R.string.mailbox_category_push,
            R.string.mixerbox_announcement
    };

    /**
     * Six tip resource ids, indexed 0 to 5; like the array above, they must be resolved through a
     * Context before display.
     */
    public static final int[] tipTitles = {
            R.string.tip_1, R.string.tip_2, R.string.tip_3,
            R.string.tip_4, R.string.tip_5, R.string.tip_6
    };

    /**
     * Constants in these enums are compared by identity, and ordinal() follows declaration order,
     * so inserting or reordering constants changes the ordinal of every later one for any code
     * that stores ordinals or switches on them.
     */
    public enum PlaylistAction {
        ADD_TO_PLAYLIST,
        ADD_TO_NEW_PLAYLIST,
        SAVE_PLAYLIST,
        SAVE_ARTIST,
        SAVE_SONG,
        SAVE_PODCAST_SHOW,
        SAVE_EPISODE
    }

    public enum ExperimentGroup {
        ORIGINAL,
        GROUPB,
        GROUPC
    }

    public enum ThumbnailStyle {
        ORIGINAL,
        THUMBNAIL,
        THUMBNAIL_WHITE
    }

    public enum OnboardingStyle {
        ORIGINAL,
        OVERLAY_ONBOARDING,
        DISCOVER_ONBOARDING
    }

    public enum PlayOrigin {
        ORIGINAL,
        PLAYALL,
        SEARCH
    }

    public enum ForYouEntry {
        AT_PLAYLISTS,
        AT_FORYOU,
        RESUME_FORYOU,
    }

    public enum PlaySource {
        PLAYER_PLAYING,
        PLAYER_QUEUE,
        ADD_BUTTON,
        BATCH_MOVE_BUTTON,
        BATCH_ADD_BUTTON,
        COPY_BUTTON,
        COPY_MP3_BUTTON,
        ADD_SONGS_BASED_ON_LISTENING,
        API_BUTTON_ACTION,
        UNKNOWN_SOURCE
    }

    /**
     * The UNDEFINED constant is declared first, so its ordinal is 0.
     */
    public enum GridViewType {
        GRID_VIEW_UNDEFINED,
        GRID_VIEW_PLAYLIST,
        GRID_VIEW_DJ,
        GRID_VIEW_MUSIC,
        GRID_VIEW_GENRE,
        GRID_VIEW_MIXERBOX_CHAMPION_PLAYLIST,
        GRID_VIEW_TEXT_MESSAGE,
        GRID_VIEW_PODCAST,
        GRID_VIEW_TEXT_HINT,
        GRID_VIEW_WEB_CHANNEL,
        GRID_VIEW_RADIO_STATION,
        GRID_VIEW_COMMENT_FIELD,
        GRID_VIEW_COMMENT,
        GRID_VIEW_BUTTON
    }

    public enum MediaType {
        VIDEO_TYPE,
        PLAYLIST_TYPE,
        ARTIST_TYPE,
        MUSIC_TYPE
    }

    public enum ReloadReason {
        JAVASCRIPT,
        PUSH_RELOAD_PLAYER,
        PUSH_FORCE_RELOAD_PLAYER,
        MSG_RELOAD,
        RELOAD_CHECK_WATCHDOG,
        INTERNET_ON_NOT_READY
    }

    /**
     * Declares a single constant; the trailing comma is allowed by Java and adds no constant.
     */
    public enum InnerPageId {
        INNER_PAGE_ID_PERSONALIZED_SETTINGS,
    }

    public enum OrientationState {
        WATCH_FOR_LANDSCAPE_CHANGES,
        SWITCH_FROM_LANDSCAPE_TO_STANDARD,
        WATCH_FOR_POTRAIT_CHANGES,
        SWITCH_FROM_POTRAIT_TO_STANDARD
    }

    public enum ScreenState {
        SCREEN_UNKNOWN,
        SCREEN_ON_SYSTEM_LOCK,
        SCREEN_ON,
        SCREEN_OFF
    }

    public enum AliasType {
        ALIAS_TYPE_SONG,
        ALIAS_TYPE_ARTIST
    }

    public enum UpgradeCheckResult {
        UPGRADE_CHECK_NEW,
        UPGRADE_CHECK_HAS_MB3,
        UPGRADE_CHECK_HAS_BEFORE_MB3
    }

    public enum GuidanceType {
        D0_GUIDANCE_UNDEFINED,
        D0_GUIDANCE_DISCOVER,
        D0_GUIDANCE_FAVORITE,
        D0_GUIDANCE_PLAYLISTS,
        D0_GUIDANCE_FOR_YOU,
        D0_GUIDANCE_OFFLINE_MUSIC,
        D0_GUIDANCE_DELETE_CONTINUE_PLAY_PLAYLIST
    }

    public enum WidgetAction {
        WIDGET_ACTION_UNDEFINED,
        WIDGET_ACTION_RESUME_PLAY_PLAY,
        WIDGET_ACTION_RESUME_PLAY_SEARCH,
        WIDGET_ACTION_RESUME_PLAY_RECOG
    }

    public enum NotificationAction {
        NOTIFICATION_PLAYER_ACTION_UNDEFINED,
        NOTIFICATION_PLAYER_ACTION_PLAY_PAUSE,
        NOTIFICATION_PLAYER_ACTION_PREV,
        NOTIFICATION_PLAYER_ACTION_NEXT,
        NOTIFICATION_PLAYER_ACTION_CLOSE,
        NOTIFICATION_PLAYER_ACTION_MORE,
        NOTIFICATION_PLAYER_ACTION_REWIND,
        NOTIFICATION_PLAYER_ACTION_FASTFORWARD

    }

    public enum PlayerType {
        PLAYER_TYPE_UNDEFINED,
        PLAYER_TYPE_NORMAL,
        PLAYER_TYPE_SHOULD_CLICK_ONCE
    }

    public enum TabType {
        TAB_UNDEFINED,
        TAB_PLAYLISTS,
        TAB_FOR_YOU,
        TAB_DISCOVER,
        TAB_DJS,
        TAB_MORE,
        TAB_TV,
        TAB_GENRE,
        TAB_SOCIAL_FEED,
        TAB_RECOMMEND,
        TAB_HOME,
        TAB_MUSIC_SHOW,
        TAB_SPONSOR
    }

    public enum ImageType {
        IMAGE_TYPE_UNDEFINED,
        IMAGE_TYPE_PLAYLIST_THUMBNAIL,
        IMAGE_TYPE_PLAYLIST_THUMBNAIL_BLUE,
        IMAGE_TYPE_MUSIC_THUMBNAIL,
        IMAGE_TYPE_DJ_THUMBNAIL,
        IMAGE_TYPE_LOGIN_FB_PLAYLIST_THUMBNAIL,
        IMAGE_TYPE_HISTORY_THUMBNAIL,
        IMAGE_TYPE_MP3_PLAYLIST_THUMBNAIL,
        IMAGE_TYPE_AD_PLACEHOLDER,
        IMAGE_TYPE_OTHERS,
        IMAGE_TYPE_GRID_GENRE,
        IMAGE_TYPE_PLAYLIST_CAROUSEL_THUMBNAIL,
        IMAGE_TYPE_NO_PREVIEW,
        IMAGE_TYPE_ROUNDED_GRAY,
        IMAGE_TYPE_CIRCLE,
        IMAGE_TYPE_PROFILE,
        IMAGE_TYPE_RECOMMEND,
        IMAGE_TYPE_PROFILE_SQUARE,
        IMAGE_TYPE_MESSAGE_THUMBNAIL,
        IMAGE_TYPE_BANNER,
        IMAGE_TYPE_SPONSOR_CARD,
        IMAGE_TYPE_FULLWIDTH_BANNER
    }

    public enum MailboxMessageType {
        MAILBOX_MESSAGE_TYPE_UNDEFINED,
        MAILBOX_MESSAGE_TYPE_PUSH,
        MAILBOX_MESSAGE_TYPE_ANNOUNCE,
    }

    public enum CarouselViewType {
        PLAYER_CAROUSEL_VIEW_UNDEFINED,
        PLAYER_CAROUSEL_VIEW_PLAYLIST,
        PLAYER_CAROUSEL_VIEW_DJ,
        PLAYER_CAROUSEL_VIEW_MARGIN
    }

    public enum ContainerViewType {
        CONTAINER_VIEW_UNDEFINED,
        CONTAINER_VIEW_PLAYLIST,
        CONTAINER_VIEW_VECTOR,
        CONTAINER_VIEW_DJ,
        CONTAINER_VIEW_GENRE,
        CONTAINER_VIEW_MARGIN,
        CONTAINER_VIEW_RADIO,
        CONTAINER_VIEW_APP_AD,
        CONTAINER_VIEW_APP_SELF_PROMOTION,
        CONTAINER_VIEW_MUSIC,
        CONTAINER_VIEW_RADIO_STATION,
        CONTAINER_VIEW_WINNER,
        CONTAINER_VIEW_EXTERNAL_LINK,
        CONTAINER_VIEW_CONTINUE_PLAYLIST,
        CONTAINER_VIEW_PODCAST,
        CONTAINER_VIEW_WEB_CHANNEL,
        CONTAINER_VIEW_VIDEO,
        CONTAINER_VIEW_LOCAL_MUSIC,
        CONTAINER_VIEW_EPISODE,
        CONTAINER_VIEW_GRID_PLAYLIST,
        CONTAINER_VIEW_EPISODE_SINGLE_ROW,
        CONTAINER_VIEW_PODCAST_TOPCHART,
        CONTAINER_VIEW_PLAN
    }

    public enum MessageType {
        MSG_PLAYER_UPDATE_SONG_FRAGMENT,
        MSG_PLAYER_PLAY_ERROR,
        MSG_PLAYER_PLAY_STATE_CHANGED,
        MSG_PLAYER_UPDATE_PLAYABILITY,
        MSG_PLAYER_REQUEST_PLAY_NEXT,
        MSG_PLAYER_STATE_CHANGED,
        MSG_PLAYER_UPDATE_RESUME_PLAY,
        MSG_PLAYER_REQUEST_PLAY_PREV,
        MSG_PLAYER_REQUEST_SWITCH_SHUFFLE,
        MSG_PLAYER_REQUEST_SWITCH_REPEAT,
        MSG_PLAYER_REQUEST_PLAY_PAUSE,
        MSG_PLAYER_ADD_SONG,
        MSG_PLAYER_SHARE_SONG,
        MSG_PLAYER_UPDATE_PLAYING_INDEX,
        MSG_PLAYER_REQUEST_STOP,
        MSG_PLAYER_UPDATE_LOCAL_PLAYER,
        MSG_PLAYER_UPDATE_LOCAL_PLAYER_TIME,
        MSG_PLAYER_SYNC_LOCAL_PLAYER_STATUS,
        MSG_PLAYER_OPEN_URL_IN_DIALOG,
        MSG_PLAYER_BACK_TO_PLAYLIST,
        MSG_PLAYER_MAKE_CURRENT_QUEUE_PLAYLIST,
        MSG_PLAYER_UPDATE_FAST_BROWSE_STATE,
        MSG_PLAYER_REQUEST_PLAY,
        MSG_PLAYER_CHECK_ACHIEVEMENT,
        MSG_PLAYER_CLOSE_LOCAL_PLAYER,
        MSG_PLAYER_SEND_MP3_LISTENING_TRACE,
        MSG_PLAYER_CLOSE_APP,
        MSG_PLAYER_ON_USER_CLOSE_PLAYER,
        MSG_PLAYER_REQUEST_PLAY_SPECIFIC,
        MSG_PLAYER_BLACK_STATUS_BAR,
        MSG_PLAYER_RESTORE_STATUS_BAR,
        MSG_PLAYER_RESUME_VOLUME,
        MSG_PLAYER_RESET_LOCAL_PLAYER_BUTTON_STATE,
        MSG_PLAYER_REQUEST_CUE,
        MSG_PLAYER_REQUEST_HIDE_PLAYER_NOTE,
        MSG_PLAYER_SEND_LISTENING,
        MSG_PLAYER_SEND_YT_LISTENING_TRACE,
        MSG_PLAYER_UPDATE_NOTIFICATION,
        MSG_PLAYER_ADD_SONGS,
        MSG_PLAYER_INTERNET_STATUS_CHANGE,
        MSG_PLAYER_UPDATE_FOR_YOU_PAGE,
        MSG_PLAYER_SHOW_PROGRESS_DIALOG,
        MSG_PLAYER_HIDE_PROGRESS_DIALOG,
        MSG_PLAYER_UPDATE_LOCAL_PLAYER_BUTTON_STATE,
        MSG_PLAYER_DESTROY_DIALOG,
        MSG_WINDOW_PLAYER_INITIALIZED_DONE,
        MSG_ACTIVITY_SIMULATE_HOME_PRESSED,
        MSG_PLAYER_REQUEST_EXPLORE,
        MSG_PLAYER_ADD_SPECIFIC_SONG,
        MSG_PLAYER_ADD_SPECIFIC_SONG_ACTIVITY,
        MSG_PLAYER_CLICK_EXPLORE_DJ,
        MSG_PLAYER_CLICK_EXPLORE_PLAYLIST,
        MSG_PLAYER_CLICK_EXPLORE_MUSIC,
        MSG_PLAYER_LIKE_SONG,
        MSG_PLAYER_LIKE_SPECIFIC_SONG,
        MSG_SHOW_PLAYLIST_BADGE,
        MSG_PLAYER_IMPORT_YOUTUBE,
        MSG_PLAYER_ADD_TO_YOUTUBE,
        MSG_PLAYER_CHECK_LIKE_SONG,
        MSG_PLAYER_UNLIKE_SONG,
        MSG_PLAYER_PREPARE_DONE,
        MSG_PLAYER_REQUEST_PLAY_NEXT_PLAYLIST,
        MSG_PLAYER_BIND_CONTROLLER_VIEW,
        MSG_LOCAL_PLAYER_HAS_CHANGED_SONG,
        MSG_LOCAL_PLAYER_LOADING,
        MSG_PLAYER_ONBOARDING_DISMISSED,
        MSG_CHANGE_ORIENTATION,
        MSG_REMOTE_PLAYER_UPDATE_TIME,
        MSG_REMOTE_PLAYER_UPDATE_STATE,
        MSG_UPDATE_MYPAGE,
        MSG_UPDATE_RECENTLY_PLAYED_EPISODE,
        MSG_SHOW_NATIVE_FULL_AD,
        MSG_SHOW_FOLLOW_PODCAST_HINT,
        MSG_PLAYER_REQUEST_STOP_WINDOW_SERVICE,
        MSG_PLAYER_PODCAST_MEMBERSHIP_PROMOTE_IMAGE_SHOW,
        MSG_PLAYER_PODCAST_MEMBERSHIP_PROMOTE_IMAGE_PRELOAD,
        MSG_PLAYER_PODCAST_MEMBERSHIP_PROMOTE_IMAGE_RESET,
        MSG_PLAYER_CR_INSIDE_ROOM,
        MSG_SHOW_EPISODE_IAA,
        MSG_PLAYER_REQUEST_OVERLAY_PERMISSION
    }

    public enum UnplayableFilter {
        HIDE_UNPLAYABLE,
        SHOW_UNPLAYABLE_ONLY,
        SHOW_ALL
    }

    public enum PlaylistSource {
        PLAYLIST_SOURCE_UNDEFINED,
        PLAYLIST_SOURCE_GENERAL,
        PLAYLIST_SOURCE_CONTENT_RESOLVER
    }

    public enum MusicSource {
        MUSIC_SOURCE_UNDEFINED,
        MUSIC_SOURCE_YOUTUBE,
        MUSIC_SOURCE_MP3,
        MUSIC_SOURCE_RADIO,
        MUSIC_SOURCE_PODCAST
    }

    public enum PlaylistCategory {
        PLAYLIST_TYPE_MY_PLAYLIST,
        PLAYLIST_TYPE_MY_SUBS,
        PLAYLIST_TYPE_MY_PLAYLIST_UNLOGIN,
        PLAYLIST_TYPE_HISTORY,
        PLAYLIST_TYPE_MP3
    }

    public enum VectorType {
        VECTOR_NORMAL,
        VECTOR_SUBSINFO,
        VECTOR_SEARCH,
        VECTOR_SEARCH_CATEGORY,
        VECTOR_GENERAL_API,
        VECTOR_FOLLOWING_INFO,
        VECTOR_TYPE_GENERAL_API_PAGINATION
    }

    public enum FragmentType {
        FRAGMENT_MY_PLAYLISTS,
        FRAGMENT_NEWSFEED,
        FRAGMENT_DISCOVER,
        FRAGMENT_SETTINGS,
        FRAGMENT_MY_SONG,
        FRAGMENT_MY_SUBSCRIPTION,
        FRAGMENT_OTHERS_SONG,
        FRAGMENT_VECTOR,
        FRAGMENT_REORDER,
        FRAGMENT_WEB,
        FRAGMENT_MP3,
        FRAGMENT_REORDER_PLAYLIST,
        FRAGMENT_REORDER_SUBSCRIPTION,
        FRAGMENT_SIMPLE_VECTOR,
        FRAGMENT_TV,
        FRAGMENT_PAGE,
        FRAGMENT_ADD_SONG_RECOMMEND,
        FRAGMENT_LEADERBOARD,
        FRAGMENT_EDITINFO,
        FRAGMENT_COMMENTS,
        FRAGMENT_DJPAGE,
        FRAGMENT_FIND_MISSING_SONGS,
        FRAGMENT_SOCIAL_FEED,
        FRAGMENT_EXPORT,
        FRAGMENT_IMPORT,
        FRAGMENT_AD,
        FRAGMENT_RECOMMEND,
        FRAGMENT_HISTORY,
        FRAGMENT_PODCAST_GENRE,
        FRAGMENT_PODCAST_INFO,
        FRAGMENT_LIKED_PLAYLIST,
        FRAGMENT_LIKED_ARTIST,
        FRAGMENT_MB_PODCAST_INFO,
        FRAGMENT_REORDER_LIKED_EPISODES,
        FRAGMENT_REORDER_FOLLOWED_SHOWS,
        FRAGMENT_SEARCH_RESULT,
        FRAGMENT_RADIO_STATION,
        FRAGMENT_HOME,
        FRAGMENT_MUSIC_AND_SHOW,
        FRAGMENT_PODCAST_FEED,
        FRAGMENT_SPONSOR,
        ForceEmsPromptFullPage
    }

    public enum MenuId {
        MENU_ID_CAR_MODE,
        MENU_ID_CHAMPION,
        MENU_ID_MAILBOX,
        MENU_ID_DONE_REORDER,
        MENU_ID_SEARCH
    }

    public static boolean isEnglishOnly(Context context) {

        Locale.getDefault().getLanguage().equals("en");
        return false;

    }

    /**
     * The stored "isfloatingplayerenabled" key is read through Preferences.getBoolean, and the
     * expression passed as its third argument is the default computed here.
     */
    public static boolean isFloatingPlayerEnabled(Context context) {
        String locale = Preferences.getString(context, "locale", "");
        // The stored launch time is divided by 1000 with integer division before it is compared.
        // The -1 default truncates toward zero and becomes 0, which fails the 0 < check, so the
        // default launch time never counts as early; stored values from 0 to 999 also become 0 and
        // are excluded in the same way.
        long firstLaunchTime = Preferences.getLong(context, "firstlaunchtime", -1) / 1000;
        return Preferences.getBoolean(context,
                "isfloatingplayerenabled",
                locale.contains("tw") || (0 < firstLaunchTime && firstLaunchTime < 1600819200));
    }

    public static boolean shouldShowAddSongRecommendation(Context context) {
        // The default passed for this key is true, so recommendations stay on unless the key holds
        // false.
        return Preferences.getBoolean(context, "showaddsongrecommendation", true);
    }

    public static boolean shouldShowPodcastTab(Context context) {
        Locale.getDefault().getLanguage();
        // The default passed for this key is true, as with showaddsongrecommendation.
        return Preferences.getBoolean(context, "showpodcasttab", true);
    }

    public static PlayOrigin getDefaultVariant() {
        // Always returns ORIGINAL; no preference or locale is consulted.
        return PlayOrigin.ORIGINAL;
    }

    public static int getFirstLaunchImageRes() {
        // getLanguage returns the lowercase ISO 639 code. As a result, every Chinese locale,
        // whatever its script or region, maps to the tw image, and every Japanese locale maps to
        // the jp image.
        String language = Locale.getDefault().getLanguage();
        int imageRes;
        if (language.contains("zh")) {
            imageRes = R.drawable.podcast_first_launch_tw;
        } else if (language.contains("ja")) {
            imageRes = R.drawable.podcast_first_launch_jp;
        } else {
            // Any other language, including an empty language code, falls back to the default
            // image.
            imageRes = R.drawable.podcast_first_launch;
        }
        return imageRes;
    }

    public static int getLocalGroupIndex(Context context) {
        // The index is the last character of the stored id counted from 'A' (code 65), so "groupA"
        // gives 0 and "groupC" gives 2. No bounds are applied: a lowercase last letter such as 'a'
        // gives 32, and a digit such as '1' gives -16.
        String localGroupId = Preferences.getString(context, "localgroupid", "");
        // An empty id maps to index 0, the same index as an id ending in 'A'.
        if (localGroupId.equals("")) {
            return 0;
        } else {
            // Subtracting an int from a char is done in int arithmetic, so the character's code is
            // returned directly with no cast back to char.
            return localGroupId.charAt(localGroupId.length() - 1) - 65;
        }
    }

    /**
     * Whether the lock-screen player can be offered: it is an overlay window of the floating player,
     * so it follows isFloatingPlayerEnabled (the overlay permission is asked when it is switched on).
     */
    public static boolean isLockScreenAvailable(Context context) {
        return isFloatingPlayerEnabled(context);
    }
}
