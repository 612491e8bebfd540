/*
 * Shows a two-page podcast screen: a ViewPager whose pages are two list views built and owned by
 * the inner PodcastPagerAdapter, with a TabLayout bound to it. onCreateView builds the adapter,
 * logs the first page impression and starts loading, and EventBus events received between onStart
 * and onStop patch or rebuild the list items. onResume, onPause and onHiddenChanged pin or unpin
 * the activity's scrollTabHelper and resume image-slider auto-scroll. The fragment may also show
 * one-off tooltips guarded by preference flags, and rebuildItems assembles the second page from
 * the activity's database helper and item list.
 */
package unnamed;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import it.sephiroth.android.library.xtooltip.ClosePolicy;
import it.sephiroth.android.library.xtooltip.Tooltip;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.viewpager.widget.PagerAdapter;
import androidx.lifecycle.ViewModelProvider;

public class PodcastRecommendFragment extends Fragment {
    public MainPage mainPage;
    public View rootView;
    public ViewPager viewPager;
    public ProgressBar progressBar;
    public PodcastPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public FeedViewModel viewModel;
    /**
     * Set from the current orientation in onCreateView and set again, to the same value, by the
     * adapter's constructor.
     */
    public boolean isPortrait;

    /**
     * Ordinal order fixes page positions: POPULAR is page 0 and FAV_EPISODES page 1, used by the
     * adapter, the tab titles and both logging helpers.
     */
    public enum PodcastPageType {
        PODCAST_PAGE_POPULAR,
        PODCAST_PAGE_FAV_EPISODES,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainPage = (MainPage) getActivity();
        // Scoping the provider to the activity gives this fragment the same FeedViewModel instance
        // as other fragments of that activity.
        ViewModelProvider viewModelFactory = new ViewModelProvider(requireActivity());
        viewModel = viewModelFactory.get(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_podcast_recommend, container, false);
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootView.setPadding(0, MixerBoxUtils.getStatusBarHeight(mainPage), 0, 0);

        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);
        progressBar = rootView.findViewById(app.draritra.R.id.progress_bar);

        // Runs before pagerAdapter is created below, so while pagerAdapter is still null only
        // colors are applied here.
        applyTheme();

