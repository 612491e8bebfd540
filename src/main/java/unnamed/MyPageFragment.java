/*
 * Builds the "me" page: a profile header plus a three-page pager of playlists, liked songs and a
 * posts fragment. onCreate binds the shared FeedViewModel and sets this fragment as
 * MainPage.playlistPanel. onCreateView inflates header and content, then runs updateHeaderLayout,
 * refreshHeader, creates LibraryTabs and calls refreshPlaylists, in that order. Orientation
 * decides where the header sits: the action-bar container in portrait, the side container in
 * landscape. loadTabContent makes the fragment the listener of each PlaylistItem2; showItemMenu
 * builds the row menu, and handleMenuAction maps the chosen ordinal back to a PlaylistMenuId.
 */
package unnamed;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.viewpager.widget.PagerAdapter;
import androidx.lifecycle.ViewModelProvider;

@Deprecated
public class MyPageFragment extends Fragment implements ItemClickListener {

  /**
   * Page order of the pager: each constant's ordinal is its page position, and the number of
   * constants (three) is the page count LibraryTabs reports.
   */
  public enum MyPageTab {
    MY_PAGE_PLAYLISTS,
    MY_PAGE_LIKED_CONTENT,
    MY_PAGE_SOCIAL,
  }

  public MyPageTab tabType = MyPageTab.MY_PAGE_PLAYLISTS;
  public SwipeRefreshLayout swipeRefreshLayout;
  public TabLayout tabLayout;
  public ViewPager viewPager;
  public MyPageTabHolder adapterPlaylist;
  public FeedViewModel viewModel;
  /**
   * Set in onCreateView and onConfigurationChanged; updateHeaderLayout reads it to choose the
   * portrait or landscape arrangement.
   */
  public boolean isPortrait = true;


  public AppBarLayout appBar;
  public ImageView profilePhoto, headerBackground;

  public TextView followerCount, followingCount, profileName, nonLoginHint, editInfo, moreButton;
  public LinearLayout followerLayout, followingLayout;
  public RelativeLayout headerLayout;
  public LinearLayout headerContent;

  public CoordinatorLayout coordinatorContainer;
  public LinearLayout landscapeContentContainer;
  public ViewGroup landscapeHeaderContainer, actionBarHeaderContainer;
  public View headerView, placeholderView, contentView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Scoped to the activity, so the same FeedViewModel instance is shared with other fragments
    // that ask the activity's provider for it.
    viewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
    // The shown "me" page is the one the playlist code refreshes.
    ((MainPage) requireActivity()).playlistPanel = this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Read before any layout work so updateHeaderLayout sees the current orientation.
    isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    FragmentMyPageCollapseBinding binding = FragmentMyPageCollapseBinding.inflate(inflater, container, false);


    coordinatorContainer = binding.root.findViewById(R.id.cl_container);
    landscapeHeaderContainer = binding.root.findViewById(R.id.fl_landscape_header_container);
    landscapeContentContainer = binding.root.findViewById(R.id.fl_landscape_content_container);
    actionBarHeaderContainer = binding.root.findViewById(R.id.fl_actionbar_header_container);
    appBar = binding.root.findViewById(R.id.mainpage_appbar);

    // Inflated with no parent, so the layout's root layout_ attributes are dropped; it stays GONE
    // and is attached only in portrait, below the header.
    placeholderView = inflater.inflate(R.layout.listitem_two_row_grid, null);
    placeholderView.setVisibility(View.GONE);
    // Inflated against container but not attached; these views are moved between containers by
    // hand.
    headerView = inflater.inflate(R.layout.layout_mypage_header, container, false);
    contentView = inflater.inflate(R.layout.layout_mypage_content, container, false);

    headerLayout = headerView.findViewById(R.id.rl_header);
    headerContent = headerView.findViewById(R.id.ll_header_content);

    profilePhoto = (ImageView) headerView.findViewById(R.id.iv_profile_photo);
    headerBackground = (ImageView) headerView.findViewById(R.id.iv_header_bg);

    followerCount = (TextView) headerView.findViewById(R.id.tv_follower_count);
    followingCount = (TextView) headerView.findViewById(R.id.tv_following_count);
    profileName = (TextView) headerView.findViewById(R.id.tv_profile_name);
    nonLoginHint = (TextView) headerView.findViewById(R.id.tv_profile_non_login_hint);
    editInfo = (TextView) headerView.findViewById(R.id.tv_edit_info);
    moreButton = (TextView) headerView.findViewById(R.id.tv_more);
    followerLayout = (LinearLayout) headerView.findViewById(R.id.ll_follower);
    followingLayout = (LinearLayout) headerView.findViewById(R.id.ll_following);

