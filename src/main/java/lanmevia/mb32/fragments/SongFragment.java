/*
 * Shows one playlist as a scrolling song list under a header with play, like, share, comment and
 * batch-edit controls, and turns taps into player events, dialogs and preference changes. Songs
 * arrive through loadPlaylist or reloadPlaylist over the network, through showSongs, or from the
 * local loader. They are stored in the activity-scoped songState, and showItems builds the row
 * list, sorts and decorates the song rows, pushes them into listAdapter and then calls updateUi.
 * The `songs` and `items` fields must stay aligned, because updateFilter and setSongPlayable pair
 * the n-th song with the n-th song row. The header moves between portrait and landscape
 * containers, and the scroll helper drives its offset and a sticky native ad in controlPanel.
 * onCreate must run before onCreateView, because initViews reads songState.
 */
package lanmevia.mb32.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import it.sephiroth.android.library.xtooltip.Tooltip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.CustomLineSpaceTextView;
import lanmevia.mb32.classes.CustomSwipeToRefresh;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SubsInfoCallback;
import unnamed.SongFragmentUpdater;
import unnamed.BaseFragment2;
import unnamed.SongRowComparator;
import unnamed.ItemStyler;
import unnamed.SortDialog;
import unnamed.SongLongClickListener;
import unnamed.DiscoverCache;
import unnamed.SwipeRefreshListener;
import unnamed.ShareClickListener;
import unnamed.ListeningTracker;
import unnamed.ApiRequests;
import unnamed.SettingsClickListener;
import unnamed.FeedViewModel;
import unnamed.PlayClickListener;
import unnamed.ThemeManager;
import unnamed.CommentButtonClickListener;
import it.sephiroth.android.library.xtooltip.ClosePolicy;
import unnamed.UriHandler;
import unnamed.ItemClickListener;
import unnamed.DeleteConfirmListener;
import unnamed.BusEvent;
import unnamed.ContainerItem;
import unnamed.MyPageAccessoryItem;
import unnamed.NetworkResponseCallback;
import unnamed.PlayRequestEvent;
import unnamed.SongActionListener;
import unnamed.RecentlyPlayedCarousels;
import unnamed.PlaySongsEvent;
import unnamed.SubInfoClickListener;
import unnamed.VectorFragment;
import unnamed.SongFragmentClickListener;
import unnamed.SongAliasDialog;
import unnamed.SongFragmentClickListener2;
import unnamed.SongRowItem;
import unnamed.AdIdConfig;
import unnamed.ReorderEvent;
import androidx.lifecycle.ViewModelProvider;
import unnamed.SongListAdapter;
import unnamed.SelectAllClickListener;
import unnamed.BatchDeleteClickListener;
import unnamed.ReviewItem;
import unnamed.SongReplaceDialog;
import unnamed.SongClickListener;
import unnamed.SongItemClickListener;
import unnamed.AddToPlaylistDialog;
import unnamed.DialogUtils;
import unnamed.EmptyPlaylistAddSongClickListener;
import unnamed.Preferences;
import unnamed.NativeAdItem;
import unnamed.ListItemAdapter;
import unnamed.SongFragmentRefresher;
import unnamed.ApiClient;
import unnamed.SongMoveCallback;
import unnamed.AppConstants;
import unnamed.SongFragmentAction;
import unnamed.BrandItem;
import unnamed.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import unnamed.ScrollListener;
import unnamed.MenuItemListener;
import unnamed.DismissInfoTask;
import unnamed.SortOrder;
import unnamed.AppUtils;
import unnamed.AnalyticsLogger;
import unnamed.SearchCallback;
import unnamed.AdManager;
import unnamed.SongFragmentRefresher2;
import unnamed.ContentType2;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

public class SongFragment extends BaseFragment2 implements ItemClickListener, ScrollListener.ChildPositionListener,ScrollListener.VisibilityListener{
    /**
     * Pull-to-refresh wrapper. For non-local playlists it is enabled and spinning from
     * onCreateView until showItems or the reloadPlaylist callback switches it off again; for local
     * playlists it stays disabled.
     */
    public CustomSwipeToRefresh swipeRefresh;

    public View headerInfoContainer;
    /**
     * headerView lives in one of the two header containers. updateHeaderLayout moves it only when
     * the target container is empty, and emptying the old parent on each move is what lets the
     * next orientation change pass that check.
     */
    public ViewGroup controlPanel,portraitHeaderContainer = null,landscapeHeaderContainer = null,upperHeader;
    public View controlButtonsPanel;
    public CustomLineSpaceTextView headerTitle;
    public TextView headerSubtext,subInfoText,slashText,updateTimeText,emptyText, multiFunctionText,commentNumberText;
    public ViewGroup extraButtonsContainer;
    public View shareButton, settingsButton, playButton,commentSection;
    public ImageView thumbnailView, emptyIcon,multiFunctionIcon,blurredBackground;
    public View multiFunctionButton,headerSpacer,maskBackground;
    public ObservableListView songListView;
    public LinearLayout emptySearchButton,landscapeWrapper,addSongButton,recommendContainer;
    public ListView emptyRecommendList;
    public View listContainer;
    public RelativeLayout addSongContainer;
    /**
     * originalPanels and multiChoicePanel are always toggled opposite each other by
     * enterMultiSelect and resetMultiSelectUi. The batch buttons and dividers are looked up in
     * onCreateView after initViews returns, so updateUi would throw on them if it ran before
     * onCreateView finished.
     */
    public View originalPanels, multiChoicePanel, batchDeleteButton, batchSelectButton, batchMoveButton, dividerBeforeDelete, dividerBeforeMove, dividerBeforeSelect;
    public FrameLayout rootLayout;

    /**
     * Ad view pinned into controlPanel. Its tag is a Boolean: false for the placeholder inflated
     * by initStickyAd, and true once a real ad view from listAdapter has been attached. The scroll
     * callbacks read that tag before acting.
     */
    public View stickyAdView = null;
    /**
     * Index of the first NativeAdItem in the adapter, or -1 when there is none. updateStickyAdView
     * resets and recomputes it on every refresh.
     */
    public int stickyAdPosition = -1;
    /**
     * stickyAdShown is toggled by the scroll callbacks. The ad is visible only when it is set, the
     * screen is portrait and adsEnabled is true; onConfigurationChanged clears adsEnabled in
     * landscape.
     */
    public boolean isPortrait = true, highDensity, stickyAdShown = false, refreshPending = false;
    /**
     * Parsed from playlist.subsCount in showItems. It is -1 until the first showItems and 0 when
     * the count string is empty; it decides whether the fans text and its slash are shown.
     */
    public int fanCount = -1;
    /**
     * Starts with empty strings so checks such as playlist.id.equals(...) work before any data
     * loads. loadPlaylist swaps in a PlaylistItem built from the response while this id is still
     * empty.
     */
    public PlaylistItem playlist = new PlaylistItem("", "", "", "", "", "","", false); //playlistItem
    /**
     * Both view models come from ViewModelProvider(requireActivity()), so every fragment of the
     * same activity shares them. songState.songs is the authoritative song list; the `songs` field
     * is a copy taken from it.
     */
    public DiscoverCache viewModel;
    public FeedViewModel songState;
    public ListItemAdapter recommendAdapter;

    /**
     * Set in showItems from the playlist id and in loadPlaylist from the response flag. When true,
     * it blocks long-click selection and multi-select, hides the multi-function button and shows
     * hearts on the rows.
     */
    public boolean isLikedMusic = false;

    public boolean heartActive, showOnboarding = false;;

    /**
     * `items` holds every row the list shows, including the accessory row, song rows, brand,
     * review and ad rows. recommendItems feeds the empty-playlist recommendation list, and
     * pendingItems is what scrollToItem restores when reorder mode ends.
     */
    public ArrayList<SongItem> songs = new ArrayList<SongItem>();
    public ArrayList<ContainerItem> items = new ArrayList<ContainerItem>(), recommendItems, pendingItems;
    public View headerView;
    public boolean reorderMode = false;
    public ArrayList<Integer> positions = new ArrayList<Integer>();

    public ScrollListener scrollHelper = null;

    public boolean multiSelectMode = false;
    public boolean isLocal;

    /**
     * Holds ListView positions, which include header views, because they come straight from the
     * item-click callbacks. getSelectedSongs reads them back through getItemAtPosition, so the
     * header offset cancels out.
     */
    public HashSet<Integer> selectedPositions = new HashSet<Integer>();
    /**
     * Stops showItems from adding headerSpacer a second time on later calls.
     */
    public boolean headerAdded = false;
    public boolean adsEnabled = true;

    /**
     * Logs the click, then opens the delete dialog with no song and index 0. The per-song deletes
     * in onSongMenuAction pass the song and its index instead.
     */
    public static void deletePlaylist(SongFragment fragment) {
        fragment.trackEvent("Delete");
        if (fragment.getActivity() != null) {
            DialogUtils.showDeleteDialog(fragment.getActivity(), fragment.playlist, null, 0);
        }
    }