        int orientation = getResources().getConfiguration().orientation;
        isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        pagerAdapter = new PodcastPagerAdapter(mainPage, isPortrait, progressBar);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page switch logs both a tab click and a page impression for the newly
                // selected page.
                logTabClick(position);
                logPageImpression(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(ThemeManager.getTextColor(mainPage), ThemeManager.getHeaderTextColor(mainPage));
        // Page 0 is already current, so this is not a page change and onPageSelected does not
        // fire; that is why the first impression is logged directly below.
        viewPager.setCurrentItem(0, false);

        logPageImpression(0);

        showDownloadHint();

        // Starts the remote request and fills the local-data page; see loadPageItems.
        pagerAdapter.loadPageItems();

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (pagerAdapter != null) {
            // Each image slider's auto-scroll is stopped before destruction, then myAdapter is
            // given the current items again.
            for (ContainerItem object : pagerAdapter.items) {
                if (object instanceof ImageSliderItem) {
                    ((ImageSliderItem) object).stopAutoScroll();
                }
            }

            pagerAdapter.myAdapter.replaceItems(pagerAdapter.items);
        }
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(BusEvent event) {
        // Types 3 and 4 patch one matching EpisodeItem, 5 and 7 only redraw, 6 and 11 rebuild the
        // list, and 8 and 9 refresh the activity data before rebuilding; any other type is
        // ignored. Subscribed without a thread mode, this runs on the posting thread, hence the
        // hops to the UI thread.
        if (event.type == 3) {
            if (event.postId == null || event.postId.isEmpty()) {
                return;
            }

            // Only the first EpisodeItem whose commentPostId equals the event's postId is updated,
            // and the redraw is posted to the UI thread.
            for (ContainerItem containerItem : pagerAdapter.items) {
                if (containerItem instanceof EpisodeItem) {
                    EpisodeItem episodeItem = (EpisodeItem) containerItem;
                    if (event.postId.equals(episodeItem.commentPostId)) {
                        episodeItem.setCommentCount(event.commentCount);
                        mainPage.runOnUiThread(this::notifyListChanged);
                        break;
                    }
                }
            }
        } else if (event.type == 4) {
            if (event.guid == null || event.guid.isEmpty()) {
                return;
            }

            for (ContainerItem container : pagerAdapter.items) {
                // Matching is by guid; the first match gets its like state set from event.liked on
                // the UI thread.
                if (container instanceof EpisodeItem && event.guid.equals(((EpisodeItem) container).guid)) {
                    mainPage.runOnUiThread(() -> applyDownloadState(container, event));
                    break;
                }
            }
        } else if (event.type == 5) {
            if (pagerAdapter != null) {
                // Redraws both adapters: popularAdapter here, myAdapter through refreshAdapters.
                pagerAdapter.popularAdapter.notifyDataSetChanged();
            }
            refreshAdapters();
        } else if (event.type == 6 || event.type == 11) {
            reloadPager();
        } else if (event.type == 7) {
            refreshAdapters();
        } else if (event.type == 8 || event.type == 9) {
            getActivity().runOnUiThread(() -> {
                // reloadLists runs first so that the redraw shows the rebuilt items.
                reloadLists();
                refreshAdapters();
            });
        }
    }

    /**
     * Casts without checking; the onEvent caller only posts this for a container it has already
     * tested as an EpisodeItem.
     */
    public void applyDownloadState(ContainerItem container, BusEvent event) {
        EpisodeItem episode = (EpisodeItem) container;
        if (event.liked) {
            episode.like();
        } else {
            episode.unlike();
        }

        pagerAdapter.myAdapter.notifyDataSetChanged();
    }

    public void notifyListChanged() {
        pagerAdapter.myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding releases the pin on the shared scroll helper, and showing pins it again and
        // resets its layout, mirroring onPause and onResume.
        MainPage activity = (MainPage) getActivity();
        if (activity != null) {
            if (hidden) {
                activity.scrollTabHelper.pinned = false;
            } else {
                activity.scrollTabHelper.pinned = true;
                activity.scrollTabHelper.resetLayout();
            }
        }

        // Coming back into view counts as a new impression of whichever page is current and
        // restarts slider auto-scroll.
        if (!hidden) {
            if (viewPager != null) {
                logPageImpression(viewPager.getCurrentItem());
            }
            if (pagerAdapter != null) {

                for (ContainerItem containerItem : pagerAdapter.items) {
                    if (containerItem instanceof ImageSliderItem) {
                        ((ImageSliderItem) containerItem).resumeAutoScroll();
                    }
                }

                pagerAdapter.myAdapter.replaceItems(pagerAdapter.items);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MainPage activity = (MainPage) getActivity();
        if (activity != null) {
            activity.scrollTabHelper.pinned = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainPage activity = (MainPage) getActivity();
        if (activity != null) {
            activity.scrollTabHelper.pinned = true;
            activity.scrollTabHelper.resetLayout();
        }

        if (pagerAdapter != null) {
            for (ContainerItem containerItem : pagerAdapter.items) {
                if (containerItem instanceof ImageSliderItem) {
                    ((ImageSliderItem) containerItem).resumeAutoScroll();
                }
            }

            pagerAdapter.myAdapter.replaceItems(pagerAdapter.items);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop so the pairing stays balanced; EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
        final MainPage activity = mainPage;
        // The search hint appears only when this constant comparison holds and the
        // "hasshowsearchpodcasthint" flag is unset; it is posted one second later to the current
        // thread's looper.
        if (AppConstants.PlayOrigin.ORIGINAL == AppConstants.PlayOrigin.SEARCH && !Preferences.getBoolean(activity, "hasshowsearchpodcasthint", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainPage activity = mainPage;
                    // Skipped when the activity has no search field; otherwise the tooltip anchors
                    // to the search menu item with a width of 80% of the screen.
                    if (activity.searchEditText != null) {

                        View v = activity.findViewById(R.id.menu_search);
                        Tooltip.Builder builer = new Tooltip.Builder(activity);
                        builer.anchor(v, 0, 13, true);
                        builer.text("New to Podcast? Search by Category you're interested in!");
                        builer.maxWidth = (int) (MixerBoxUtils.getScreenWidth(activity) * 0.8);
                        builer.showArrow = true;
                        builer.styleId(R.style.ToolTipAltStyle);
                        builer.closePolicy(new ClosePolicy(6));

                        final Tooltip tooltip = builer.create();
                        tooltip.shownCallback = new TooltipDismissListener(activity);
                        tooltip.show(v, Tooltip.Gravity.LEFT, false);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Calls the activity's refreshData before rebuildItems, which reads activity.items and the
     * database helper.
     */
    public void reloadLists() {
        if (pagerAdapter != null) {
            pagerAdapter.activity.refreshData();
            pagerAdapter.rebuildItems();
        }
    }

    public void reloadPager() {
        if (pagerAdapter != null) {
            // Rebuilding replaces adapter contents, so it is posted to the UI thread.
            requireActivity().runOnUiThread(() -> PodcastPagerAdapter.refreshPageContent(pagerAdapter));
        }
    }

    public void refreshAdapters() {
        if (pagerAdapter != null) {
            pagerAdapter.myAdapter.notifyDataSetChanged();
        }
    }

    public void showDownloadHint() {
        final MainPage activity = mainPage;
        // Needs the episode-download hint already shown and the my-podcast hint not yet shown, and
        // is skipped while the player is expanded.
        if (AppConstants.PlayOrigin.ORIGINAL == AppConstants.PlayOrigin.SEARCH
                && Preferences.getBoolean(activity, "hasshowepisodedownloadhint", false)
                && !Preferences.getBoolean(mainPage, "hasshowmypodcasthint", false)) {
            if (mainPage.isPlayerExpanded()) {
                return;
            }
            try {
                // The lookup takes child 1 of the TabLayout's first child as the second tab's
                // view; any failure in it just skips the hint. Posting defers the tooltip to a
                // later turn of the UI thread's queue.
                View downTab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1);
                downTab.post(() -> showDownloadTooltip(downTab));
            } catch (Exception ignored) {
            }
        }
    }



    private void logTabClick(final int position) {
        new Thread(() -> {
            String tabName = "";
            // Positions map to names through enum ordinals, so an unknown position logs an empty
            // tab name. Logging runs on a new thread and swallows any failure.
            if (position == PodcastPageType.PODCAST_PAGE_POPULAR.ordinal()) {
                tabName = "Podcast";
            } else if (position == PodcastPageType.PODCAST_PAGE_FAV_EPISODES.ordinal()) {
                tabName = "MyPodcast";
            }

            try {
                JSONObject extraData = new JSONObject();
                extraData.put("tab", tabName);
                MixerBoxUtils.logEvent(getActivity(), "ClickTab", extraData);
            } catch (Exception ignored) {
            }
        }).start();
    }

    public void applyTheme() {
        // Colors come from ThemeManager; when the adapter already exists, it also reloads its page
        // items.
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        tabLayout.setTabTextColors(ThemeManager.getTextColor(mainPage), ThemeManager.getHeaderTextColor(mainPage));
        if (pagerAdapter != null) {
            pagerAdapter.loadPageItems();
        }
    }

    public void showDownloadTooltip(View downloadTab) {
        Tooltip.Builder b = new Tooltip.Builder(mainPage);
        // Anchored to the tab with a -50 horizontal offset, drawn over an overlay, and capped at
        // 70% of the screen width.
        b.anchor(downloadTab, -50, 0, true);
        b.text("Check out your podcast downloads, like & followed shows here!");
        b.showArrow = true;
        b.overlay = true;
        b.maxWidth((int) (MixerBoxUtils.getScreenWidth(mainPage) * 0.7));
        b.styleId(R.style.ToolTipAltStyle);
        // Taps inside the tooltip close it and are consumed; taps outside leave it open.
        ClosePolicy.Builder configBuilder = new ClosePolicy.Builder();
        configBuilder.inside(true);
        configBuilder.consume(true);
        configBuilder.outside(false);
        b.closePolicy(configBuilder.build());

        final Tooltip tooltip = b.create();
        // PodcastHintTooltipCallback receives this fragment and is run when the tooltip hides.
        tooltip.hiddenCallback = new PodcastHintTooltipCallback(this);
        tooltip.show(downloadTab, Tooltip.Gravity.BOTTOM, false);
    }

    /**
     * Owns both page views and their adapters. The lists cross over: myList (page 1) displays
     * popularAdapter, which rebuildItems fills, and popularList (page 0) displays myAdapter, which
     * the fragment refills from items.
     */
    public class PodcastPagerAdapter extends PagerAdapter {
        /**
         * Nothing in this class adds to items; loadPageItems treats an empty list as the first
         * load.
         */
        public ArrayList<ContainerItem> items = new ArrayList<>();
        /**
         * Cleared and rebuilt from scratch by each rebuildItems call.
         */
        public ArrayList<ContainerItem> listItems = new ArrayList<>();
        public MainPage activity;
        public ObservableListView popularList = null;
        public ObservableListView myList = null;
        public ListItemAdapter popularAdapter;
        public ListItemAdapter myAdapter;
        public int pageCount;
        public ProgressBar progressBar;

        public PodcastPagerAdapter(MainPage activity, boolean plten, ProgressBar progressBar) {
            super();
            this.activity = activity;
            // Writes the enclosing fragment's isPortrait field, which onCreateView already set to
            // the same value.
            isPortrait = plten;

            String feedName;
            // An empty fragment name in the shared view model falls back to this adapter's class
            // name, and both list adapters use the same feed name.
            if (viewModel.getFragmentName().isEmpty()) {
                feedName = PodcastPagerAdapter.class.getName();
            } else {
                feedName = viewModel.getFragmentName();
            }
            popularAdapter = new ListItemAdapter(feedName);
            myAdapter = new ListItemAdapter(feedName);
            myList = new ObservableListView(activity);
            myList.setDivider(null);
            ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            myList.setLayoutParams(l);
            ViewCompat.setNestedScrollingEnabled(myList, true);
            View lastitem = MixerBoxUtils.createFooterView(activity);
            if (lastitem != null) {
                myList.addFooterView(lastitem);
            }
            myList.setAdapter(popularAdapter);
            myList.setOnItemClickListener(this::onItemClick);

            // This list gets its own scroll listener, registered with the activity. The other list
            // shares activity.scrollTabHelper.
            ScrollListener scrollListener = new ScrollListener(activity, activity.scrollTabHelper.contentView, activity.scrollTabHelper.toolbarView, activity.scrollTabHelper.bottomView, true);
            // Copies the helper's bottomOffset and applies the listener's own offset before the
            // listener is attached to myList.
            scrollListener.bottomOffset = activity.scrollTabHelper.bottomOffset;
            scrollListener.applyOffset(scrollListener.offset);
            activity.scrollListeners.add(scrollListener);

            myList.setOnScrollListener(scrollListener);
            myList.setOnTouchEndListener(scrollListener);

            popularList = new ObservableListView(activity);
            popularList.setDivider(null);
            ViewGroup.LayoutParams popularParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popularList.setLayoutParams(popularParams);
            popularList.setNestedScrollingEnabled(true);
            View popularFooter = MixerBoxUtils.createFooterView(activity);
            if (popularFooter != null) {
                popularList.addFooterView(popularFooter);
            }
            popularList.setAdapter(myAdapter);
            popularList.setOnScrollListener(activity.scrollTabHelper);
            popularList.setOnTouchEndListener(activity.scrollTabHelper);
            popularList.setOnItemClickListener(this::onItemClick);

            // Always two, one page per PodcastPageType constant.
            pageCount = PodcastPageType.values().length;

            this.progressBar = progressBar;
        }

        /**
         * Static entry used from reloadPager's lambda; it only delegates to rebuildItems.
         */
        public static void refreshPageContent(PodcastPagerAdapter podcastPagerAdapter) {
            podcastPagerAdapter.rebuildItems();
        }

        /**
         * Builds the saved-episodes header. The "more" button calling setSavedEpisodes is added
         * only when activity.items has more than three entries, the most the list shows. A
         * JSONException is printed, and the header is built from whatever was put so far.
         */
        public final HeaderDividerItem buildDividerHeader() {
            JSONObject message = new JSONObject();
            try {
                message.put("type", "divider");
                message.put("title", activity.getResources().getString(R.string.podcast_tab_save_episode_title));
                if (activity.items.size() > 3) {
                    JSONObject more = new JSONObject();
                    more.put("type", "button");
                    more.put("action", "local_api");
                    JSONObject apiInfo = new JSONObject();
                    apiInfo.put("funcName", "setSavedEpisodes");
                    more.put("apiInfo", apiInfo);
                    JSONObject link = new JSONObject();
                    link.put("text", activity.getResources().getString(R.string.more));
                    link.put("link", more);
                    message.put("more", link);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HeaderDividerItem header = new HeaderDividerItem(message, activity);
            header.showDivider = false;
            return header;
        }

        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
            // History episodes run their own JSON action, other episodes are logged as "fav" and
            // played as a queue, and any other ContainerItem runs its JSON action.
            if (parent.getItemAtPosition(position) instanceof EpisodeItem)
            {
                EpisodeItem episodeItem = (EpisodeItem)parent.getItemAtPosition(position);
                if (episodeItem.inHistory)
                {
                    DialogUtils.handleJsonAction(activity, episodeItem.toJson(), null, null, null);
                }
                else
                {
                    MixerBoxUtils.logEpisodeAction(activity, episodeItem, "fav", null);
                    String cEpisodeId = episodeItem.episodeId;

                    // The queue is built from at most the first three activity.items, keeping only
                    // EpisodeItems, and the clicked index is counted within that queue. E.g. items
                    // [X, E1, E2, E3] with X not an episode and E2 clicked give queue [E1, E2] and
                    // index 1; an episode that is not found leaves the index at 0.
                    int max = Math.min(activity.items.size(), 3);
                    ArrayList<SongItem> songItemList = new ArrayList<>();
                    int currentIndex = 0;

                    ContainerItem containerItem;
                    for(int i=0; i<max; i++)
                    {
                        containerItem = activity.items.get(i);
                        if (containerItem instanceof EpisodeItem)
                        {
                            EpisodeItem eitem = (EpisodeItem)containerItem;
                            songItemList.add(eitem.toSongItem());

                            if (eitem.episodeId.equals(cEpisodeId))
                            {
                                currentIndex = songItemList.size() - 1;
                            }
                        }
                    }

                    EventBus.getDefault().post(new PlayRequestEvent(null, songItemList, currentIndex, false, 0));
                }
            }
            else if ( parent.getItemAtPosition(position) instanceof ContainerItem)
            {
                ContainerItem containerItem = (ContainerItem)parent.getItemAtPosition(position);
                DialogUtils.handleJsonAction(activity, containerItem.toJson(), null, null, null);
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the list view itself as the page key, so a page matches only
            // its own view.
            return object instanceof View && view == object;
        }

        public CharSequence getPageTitle(int position) {
            // The position indexes PodcastPageType.values(), so it must be below pageCount.
            switch (PodcastPageType.values()[position]) {
                case PODCAST_PAGE_POPULAR:
                    return activity.getResources().getString(R.string.podcast_tab_popular_page_title);
                case PODCAST_PAGE_FAV_EPISODES:
                    return activity.getResources().getString(R.string.podcast_tab_my_page_title);
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each case adds and returns the same list instance every time; the fallback is
            // reached only if a constant lacks a case.
            switch (PodcastPageType.values()[position]) {
                case PODCAST_PAGE_POPULAR:
                    container.addView(popularList);
                    return popularList;
                case PODCAST_PAGE_FAV_EPISODES:
                    container.addView(myList);
                    return myList;
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the list object is kept so that instantiateItem can add it
            // again.
            if (object instanceof View)
                container.removeView((View) object);
        }

        public void loadPageItems() {
            // The progress bar is shown only while items is still empty. The request's result goes
            // to PodcastDiscoverCallback, and rebuildItems refreshes the local-data page
            // independently of that result.
            if (items.size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            ApiClient.get(ApiClient.createPodcastRequest(), new PodcastDiscoverCallback(this, activity));
            rebuildItems();
        }

        public final void rebuildItems() {
            // Section order: followed-shows carousel, then the recently played header and episode,
            // then saved episodes or an empty-state item.
            listItems.clear();
            JSONObject message;
            JSONArray subscribeItems = activity.dbHelper.getSubscribedPodcasts();
            // The carousel and its "more" link to setSubscribedPodcast appear only when there is
            // at least one followed show.
            if (subscribeItems.length() > 0) {
                message = new JSONObject();
                try {
                    message.put("items", subscribeItems);
                    message.put("title", activity.getResources().getString(R.string.podcast_tab_follow_shows_title));
                    if (subscribeItems.length() > 0) {
                        JSONObject more = new JSONObject();
                        more.put("type", "button");
                        more.put("action", "local_api");
                        JSONObject apiInfo = new JSONObject();
                        apiInfo.put("funcName", "setSubscribedPodcast");
                        more.put("apiInfo", apiInfo);
                        JSONObject link = new JSONObject();
                        link.put("text", activity.getResources().getString(R.string.more));
                        link.put("link", more);
                        message.put("more", link);
                    }
                    listItems.add(new CarouselItem(activity, message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            JSONObject episode = null;
            if (activity.dbHelper.getEpisodeHistoryCount() > 0) {
                PlaylistDatabase playlistDatabase = activity.dbHelper;
                // Only the most recent history entry is shown
                if (playlistDatabase.database.isOpen()) {
                    // moveToLast picks the last row the query returns. Fields are read by column
                    // index, so they depend on the column order of tableEpisodeHistory, and a
                    // failed put leaves the episode partly filled but still shown.
                    Cursor cursor = playlistDatabase.database.rawQuery("SELECT * FROM tableEpisodeHistory", null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToLast();
                        episode = new JSONObject();
                        try {
                            episode.put("episode_id", cursor.getString(1));
                            episode.put("title", cursor.getString(3));
                            episode.put("publisher", cursor.getString(2));
                            episode.put("duration", cursor.getInt(4));
                            episode.put("published_at", cursor.getString(5));
                            episode.put("playback_url", cursor.getString(8));
                            episode.put("image_url", cursor.getString(9));
                            episode.put("download_enabled", cursor.getInt(10) == 1);
                            episode.put("download_url", cursor.getString(11));
                            episode.put("source", cursor.getString(6));
                            episode.put("show_id", cursor.getString(12));
                            episode.put("isFromMb", cursor.getInt(13) == 1);
                            episode.put("mb_show_id", cursor.getString(14));
                            episode.put("show_title", cursor.getString(15));
                            episode.put("postId", cursor.getString(16));
                            episode.put("redirectFrom", "recentlyplay");
                        } catch (Exception ignored) {
                        }
                    }
                    cursor.close();
                }
            }

            if (episode != null) {
                message = new JSONObject();
                try {
                    message.put("type", "divider");
                    message.put("title", activity.getResources().getString(R.string.recently_played));
                    // The history link appears only when there is more than the one entry already
                    // shown.
                    if (activity.dbHelper.getEpisodeHistoryCount() > 1) {
                        JSONObject more = new JSONObject();
                        more.put("type", "button");
                        more.put("action", "local_api");
                        JSONObject apiInfo = new JSONObject();
                        apiInfo.put("funcName", "setEpisodeHistory");
                        more.put("apiInfo", apiInfo);
                        JSONObject link = new JSONObject();
                        link.put("text", activity.getResources().getString(R.string.history));
                        link.put("link", more);
                        message.put("more", link);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HeaderDividerItem header = new HeaderDividerItem(message, activity);
                header.showDivider = false;

                listItems.add(header);

                EpisodeItem item = EpisodeItem.fromJson(activity, episode);
                // inHistory makes onItemClick run this item's JSON action instead of queue
                // playback.
                item.inHistory = true;
                item.showDivider = true;

                listItems.add(item);
            }

            // Example: no saved episodes and no followed shows give one EmptyItem in state 2. Five
            // saved episodes with no followed shows give the header, the first three, then an
            // EmptyItem in state 1. With both followed shows and saved episodes, no EmptyItem is
            // added.
            if (activity.items.size() == 0) {
                EmptyItem emptyItem = new EmptyItem(activity);
                if (subscribeItems.length() == 0) {
                    emptyItem.state = 2;
                }
                listItems.add(emptyItem);
            } else {
                if (activity.items.size() < 3) {
                    listItems.add(buildDividerHeader());
                    listItems.addAll(activity.items);

                    if (subscribeItems.length() == 0) {
                        EmptyItem emptyItem = new EmptyItem(activity);
                        emptyItem.state = 1;
                        listItems.add(emptyItem);
                    }
                } else {
                    listItems.add(buildDividerHeader());
                    listItems.addAll(activity.items.subList(0, 3));

                    if (subscribeItems.length() == 0) {
                        EmptyItem emptyItem = new EmptyItem(activity);
                        emptyItem.state = 1;
                        listItems.add(emptyItem);
                    }

                }
            }

            // popularAdapter backs myList, so this refreshes page 1.
            popularAdapter.replaceItems(listItems);
        }
    }

    public final void logPageImpression(final int position) {
        new Thread(() -> {
            String pageName = "";
            // Uses the same ordinal mapping as logTabClick, logged as "PageImpression" from a new
            // thread, with failures swallowed.
            if (position == PodcastPageType.PODCAST_PAGE_POPULAR.ordinal()) {
                pageName = "Podcast";
            } else if (position == PodcastPageType.PODCAST_PAGE_FAV_EPISODES.ordinal()) {
                pageName = "MyPodcast";
            }

            try {
                JSONObject extra = new JSONObject();
                extra.put("page", pageName);
                MixerBoxUtils.logEvent(getActivity(), "PageImpression", extra);
            } catch (Exception ignored) {
            }
        }).start();
    }
}
