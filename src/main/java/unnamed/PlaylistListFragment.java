/*
 * Shows the activity's playlist items (MainPage.playlistItems) in a list with pull-to-refresh.
 * onCreateView fills the adapter from that list and posts color event 22 on the default EventBus,
 * and a swipe posts the same event. reloadItems re-reads the list, stops the spinner and sets this
 * fragment as listener on each PlaylistItem2. Taps on playlist rows go to onPlaylistClicked, which
 * opens a playlist, history, MP3 page or login. Other rows run their JSON action. showItemMenu
 * builds per-playlist menus. A ScrollListener handed in through onResult controls swipe enabling
 * and list offsets.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.HashMap;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.CustomSwipeToRefresh;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

@Deprecated
public class PlaylistListFragment extends BaseFragment2 implements ScrollListener.VisibilityListener, ItemClickListener {

	public ObservableListView listView;
	public CustomSwipeToRefresh swipeRefresh;
    public FeedViewModel viewModel;
	public View rootView;
    /**
     * Set through onResult, which may arrive before or after the view exists, so both onResult and
     * onCreateView attach it to the list.
     */
    public ScrollListener scrollListener = null;
	/**
	 * Adapter indexes of HeaderDividerItem rows, rebuilt on each reloadItems.
	 */
	public ArrayList<Integer> playlistPositions;
	
	/******************************************************************************
	 ******************************* Open Methods *********************************
	 ******************************************************************************/
	
	public void reloadItems(){
        // Returns early until onCreateView has built the adapter, or while the fragment is
        // detached, because the activity cast below needs an attached activity.
        if(listAdapter==null) return;
        if(!isAdded()) return;
        listAdapter.replaceItems(((MainPage)getActivity()).playlistItems);
		// post queues the spinner stop to run later on the view's UI thread.
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(false);
			}
		});

        playlistPositions = new ArrayList<>();
        // Walks every adapter row. Divider positions are recorded, and each PlaylistItem2 gets
        // this fragment as its listener.
        for( int i = 0; i < listAdapter.getCount(); i++) {
            ContainerItem ju = listAdapter.itemAt(i);
            if (ju instanceof HeaderDividerItem)
                playlistPositions.add(i);
            else if(ju instanceof PlaylistItem2){
                PlaylistItem2 p = ((PlaylistItem2)ju);
                p.listener = this;
            }
        }
		listAdapter.notifyDataSetChanged();

        // Only when the view model's current fragment is this one does the scroll listener reset
        // its end-of-list state for this list view.
        if(scrollListener!=null && viewModel.getCurrentFragment()==this){
            scrollListener.resetOnListEnd(listView);
        }
	}

	@Override
	public void showItemMenu(ContainerItem item) {
	    // Only playlist rows get a menu; any other item returns with nothing shown.
	    if(!(item instanceof PlaylistItem2)) return;

				final ArrayList<HashMap<String, Object>> items = new ArrayList<>();
	final PlaylistItem2 playlist = (PlaylistItem2) item;

			// Own playlists (ids in playlistData.playlistIds) get rename, reorder and delete, plus
			// lock or unlock when logged in. Subscribed playlists, and non-public items whose ref
			// is the string "null", get reorder and unfavorite.
			if (((MainPage)getActivity()).playlistData.playlistIds.contains(playlist.ref)) {
				//own user's playlist
				MixerBoxUtils.addMenuItem(items, getResources().getString(R.string.rename_playlist), R.drawable.ic_ic_option_rename, PlaylistMenuId.MENU_ID_RENAME_PLAYLIST.ordinal());
				MixerBoxUtils.addMenuItem(items, getResources().getString(R.string.sort_playlist), R.drawable.ic_ic_option_reorder, PlaylistMenuId.MENU_ID_REORDER_PLAYLIST.ordinal());
				MixerBoxUtils.addMenuItem(items, getResources().getString(R.string.dialog_title_remove_playlist), R.drawable.ic_ic_option_delete, PlaylistMenuId.MENU_ID_DELETE_PLAYLIST.ordinal());

				if (ApiRequests.isLoggedIn(getActivity())) {
					// Public playlists are offered lock, private ones unlock.
					if (playlist.isPublic)
						MixerBoxUtils.addMenuItem(items, getResources().getString(R.string.dialog_title_lock_playlist), R.drawable.ic_option_lock, PlaylistMenuId.MENU_ID_LOCK_PLAYLIST.ordinal());
					else
						MixerBoxUtils.addMenuItem(items, getResources().getString(R.string.dialog_title_unlock_playlist), R.drawable.ic_option_lock_open, PlaylistMenuId.MENU_ID_UNLOCK_PLAYLIST.ordinal());
				}
			} else if (((MainPage)getActivity()).isSubscribed(playlist.ref)) {
				//subscribed playlist
					MixerBoxUtils.addMenuItem(items, getResources().getString(R.string.sort_playlist), R.drawable.ic_ic_option_reorder, PlaylistMenuId.MENU_ID_REORDER_SUBSCRIPTION.ordinal());
					MixerBoxUtils.addMenuItem(items, getResources().getString(R.string.unfavorite_playlist), R.drawable.ic_ic_option_delete, PlaylistMenuId.MENU_ID_UNSUBS_SUBSCRIPTION.ordinal());

			} else if (!playlist.isPublic&&playlist.ref.equals("null")) {
					MixerBoxUtils.addMenuItem(items, getResources().getString(R.string.sort_playlist), R.drawable.ic_ic_option_reorder, PlaylistMenuId.MENU_ID_REORDER_SUBSCRIPTION.ordinal());
					MixerBoxUtils.addMenuItem(items, getResources().getString(R.string.unfavorite_playlist), R.drawable.ic_ic_option_delete, PlaylistMenuId.MENU_ID_UNSUBS_SUBSCRIPTION.ordinal());

			}

			// When none of the cases above matched, the list is empty and no dialog appears.
			if (items.size() > 0) {
				DialogUtils.createMenuDialog(getActivity(), items, new IntCallback() {
					@Override
					public void onValue(int dontCare) {
						FragmentActivity c = getActivity();
						// A PlaylistItem is built from the ref and name only, with its other
						// fields set to empty strings, "0" and false, and passed to the dialogs
						// below.
						PlaylistItem p = new PlaylistItem(playlist.ref, playlist.name, "", "", "0", "0", "", false);

						// The chosen value is compared with PlaylistMenuId ordinals, the same
						// numbers passed to addMenuItem above.
						if (dontCare == PlaylistMenuId.MENU_ID_RENAME_PLAYLIST.ordinal()) {
							DialogUtils.showRenamePlaylistDialog(c, p);
						} else if (dontCare == PlaylistMenuId.MENU_ID_REORDER_PLAYLIST.ordinal()) {
							// Reorder events carry true for own playlists and false for
							// subscriptions.
							EventBus.getDefault().post(new ReorderEvent(true, 1));

						} else if (dontCare == PlaylistMenuId.MENU_ID_REORDER_SUBSCRIPTION.ordinal()) {
							EventBus.getDefault().post(new ReorderEvent(false, 1));

						} else if (dontCare == PlaylistMenuId.MENU_ID_DELETE_PLAYLIST.ordinal()) {
							DialogUtils.showDeleteDialog(c, p, null, 0);

						} else if (dontCare == PlaylistMenuId.MENU_ID_LOCK_PLAYLIST.ordinal()) {
							DialogUtils.showLockPlaylistDialog(c, p);

						} else if (dontCare == PlaylistMenuId.MENU_ID_UNLOCK_PLAYLIST.ordinal()) {
							DialogUtils.showUnlockPlaylistDialog(c, p);

						} else if (dontCare == PlaylistMenuId.MENU_ID_UNSUBS_SUBSCRIPTION.ordinal()) {
							// Logged in, unsubscribing goes through unsubscribePlaylist. Logged
							// out, the subscription is removed from the local database, the
							// activity is told, a toast confirms it, and event 22 is posted as in
							// onCreateView.
							if (ApiRequests.isLoggedIn(getActivity()))
								MixerBoxUtils.unsubscribePlaylist(getActivity(), p.id);
							else {
								((MainPage) c).dbHelper.removeSubscription(p.id);
								((MainPage) c).onSubscriptionRemoved(p.id);
								ViewUtils.showToast(c, getResources().getString(R.string.done), Toast.LENGTH_SHORT);
								AppUtils.postColorEvent(22, EventBus.getDefault());
							}
						}

					}
				}, false).show();
			}
	}

	@Override
	public void onVisibilityChanged(boolean visible){
    // Pull-to-refresh is enabled only while visible is reported true; a call before onCreateView
    // changes nothing.
    if(swipeRefresh != null) swipeRefresh.setEnabled(visible);
	}

	@Override
	public void onIndexChanged(int change){
		// Needs at least one child to read the first row's top offset.
		if(listView==null || listView.getChildCount()==0) return;
		// Keeps the first visible row and shifts it by change pixels; for example, a row at top
		// -10 with change 25 is placed at 15.
		int p = listView.getFirstVisiblePosition(), y = listView.getChildAt(0).getTop();
		listView.setSelectionFromTop(p, y+change);
	}

	@Override
	public void onResult(ScrollListener l){
		scrollListener = l;

		// If the view is not built yet, onCreateView attaches the stored listener later.
		if(listView!=null){
			listView.setOnScrollListener(l);
			listView.setOnTouchEndListener(l);
		}
	}

	
	/******************************************************************************
	 ******************************* Callback Methods *****************************
	 ******************************************************************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so it is shared with other fragments of that
        // activity.
        viewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
		rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));

		listView = (ObservableListView) rootView.findViewById(R.id.lv);

		// Header and footer padding views are optional; each helper may return null, and then
		// nothing is added.
		View paddingView = MixerBoxUtils.createHeaderView(getActivity());
		if(paddingView != null)
			listView.addHeaderView(paddingView);
		paddingView = MixerBoxUtils.createFooterView(getActivity());
		if(paddingView != null)
			listView.addFooterView(paddingView);

		if(scrollListener!=null){
			listView.setOnScrollListener(scrollListener);
			listView.setOnTouchEndListener(scrollListener);
		}

		swipeRefresh = (CustomSwipeToRefresh) rootView.findViewById(R.id.swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.blue);

		// The adapter is named by the view model's fragment name, or by this class's name when
		// that is empty.
		listAdapter = new ListItemAdapter(viewModel.getFragmentName().isEmpty()?PlaylistListFragment.class.getName():viewModel.getFragmentName());
		listView.setAdapter(listAdapter);
		listAdapter.replaceItems(((MainPage)getActivity()).playlistItems);
        
		// The spinner starts shown when logged in and cleared when logged out.
		if( ApiRequests.isLoggedIn(getActivity())) {
			swipeRefresh.post (() -> swipeRefresh.setRefreshing(true));
		} else {
			swipeRefresh.post( () -> swipeRefresh.setRefreshing(false));
        }
        
		listView.setOnItemClickListener(this::onItemClick);
		// A swipe posts the same event that view creation posts just below.
		swipeRefresh.setOnRefreshListener( () -> AppUtils.postColorEvent(22, EventBus.getDefault()));
		AppUtils.postColorEvent(22, EventBus.getDefault());

		return rootView;
	}


	/******************************************************************************
	 ******************************* Helper Methods *******************************
	 ******************************************************************************/

	@Override
	public void reloadContent(){
		// Delegates to the inherited refreshListView with this fragment's list.
		refreshListView(listView);
	}

	public final void onPlaylistClicked(PlaylistItem2 s){
		if(ApiRequests.isLoggedIn(getActivity())) {
			// Logged in, a private item whose ref is the string "null" only shows an alert. Any
			// other item is tracked and handed to the JSON action handler.
			if(s.ref.equals("null") && !s.isPublic) Toast.makeText(getActivity(), getResources().getString(R.string.playlist_private_alert), Toast.LENGTH_SHORT).show();
            else {
                trackPlaylistRef(s.json);
                DialogUtils.handleJsonAction(getActivity(), s.json, null, null, null);
            }
        }
		else {
			// Logged out, the ref picks the target and any exception, including a missing ref, is
			// swallowed. Ids that are not MP3, login, history, own or subscribed do nothing beyond
			// dismissing overlays.
			try {
				String id = s.json.getString("ref");
				if(id.equals("PLAYLISTMP3ID")){
					trackPlaylistOpen(4, id);
					((MainPage) getActivity()).openMp3Page(OfflineMusicFragment.PageType.MP3_PAGE_PLAYLISTS);
				} else {
					((MainPage) getActivity()).dismissOverlays();
					// "-999" opens login, and the open is tracked as type 2.
					if (id.equals("-999")) {
						trackPlaylistOpen(2, id);
						ApiRequests.openLogin(getActivity(), "playlist");
					} else if (id.equals("PLAYLISTHISTORYID")) {
						int history = ((MainPage) getActivity()).dbHelper.getSongCount(id);
						if (history == 0) {
							ViewUtils.showToast(getActivity(), getResources().getString(R.string.no_history), Toast.LENGTH_SHORT);
						} else {
							trackPlaylistOpen(3, id);
							// The view model's page stack is cleared before a song list is shown
							// from here.
							viewModel.pageStack.clear();
							SongFragment fsf = ((MainPage) getActivity()).createSongFragment(id, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_HISTORY);
							fsf.playlist = ((MainPage) getActivity()).getPlaylist(id, "");
							// The item count comes from the database count as text; for example,
							// 12 history songs gives "12".
							fsf.playlist.itemCount = "" + history;
							MixerBoxUtils.showFragment(getActivity(), "PLAYLISTHISTORYID", false, fsf, 0);
						}
					} else {
						if(((MainPage) getActivity()).isMyPlaylist(id)) {
							trackPlaylistOpen(0, id);
							viewModel.pageStack.clear();
							SongFragment fsf = ((MainPage) getActivity()).createSongFragment(id, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_MY_PLAYLIST);
							fsf.playlist = ((MainPage) getActivity()).getPlaylist(id, "");
							MixerBoxUtils.showFragment(getActivity(), id, false, fsf, 0);
						} else if(((MainPage)getActivity()).isSubscribed(id)){
							trackPlaylistOpen(1, id);
							viewModel.pageStack.clear();
							// Subscriptions are not shown through showFragment; the song fragment
							// loads the playlist and then calls playFromPosition.
							SongFragment fsf = ((MainPage) getActivity()).createSongFragment(id, false, ListeningTracker.BrowsingPage.BROWSING_PAGE_MY_SUBSCRIPTION);
							fsf.playlist = ((MainPage) getActivity()).getPlaylist(id, "");
							fsf.loadPlaylist(id, p -> fsf.playFromPosition(-1, false, -1, p));
						}
					}
				}
			} catch (Exception e) {

			}
        }	
	}

	/******************************************************************************
	 ******************************* Click Listener *******************************
	 ******************************************************************************/

	public void onItemClick(AdapterView parent, View v, int position, long id){
		// Header and footer views added without data return null here and are skipped.
		ContainerItem con = (ContainerItem) listView.getItemAtPosition(position);
		if(con == null) return;
		if(con instanceof PlaylistItem2){
			v.findViewById(R.id.btn_container);
			MainPage mp = (MainPage)getActivity();
			PlaylistItem2 s = (PlaylistItem2) con;
			// A subscribed playlist opens only if it is public; unsubscribed playlists always
			// open.
			if( !mp.isSubscribed(s.ref) || s.isPublic){
				onPlaylistClicked(s);
			}
		} else {
			// Non-playlist rows are tracked and handled through their JSON form.
			trackPlaylistRef(con.toJson());
			DialogUtils.handleJsonAction(getActivity(), con.toJson(),null,null, null);
		}
	}

    public final void trackPlaylistRef(JSONObject item){
			// If reading "ref" fails, the checks below run with this initial value.
			String id = "";
		try {
			id = item.getString("ref");
		} catch (Exception ignored){}
    	// Maps the ref to a tracking type in this order: own playlist, subscription, history, MP3.
    	// Type 2 is never chosen here.
    	if(((MainPage) getActivity()).isMyPlaylist(id)) trackPlaylistOpen(0, id);
		else if(((MainPage)getActivity()).isSubscribed(id)) trackPlaylistOpen(1, id);
		else if(id.equals("PLAYLISTHISTORYID")) trackPlaylistOpen(3, id);
		else if(id.equals("PLAYLISTMP3ID")) trackPlaylistOpen(4, id);
	}

	// newPlaylistType: 0 my playlist, 1 subscription, 2 playlist without login, 3 history, 4 MP3
	public final void trackPlaylistOpen(int newPlaylistType, String id){
		// Only type 0 records the login state, and it adds the playlist id only when logged in.
		// Type 1 always records the id. Types 2, 3 and 4 send no parameters, and any other value
		// logs nothing.
		JSONObject params = new JSONObject();
		if(newPlaylistType == 0) {
			try {
				params.put("isLogin", ApiRequests.isLoggedIn(getActivity()));
				if(ApiRequests.isLoggedIn(getActivity()))
					params.put("playlistId", id);
			} catch (Exception ignored) {
			}
			MixerBoxUtils.logEvent(getActivity(), "ClickMyPlaylist", params);
		}
		else if(newPlaylistType == 3) MixerBoxUtils.logEvent(getActivity(), "ClickHistory", null);
		else if(newPlaylistType == 2) MixerBoxUtils.logEvent(getActivity(), "ClickImportFromFB", null);
		else if(newPlaylistType == 1) {
			try {
				params.put("playlistId", id);
			} catch (Exception ignored) {
			}
			MixerBoxUtils.logEvent(getActivity(), "ClickMySubscriptions", params);
		}
		else if(newPlaylistType == 4) MixerBoxUtils.logEvent(getActivity(), "ClickMyMP3", null);
	}

	/******************************************************************************
	 ***************************** Inherited Methods ******************************
	 ******************************************************************************/

    @Override
    public void onShown(){}

    @Override
    public void loadData(){}

    /**
     * Menu choices are identified by ordinal, so adding or reordering constants changes the
     * numbers that showItemMenu both adds and compares, together.
     */
    public enum PlaylistMenuId {
		MENU_ID_RENAME_PLAYLIST,
		MENU_ID_REORDER_PLAYLIST,
		MENU_ID_REORDER_SUBSCRIPTION,
		MENU_ID_UNSUBS_SUBSCRIPTION,
		MENU_ID_DELETE_PLAYLIST,
		MENU_ID_LOCK_PLAYLIST, MENU_ID_UNLOCK_PLAYLIST,
	}
}