    /**
     * Copies the playlist name and the current song list, online when the user is logged in and
     * locally otherwise, then logs the playlist id and name as a CopyPlaylist event.
     */
    public static void copyPlaylist(SongFragment fragment) {
        if (fragment.getActivity() != null) {
            MainPage activity = (MainPage) fragment.getActivity();
            PlaylistItem playlist = fragment.playlist;
            ArrayList<SongItem> songs = fragment.songs;
            String name = playlist.name;
            if (ApiRequests.isLoggedIn(activity)) {
                MixerBoxUtils.copyPlaylistOnline(activity, name, songs, null);
            } else {
                MixerBoxUtils.copyPlaylistLocal(activity, name, songs);
            }
            JSONObject data = new JSONObject();
            try {
                data.put("id", playlist.id);
                data.put("name", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(activity, "CopyPlaylist", data);
        }
    }

    public static void startMultiSelect(SongFragment fragment) {
        fragment.enterMultiSelect();
    }

    /**
     * SongFragmentRefresher2 is the dialog's callback. The dialog is shown only when the activity
     * is not finishing and the dialog is not already showing, which avoids showing a window on a
     * dying activity or stacking it twice.
     */
    public static void showSortDialog(SongFragment fragment) {
        if (fragment.getActivity() != null) {
            SortDialog sortDialog = new SortDialog(fragment.getActivity(), new SongFragmentRefresher2(fragment));
            if (!fragment.getActivity().isFinishing()) {
                Dialog dialog = sortDialog.dialog;
                if (dialog != null && !dialog.isShowing()) {
                    sortDialog.dialog.show();
                }
            }
        }
    }

    /**
     * Builds the options menu for the playlist type; nothing opens while the song list is empty.
     * The display-setting entry is always first. Read-only offline playlists get reorder, search,
     * rename and delete. Other read-only playlists get select, search, copy and preview. My Songs
     * or editable playlists get select, reorder, search, then rename, delete and lock or unlock
     * unless the list is liked music, then preview.
     */
    public static void showPlaylistOptions(SongFragment fragment) {
        if (fragment.getActivity() != null) {
            ArrayList<SongItem> songs = fragment.songs;
            if (songs != null && songs.size() != 0) {
                ArrayList<HashMap<String, Object>> menu = new ArrayList<>();
                boolean isMySongs = ((MainPage) fragment.getActivity()).isCurrentFragment(AppConstants.FragmentType.FRAGMENT_MY_SONG);
                String displayOption = fragment.getResources().getString(R.string.display_option_hint);
                MixerBoxUtils.addMenuItem(menu, displayOption, R.drawable.ic_song_option_hide_unplayable, MenuId.MENU_ID_DISPLAY_SETTING.ordinal());
                if (!isMySongs && !fragment.playlist.editable) {
                    if (fragment.isOfflinePlaylist()) {
                        String reorder = fragment.getResources().getString(R.string.reorder);
                        // Each shuffleAndGetString call gets the label for the current entry plus
                        // the string resource of the next one, and its return value becomes the
                        // label of the next entry. The chain therefore fetches labels one step
                        // ahead and ends with a plain addMenuItem.
                        String search = AppUtils.shuffleAndGetString(menu, reorder, R.drawable.ic_song_option_reorder, MenuId.MENU_ID_REORDER.ordinal(), fragment,
                                R.string.search_songs_in_playlist);
                        String rename = AppUtils.shuffleAndGetString(menu, search, R.drawable.ic_search_in_playlist, MenuId.MENU_ID_SEARCH_IN_PLAYLIST.ordinal(), fragment,
                                R.string.rename_playlist);
                        String delete = AppUtils.shuffleAndGetString(menu, rename, R.drawable.ic_song_option_rename, MenuId.MENU_ID_RENAME_IN_PLAYLIST.ordinal(), fragment,
                                R.string.dialog_title_remove_playlist);
                        MixerBoxUtils.addMenuItem(menu, delete, R.drawable.ic_ic_option_delete, MenuId.MENU_ID_DELETE_PLAYLIST.ordinal());
                    } else {
                        String selectSongs = fragment.getResources().getString(R.string.select_songs);
                        String search = AppUtils.shuffleAndGetString(menu, selectSongs, R.drawable.ic_edit_playlist, MenuId.MENU_ID_BATCH_EDIT.ordinal(), fragment,
                                R.string.search_songs_in_playlist);
                        String copy = AppUtils.shuffleAndGetString(menu, search, R.drawable.ic_search_in_playlist, MenuId.MENU_ID_SEARCH_IN_PLAYLIST.ordinal(), fragment,
                                R.string.copy_to_my_playist);
                        String preview = AppUtils.shuffleAndGetString(menu, copy, R.drawable.ic_content_copy, MenuId.MENU_ID_COPY_PLAYLIST.ordinal(), fragment,
                                R.string.fast_browse);
                        MixerBoxUtils.addMenuItem(menu, preview, R.drawable.ic_ear_filled, MenuId.MENU_ID_SONG_PREVIEW.ordinal());
                    }
                } else {
                    String selectSongs = fragment.getResources().getString(R.string.select_songs);
                    String reorder = AppUtils.shuffleAndGetString(menu, selectSongs, R.drawable.ic_edit_playlist, MenuId.MENU_ID_BATCH_EDIT.ordinal(), fragment,
                            R.string.reorder);
                    MixerBoxUtils.addMenuItem(menu, reorder, R.drawable.ic_song_option_reorder, MenuId.MENU_ID_REORDER.ordinal());
                    if (fragment.isLikedMusic) {
                        String search = fragment.getResources().getString(R.string.search_songs_in_liked_music);
                        MixerBoxUtils.addMenuItem(menu, search, R.drawable.ic_search_in_playlist, MenuId.MENU_ID_SEARCH_IN_PLAYLIST.ordinal());
                    } else {
                        String search = fragment.getResources().getString(R.string.search_songs_in_playlist);
                        MixerBoxUtils.addMenuItem(menu, search, R.drawable.ic_search_in_playlist, MenuId.MENU_ID_SEARCH_IN_PLAYLIST.ordinal());
                    }
                    if (!fragment.isLikedMusic) {
                        String rename = fragment.getResources().getString(R.string.rename_playlist);
                        String delete = AppUtils.shuffleAndGetString(menu, rename, R.drawable.ic_song_option_rename, MenuId.MENU_ID_RENAME_IN_PLAYLIST.ordinal(), fragment,
                                R.string.dialog_title_remove_playlist);
                        MixerBoxUtils.addMenuItem(menu, delete, R.drawable.ic_ic_option_delete, MenuId.MENU_ID_DELETE_PLAYLIST.ordinal());
                        // A public playlist offers the lock entry and a private one offers unlock.
                        if (fragment.playlist.isPub) {
                            String lock = fragment.getResources().getString(R.string.dialog_title_lock_playlist);
                            MixerBoxUtils.addMenuItem(menu, lock, R.drawable.ic_option_lock, MenuId.MENU_ID_LOCK_PLAYLIST.ordinal());
                        } else {
                            String unlock = fragment.getResources().getString(R.string.dialog_title_unlock_playlist);
                            MixerBoxUtils.addMenuItem(menu, unlock, R.drawable.ic_option_lock_open, MenuId.MENU_ID_UNLOCK_PLAYLIST.ordinal());
                        }
                    }
                    String preview = fragment.getResources().getString(R.string.fast_browse);
                    MixerBoxUtils.addMenuItem(menu, preview, R.drawable.ic_ear_filled, MenuId.MENU_ID_SONG_PREVIEW.ordinal());
                }
                if (menu.size() > 0) {
                    // Entry ids are MenuId ordinals, so reordering the enum constants changes the
                    // ids that MenuItemListener receives.
                    DialogUtils.createMenuDialog(fragment.getActivity(), menu, new MenuItemListener(fragment), false).show();
                }
            }
        }
    }

    /**
     * Closes the floating window player when the service and its window binder are both bound,
     * then starts playback at index 0 with shuffle on. Because playSongAt passes
     * shouldPlaySequence true, position 0 is kept and refers to whatever song the shuffle put
     * first.
     */
    public static void shufflePlay(SongFragment fragment) {
        fragment.trackEvent("shufflePlay");
        if (fragment.songs.size() > 0) {
            MixerBoxMusicPlayerService.PlayerBinder binder = ((MainPage) fragment.getActivity()).playerBinder;
            if (binder != null) {
                WindowMusicService.PlayerBinder windowBinder = binder.service.windowBinder;
                if (windowBinder != null) {
                    WindowMusicService.closePlayer(windowBinder.service);
                }
            }
            fragment.playSongAt(0, true);
        }
    }

    public static void openSubscribers(SongFragment fragment) {
        fragment.trackEvent("subsinfo");
        // Skipped when the subscriber count is empty or not positive. Integer.parseInt throws
        // NumberFormatException on a non-numeric count, and nothing here catches it.
        if (!fragment.playlist.subsCount.equals("") && Integer.parseInt(fragment.playlist.subsCount) > 0) {
            String pid = fragment.playlist.id;
            MainPage activity = (MainPage) fragment.getActivity();
            // The vector page is opened and set to loading before the request starts;
            // SubsInfoCallback receives the response.
            VectorFragment vectorFragment = activity.openVectorPage(pid, "dj", 1, "");
            FragmentActivity context = fragment.getActivity();
            vectorFragment.showLoading(true);
            ApiClient.get(ApiClient.subscribersUrl(context, pid), new SubsInfoCallback(context, vectorFragment, context));
        }
    }

    /**
     * An empty selection only shows a toast. Otherwise the add-to-playlist dialog gets the
     * selected songs and reports back through SongFragmentAction.
     */
    public static void batchAdd(SongFragment fragment) {
        ArrayList<SongItem> selected = fragment.getSelectedSongs();
        if (selected.size() == 0) {
            ViewUtils.showToast(fragment.getActivity(),
                    fragment.getResources().getString(R.string.select_at_least_one), Toast.LENGTH_LONG);
        } else {
            AddToPlaylistDialog dialog = new AddToPlaylistDialog(fragment.getActivity(), selected, AppConstants.PlaySource.BATCH_ADD_BUTTON);
            dialog.callback = new SongFragmentAction(fragment);
            dialog.showDialog();
        }
    }

    /**
     * Same flow as batchAdd, but tagged as a move. SongMoveCallback keeps the selected list so it
     * can act on those songs once a target playlist is picked.
     */
    public static void batchMove(SongFragment fragment) {
        ArrayList<SongItem> selected = fragment.getSelectedSongs();
        if (selected.size() == 0) {
            ViewUtils.showToast(fragment.getActivity(),
                    fragment.getResources().getString(R.string.select_at_least_one), Toast.LENGTH_LONG);
        } else {
            AddToPlaylistDialog dialog = new AddToPlaylistDialog(fragment.getActivity(), selected, AppConstants.PlaySource.BATCH_MOVE_BUTTON);
            dialog.callback = new SongMoveCallback(fragment, selected);
            dialog.showDialog();
        }
    }

    /**
     * Nothing happens without both an activity and a playlist. The confirmation dialog's yes
     * action runs DeleteConfirmListener, which gets a SongFragmentRefresher for this fragment.
     */
    public static void batchDelete(SongFragment fragment) {
        ArrayList<SongItem> selected = fragment.getSelectedSongs();
        if (selected.size() == 0) {
            ViewUtils.showToast(fragment.getActivity(),
                    fragment.getResources().getString(R.string.select_at_least_one), Toast.LENGTH_LONG);
        } else {
            Activity activity = fragment.getActivity();
            PlaylistItem playlist = fragment.playlist;
            SongFragmentRefresher refresher = new SongFragmentRefresher(fragment);
            if (activity != null && playlist != null) {
                // list up to three selected song names in the confirmation text
                String names = "";
                // Takes at most three names, separated by newlines. With 5 selected, only the
                // first 3 in selection-set iteration order appear; HashSet order is unspecified,
                // so these need not be the top three rows.
                for (int i = 0; i < Math.min(3, selected.size()); i++) {
                    names = AnalyticsLogger.newBuilder(names).append(i == 0 ? "" : "\n").append(((MainPage) activity).getSongDisplayName(selected.get(i))).toString();
                }
                Dialog dialog = DialogUtils.showConfirmDialog(activity,
                        activity.getResources().getString(R.string.dialog_title_remove_song),
                        String.format(activity.getResources().getString(R.string.dialog_tv_remove_song), names),
                        activity.getResources().getString(R.string.dialog_yes),
                        activity.getResources().getString(R.string.dialog_no),
                        new DeleteConfirmListener(activity, playlist, selected, refresher), null);
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Both the cancel and the finish path end multi-select the same way.
     */
    public static void cancelMultiSelect(SongFragment fragment) {
        fragment.resetMultiSelectUi();
    }

    public static void finishMultiSelect(SongFragment fragment) {
        fragment.resetMultiSelectUi();
    }

    public static void startReorder(SongFragment fragment) {
        fragment.enterReorder();
    }

    /**
     * Toggles this playlist's id in the "shouldhideunplayablevideos" string set and shows a
     * matching toast. A null stored set counts as "not hidden", and adding to it starts a fresh
     * set. updateFilter then recomputes hidden rows.
     */
    public static void toggleHideUnplayable(SongFragment fragment) {
        if (fragment.getActivity() != null) {
            String pid = fragment.playlist.id;
            HashSet<String> hidden = Preferences.getStringSet(fragment.getActivity(), "shouldhideunplayablevideos");
            if (hidden == null ? false : hidden.contains(pid)) {
                fragment.trackEvent("ShowUnplayable");
                ViewUtils.showToast(fragment.getActivity(),
                        fragment.getActivity().getResources().getString(R.string.show_unplayable_videos), Toast.LENGTH_SHORT);
                FragmentActivity activity = fragment.getActivity();
                HashSet<String> current = Preferences.getStringSet(activity, "shouldhideunplayablevideos");
                if (current != null) {
                    current.remove(pid);
                    Preferences.putStringSet(activity, "shouldhideunplayablevideos", current);
                }
            } else {
                fragment.trackEvent("HideUnplayable");
                ViewUtils.showToast(fragment.getActivity(),
                        fragment.getActivity().getResources().getString(R.string.hide_unplayable_videos), Toast.LENGTH_SHORT);
                FragmentActivity activity = fragment.getActivity();
                HashSet<String> current = Preferences.getStringSet(activity, "shouldhideunplayablevideos");
                if (current == null) {
                    current = new HashSet<>();
                }
                current.add(pid);
                Preferences.putStringSet(activity, "shouldhideunplayablevideos", current);
            }
            fragment.updateFilter();
        }
    }

    /**
     * The liked-music list gets its own title. The input is prefilled with the playlist's current
     * search text, and SearchCallback receives what the user enters.
     */
    public static void showSearchDialog(SongFragment fragment) {
        fragment.trackEvent("Search");
        if (fragment.getActivity() != null) {
            String title = fragment.getResources().getString(R.string.search_songs_in_playlist);
            if (fragment.isLikedMusic) {
                title = fragment.getResources().getString(R.string.search_songs_in_liked_music);
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                Dialog dialog = DialogUtils.createInputDialog(activity,
                        title == null ? activity.getResources().getString(R.string.search_songs_in_playlist) : title,
                        null, activity.getResources().getString(R.string.dialog_ok),
                        activity.getResources().getString(R.string.dialog_cancel), new SearchCallback(fragment),
                        null, fragment.playlist.searchText,
                        activity.getResources().getString(R.string.enter_search_text), 5);
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            }
        }
    }

    public static void renamePlaylist(SongFragment fragment) {
        fragment.trackEvent("Rename");
        if (fragment.getActivity() != null) {
            DialogUtils.showRenamePlaylistDialog(fragment.getActivity(), fragment.playlist);
        }
    }

    /**
     * The view is shown only when all three flags hold; any one false, such as landscape, turns it
     * GONE. It does nothing before initStickyAd or updateStickyAdView creates the view.
     */
    public final void updateStickyAdVisibility() {
        if (stickyAdView != null) {
            if (isPortrait && adsEnabled && stickyAdShown) {
                stickyAdView.setVisibility(View.VISIBLE);
            } else {
                stickyAdView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes only while views exist and the fragment is visible. The adapter is taken from the
     * list view, not the field, and skipped when MixerBoxUtils.toBaseAdapter returns null.
     */
    public void notifyAdapterChanged() {
        if (songListView != null && getActivity() != null && isVisible()){
            BaseAdapter adapter = MixerBoxUtils.toBaseAdapter(songListView.getAdapter());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Acts only on a change. It hides the fans text when the count drops to 0 or below, and shows
     * it when the count turns positive only if the playlist is one of the user's own; otherwise it
     * returns with the text still hidden.
     */
    public final void updateSubInfoVisibility() {
        if (fanCount <= 0 && subInfoText.getVisibility() == View.VISIBLE) {
            subInfoText.setVisibility(View.GONE);
            slashText.setVisibility(View.GONE);
        } else if (fanCount > 0 && subInfoText.getVisibility() == View.GONE) {
            if (!((MainPage) getActivity()).isMyPlaylist(playlist.id)) {
                return;
            }
            subInfoText.setVisibility(View.VISIBLE);
            slashText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True for the history list, offline content-resolver playlists and MP3 artist or album lists.
     * Only the null check and the history match use `pid`; the other two checks read
     * this.playlist.
     */
    public boolean isSpecialPlaylist(String pid) {
        if (pid == null) {
            return false;
        }
        return pid.equals("PLAYLISTHISTORYID") || isOfflinePlaylist() || isMp3ArtistOrAlbum();
    }

    /**
     * Matches the two fixed MP3 artist and album ids; a null playlist or id gives false.
     */
    public final boolean isMp3ArtistOrAlbum() {
        if (playlist == null) {
            return false;
        }

        String pid = playlist.id;
        if (pid == null) {
            return false;
        }

        return pid.equals("PLAYLISTMP3ARTISTID") || pid.equals("PLAYLISTMP3ALBUMID");
    }

    /**
     * The MP3 artist and album ids are excluded first, so this and isMp3ArtistOrAlbum are never
     * both true for the same playlist.
     */
    public final boolean isOfflinePlaylist() {
        if (playlist == null) {
            return false;
        }

        String pid = playlist.id;
        if(null == pid) {
            return false;
        }

        if (pid.equals("PLAYLISTMP3ARTISTID") || pid.equals("PLAYLISTMP3ALBUMID")) {
            return false;
        }

        // 2: content resolver source
        return playlist.source == 2;
    }

    /**
     * Clears checkboxes and sets displayMode back to 0 on every song row. The `selected` flags are
     * left alone; enterMultiSelect clears them on the next entry. The adapter is refreshed before
     * the activity check, so rows reset even when the fragment is detached.
     */
    public final void resetMultiSelectUi() {
        for (ContainerItem item : items) {
            if (item instanceof SongRowItem) {
                SongRowItem row = (SongRowItem) item;
                row.showCheckbox = false;
                row.displayMode = 0;
            }
        }
        selectedPositions.clear();
        listAdapter.notifyDataSetChanged();
        MainPage activity = (MainPage) getActivity();
        if (activity == null) { return; }

        // Restores the multi-function label to match updateUi: add songs or multi-select for My
        // Songs, clear history for history, like for others. Special lists other than history keep
        // their current label.
        boolean isMySongs = activity.isCurrentFragment(AppConstants.FragmentType.FRAGMENT_MY_SONG);
        boolean isSpecialPlaylist = playlist != null && isSpecialPlaylist(playlist.id);

        if (isMySongs) {
            if (AppConstants.shouldShowAddSongRecommendation(getActivity()))
                MixerBoxUtils.setSubtitleText(multiFunctionText, getResources().getString(R.string.add_songs), 0.4f);
            else
                MixerBoxUtils.setSubtitleText(multiFunctionText, getResources().getString(R.string.multi_select), 0.4f);
        } else if (isSpecialPlaylist) {
            if (playlist.id.equals("PLAYLISTHISTORYID")) {
                MixerBoxUtils.setSubtitleText(multiFunctionText, getResources().getString(R.string.clear_history), 0.4f);
            }
        } else {
            MixerBoxUtils.setSubtitleText(multiFunctionText, getResources().getString(R.string.like), 0.4f);
        }

        multiSelectMode = false;
        originalPanels.setVisibility(View.VISIBLE);
        multiChoicePanel.setVisibility(View.GONE);
    }

    /**
     * Converts each selected list position back to a SongItem. Non-song rows are skipped, and the
     * result follows HashSet iteration order, not list order.
     */
    public final ArrayList<SongItem> getSelectedSongs() {
        ArrayList<SongItem> selectedSongs = new ArrayList<SongItem>();
        Iterator i = selectedPositions.iterator();
        while (i.hasNext()) {
            int pos = (int) i.next();
            ContainerItem item = (ContainerItem) songListView.getItemAtPosition(pos);
            if (item instanceof SongRowItem) {
                SongItem si = ((SongRowItem) item).toSongItem();
                selectedSongs.add(si);
            }

        }
        return selectedSongs;
    }

    /**
     * Needs rootLayout already inflated and songState set in onCreate. headerView is inflated
     * without a parent, so it has no layout params yet, and setHeaderOffset(0) creates margin
     * params for it.
     */
    public final void initViews() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_playlist_header_small, null);

        setHeaderOffset(0);

        landscapeWrapper = rootLayout.findViewById(R.id.landscape_wrapper);
        listContainer = rootLayout.findViewById(R.id.list_container);
        songListView = (ObservableListView) rootLayout.findViewById(R.id.song_lv);

        // Portrait reserves the small info header height for the scroll helper; landscape reserves
        // none. onResult does the same when the helper arrives later.
        if (scrollHelper != null) {
            if (isPortrait) {
                int toolbarHeight = (int) getResources().getDimension(R.dimen.song_fragment_header_small_info_height);
                scrollHelper.attachHeader(headerView, toolbarHeight, this);
            } else {
                scrollHelper.attachHeader(headerView, 0, this);
            }
            scrollHelper.scrollListener = this;
            songListView.setOnScrollListener(scrollHelper);
            songListView.setOnTouchEndListener(scrollHelper);
        }

        headerInfoContainer = headerView.findViewById(R.id.ll_header_playlist_info_container);
        controlPanel = (ViewGroup) headerView.findViewById(R.id.ll_header_playlist_control_panel);
        controlButtonsPanel = headerView.findViewById(R.id.ll_header_playlist_control_buttons_panel);
        upperHeader = (ViewGroup) headerView.findViewById(R.id.rl_upper_header);

        headerInfoContainer.setLongClickable(true);
        headerInfoContainer.setOnLongClickListener(new SongLongClickListener(this));
        portraitHeaderContainer = rootLayout.findViewById(R.id.fl_portrait_header_container);
        landscapeHeaderContainer = rootLayout.findViewById(R.id.fl_landscape_header_container);

        headerTitle = (CustomLineSpaceTextView) headerInfoContainer.findViewById(R.id.tv_header_playlist_maintext);
        headerSubtext = (TextView) headerInfoContainer.findViewById(R.id.tv_header_playlist_subtext);
        subInfoText = (TextView) headerInfoContainer.findViewById(R.id.tv_header_playlist_subinfo);
        slashText = (TextView) headerInfoContainer.findViewById(R.id.tv_header_playlist_slash);
        updateTimeText = (TextView) headerInfoContainer.findViewById(R.id.tv_header_playlist_update_time);

        extraButtonsContainer = (ViewGroup) headerView.findViewById(R.id.ll_extra_buttons_container);
        shareButton = extraButtonsContainer.findViewById(R.id.iv_header_playlist_share);
        settingsButton = extraButtonsContainer.findViewById(R.id.iv_header_playlist_settings);

        thumbnailView = headerInfoContainer.findViewById(R.id.iv_header_playlist_thumbnail);
        playButton = headerView.findViewById(R.id.btn_header_playlist_play);
        multiFunctionButton = headerView.findViewById(R.id.btn_header_playlist_multi_function);
        // Tag 0 until updateUi sets the real mode; updateLikeState acts only when this tag is 1.
        multiFunctionButton.setTag(0);
        multiFunctionIcon = multiFunctionButton.findViewById(R.id.iv_header_playlist_multi_function);
        multiFunctionText = multiFunctionButton.findViewById(R.id.tv_header_playlist_multi_function);
        blurredBackground = (ImageView) headerView.findViewById(R.id.iv_header_playlist_blured_background);
        maskBackground = headerView.findViewById(R.id.mask_header_playlist_background);
        commentSection = headerView.findViewById(R.id.iv_header_playlist_comment_section);
        commentNumberText = headerView.findViewById(R.id.comment_number);
        commentNumberText.setVisibility(View.GONE);

        MixerBoxUtils.setSubtitleText((TextView) controlPanel.findViewById(R.id.tv_header_playlist_play), getResources().getString(R.string.shuffle_play), 0.4f);

        emptySearchButton = rootLayout.findViewById(R.id.empty_search_button);
        emptyIcon = rootLayout.findViewById(R.id.iv_empty);
        emptyText = rootLayout.findViewById(R.id.tv_empty);
        emptyRecommendList = (ListView) rootLayout.findViewById(R.id.recommend_listView_empty);
        // An empty name from the view model falls back to this class name; both adapters receive
        // the same value.
        String prevFragment = songState.getFragmentName();
        if (prevFragment.isEmpty()) {
            prevFragment = this.getClass().getName();
        }

        recommendItems = new ArrayList<ContainerItem>();
        recommendAdapter = new ListItemAdapter(prevFragment);
        emptyRecommendList.setAdapter(recommendAdapter);

        listAdapter = new SongListAdapter(prevFragment);
        songListView.setAdapter(listAdapter);

        addSongContainer = rootLayout.findViewById(R.id.add_song_container);
        addSongButton = rootLayout.findViewById(R.id.add_song_button);

        // Sizes the add-song header to the action bar height, taken from the activity theme.
        int searchBarHeight = (int) MixerBoxUtils.getActionBarHeight(getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, searchBarHeight);
        rootLayout.findViewById(R.id.add_song_header).setLayoutParams(lp);
        
        recommendContainer = rootLayout.findViewById(R.id.recommend_container);
        recommendContainer.setVisibility(View.GONE);

        swipeRefresh = (CustomSwipeToRefresh) rootLayout.findViewById(R.id.swipe_refresh_layout);
        // Disabled here; onCreateView enables it again for non-local playlists.
        swipeRefresh.setEnabled(false);

        originalPanels = headerView.findViewById(R.id.ll_original_control_panels);
        multiChoicePanel = headerView.findViewById(R.id.ll_multi_choice_control_panel);
        MixerBoxUtils.setSubtitleText((TextView) headerView.findViewById(R.id.tv_batch_add), getResources().getString(R.string.add_to), 0.4f);
        MixerBoxUtils.setSubtitleText((TextView) headerView.findViewById(R.id.tv_batch_move), getResources().getString(R.string.move), 0.4f);
        MixerBoxUtils.setSubtitleText((TextView) headerView.findViewById(R.id.tv_batch_delete), getResources().getString(R.string.menu_delete), 0.4f);

        // Blank list header that reserves space under the floating portrait header. It is 0 high
        // in landscape, and updateHeaderLayout resizes, adds or removes it on orientation changes.
        headerSpacer = new View(getActivity());
        headerSpacer.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                isPortrait ? (int) getResources().getDimension(R.dimen.song_fragment_header_small_info_height) : 0));
    }

    /**
     * Sets control visibility from three inputs: whether songs is empty, whether the playlist is
     * one of the user's own, and whether it is special. It reads the batch buttons bound in
     * onCreateView, so it must only run after that.
     */
    public void updateUi() {
        boolean isEmpty = songs == null || songs.size() == 0;
        boolean isMySongs = ((MainPage) getActivity()).isMyPlaylist(this.playlist.id);
        boolean isSpecialPlaylist = playlist != null && isSpecialPlaylist(playlist.id);

        // Only an empty list of the user's own hides the list and header; an empty list from
        // others keeps the header visible.
        if(isEmpty && isMySongs){
            songListView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        } else {
            songListView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
        }

        if (! isEmpty) {
            emptyText.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
            addSongContainer.setVisibility(View.GONE);
        } else {
            // 2: content resolver source
            if (playlist.source == 2) {
                emptyText.setText(getResources().getString(R.string.choose_offline_music));
                emptyText.setTextColor(ThemeManager.getHeaderTextColor(getActivity()));
                emptyText.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.VISIBLE);
                addSongContainer.setVisibility(View.GONE);
            } else {
                // For an empty own playlist, the add-song container replaces the empty text and
                // icon when recommendations apply. For an empty playlist from others, all three
                // stay hidden.
                if (isMySongs) {
                    emptyText.setText(getResources().getString(R.string.song_empty));
                    if (AppConstants.shouldShowAddSongRecommendation(getActivity())) {
                        emptyText.setVisibility(View.GONE);
                        emptyIcon.setVisibility(View.GONE);
                        addSongContainer.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyIcon.setVisibility(View.VISIBLE);
                        addSongContainer.setVisibility(View.GONE);
                    }
                } else {
                    emptyText.setText(getResources().getString(R.string.song_empty_system));
                    emptyText.setVisibility(View.GONE);
                    emptyIcon.setVisibility(View.GONE);
                    addSongContainer.setVisibility(View.GONE);
                }
            }
        }

        if (fanCount > 0) {
            subInfoText.setVisibility(View.VISIBLE);
            slashText.setVisibility(View.VISIBLE);
        } else {
            subInfoText.setVisibility(View.GONE);
            slashText.setVisibility(View.GONE);
        }

        if(isEmpty){
            settingsButton.setVisibility(View.GONE);
        } else if (!isMySongs && !isOfflinePlaylist()) {
            settingsButton.setVisibility(View.VISIBLE);
        } else {
            settingsButton.setVisibility(View.VISIBLE);
        }

        if (!isEmpty && !isSpecialPlaylist) {
            shareButton.setVisibility(View.VISIBLE);
            commentSection.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
            commentSection.setVisibility(View.GONE);
        }


        // The tag records the button's mode: 4 add songs, 3 multi-select, 2 clear history, 1 like,
        // and 0 hidden on other special lists. updateLikeState only works in mode 1.
        if(isMySongs || playlist.editable) {
            // Create multi-selected button
            if(isMySongs){
                if (isLikedMusic){
                    multiFunctionButton.setVisibility(View.INVISIBLE);
                } else {
                    multiFunctionButton.setVisibility(View.VISIBLE);
                }
            } else {
                if(isLikedMusic){
                    multiFunctionButton.setVisibility(View.INVISIBLE);
                } else {
                    multiFunctionButton.setVisibility(View.VISIBLE);
                }
            }
            if (AppConstants.shouldShowAddSongRecommendation(getActivity())) {
                multiFunctionButton.setTag(4);
                multiFunctionIcon.setColorFilter(ItemStyler.whiteFilter);
                ImageLoader.loadImageNoPlaceholder(getActivity(), R.drawable.ic_add_song, multiFunctionIcon, 9);
                MixerBoxUtils.setSubtitleText(multiFunctionText, getResources().getString(R.string.add_songs), 0.4f);
            } else {
                multiFunctionButton.setTag(3);
                multiFunctionIcon.setColorFilter(ItemStyler.whiteFilter);
                ImageLoader.loadImageNoPlaceholder(getActivity(), R.drawable.ic_song_multi_check, multiFunctionIcon, 9);
                MixerBoxUtils.setSubtitleText(multiFunctionText, getResources().getString(R.string.multi_select), 0.4f);
            }
        } else {
            if (isSpecialPlaylist) {
                if (playlist.id.equals("PLAYLISTHISTORYID")) {
                    multiFunctionButton.setVisibility(View.VISIBLE);
                    multiFunctionButton.setTag(2);
                    multiFunctionIcon.setColorFilter(ItemStyler.whiteFilter);
                    ImageLoader.loadImageNoPlaceholder(getActivity(), R.drawable.ic_delete_gray, multiFunctionIcon, 9);
                    MixerBoxUtils.setSubtitleText(multiFunctionText, getResources().getString(R.string.clear_history), 0.4f);
                } else {
                    multiFunctionButton.setTag(0);
                    multiFunctionButton.setVisibility(View.INVISIBLE);
                }
            } else {
                multiFunctionButton.setVisibility(View.VISIBLE);
                multiFunctionButton.setTag(1);
                MixerBoxUtils.setSubtitleText(multiFunctionText, getResources().getString(R.string.like), 0.4f);
                // Only like mode needs the heart icon resolved from the subscription state.
                updateLikeState();
            }
        }

        // The move button is GONE in both branches. Delete and its divider appear only for My
        // Songs or editable playlists; select-all is always offered.
        if(!isMySongs && !playlist.editable) {
            batchMoveButton.setVisibility(View.GONE);
            batchDeleteButton.setVisibility(View.GONE);
            batchSelectButton.setVisibility(View.VISIBLE);
            dividerBeforeDelete.setVisibility(View.GONE);
            dividerBeforeSelect.setVisibility(View.VISIBLE);
        } else {
            batchMoveButton.setVisibility(View.GONE);
            batchSelectButton.setVisibility(View.VISIBLE);
            batchDeleteButton.setVisibility(View.VISIBLE);

            dividerBeforeMove.setVisibility(View.GONE);
            dividerBeforeDelete.setVisibility(View.VISIBLE);
            dividerBeforeSelect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the header into the container for the current orientation and rewrites the relative
     * rules. In portrait, the spacer row and a top list margin equal to the control-panel height
     * reserve room under the header. In landscape there is no spacer, and the control panel sits
     * at the bottom above the tab bar. Work happens only when the target container is still empty.
     */
    public final void updateHeaderLayout() {
        if(headerView == null) return;
        int searchBarHeight = (int) MixerBoxUtils.getActionBarHeight(getActivity());

        try {
            if (isPortrait) {
                if (portraitHeaderContainer.getChildCount() == 0) {
                    // Removing the header from its old container leaves that container empty,
                    // which is what lets the next orientation switch pass its getChildCount() == 0
                    // check.
                    if (headerView.getParent() != null) {
                        ((ViewGroup) headerView.getParent()).removeAllViews();
                    }
                    portraitHeaderContainer.addView(headerView);
                    portraitHeaderContainer.setVisibility(View.VISIBLE);
                    landscapeHeaderContainer.setVisibility(View.GONE);

                    headerSpacer.setLayoutParams(
                            new AbsListView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    (int) getResources().getDimension(R.dimen.song_fragment_header_small_info_height)
                            )
                    );
                    // Removing before adding keeps at most one spacer in the list when this runs
                    // more than once.
                    songListView.removeHeaderView(headerSpacer);
                    songListView.addHeaderView(headerSpacer);

                    FrameLayout.LayoutParams listLp = (FrameLayout.LayoutParams) songListView.getLayoutParams();
                    listLp.setMargins(
                            0,
                            (int) getResources().getDimension(R.dimen.song_fragment_header_control_panel_height),
                            0,
                            0);
                    songListView.setLayoutParams(listLp);

                    // The thumbnail shows only on screens of at least 3.0 density, as set in
                    // onCreateView.
                    thumbnailView.setVisibility(highDensity ? View.VISIBLE : View.GONE);

                    RelativeLayout.LayoutParams controlLp = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
                    controlLp.addRule(RelativeLayout.BELOW, R.id.iv_header_playlist_blured_background);
                    controlLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    controlLp.setMargins(0, 0, 0, 0);
                    controlPanel.setLayoutParams(controlLp);

                    RelativeLayout.LayoutParams upperLp = (RelativeLayout.LayoutParams) upperHeader.getLayoutParams();
                    upperLp.addRule(RelativeLayout.ABOVE, 0);
                    upperHeader.setLayoutParams(upperLp);

                    blurredBackground.setLayoutParams(
                            new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    (int) getResources().getDimension(R.dimen.song_fragment_header_small_info_height)
                            )
                    );

                    RelativeLayout.LayoutParams infoLp = (RelativeLayout.LayoutParams) headerInfoContainer.getLayoutParams();
                    infoLp.addRule(RelativeLayout.BELOW, 0);
                    infoLp.addRule(RelativeLayout.LEFT_OF, R.id.ll_extra_buttons_container);
                    headerInfoContainer.setLayoutParams(infoLp);

                    RelativeLayout.LayoutParams extraLp = (RelativeLayout.LayoutParams) extraButtonsContainer.getLayoutParams();
                    extraLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    extraLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    extraLp.setMargins(0, 0, 0, 0);
                    extraButtonsContainer.setLayoutParams(extraLp);

                    FrameLayout.LayoutParams headerLp = (FrameLayout.LayoutParams) headerView.getLayoutParams();
                    headerLp.setMargins(0, 0, 0, 0);
                    headerView.setLayoutParams(headerLp);
                }
            } else {
                if (landscapeHeaderContainer.getChildCount() == 0) {
                    if (headerView.getParent() != null) {
                        ((ViewGroup) headerView.getParent()).removeAllViews();
                    }
                    landscapeHeaderContainer.addView(headerView);
                    landscapeHeaderContainer.setVisibility(View.VISIBLE);
                    portraitHeaderContainer.setVisibility(View.GONE);

                    headerSpacer.setLayoutParams(
                            new AbsListView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, 0
                            )
                    );
                    songListView.removeHeaderView(headerSpacer);

                    FrameLayout.LayoutParams listLp = (FrameLayout.LayoutParams) songListView.getLayoutParams();
                    listLp.setMargins(0,0, 0, 0);
                    songListView.setLayoutParams(listLp);

                    thumbnailView.setVisibility(View.GONE);

                    // Clears any scroll offset left from portrait, since landscape reserves no
                    // header height for the scroll helper.
                    setHeaderOffset(0);

                    RelativeLayout.LayoutParams controlLp = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
                    controlLp.addRule(RelativeLayout.BELOW, 0);
                    controlLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    controlLp.setMargins(0, 0, 0,  (int) getActivity().getResources().getDimension(R.dimen.mainpage_tab_height_landscape));
                    controlPanel.setLayoutParams(controlLp);

                    RelativeLayout.LayoutParams upperLp = (RelativeLayout.LayoutParams) upperHeader.getLayoutParams();
                    upperLp.addRule(RelativeLayout.ABOVE, R.id.ll_header_playlist_control_panel);
                    upperHeader.setLayoutParams(upperLp);

                    blurredBackground.setLayoutParams(
                            new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            )
                    );

                    RelativeLayout.LayoutParams infoLp = (RelativeLayout.LayoutParams) headerInfoContainer.getLayoutParams();
                    infoLp.addRule(RelativeLayout.LEFT_OF, 0);
                    infoLp.addRule(RelativeLayout.BELOW, R.id.ll_extra_buttons_container);
                    headerInfoContainer.setLayoutParams(infoLp);

                    RelativeLayout.LayoutParams extraLp = (RelativeLayout.LayoutParams) extraButtonsContainer.getLayoutParams();
                    extraLp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    extraLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    // Pushes the share and settings buttons below the action bar, which overlaps
                    // the top of the landscape header.
                    extraLp.setMargins(0, searchBarHeight, 0, 0);
                    extraButtonsContainer.setLayoutParams(extraLp);

                    FrameLayout.LayoutParams headerLp = (FrameLayout.LayoutParams) headerView.getLayoutParams();
                    headerLp.setMargins(0, 0, 0, 0);
                    headerView.setLayoutParams(headerLp);
                }
            }
        } catch (Exception e) {
            // Layout failures are swallowed and reported as an analytics event that carries the
            // orientation.
            Bundle params = new Bundle();
            params.putBoolean("isPortrait", isPortrait);
            params.putString("function", "handleHeaderOrientation");
            FirebaseAnalytics.getInstance(getContext()).logEvent("SmallNativeAdView", params);
        }
    }

    /**
     * Uses the view's current width and height, so showItems posts this call to run after layout
     * has sized the background.
     */
    public void loadHeaderBackground(MainPage activity) {
        if (!isAdded()) return;
        ImageLoader.loadThumbnail(activity, this.playlist.cover, blurredBackground, blurredBackground.getWidth(), blurredBackground.getHeight());
    }

    /**
     * The onboarding popup shows once per armed flag and dismisses itself after 2500 ms. Playback
     * follows: with autoPlay, a negative start counts from the end, so -1 with 10 songs gives 9.
     * Otherwise an id at or above the song count falls back to 0, and id 0 is sent as -1. Each
     * event carries a copy of songs, so later edits to the field don't change it.
     */
    public void playFromPosition(int startPositionId, boolean autoPlay, int id, MainPage activity) {
        if (showOnboarding) {
            showOnboarding = false;
            String onboardingText = activity.getResources().getString(R.string.onboarding_text5);
            PopInfoView popInfoView = activity.popInfoView;
            View popupView = LayoutInflater.from(popInfoView.context).inflate(R.layout.layout_popup_info_playlist, null);
            popInfoView.addView(popupView);
            popInfoView.currentView = popupView;
            TextView goButton = (TextView) popupView.findViewById(R.id.go_to_playlist_button);
            TextView goText = (TextView) popupView.findViewById(R.id.go_to_playlist_text);
            goText.setText(onboardingText);
            goText.setTextSize(20);
            goButton.setVisibility(View.GONE);
            popInfoView.showCurrentView();
            popInfoView.currentView.postDelayed(new DismissInfoTask(popInfoView),  2500);
        }

        // The popup can still show when no songs are loaded; only playback is skipped.
        if (songs.size() == 0) {
            return ;
        }

        boolean fromAlbum = playlist != null && playlist.isAlbum();
        ListeningTracker.WindowPlayType playType = fromAlbum ?
                ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_ALBUM :
                ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST;

        if (autoPlay) {
            int playStartPosition = (startPositionId < 0) ? startPositionId + songs.size() : startPositionId;
            PlaySongsEvent event = new PlaySongsEvent(playlist, playStartPosition, new ArrayList<SongItem>(songs), false, playType);
            EventBus.getDefault().post(event);
        } else if (id >= 0) {
            if (id >= songs.size())
                id = 0;

            int playStartPosition = (id == 0) ? -1 : id;
            PlaySongsEvent event = new PlaySongsEvent(playlist, playStartPosition, new ArrayList<SongItem>(songs), true, playType);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Builds the row's overflow menu from its source. Source 1 gets copy, replace, alias and
     * delete; source 2 gets copy and delete through the MP3 ids; any other source opens no menu.
     * The lambda captures the row so onSongMenuAction knows which song was picked.
     */
    @Override
    public void showItemMenu(ContainerItem baseItem) {
        if (!(baseItem instanceof SongRowItem)) return;

        ArrayList<HashMap<String, Object>> menu = new ArrayList<>();
        SongRowItem rowItem = (SongRowItem) baseItem;
        int source = rowItem.source;
        // 1: YouTube source, 2: MP3 source
        if (source == 1) {
            String addToPlaylist = getResources().getString(R.string.add_to_playlist);
            String replace = AppUtils.shuffleAndGetString(menu, addToPlaylist, R.drawable.ic_ic_option_copy, MenuId.MENU_ID_COPY.ordinal(), this, R.string.replace_dead_song);
            String songAlias = AppUtils.shuffleAndGetString(menu, replace, R.drawable.ic_ic_option_replace, MenuId.MENU_ID_REPLACE.ordinal(), this, R.string.modify_information_of_song);
            String delete = AppUtils.shuffleAndGetString(menu, songAlias, R.drawable.ic_ic_option_rename, MenuId.MENU_ID_SET_ALIAS.ordinal(), this, R.string.dialog_title_remove_song);
            MixerBoxUtils.addMenuItem( menu, delete, R.drawable.ic_ic_option_delete, MenuId.MENU_ID_DELETE.ordinal());
        } else if (source == 2) {
            String addToPlaylist = getResources().getString(R.string.add_song_to_playlist);
            String delete = AppUtils.shuffleAndGetString(menu, addToPlaylist, R.drawable.ic_ic_option_copy, MenuId.MENU_ID_COPY_MP3.ordinal(), this, R.string.dialog_title_remove_song);
            MixerBoxUtils.addMenuItem( menu, delete, R.drawable.ic_ic_option_delete, MenuId.MENU_ID_DELETE_MP3.ordinal());
        }

        if (menu.size() > 0){
            Dialog dialog = DialogUtils.createMenuDialog(getActivity(), menu, id -> {
                onSongMenuAction(rowItem, id);
            }, false);
            dialog.show();
        }
    }

    /**
     * When asked to play, it looks for the first song whose id or ytId equals songId. A miss shows
     * a toast and a random index is picked, as is an empty songId; with 8 songs and a match at
     * index 3, position is 3. Otherwise position is -1, and an empty list hands songId to
     * UriHandler. The callback always runs, whether or not anything was posted.
     */
    public void playWithSong(boolean shouldPlay, String songId, Runnable callback, MainPage page) {
        int position;
        if (shouldPlay && !songs.isEmpty()) {
            int found = -1;
            if (songId != null && !songId.isEmpty()) {
                for (int i = 0; i < songs.size(); i++) {
                    SongItem song = songs.get(i);
                    if (songId.equals(song.id) || songId.equals(song.ytId)) {
                        found = i;
                        break;
                    }
                }
                if (found == -1) {
                    ViewUtils.showToast(page, page.getResources().getString(R.string.song_been_deleted), Toast.LENGTH_LONG);
                }
            }
            position = found == -1 ? new Random().nextInt(songs.size()) : found;
        } else {
            if (songs.isEmpty()) {
                new UriHandler(page).handleUrl("https://www.player.example/music/0/" + songId);
            }
            position = -1;
        }
        if (!songs.isEmpty()) {
            ListeningTracker.WindowPlayType playType = playlist.isAlbum() ?
                    ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_ALBUM :
                    ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST;
            EventBus.getDefault().post(new PlaySongsEvent(playlist, position, new ArrayList<SongItem>(songs), shouldPlay, playType));
        }
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Dispatches on MenuId ordinals from showItemMenu. Both delete paths pass the song and its
     * index to the same delete dialog, and the alias entry opens showSongOptions.
     */
    public void onSongMenuAction(SongRowItem rowItem, int id) {
        SongItem song = rowItem.toSongItem();
        FragmentActivity activity = getActivity();
        if (id == MenuId.MENU_ID_COPY_MP3.ordinal()) {
            (new AddToPlaylistDialog(activity, song, AppConstants.PlaySource.COPY_MP3_BUTTON)).showDialog();
        } else if (id == MenuId.MENU_ID_DELETE_MP3.ordinal()) {
            DialogUtils.showDeleteDialog(activity, this.playlist, song, song.index);
        } else if (id == MenuId.MENU_ID_COPY.ordinal()) {
            // Copying from history while logged in gives the copy an empty id. It keeps name,
            // artist, ytId, index, time, source and thumbnail.
            if (ApiRequests.isLoggedIn(getActivity()) && playlist != null && playlist.id.equals("PLAYLISTHISTORYID")) {
                SongItem copy = new SongItem("", song.name, song.time, song.ytId, song.index, song.source, song.thumbnail);
                copy.artist = song.artist;
                song = copy;
            }
            (new AddToPlaylistDialog(activity, song, AppConstants.PlaySource.COPY_BUTTON)).showDialog();
        } else if (id == MenuId.MENU_ID_REPLACE.ordinal()) {
            (new SongReplaceDialog(activity, song, this)).show();
        } else if (id == MenuId.MENU_ID_SET_ALIAS.ordinal()) {
            showSongOptions(song);
        } else if (id == MenuId.MENU_ID_DELETE.ordinal()) {
            DialogUtils.showDeleteDialog(activity, this.playlist, song, song.index);
        }
    }

    /**
     * Logs the click, then does nothing for liked music. Otherwise it consumes the click only when
     * it starts multi-select on a song row.
     */
    public boolean onSongLongClick(AdapterView<?> l, View v, int position, long id) {
        trackEvent("LongClickSong");
        if (isLikedMusic) { return false; }

        if (!multiSelectMode) {
            ContainerItem item = (ContainerItem) songListView.getItemAtPosition(position);
            if (item instanceof SongRowItem) {
                // enterMultiSelect clears every selected flag and the position set, so this row
                // must be marked after that call or its mark would be wiped.
                enterMultiSelect();
                ((SongRowItem) item).selected = true;
                selectedPositions.add(position);
                return true;
            }
        }

        return false;
    }

    /**
     * The position here includes header views. In multi-select mode a tap toggles the row.
     * Otherwise the tap plays the song, and while reordering it also leaves reorder mode and
     * scrolls to the row.
     */
    public void onSongClick(AdapterView<?> l, View v, int position, long id) {
        if (playlist.id.equals("PLAYLISTMP3ID")) {
            MixerBoxUtils.prepareMp3Playback(getActivity());
        }
        ContainerItem item = (ContainerItem) songListView.getItemAtPosition(position);
        if (item == null) { return; }

        if (item instanceof SongRowItem) {
            if (multiSelectMode) {
                if (selectedPositions.contains(position)) {
                    // HashSet has only remove(Object), so the int is boxed and the matching value
                    // is removed, not an element by index.
                    selectedPositions.remove(position);
                    ((SongRowItem) item).selected = false;
                } else {
                    selectedPositions.add(position);
                    ((SongRowItem) item).selected = true;
                }

                listAdapter.notifyDataSetChanged();
            } else {
                // Subtracts the header views to get an index into the rows. playSong recalculates
                // the position from song.index anyway, because shouldPlaySequence is false here.
                int songListPosition = position - songListView.getHeaderViewsCount();
                SongRowItem si = (SongRowItem) item;

                SongItem song = si.getSong();
                playSong(song, songListPosition, false, false);
                ((MainPage) getActivity()).logSongAction(song.ytId, "clickMusic");
                if (reorderMode) {
                    scrollToItem(si);
                }
            }
        } else {
            // Rows that are not songs never start playback; their data goes to
            // DialogUtils.handleJsonAction.
            DialogUtils.handleJsonAction(getActivity(), item.toJson(), null, null, null);
        }
    }

    /**
     * Keeps the first visible row and shifts its top by yIndex pixels. A row at top -30 with
     * yIndex 10 ends at -20. An empty list is skipped.
     */
    @Override
    public void onIndexChanged(int yIndex) {
        ListView view = this.songListView;
        if (view != null && view.getChildCount() != 0) {
            int index = this.songListView.getFirstVisiblePosition();
            int y = this.songListView.getChildAt(0).getTop();
            this.songListView.setSelectionFromTop(index, y + yIndex);
        }
    }

    /**
     * Asks the adapter to rebuild the ad view for the sticky position, but only when both the
     * position and the view exist.
     */
    @Override
    public void onScrollReset() {
        if (listAdapter != null && stickyAdPosition >= 0 && stickyAdView != null) {
            listAdapter.createAdView(stickyAdPosition);
        }
    }

    @Override
    public void onVisibilityChanged(boolean hidden) { }

    /**
     * Leaves reorder mode and restores pendingItems before the lookup, so the index comes from the
     * restored list. A null item only exits reorder mode.
     */
    public final void scrollToItem(ContainerItem item) {
        reorderMode = false;
        listAdapter.replaceItems(pendingItems);
        if (item == null) {
            return;
        }
        int index = listAdapter.items.indexOf(item);
        songListView.setSelection(index);
    }

    /**
     * Main entry for new rows. It appends a brand row, prepends the accessory row, sorts song rows
     * in place, flags ownership, copies songs from songState, and may insert a review row. It then
     * fills the header texts and counts, refreshes both adapters, reapplies the filter, and
     * schedules list reveal and the reorder tooltip. It runs only while the fragment is added.
     */
    public void showItems(ArrayList<ContainerItem> list) {
        MainPage activity = (MainPage) getActivity();
        if (isAdded() && getActivity() != null) {
            String pid = playlist.id;
            isLikedMusic = pid.equals(((MainPage) getActivity()).playlistData.likedMusicListId) || pid.equals("PLAYLISTLIKEDMUSICID");
            boolean isHistory = pid.equals("PLAYLISTHISTORYID");
            boolean isMySongs = ((MainPage) getActivity()).isMyPlaylist(pid);
            // The brand row is added to the caller's list itself, only for a non-empty history
            // list or a local My Songs list when the user is logged out, and only if none is
            // present. That stops repeat calls from adding duplicates.
            if (list.size() > 0 && (isHistory || isMySongs && !ApiRequests.isLoggedIn(getActivity())) && !hasBrandRow(list)) {
                try {
                    JSONObject brand = new JSONObject("{\"type\": \"brand\",\"brand\": \"youtube\",\"brandUrl\": \"http://www.youtube.com\"}");
                    list.add(new BrandItem(getActivity(), brand));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            items.clear();
            boolean hasAccessory = false;
            for (ContainerItem item : list) {
                if (item instanceof MyPageAccessoryItem) {
                    hasAccessory = true;
                    break;
                }
            }
            // The accessory row goes first unless the input already has one. Its callback reruns
            // showItems with the same list, and when the sort order is manual for My Songs it also
            // enters reorder mode.
            if (!hasAccessory) {
                items.add(new MyPageAccessoryItem(activity, ContentType2.SONG, isMySongs, () -> {
                    showItems(list);
                    if (isMySongs && DialogUtils.getSortOrder(activity, ContentType2.SONG) == SortOrder.MANUALLY) {
                        enterReorder();
                    }
                }));
            }
            items.addAll(list);

            // sort the song rows in place by the saved sort order, keeping other rows where they are
            FragmentActivity context = getActivity();
            if (context != null) {
                ArrayList rows = new ArrayList<>();
                for (ContainerItem item : items) {
                    if (item instanceof SongRowItem) {
                        rows.add((SongRowItem) item);
                    }
                }
                SortOrder order = DialogUtils.getSortOrder(context, ContentType2.SONG);
                Collections.sort(rows, new SongRowComparator(this, order));
                // Song rows are written back only into the slots that already held song rows. For
                // [accessory, s3, s1, ad, s2] sorted ascending, slots 1, 2 and 4 get s1, s2 and
                // s3, and the accessory and ad stay put.
                int row = 0;
                for (int i = 0; i < items.size() && row < rows.size(); i++) {
                    if (items.get(i) instanceof SongRowItem) {
                        items.set(i, (ContainerItem) rows.get(row));
                        row++;
                    }
                }
            }

            for (ContainerItem item : items) {
                if (item instanceof SongRowItem) {
                    // Offline playlists count as owned and MP3 artist or album lists never do.
                    // Otherwise only the user's own playlists and history count as owned.
                    if (isOfflinePlaylist()) {
                        ((SongRowItem) item).isOwnedPlaylist = true;
                    } else if (isMp3ArtistOrAlbum()) {
                        ((SongRowItem) item).isOwnedPlaylist = false;
                    } else {
                        ((SongRowItem) item).isOwnedPlaylist = isMySongs || isHistory;
                    }
                    SongRowItem rowItem = (SongRowItem) item;
                    rowItem.moreListener = this;
                    rowItem.showHeart = isLikedMusic;
                }
            }
            if (songListView.getAdapter() == null && !headerAdded) {
                songListView.removeHeaderView(headerSpacer);
                songListView.addHeaderView(headerSpacer);
                headerAdded = true;
            }
            // Songs come from songState, not from `list`. Both must describe the same songs in the
            // same order for the index-paired walks in updateFilter and setSongPlayable.
            songs = new ArrayList<>(songState.songs);
            // An empty liked-music list, or an empty history opened from the others page, posts
            // event 21 and returns before either adapter gets the new rows.
            if (songs.size() == 0
                    && (isLikedMusic || isHistory && activity.isCurrentFragment(AppConstants.FragmentType.FRAGMENT_OTHERS_SONG))) {
                AppUtils.postColorEvent(21, EventBus.getDefault());
                return;
            }
            if (songs.size() > 0) {
                new Random().nextInt(10);
                int openCount = Preferences.getInt(activity, "opentimecount", 0);
                // Shows the review row once the open count reaches the stored threshold, 3 by
                // default, while the show flag is still true. It goes at index 2, or at the end
                // when there are fewer than 2 rows: with 1 row it lands at index 1.
                if (Preferences.getInt(activity, "nextshowreviewitemopentime", 3) <= openCount
                        & Preferences.getBoolean(activity, "shouldshowreviewitem", true)) {
                    int size = items.size();
                    int index = size >= 2 ? 2 : size;
                    MixerBoxUtils.logEvent(activity, "ShowReviewItem", null);
                    items.add(index, new ReviewItem(activity, this));
                }
            }
            // Only fills stickyAdPosition when it is still -1. updateStickyAdView, called below,
            // resets it and rescans the adapter anyway.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof NativeAdItem && stickyAdPosition == -1) {
                    stickyAdPosition = i;
                    break;
                }
            }
            // An active search shows the search text as the title instead of the playlist name.
            String searchText = playlist.searchText;
            if (searchText != null && !searchText.isEmpty()) {
                headerTitle.setCustomText(playlist.searchText);
            } else {
                headerTitle.setCustomText(playlist.name);
            }
            if (playlist.lastUpdate == 0L) {
                updateTimeText.setVisibility(View.GONE);
            } else {
                updateTimeText.setVisibility(View.VISIBLE);
                long lastUpdate = playlist.lastUpdate;
                Date now = new Date();
                // The 1000 ms resolution makes the relative time show down to whole seconds; a
                // lastUpdate of 0 hides the line instead.
                updateTimeText.setText(getActivity().getResources().getString(R.string.last_update) + " "
                        + DateUtils.getRelativeTimeSpanString(lastUpdate, now.getTime(), 1000L));
            }
            updateCommentCount();
            MixerBoxUtils.setSubtitleText(headerSubtext,
                    String.format(getResources().getString(R.string.number_of_songs), Integer.valueOf(songs.size())), 0.4f);
            String thumbnail = playlist.cover;
            // History always uses its first song's thumbnail, and other playlists do so only when
            // they have no cover.
            if (thumbnail == null || thumbnail.isEmpty() || isHistory) {
                if (songs != null && songs.size() > 0) {
                    thumbnail = songs.get(0).thumbnail;
                }
            }
            int color = getResources().getColor(R.color.transparent);
            ImageLoader.loadRoundedImage(activity, thumbnail, thumbnailView, 4, color, 0, 1);
            headerInfoContainer.post(() -> loadHeaderBackground(activity));
            String fans = playlist.subsCount;
            if (fans != null && !fans.equals("")) {
                // parseInt throws on a non-numeric count; only an empty or null string becomes 0.
                fanCount = Integer.parseInt(playlist.subsCount);
            } else {
                fanCount = 0;
            }
            MixerBoxUtils.setSubtitleText(subInfoText, fanCount + " " + getResources().getString(R.string.playlists_btn_fans), 0.4f);
            updateUi();
            // Recommendation rows for the empty state get a blank id, the emptyPlaylist type, a
            // custom add action tied to this playlist, and the theme background as highlight.
            for (ContainerItem item : recommendItems) {
                if (item instanceof SongRowItem) {
                    SongRowItem rowItem = (SongRowItem) item;
                    rowItem.useBlankId = true;
                    rowItem.type = "emptyPlaylist";
                    rowItem.hasCustomAddAction = true;
                    rowItem.playlistId = pid;
                    rowItem.highlightColor = ThemeManager.getBackgroundColor(getActivity());
                    rowItem.noTheme = true;
                }
            }
            recommendAdapter.replaceItems(recommendItems);
            listAdapter.replaceItems(items);
            if (refreshPending) {
                updateLikeState();
                refreshPending = false;
            }
            updateStickyAdView();
            updateFilter();
            // An empty own playlist that is not special clicks the add-song button on its own, so
            // the add flow opens at once.
            if (songState.songs.isEmpty() && !isSpecialPlaylist(pid) && isMySongs) {
                addSongButton.callOnClick();
            }
            if (!isLocal) {
                swipeRefresh.post(() -> {
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setEnabled(false);
                });
            }
            // Posted so the list container, hidden in onCreateView, is revealed after the new rows
            // have been handed to the list. The scroll helper is reset only when this fragment is
            // still the current one in songState.
            multiFunctionButton.post(() -> {
                listContainer.setVisibility(View.VISIBLE);
                landscapeWrapper.setVisibility(View.VISIBLE);
                if (!isAdded()) {
                    return;
                }
                if (scrollHelper != null && songState.getCurrentFragment() == this) {
                    scrollHelper.resetOnListEnd(songListView);
                }
            });
            MainPage page = (MainPage) getActivity();
            if (page == null || songState.reorderTooltipShown) {
                return;
            }
            // Finds the first song row in `items`. With none, the tooltip is marked as shown so
            // later calls stop looking.
            int firstSong = 0;
            while (true) {
                if (firstSong >= items.size()) {
                    firstSong = -1;
                    break;
                }
                if (items.get(firstSong) instanceof SongRowItem) {
                    break;
                }
                firstSong++;
            }
            if (firstSong == -1) {
                songState.reorderTooltipShown = true;
                return;
            }
            int tooltipPosition = firstSong;
            // The 200 ms delay gives the list time to lay out the rows before showReorderTooltip
            // looks up the child view.
            new Handler().postDelayed(() -> showReorderTooltip(tooltipPosition, page), 200L);
        }
    }

    /**
     * Wraps each SongItem in a player row and inserts one native ad row before the song at the
     * stored "unloginadposition". With position 3, the ad comes right before the fourth song. With
     * -1, or a position at or past the list size, no ad is added.
     */
    public void showSongs(ArrayList list) {
        if (getActivity() == null) {
            return;
        }
        ArrayList<ContainerItem> rows = new ArrayList<>();
        int adPosition = Preferences.getInt(getActivity(), "unloginadposition", -1);
        for (int i = 0; i < list.size(); i++) {
            if (adPosition == i) {
                JSONObject ad = new JSONObject();
                try {
                    ad.put("type", "nativeAd");
                    ad.put("margin", false);
                    ad.put("style", "small");
                    ad.put("unitId", AdIdConfig.primaryKeys.get("lanmevia.mb32k"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MixerBoxUtils.addContainerItems(rows, ad, getActivity(), i, 0);
            }
            rows.add(((SongItem) list.get(i)).createPlayerItem(getActivity()));
        }
        showItems(rows);
    }

    /**
     * Mirrors the attachment in initViews for when the helper arrives after the views exist. The
     * header is attached with the small-info height in portrait and 0 in landscape.
     */
    @Override
    public void onResult(ScrollListener helper) {
        this.scrollHelper = helper;
        View header = this.headerView;
        if (header != null) {
            if (isPortrait) {
                int toolbarHeight = (int) getResources().getDimension(R.dimen.song_fragment_header_small_info_height);
                helper.attachHeader(header, toolbarHeight, this);
            } else {
                helper.attachHeader(header, 0, this);
            }
            this.scrollHelper.scrollListener = this;
        }
        ListView view = songListView;
        if (view != null) {
            view.setOnScrollListener(this.scrollHelper);
            songListView.setOnTouchEndListener(this.scrollHelper);
        }
    }

    /**
     * Loads the playlist, then starts playback once showItems has run on the new rows.
     */
    public void loadAndPlay(String playlistId, int id, int startPositionId, boolean autoPlay) {
        loadPlaylist(playlistId, page -> playFromPosition(startPositionId, autoPlay, id, page));
    }

    /**
     * Fetches the playlist and stores the parsed songs in songState before building rows. A vector
     * with neither id nor _id posts event 21, shows a deleted toast and returns without calling
     * showItems or the callback. Parse errors are only printed, so showItems still runs with
     * whatever rows were built.
     */
    public void loadPlaylist(String playlistId, SongFragment.PageCallback callback) {
        MainPage page = (MainPage) getActivity();
        if (page == null) {
            return;
        }
        ApiClient.get(ApiClient.getPlaylistUrl(page, playlistId), new NetworkResponseCallback(page, true, false) {
            @Override
            public void handleSuccess(String response, Response request, Request info) {
                super.handleSuccess(response, request, info);
                SongFragment fragment = SongFragment.this;
                fragment.songState.setSongs(MixerBoxUtils.parseSongs(response, fragment));
                SongFragment.this.songs = new ArrayList<>(SongFragment.this.songState.songs);
                ArrayList list = new ArrayList<>();
                try {
                    JSONObject vector = new JSONObject(response).getJSONObject("getVector");
                    // A still-empty id means the fragment was opened without playlist data, so the
                    // response fills it. A playlist that already has an id keeps its fields, and
                    // only the counts and flags below are updated.
                    if (SongFragment.this.playlist.id.isEmpty()) {
                        SongFragment.this.playlist = new PlaylistItem(vector);
                    }
                    if (vector.isNull("id") && vector.isNull("_id")) {
                        postToHandler(() -> {
                            EventBus.getDefault().post(new BusEvent(21));
                            ViewUtils.showToast(page,
                                    page.getResources().getString(R.string.playlist_been_deleted), Toast.LENGTH_LONG);
                        });
                        return;
                    }
                    JSONArray array = vector.getJSONArray("items");
                    for (int i = 0; i < array.length(); i++) {
                        MixerBoxUtils.addContainerItems(list, array.getJSONObject(i), page, i, i);
                    }
                    SongFragment.this.isLikedMusic = vector.optBoolean("isLikedMusicList");
                    if (!vector.isNull("commentCount")) {
                        SongFragment.this.playlist.commentCount = vector.optString("commentCount");
                    }
                    if (!vector.isNull("lastUpdate")) {
                        SongFragment.this.playlist.lastUpdate = vector.optLong("lastUpdate", 0L);
                    }
                    if (!vector.isNull("editable")) {
                        SongFragment.this.playlist.editable = vector.optBoolean("editable", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // showItems and the callback run through postToHandler, with the callback after
                // showItems, so playback sees the rebuilt rows and songs.
                postToHandler(() -> {
                    SongFragment.this.showItems(list);
                    if (callback != null) {
                        callback.onReady(page);
                    }
                });
            }
        });
    }

    /**
     * Opens the alias dialog with SongFragmentUpdater as its callback, and only when the activity
     * is not finishing and the dialog is not already showing.
     */
    public void showSongOptions(SongItem song) {
        if (getActivity() == null) {
            return;
        }
        SongAliasDialog aliasDialog = new SongAliasDialog(getActivity(), song, new SongFragmentUpdater(this));
        if (!getActivity().isFinishing()) {
            Dialog dialog = aliasDialog.dialog;
            if (dialog != null && !dialog.isShowing()) {
                aliasDialog.dialog.show();
            }
        }
    }

    /**
     * Liked music never enters multi-select. Every song row gets a checkbox, displayMode 2 and a
     * cleared selection, and the multi-function label turns to done.
     */
    public final void enterMultiSelect() {
        if (isLikedMusic) {
            return;
        }
        originalPanels.setVisibility(View.GONE);
        multiChoicePanel.setVisibility(View.VISIBLE);
        selectedPositions.clear();
        for (ContainerItem item : items) {
            if (item instanceof SongRowItem) {
                SongRowItem row = (SongRowItem) item;
                row.showCheckbox = true;
                row.displayMode = 2;
                row.selected = false;
            }
        }
        listAdapter.notifyDataSetChanged();
        Context context = getActivity();
        if (context != null) {
            MixerBoxUtils.setSubtitleText(multiFunctionText, context.getString(R.string.done), 0.4f);
        }
        multiSelectMode = true;
    }

    /**
     * initStickyAd comes first so stickyAdView is never null when its tag is read. Only a real ad,
     * tagged true, reacts, and it shows while scrolling up and hides while scrolling down.
     */
    @Override
    public void onDirectionChange(boolean isScrollingUp) {
        initStickyAd();
        if (!(Boolean) stickyAdView.getTag()) {
            return;
        }
        stickyAdShown = isScrollingUp;
        updateStickyAdVisibility();
    }

    /**
     * The header's bottom edge is its top margin plus its height. With margin -40 and height 200
     * the edge is 160, so a first row top at 150 shows the ad. The ad hides again only when
     * headerHeight reaches 160, and the shown flag gives the two checks separate thresholds.
     */
    @Override
    public void onChildBounds(int firstTop, int headerHeight) {
        initStickyAd();

        if ((Boolean) stickyAdView.getTag()) {
            int start = ((ViewGroup.MarginLayoutParams) headerView.getLayoutParams()).topMargin;
            int end = start + headerView.getHeight();
            if (!stickyAdShown && firstTop <= end) {
                stickyAdShown = true;
            } else if (stickyAdShown && headerHeight >= end) {
                stickyAdShown = false;
            }
            updateStickyAdVisibility();
        }
    }

    /**
     * The first call inflates a placeholder tagged false and reads adsEnabled. Once an ad position
     * is known, the adapter's ad view replaces the placeholder, is detached from any old parent,
     * added to controlPanel and tagged true, so this block runs only once. Failures are reported
     * as analytics events.
     */
    public final void initStickyAd() {
        if (stickyAdView == null) {
            LayoutInflater inflator = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            stickyAdView = inflator.inflate(R.layout.listitem_native_ad_small, null, false);
            stickyAdView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
            stickyAdView.setTag(false);
            if (getActivity() != null) {
                adsEnabled = AdManager.getInstance(getActivity()).adsEnabled;
                updateStickyAdVisibility();
            }
        }

        try {
            if (stickyAdPosition >= 0 && !(Boolean) stickyAdView.getTag()) {
                View newAdView = listAdapter.createAdView(stickyAdPosition);
                if (newAdView != null) {
                    if (newAdView.getParent() != null) {
                        ((ViewGroup) newAdView.getParent()).removeView(newAdView);
                    }
                    stickyAdView = newAdView;
                    if (stickyAdView.getParent() != null) {
                        ((ViewGroup)stickyAdView.getParent()).removeView(stickyAdView);
                    }
                    controlPanel.addView(stickyAdView);
                    stickyAdView.setTag(true);
                }
            }
        } catch (Exception e) {
            Bundle params = AnalyticsLogger.stringBundle("function", "initStickyAds");
            FirebaseAnalytics.getInstance(getContext()).logEvent("SmallNativeAdView", params);
        }
    }

    /**
     * Switches the saved sort order to manual and reloads. On the network path the reload finishes
     * later, so the ReorderEvent carries the songs as they were when reorder began.
     */
    public final void enterReorder() {
        trackEvent("Reorder");
        if (getActivity() == null) {
            return;
        }
        DialogUtils.setSortOrder(getActivity(), ContentType2.SONG, SortOrder.MANUALLY);
        reloadPlaylist();
        EventBus.getDefault().post(new ReorderEvent(playlist, songs, 2));
    }

    /**
     * While reordering, back only leaves reorder mode and restores the pending rows, returning
     * true to consume the press.
     */
    @Override
    public boolean onBackPressed() {
        if (reorderMode) {
            scrollToItem(null);
            return true;
        }
        return false;
    }

    /**
     * Sticky ads are allowed only in portrait. The header is moved to the matching container, the
     * scroll helper gets the matching header height (0 in landscape), and the list padding is
     * recomputed for the tab bar height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int currentOrientation=newConfig.orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            adsEnabled = true;
            updateStickyAdVisibility();
        } else {
            isPortrait = false;
            adsEnabled = false;
            updateStickyAdVisibility();
        }

        updateHeaderLayout();

        if (scrollHelper != null) {
            if (isPortrait) {
                int toolbarHeight = (int) getResources().getDimension(R.dimen.song_fragment_header_small_info_height);
                scrollHelper.attachHeader(headerView, toolbarHeight, this);
            } else {
                scrollHelper.attachHeader(headerView, 0, this);
            }
        }

        updatePadding();
    }

    /**
     * Both view models are scoped to the activity, so other fragments see the same data. This must
     * run before onCreateView, because initViews reads songState.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(DiscoverCache.class);
        songState = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);

        TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(new int[]{app.draritra.R.attr.actionBarSize});
        styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        if (getActivity() instanceof MainPage) {
            MainPage activity = (MainPage) getActivity();
            // When the recent-playlists carousel exists, the activity's tab scroll helper is
            // registered and event 10 is posted.
            if (RecentlyPlayedCarousels.getInstance().getRecentPlaylistsCarousel(activity) != null) {
                activity.scrollListeners.add(activity.scrollTabHelper);
                EventBus.getDefault().post(new BusEvent(10));
            }
        }
    }

    private static boolean hasBrandRow(ArrayList<ContainerItem> list) {
        for (ContainerItem item : list) {
            if (item instanceof BrandItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returning true marks any touch that reaches the header itself as handled, so it does not
     * fall through to the list behind the header. The header's own buttons still get their touches
     * first.
     */
    public static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // highDensity needs a density of at least 3.0; a 2.75 screen counts as false and hides the
        // portrait thumbnail.
        isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        highDensity = displayMetrics.density >= 3.0f;

        rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_song, container, false);
        // getArguments() must be non-null here; isLocal decides whether refresh is offered and
        // whether the spinner starts.
        isLocal = getArguments().getBoolean("isLocal", false);

        // initViews must come first, because updateHeaderLayout and the listener setup below use
        // the views it binds.
        initViews();
        updateHeaderLayout();

        MixerBoxUtils.applyMaskBackground(getActivity(), maskBackground);
        controlButtonsPanel.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));

        rootLayout.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));

        controlButtonsPanel.setBackgroundColor(ThemeManager.getActionBarColor(getActivity()));
        try {
            ((TextView) addSongContainer.findViewById(R.id.add_song_text)).setTextColor(ThemeManager.getHeaderTextColor(getActivity()));
        } catch (Exception e) {}

        updatePadding();

        swipeRefresh.setColorSchemeResources(R.color.blue);
        // Posted so the spinner starts after the layout is attached; showItems or the reload
        // callback stops it.
        if (!isLocal) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setEnabled(true);
                    swipeRefresh.setRefreshing(true);
                }
            });
        } else {
            swipeRefresh.setEnabled(false);
        }

        new GestureDetector(getActivity(), new TouchConsumer());
        headerView.setOnTouchListener(SongFragment::consumeTouch);

        emptySearchButton.setOnClickListener(this::onEmptySearchClick);
        songListView.setOnItemLongClickListener(this::onSongLongClick);
        songListView.setOnItemClickListener(this::onSongClick);
        if (!isLocal) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
        }
        shareButton.setOnClickListener(new ShareClickListener(this));
        settingsButton.setOnClickListener(new SettingsClickListener(this));
        playButton.setOnClickListener(new PlayClickListener(this));
        commentSection.setOnClickListener(new CommentButtonClickListener(this));
        multiFunctionButton.setOnClickListener(new SongActionListener(this));
        subInfoText.setOnClickListener(new SubInfoClickListener(this));
        multiChoicePanel.findViewById(R.id.btn_header_batch_add).setOnClickListener(new SongFragmentClickListener(this));
        dividerBeforeMove = multiChoicePanel.findViewById(R.id.divider_before_batch_move);
        batchMoveButton = multiChoicePanel.findViewById(R.id.btn_header_batch_move);
        batchMoveButton.setOnClickListener(new SongFragmentClickListener2(this));
        dividerBeforeSelect = multiChoicePanel.findViewById(R.id.divider_before_batch_select);
        batchSelectButton = multiChoicePanel.findViewById(R.id.btn_header_batch_select);
        batchSelectButton.setOnClickListener(new SelectAllClickListener(this));
        dividerBeforeDelete = multiChoicePanel.findViewById(R.id.divider_before_batch_delete);
        batchDeleteButton = multiChoicePanel.findViewById(R.id.btn_header_batch_delete);
        batchDeleteButton.setOnClickListener(new BatchDeleteClickListener(this));
        multiChoicePanel.findViewById(R.id.btn_header_cancel).setOnClickListener(new SongClickListener(this));

        emptyRecommendList.setOnItemClickListener(new SongItemClickListener(this));
        addSongButton.setOnClickListener(new EmptyPlaylistAddSongClickListener(this));

        // Stays invisible until showItems posts the reveal, so the empty list is not shown while
        // data loads.
        listContainer.setVisibility(View.INVISIBLE);
        return rootLayout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding posts color event 18 and showing posts 20; only showing rebuilds the sticky ad.
        if (hidden) {
            AppUtils.postColorEvent(18, EventBus.getDefault());
        } else {
            AppUtils.postColorEvent(20, EventBus.getDefault());
        }

        if (!hidden) {
            updateStickyAdView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.postColorEvent(18, EventBus.getDefault());
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new BusEvent(20));

        if (isVisible()){
            updateStickyAdView();
        }
    }

    /**
     * When shouldPlaySequence is false, the position comes from song.index. It is reversed for
     * non-special playlists when logged in or not the user's own: 10 songs and index 2 give 7.
     * Otherwise it is the index itself. The list is a copy of songState.songs, shuffled on
     * request. Offline and MP3 lists go through PlayRequestEvent, others through PlaySongsEvent
     * plus an adapter refresh.
     */
    public final void playSong(SongItem song, int position, boolean shouldPlaySequence, boolean shouldPlayShuffle) {
        try {
            if(!shouldPlaySequence) { // sort setting
                boolean isMySongs = ((MainPage) getActivity()).isMyPlaylist(playlist.id);
                if(!isSpecialPlaylist(playlist.id) && (ApiRequests.isLoggedIn(getActivity()) || !isMySongs))
                    position = songs.size() - song.index - 1;
                else
                    position = song.index;
            }
            ArrayList<SongItem> list = new ArrayList<SongItem>(songState.songs);
            if (shouldPlayShuffle)
                Collections.shuffle(list);
            if(playlist != null && (isOfflinePlaylist() || isMp3ArtistOrAlbum())){
                EventBus.getDefault().post(new PlayRequestEvent(playlist, list, position, false, 0));
            } else {
                boolean fromAlbum = playlist == null ? false : playlist.isAlbum();
                EventBus.getDefault().post(new PlaySongsEvent(playlist, position, list, true,
                        fromAlbum ? ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_ALBUM : ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST));
                notifyAdapterChanged();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onEmptySearchClick(View v) {
        int source = playlist.source;
        // 2: content resolver source
        if (source == 2) {
            AppUtils.postColorEvent(25, EventBus.getDefault());
        }
    }

    /**
     * Scrolls back to the top and rereads adsEnabled from the ad manager each time the page is
     * shown.
     */
    @Override
    public void onShown() {
        scrollListToTop(songListView);

        if (getActivity() != null) {
            adsEnabled = AdManager.getInstance(getActivity()).adsEnabled;
            updateStickyAdVisibility();
        }
    }

    /**
     * Positions at or past the song count are ignored. The row is looked up at position plus
     * header count, and in reorder mode scrollToItem exits reorder and jumps to it.
     */
    public final void playSongAt(int position, boolean isRandom) {
        if (playlist.id.equals("PLAYLISTMP3ID")) {
            MixerBoxUtils.prepareMp3Playback(getActivity());
        }
        if (position >= songs.size())
            return;
        SongItem song = songs.get(position);
        playSong(song, position, true, isRandom);

        int headerCount = songListView.getHeaderViewsCount();
        int itemPosition = position + headerCount;

        ContainerItem item = (ContainerItem) songListView.getItemAtPosition(itemPosition);
        if (reorderMode && item != null) {
            scrollToItem(item);
        }
    }

    /**
     * Applies a like refresh armed by loadData, if showItems has not already consumed it.
     */
    @Override
    public void reloadContent() {
        if (refreshPending) {
            updateLikeState();
            refreshPending = false;
        }
    }

    /**
     * Walks rows and songs in step and pairs the m-th song with the m-th song row. Each row's
     * enabled flag follows playability, and rows matching the filter option go into
     * hiddenPositions. With option 0 and rows [accessory, playable, unplayable], position 2 is
     * hidden. Positions are indexes into items, without the header offset.
     */
    public void updateFilter() {
        Context context = getActivity();
        // 0: hide unplayable, 1: show unplayable only, 2: show all
        int opt = Preferences.getInt(context, "filteroption", 2);

        ArrayList<Integer> positions = new ArrayList<>();
        int n = 0, m = 0;
        while (n < items.size() && m < songs.size()) {
            if (items.get(n) instanceof SongRowItem) {
                SongItem si = songs.get(m ++);
                SongRowItem item = (SongRowItem) items.get(n);
                item.enabled = si.isPlayable();
                if (opt == 0 && !si.isPlayable()) {
                    positions.add(n);
                } else if (opt == 1 && si.isPlayable()) {
                    positions.add(n);
                }
            }
            n ++;
        }
        SongListAdapter adapter = (SongListAdapter) listAdapter;
        adapter.hiddenPositions.clear();
        for (Integer position : positions) {
            adapter.hiddenPositions.add(position);
        }
        BaseAdapter baseAdapter = listAdapter;
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
            updateStickyAdView();
        }
    }

    /**
     * Every button log shares one event name and differs only by the type field.
     */
    public final void trackEvent(String type) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(getActivity(), "SongFragmentButtonClicked", data);
    }

    @Override
    public void loadData() {
        // Only sets a flag; the like icon is refreshed later, in showItems or reloadContent.
        refreshPending = true;
    }

    /**
     * A positive offset becomes a negative top margin: 120 moves the header up by 120 px. Params
     * are created when the view has none yet, as on the freshly inflated header.
     */
    public final void setHeaderOffset(float offset) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.headerView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.setMargins(0, (int) -offset, 0, 0);
        headerView.setLayoutParams(lp);
    }

    /**
     * The top padding clears the action bar and the bottom padding clears the tab bar, whose
     * height depends on orientation.
     */
    public final void updatePadding() {
        Context context = getActivity();
        int searchBarHeight = (int) MixerBoxUtils.getActionBarHeight(context);
        int bottom = (int) (isPortrait ? context.getResources().getDimension(R.dimen.mainpage_tab_height) : context.getResources().getDimension(R.dimen.mainpage_tab_height_landscape));
        listContainer.setPadding(0, searchBarHeight, 0, bottom);
    }

    /**
     * Walks rows and songs in step like updateFilter, updating every row whose song has this ytId,
     * so duplicates all change. The adapter and sticky ad are refreshed afterwards.
     */
    public void setSongPlayable(String songId, boolean playable) {
        int songIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof SongRowItem && songIndex < songs.size()) {
                SongItem song = songs.get(songIndex++);
                if (song.ytId.equals(songId)) {
                    SongRowItem row = (SongRowItem) items.get(i);
                    row.enabled = playable;
                    song.setPlayable(playable);
                }
            }
        }
        BaseAdapter adapter = listAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateStickyAdView();
        }
    }