    swipeRefreshLayout = (SwipeRefreshLayout) headerView.findViewById(R.id.swipe_refresh_layout);
    tabLayout = (TabLayout) contentView.findViewById(R.id.tabs);
    viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);

    contentView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));

    // These params suit the landscape side container; updateHeaderLayout replaces the header's
    // params right after. contentView goes into landscapeContentContainer in both orientations.
    if (headerView != null && contentView != null) {
      LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
      );

      headerParams.setMargins(0, 0, 0, 0);
      headerView.setLayoutParams(headerParams);

      LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.MATCH_PARENT
      );
      contentParams.setMargins(0, 0, 0, 0);
      contentView.setLayoutParams(contentParams);

      landscapeContentContainer.addView(contentView);
    }

    // Order matters: both header calls need the views found above, and refreshPlaylists returns
    // early unless adapterPlaylist is already set.
    updateHeaderLayout();
    refreshHeader();
    adapterPlaylist = new LibraryTabs((MainPage) requireActivity());
    viewPager.setAdapter(adapterPlaylist);
    tabLayout.setupWithViewPager(viewPager);
    // Pull-to-refresh only posts event 22 through AppUtils.postColorEvent. In the code here, only
    // LibraryTabs.loadTabContent turns the spinner off.
    swipeRefreshLayout.setOnRefreshListener(() -> AppUtils.postColorEvent(22, EventBus.getDefault()));
    refreshPlaylists();
    return binding.root;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The fragment's views are kept; only the header is moved and resized for the new orientation.
    isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
    updateHeaderLayout();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Subscribed only while started, so bus events arriving after onStop are not delivered to this
    // fragment.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Subscribe
  public void onEvent(BusEvent busEvent) {
    // Only event type 14 is handled. The update is pushed to the UI thread because the subscriber
    // can be called on the posting thread.
    if (busEvent.type == 14) {
      requireActivity().runOnUiThread(this::refreshHeader);
    }
  }

  /**
   * Shows the signed-in user's name, picture and follow counts (a hint instead while logged out).
   */
  public final void refreshHeader() {
    MainPage mainPage = (MainPage) getActivity();
    // profileName stays null until onCreateView has run, and getActivity is null once detached; in
    // either case nothing is updated.
    if (mainPage == null || profileName == null) {
      return;
    }
    profileName.setText(mainPage.userName);
    followerCount.setText(String.valueOf(mainPage.fansCount));
    followingCount.setText(String.valueOf(mainPage.followingCount));
    // The hint is shown only while the user is logged out.
    nonLoginHint.setVisibility(ApiRequests.isLoggedIn(mainPage) ? View.GONE : View.VISIBLE);
    ImageLoader.loadImage(mainPage, mainPage.userThumbnail, profilePhoto, 0);
  }

  /**
   * Moves headerView into the container for the current orientation and resizes the app bar. Both
   * containers are emptied first because headerView may still be attached to the other one, and
   * adding a view that already has a parent throws. Example: rotating to landscape sets the app
   * bar height to 0, puts the header into landscapeHeaderContainer with wrap-content height and
   * shows that container.
   */
  public final void updateHeaderLayout() {
    if (headerView != null && contentView != null) {
      LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
      );

      headerParams.setMargins(0, 0, 0, 0);
      if (isPortrait) {
        // Portrait uses a fixed header height from resources; landscape keeps WRAP_CONTENT.
        headerParams.height = (int) getResources().getDimension(R.dimen.my_page_fragment_header_smaller_info_height);
      }

      headerView.setLayoutParams(headerParams);

      CoordinatorLayout.LayoutParams appbarlayoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
      appbarlayoutParams.height = isPortrait ? CoordinatorLayout.LayoutParams.WRAP_CONTENT : 0;
      appBar.setLayoutParams(appbarlayoutParams);

      RelativeLayout.LayoutParams cl_containerParams = (RelativeLayout.LayoutParams) coordinatorContainer.getLayoutParams();
      // In both orientations the coordinator is pushed down by the status bar height.
      cl_containerParams.setMargins(0, MixerBoxUtils.getStatusBarHeight(getActivity()), 0, 0);
      coordinatorContainer.setLayoutParams(cl_containerParams);

      actionBarHeaderContainer.removeAllViews();
      landscapeHeaderContainer.removeAllViews();

      if (isPortrait) {
        actionBarHeaderContainer.addView(headerView);
        actionBarHeaderContainer.addView(placeholderView);
        landscapeHeaderContainer.setVisibility(View.GONE);
        // Tapping the header opens the user's own profile only in portrait; landscape clears the
        // listener.
        headerLayout.setOnClickListener(view -> ((MainPage) requireActivity()).openUserProfile(((MainPage) requireActivity()).userId));
      } else {
        landscapeHeaderContainer.addView(headerView);
        landscapeHeaderContainer.setVisibility(View.VISIBLE);
        headerLayout.setOnClickListener(null);
      }

      // Portrait lays the header content out in a row, and landscape stacks it in a column to fit
      // the narrow side container.
      headerContent.setOrientation(isPortrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }
  }

  public final void setupTabs() {
    for (int i = 0; i < adapterPlaylist.pageCount; ++i) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab != null) {
        tab.setCustomView(R.layout.layout_tab);
        if (tab.getCustomView() != null) {
          ((ImageView) tab.getCustomView().findViewById(app.draritra.R.id.icon)).getLayoutParams();
          throw null;
        }
      }
    }
    tabLayout.setSelectedTabIndicatorColor(ThemeManager.getHeaderTextColor(getActivity()));
  }

  /**
   * Does nothing before onCreateView has created the adapter, or when the fragment is not added.
   * The spinner start is posted to the view's queue before loadTabContent posts the stop, so the
   * start runs first even though loading happens synchronously here.
   */
  public void refreshPlaylists() {
    if (adapterPlaylist == null) {
      return;
    }
    if (isAdded()) {
      swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
      adapterPlaylist.loadTabContent();
    }
  }

  /**
   * Menu ids are these ordinals; handleMenuAction turns an id back with values()[id], so both
   * sides depend on this order.
   */
  public enum PlaylistMenuId {
    MENU_ID_RENAME_PLAYLIST,
    MENU_ID_REORDER_PLAYLIST,
    MENU_ID_REORDER_SUBSCRIPTION,
    MENU_ID_UNSUBS_SUBSCRIPTION,
    MENU_ID_DELETE_PLAYLIST,
    MENU_ID_LOCK_PLAYLIST,
    MENU_ID_UNLOCK_PLAYLIST,
  }

  @Override
  public void showItemMenu(ContainerItem baseItem) {
    // Rows other than PlaylistItem2 get no menu.
    if (!(baseItem instanceof PlaylistItem2)) {
      return;
    }
    ArrayList menuItems = new ArrayList<>();

    PlaylistItem2 item = (PlaylistItem2) baseItem;
    // isMyPlaylist on the row's ref separates owned playlists from subscribed ones.
    if (!((MainPage) getActivity()).isMyPlaylist(item.ref)) {
      // A subscribed playlist: reorder the subscriptions or remove it from the library.
      MixerBoxUtils.addMenuItem(menuItems, getString(R.string.sort_playlist), R.drawable.ic_ic_option_reorder,
          PlaylistMenuId.MENU_ID_REORDER_SUBSCRIPTION.ordinal());
      MixerBoxUtils.addMenuItem(menuItems, getString(R.string.unfavorite_playlist), R.drawable.ic_ic_option_delete,
          PlaylistMenuId.MENU_ID_UNSUBS_SUBSCRIPTION.ordinal());
      DialogUtils.createMenuDialog(getActivity(), menuItems, some -> handleMenuAction(item, some), false).show();
      return;
    }
    MixerBoxUtils.addMenuItem(
        menuItems,
        getString(R.string.rename_playlist),
        R.drawable.ic_ic_option_rename,
        PlaylistMenuId.MENU_ID_RENAME_PLAYLIST.ordinal()
    );
    MixerBoxUtils.addMenuItem(
        menuItems,
        getString(R.string.sort_playlist),
        R.drawable.ic_ic_option_reorder,
        PlaylistMenuId.MENU_ID_REORDER_PLAYLIST.ordinal()
    );
    MixerBoxUtils.addMenuItem(
        menuItems,
        getString(R.string.dialog_title_remove_playlist),
        R.drawable.ic_ic_option_delete,
        PlaylistMenuId.MENU_ID_DELETE_PLAYLIST.ordinal()
    );
    // Lock or unlock is offered only when logged in: a public playlist offers lock, a private one
    // unlock. Example: a logged-in user opening a private playlist sees rename, reorder, delete
    // and unlock.
    if (ApiRequests.isLoggedIn(getActivity())) {
      if (item.isPublic) {
        MixerBoxUtils.addMenuItem(
            menuItems,
            getString(R.string.dialog_title_lock_playlist),
            R.drawable.ic_option_lock,
            PlaylistMenuId.MENU_ID_LOCK_PLAYLIST.ordinal()
        );
      } else {
        MixerBoxUtils.addMenuItem(
            menuItems,
            getString(R.string.dialog_title_unlock_playlist),
            R.drawable.ic_option_lock_open,
            PlaylistMenuId.MENU_ID_UNLOCK_PLAYLIST.ordinal()
        );
      }
    }

    if (menuItems.size() > 0) {
      Dialog dialog = DialogUtils.createMenuDialog(getActivity(), menuItems, some -> handleMenuAction(item, some), false);
      dialog.show();
    }
  }

  public void handleMenuAction(PlaylistItem2 playlistItem2, int id) {
    // The dialog helpers below take a PlaylistItem, so one is built from the row's ref and name;
    // the remaining arguments are fixed values.
    PlaylistItem item = new PlaylistItem(
        playlistItem2.ref,
        playlistItem2.name,
        "",
        "",
        "0",
        "0",
        "",
        false
    );
    // An id outside the ordinals 0 to 6 throws ArrayIndexOutOfBoundsException here.
    switch (PlaylistMenuId.values()[id]) {
      case MENU_ID_RENAME_PLAYLIST:
        DialogUtils.showRenamePlaylistDialog(getActivity(), item);
        break;
      case MENU_ID_REORDER_PLAYLIST:
        // Both reorder choices set manual playlist order and refresh. They differ only in the
        // first ReorderEvent argument: true for owned playlists, false for subscriptions.
        DialogUtils.setSortOrder(getActivity(), ContentType2.PLAYLIST, SortOrder.MANUALLY);
        refreshPlaylists();
        EventBus.getDefault().post(new ReorderEvent(true, 1));
        break;
      case MENU_ID_REORDER_SUBSCRIPTION:
        DialogUtils.setSortOrder(getActivity(), ContentType2.PLAYLIST, SortOrder.MANUALLY);
        refreshPlaylists();
        EventBus.getDefault().post(new ReorderEvent(false, 1));
        break;
      case MENU_ID_UNSUBS_SUBSCRIPTION:
        // Logged in, the subscription is removed through the utility's unsubscribePlaylist call
        // instead of the local store.
        if (!ApiRequests.isLoggedIn(getActivity())) {
          // Logged out: the subscription is only in the local store.
          MainPage mainPage = (MainPage) requireActivity();
          mainPage.dbHelper.removeSubscription(item.id);
          mainPage.onSubscriptionRemoved(item.id);
          AppUtils.postColorEvent(22, EventBus.getDefault());
          break;
        }
        MixerBoxUtils.unsubscribePlaylist(getActivity(), item.id);
        break;
      case MENU_ID_DELETE_PLAYLIST:
        DialogUtils.showDeleteDialog(getActivity(), item, null, 0);
        break;
      case MENU_ID_LOCK_PLAYLIST:
        DialogUtils.showLockPlaylistDialog(getActivity(), item);
        break;
      case MENU_ID_UNLOCK_PLAYLIST:
        DialogUtils.showUnlockPlaylistDialog(getActivity(), item);
        break;
      default:
        break;
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    // Showing the page pins the activity's scrollTabHelper and resets its layout; hiding it
    // unpins. onPause and onResume apply the same rule.
    MainPage mainPage = (MainPage) getActivity();
    if (mainPage != null) {
      if (hidden) {
        mainPage.scrollTabHelper.pinned = false;
      } else {
        mainPage.scrollTabHelper.pinned = true;
        mainPage.scrollTabHelper.resetLayout();
      }
    }

    if (!hidden) {
      JSONObject j = new JSONObject();
      // A failure while building the JSON is swallowed, and the impression is then not logged.
      try {
        j.put("page", "MeTab");
        MixerBoxUtils.logEvent(getActivity(), "PageImpression", j);
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    MainPage mainPage = (MainPage) getActivity();
    if (mainPage != null) {
      mainPage.scrollTabHelper.pinned = false;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    MainPage mainPage = (MainPage) getActivity();
    if (mainPage != null) {
      mainPage.scrollTabHelper.pinned = true;
      mainPage.scrollTabHelper.resetLayout();
    }
  }

  /**
   * Base for the pager adapter: pageCount stays 0 until a subclass sets it, and loadTabContent
   * fills the pages.
   */
  public abstract class MyPageTabHolder extends PagerAdapter {

    public int pageCount = 0;
    public PlaylistFeedFragment headerModel;
    public PagedDataSource pagerAdapter;
    public ObservableListView primaryList, secondaryList;

    public abstract void loadTabContent();
  }

  /**
   * The three tabs of the page: the library's playlists, the liked songs and the user's posts.
   */
  public class LibraryTabs extends MyPageTabHolder {
    public final MainPage mainPage;
    public final ListItemAdapter playlistAdapter;
    public final ListItemAdapter likedAdapter;

    public LibraryTabs(MainPage mainPage) {
      this.mainPage = mainPage;
      // Three pages, one per MyPageTab constant.
      pageCount = MyPageTab.values().length;
      String tag = MyPageFragment.class.getName();
      playlistAdapter = new ListItemAdapter(tag);
      likedAdapter = new ListItemAdapter(tag);
      primaryList = createList(playlistAdapter);
      secondaryList = createList(likedAdapter);
      // The posts fragment is created once per LibraryTabs, for the user id MainPage holds at that
      // moment.
      headerModel = PlaylistFeedFragment.newInstance(mainPage.userId);
    }

    public final ObservableListView createList(ListItemAdapter adapter) {
      ObservableListView list = new ObservableListView(mainPage);
      list.setDivider(null);
      list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      list.setAdapter(adapter);
      // Tapping a non-null row passes the item's JSON to DialogUtils.handleJsonAction, the same
      // way for both lists.
      list.setOnItemClickListener((parent, view, position, id) -> {
        ContainerItem item = (ContainerItem) parent.getItemAtPosition(position);
        if (item != null) {
          DialogUtils.handleJsonAction(mainPage, item.toJson(), null, null, null);
        }
      });
      return list;
    }

    /**
     * Fills the playlist tab from MainPage.playlistItems (rebuilt on event 22) and the liked tab
     * from MainPage.likedSongs, then stops the refresh spinner.
     */
    @Override
    public void loadTabContent() {
      // Each PlaylistItem2 gets this fragment, as ItemClickListener, for its listener before the
      // list is shown.
      for (ContainerItem item : mainPage.playlistItems) {
        if (item instanceof PlaylistItem2) {
          ((PlaylistItem2) item).listener = MyPageFragment.this;
        }
      }
      playlistAdapter.replaceItems(mainPage.playlistItems);
      ArrayList<ContainerItem> liked = new ArrayList<>();
      for (lanmevia.mb32.classes.SongItem song : mainPage.likedSongs) {
        // Liked songs are converted into new list items on every load rather than reused.
        liked.add(song.createPlayerItem(mainPage));
      }
      likedAdapter.replaceItems(liked);
      swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
    }

    @Override
    public int getCount() {
      return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Position 0 is playlists, 1 is liked; any other position gets the social feed title.
      if (position == MyPageTab.MY_PAGE_PLAYLISTS.ordinal()) {
        return mainPage.getString(R.string.tab_my_playlists);
      } else if (position == MyPageTab.MY_PAGE_LIKED_CONTENT.ordinal()) {
        return mainPage.getString(R.string.liked);
      }
      return mainPage.getString(R.string.tab_social_feed);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      if (object instanceof Fragment) {
        // The posts page is keyed by its fragment, so it matches the view whose id the child
        // fragment manager maps to that fragment; list pages are keyed by the view itself.
        return getChildFragmentManager().findFragmentById(view.getId()) == object;
      }
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      if (position == MyPageTab.MY_PAGE_PLAYLISTS.ordinal()) {
        container.addView(primaryList);
        return primaryList;
      } else if (position == MyPageTab.MY_PAGE_LIKED_CONTENT.ordinal()) {
        container.addView(secondaryList);
        return secondaryList;
      }
      // The posts page is a child fragment in a container inflated into the pager.
      if (!headerModel.isAdded()) {
        getLayoutInflater().inflate(R.layout.layout_viewpager_fragment_container, container);
        getChildFragmentManager().beginTransaction().add(R.id.viewpager_fragment_container, headerModel).commit();
      }
      return headerModel;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Only view pages are removed; the posts fragment stays with the child fragment manager.
      if (object instanceof View) {
        container.removeView((View) object);
      }
    }
  }
}