    public final void setHeartIcon(boolean liked) {
        if (liked) {
            ImageLoader.loadImageNoPlaceholder(getContext(), R.drawable.ic_song_heart, multiFunctionIcon, 9);
        } else {
            ImageLoader.loadImageNoPlaceholder(getContext(), R.drawable.ic_song_heart_hollow, multiFunctionIcon, 9);
        }
    }

    /**
     * A null, empty or non-numeric count parses as 0 and hides the badge. The badge appears only
     * for a public playlist with a nonzero count and shows the original string.
     */
    public void updateCommentCount() {
        String count = this.playlist.commentCount;
        int parsed;
        try {
            parsed = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
            parsed = 0;
        }
        if (parsed != 0 && playlist.isPub) {
            commentNumberText.setText(playlist.commentCount);
            commentNumberText.setVisibility(View.VISIBLE);
            return;
        }
        commentNumberText.setVisibility(View.GONE);
    }

    /**
     * Logged-in users reload non-history playlists from the network and return early, and an empty
     * id returns without loading. Otherwise, including history while logged in, the user's own
     * playlists and history reload from local storage, and any other playlist is not reloaded.
     */
    public void reloadPlaylist() {
        if (getActivity() != null && ApiRequests.isLoggedIn(getActivity())) {
            PlaylistItem current = playlist;
            if (current != null) {
                String pid = current.id;
                if (pid != null && !pid.equals("PLAYLISTHISTORYID")) {
                    if (playlist.id.equals("")) {
                        return;
                    }
                    swipeRefresh.post(() -> {
                        swipeRefresh.setEnabled(true);
                        swipeRefresh.setRefreshing(true);
                    });
                    String url = ApiClient.getPlaylistUrl(getActivity(), playlist.id);
                    ApiClient.get(url, new NetworkResponseCallback(getActivity(), true, false) {
                        @Override
                        public void handleSuccess(String response, Response request, Request info) {
                            super.handleSuccess(response, request, info);
                            if (SongFragment.this.getActivity() != null) {
                                ArrayList<SongItem> parsed = MixerBoxUtils.parseSongs(response, SongFragment.this);
                                ArrayList list = new ArrayList<>();
                                try {
                                    JSONObject object = new JSONObject(response);
                                    JSONArray array = object.getJSONObject("getVector").getJSONArray("items");
                                    for (int i = 0; i < array.length(); i++) {
                                        MixerBoxUtils.addContainerItems(list, array.getJSONObject(i),
                                                SongFragment.this.getActivity(), i, i);
                                    }
                                    String commentCount = object.getJSONObject("getVector").optString("commentCount");
                                    // An empty comment count or a non-positive lastUpdate in the
                                    // response leaves the stored value unchanged.
                                    if (!commentCount.equals("")) {
                                        SongFragment.this.playlist.commentCount = commentCount;
                                    }
                                    long lastUpdate = object.getJSONObject("getVector").optLong("lastUpdate", 0L);
                                    if (lastUpdate > 0L) {
                                        SongFragment.this.playlist.lastUpdate = lastUpdate;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Parsed songs are stored only while the fragment is attached, and
                                // showItems runs with the spinner turned off through
                                // postToHandler.
                                if (SongFragment.this.isAdded()) {
                                    SongFragment.this.songState.setSongs(parsed);
                                    postToHandler(() -> {
                                        SongFragment.this.showItems(list);
                                        SongFragment.this.swipeRefresh.setRefreshing(false);
                                        SongFragment.this.swipeRefresh.setEnabled(false);
                                    });
                                }
                            }
                        }
                    });
                    return;
                }
            }
        }
        if (getActivity() != null) {
            String pid = playlist.id;
            if (((MainPage) getActivity()).isMyPlaylist(pid) || pid.equals("PLAYLISTHISTORYID")) {
                MixerBoxUtils.loadLocalPlaylist(getActivity(), pid, false, this, 0);
            }
        }
    }

    /**
     * Does nothing unless the button is in like mode (tag 1). heartActive mirrors the icon the
     * subscription state selects.
     */
    public final void updateLikeState() {
        if (((Integer) multiFunctionButton.getTag()).intValue() != 1) {
            return;
        }
        if (((MainPage) getActivity()).isSubscribed(playlist.id)) {
            setHeartIcon(true);
            heartActive = true;
        } else {
            setHeartIcon(false);
            heartActive = false;
        }
    }

    /**
     * Rescans the adapter for the first ad row. trackedPosition adds the header count to turn the
     * adapter index into a list position: an ad at 3 with one header gives 4. A fresh ad view then
     * replaces the old one in controlPanel. Nothing past the scan happens without a scroll helper.
     */
    public void updateStickyAdView() {
        stickyAdPosition = -1;
        if (listAdapter == null) {
            return;
        }
        for (int i = 0; i < listAdapter.getCount(); i++) {
            if (listAdapter.itemAt(i) instanceof NativeAdItem) {
                stickyAdPosition = i;
                break;
            }
        }
        try {
            if (scrollHelper != null) {
                scrollHelper.trackedPosition = stickyAdPosition + songListView.getHeaderViewsCount();
                View adView = listAdapter.createAdView(stickyAdPosition);
                if (adView != null) {
                    adView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
                    if (stickyAdView != null && stickyAdView.getParent() != null) {
                        controlPanel.removeView(stickyAdView);
                    }
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    stickyAdView = adView;
                    adView.setTag(Boolean.TRUE);
                    controlPanel.addView(stickyAdView);
                }
            }
        } catch (Exception e) {
            Bundle params = AnalyticsLogger.stringBundle("function", "updateStickyAdView");
            FirebaseAnalytics.getInstance(getContext()).logEvent("SmallNativeAdView", params);
        }
    }

    /**
     * Called with the activity once loadPlaylist has shown the new rows.
     */
    public interface PageCallback {
        void onReady(MainPage activity);
    }

    /**
     * Returns true for single taps and context clicks, so the detector reports both as handled.
     */
    public class TouchConsumer extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            return true;
        }
    }

    /**
     * Menu entry ids are these ordinals, so inserting or reordering constants changes the ids that
     * the menu listeners compare.
     */
    public enum MenuId {
        MENU_ID_REORDER, MENU_ID_HIDE_UNPLAYABLE, MENU_ID_DISPLAY_SETTING, MENU_ID_BATCH_ADD, MENU_ID_BATCH_MOVE, MENU_ID_BATCH_DELETE, MENU_ID_BATCH_EDIT, MENU_ID_SEARCH_IN_PLAYLIST, MENU_ID_RENAME_IN_PLAYLIST, MENU_ID_COPY, MENU_ID_REPLACE, MENU_ID_SET_ALIAS, MENU_ID_DELETE, MENU_ID_COPY_MP3, MENU_ID_DELETE_MP3, MENU_ID_DELETE_PLAYLIST, MENU_ID_LOCK_PLAYLIST, MENU_ID_UNLOCK_PLAYLIST, MENU_ID_COPY_PLAYLIST, MENU_ID_SONG_PREVIEW
    }

    /**
     * The tooltip is marked shown before anything else, so a row off screen is not retried later.
     * The child index is the row index minus (first visible position minus header count): row 1,
     * one header and first visible 0 give child 2. The close policy dismisses on taps inside or
     * outside without consuming them.
     */
    public void showReorderTooltip(int toolTipPosition, final MainPage activity){
        songState.reorderTooltipShown = true;
        int visiblePosition = toolTipPosition - (songListView.getFirstVisiblePosition() - songListView.getHeaderViewsCount());
        final View v = songListView.getChildAt(visiblePosition);
        if (v == null) {
            return;
        }

        Tooltip.Builder builder = new Tooltip.Builder(activity);
        builder.anchor(v, 0, 0, true);
        builder.text(activity.getResources().getString(R.string.onboarding_text7));
        builder.showArrow = true;
        builder.overlay = true;
        builder.styleId(R.style.ToolTipAltStyle);
        ClosePolicy.Builder tooltipConfigBuilder = new ClosePolicy.Builder();
        tooltipConfigBuilder.inside(true);
        tooltipConfigBuilder.outside(true);
        tooltipConfigBuilder.consume(false);
        builder.closePolicy(tooltipConfigBuilder.build());
        builder.create().show(v, Tooltip.Gravity.BOTTOM, false);
    }

}
