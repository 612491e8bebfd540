/*
 * Shows one server-defined page as a list of container rows, with pull-to-refresh, an empty state
 * and endless paging; pageName picks the special cases "Home", "Library", "radio" and "Sponsor".
 * loadPage fetches by GET with pageParams appended, and requestPage POSTs cachedPage as the body.
 * Both parse the reply on the main thread into populateItems, which clears and rebuilds the shared
 * items list that the adapter is handed; appendItems and loadMoreRadios add to its end. Bus events
 * received between onStart and onStop patch rows in place or start a reload. onCreate must run
 * before onCreateView, which reads the fragment name from a view model that onCreate fetches.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Iterator;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.CustomSwipeToRefresh;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.classes.myitem.RadioStationVectorItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.ViewModelProvider;

public class PageListFragment extends BaseFragment2 implements ScrollListener.VisibilityListener {

    /**
     * The one list handed to the adapter through replaceItems. It is created in onCreate, cleared
     * and refilled by populateItems, grown by appendItems and loadMoreRadios, and edited in place
     * by bus events.
     */
    public ArrayList<ContainerItem> items;
    /**
     * pageParams become query pairs for loadPage, with the key "page" skipped. A non-null
     * cachedPage makes every reload a POST through requestPage instead of a GET. nextPage is the
     * "next" object of the last reply; while it is non-null, endless scrolling may load more.
     */
    public JSONObject pageParams, cachedPage = null, nextPage = null;
    /**
     * The header view is added only while showHeader is false. topChart is set from the reply's
     * template; when it is true, each top-level item gets an "order" equal to its index.
     */
    public boolean showHeader = false, topChart = false;
    /**
     * pageName is compared by exact string. pageId comes from the reply's pageInfo and selects the
     * empty-state text in updateEmptyState.
     */
    public String pageHash = "", pageName, pageId = "";
    /**
     * Becomes true once populateItems runs or a reply fails to parse. With no rows, it decides
     * whether the spinner stops. reloadPage and event type 10 set it back to false.
     */
    public boolean loaded = false;

    public ListItemAdapter adapter;
    public ObservableListView listView;
    /**
     * Wraps scrollCallback. It is installed by onCreateView when the callback is already known,
     * otherwise by onResult once the list view exists.
     */
    public InfiniteScrollListener scrollListener;
    public ScrollListener scrollCallback = null;

    // empty content
    public TextView emptyMessage;
    public TextView emptyTitle;
    public View emptySearch;
    public View emptyContent;
    /**
     * Retries the load the way reloadPage does. It is hidden at creation and again after each
     * successful reply.
     */
    public TextView updateButton;
    public CustomSwipeToRefresh swipeRefresh;
    public View defaultBackground;
    /**
     * Rebuilt on every station click by queueRadioStations and handed to the play request.
     */
    public ArrayList<SongItem> radioStations;


    public ProgressBar progressBar;
    public View rootView;

    // View models.
    public DiscoverCache userViewModel;
    /**
     * Holds the Home and Sponsor request counters, the name given to the adapter and the id of the
     * playlist now playing.
     */
    public FeedViewModel pageCounterViewModel;

    /**
     * Runs on a background thread, so every adapter change below is posted to the UI thread. The
     * item lists are still read here off the UI thread; their carousels are refreshed on it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(BusEvent event) {
        // Type 10 refreshes the recently played carousels and then reloads the page. It uses the
        // same choice as reloadPage: a GET without a cached body, otherwise a POST, with Home's
        // body rebuilt first.
        if (event.type == 10) {
            if (items != null) {
                final Activity activity = getActivity();
                activity.runOnUiThread(() -> {
                    RecentlyPlayedCarousels.getInstance().updateRecentlyPlayedCarousels(activity, items);
                    RecentlyPlayedCarousels.getInstance().insertRecentPlaylists(activity, items);
                    adapter.replaceItems(items);
                });
            }
            // Reset so that, while the reply is pending, an empty list shows the spinner rather
            // than finished content.
            loaded = false;
            getActivity().runOnUiThread(() -> emptyContent.setVisibility(View.GONE));
            if (cachedPage == null)
                loadPage(pageName);
            else {
                if (pageName.equals("Home")) {
                    cachedPage = MixerBoxUtils.getHomePageParams(getActivity());
                }
                requestPage(pageName, cachedPage);
            }
        } else if (event.type == 11) {
            if (items != null) {
                final Activity activity = getActivity();
                activity.runOnUiThread(() -> {
                    RecentlyPlayedCarousels.getInstance().updateRecentlyPlayedPodcastCarousels(activity, items);
                    RecentlyPlayedCarousels.getInstance().insertRecentPlaylists(activity, items);
                    adapter.replaceItems(items);
                });
            }
        } else if (event.type == 8) {
            if (pageName.equals("Library")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
                loadPage(pageName);
            } else if (items != null) {
                final Activity activity = getActivity();
                activity.runOnUiThread(() -> {
                    FollowingFeedFactory.getInstance().updateFollowingPodcastCarousel(activity, items);
                    adapter.replaceItems(items);
                });
            }
        } else if (event.type == 1) {
            // Type 1 deletes the first post whose id matches the event's post. Both the removal
            // and the redraw are posted to the UI thread, which runs them in the order they were
            // posted, so the redraw sees the shortened list.
            if (event.data instanceof SocialFeedItem) {
                SocialFeedItem itemToDelete = (SocialFeedItem) event.data;
                String postId = itemToDelete.getPostId();
                for (ContainerItem item : items) {
                    if (item instanceof SocialFeedItem) {
                        SocialFeedItem socialFeedItem = (SocialFeedItem) item;
                        if (socialFeedItem.getPostId().equals(itemToDelete.getPostId())) {
                            getActivity().runOnUiThread(() -> items.remove(item));
                            break;
                        }
                    }
                }
                getActivity().runOnUiThread(() ->
                        adapter.replaceItems(items));
            }
        } else if (event.type == 2) {
            // Type 2 copies the event's message into the first post with the same id, then
            // redraws.
            if (event.data instanceof SocialFeedItem) {
                SocialFeedItem itemToUpdate = (SocialFeedItem) event.data;
                for (ContainerItem item : items) {
                    if (item instanceof SocialFeedItem) {
                        SocialFeedItem socialFeedItem = (SocialFeedItem) item;
                        if (socialFeedItem.getPostId().equals(itemToUpdate.getPostId())) {
                            socialFeedItem.message = itemToUpdate.message;
                            getActivity().runOnUiThread(() ->
                                    adapter.replaceItems(items));
                            // Only the first matching post gets the new message.
                            return;
                        }
                    }
                }
            }
        } else if (event.type == 3) {
            // Type 3 needs a non-empty post id. It updates the comment count of the first matching
            // post and only notifies the adapter, because the list itself is unchanged.
            if (event.postId != null && event.postId.isEmpty() == false) {
                String postId = event.postId;
                for (ContainerItem item : items) {
                    if (item instanceof SocialFeedItem) {
                        SocialFeedItem itemToUpdate = (SocialFeedItem) item;
                        String itemId = itemToUpdate.getPostId();
                        if (event.postId.equals(itemId)) {
                            itemToUpdate.updateCommentCount(event.commentCount);
                            getActivity().runOnUiThread(() ->
                                    adapter.notifyDataSetChanged());
                            return;
                        }
                    }
                }
            }
        } else if (event.type == 14) {
            // Type 14 redraws only when the list holds a profile row.
            for (ContainerItem item : items) {
                if (item instanceof MyProfileItem) {
                    getActivity().runOnUiThread(() ->
                            adapter.replaceItems(items));
                    break;
                }
            }
        } else if (event.type == 15) {
            // Type 15 reloads only the Library page, with the spinner showing. Unlike type 8, it
            // does nothing on other pages.
            if (pageName.equals("Library")) {
                getActivity().runOnUiThread(() -> swipeRefresh.setRefreshing(true));
                this.loadPage(this.pageName);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the sliders resume their auto-scroll and the adapter
        // is handed the list anew. Nothing happens before the list or adapter exists.
        if (!hidden) {
            if (items == null || adapter == null) {
                return;
            }
            for (ContainerItem item : items) {
                if (item instanceof ImageSliderItem) {
                    ((ImageSliderItem)item).resumeAutoScroll();
                }
            }
            adapter.replaceItems(items);
        }
    }

    @Override
    public void onShown() {
        scrollListToTop(listView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_page, container, false);
        updateBackgroundColor();

        // An empty name held by the view model falls back to this class's full name.
        String fragmentName = pageCounterViewModel.getFragmentName().isEmpty() ? PageListFragment.class.getName()
                : pageCounterViewModel.getFragmentName();

        adapter = new ListItemAdapter(fragmentName);
        listView = rootView.findViewById(R.id.lv);
        updateButton = rootView.findViewById(R.id.btn_update);
        progressBar = rootView.findViewById(app.draritra.R.id.progress_bar);

        // The header and footer are added before setAdapter below. A helper that returns null adds
        // nothing.
        if (showHeader == false) {
            View headerView = MixerBoxUtils.createHeaderView(getActivity());
            if (headerView != null) {
                listView.addHeaderView(headerView);
            }
        }
        View footerView = MixerBoxUtils.createFooterView(getActivity());
        if (footerView != null) {
            listView.addFooterView(footerView);
        }

        defaultBackground = rootView.findViewById(R.id.rl_defult_bg);
        emptyContent = rootView.findViewById(R.id.empty_content_rl);
        emptyTitle = rootView.findViewById(R.id.empty_content_title);
        emptyMessage = rootView.findViewById(R.id.empty_content_message);
        emptySearch = rootView.findViewById(R.id.empty_content_search_ll);

        int headerTextColor = ThemeManager.getHeaderTextColor(getActivity());
        emptyTitle.setTextColor(headerTextColor);
        emptyMessage.setTextColor(headerTextColor);

        emptySearch.setOnClickListener(v -> {
            AppUtils.postColorEvent(17, EventBus.getDefault());
        });

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.blue);

        listView.setAdapter(adapter);

        // Installed here only if onResult already delivered the callback. Otherwise onResult
        // installs it once the callback arrives.
        if (scrollCallback != null) {
            scrollListener = new InfiniteScrollListener();
            scrollListener.wrappedListener = scrollCallback;
            listView.setOnScrollListener(scrollListener);
        }

        // Unlike reloadPage, the retry leaves loaded and the empty content as they are.
        updateButton.setOnClickListener((v -> {
            if (cachedPage == null)
                loadPage(pageName);
            else {
                if (pageName.equals("Home")) {
                    cachedPage = MixerBoxUtils.getHomePageParams(getActivity());
                }
                requestPage(pageName, cachedPage);
            }
        }));
        updateButton.setVisibility(View.GONE);

        listView.setOnItemClickListener(this::onListItemClick);

        swipeRefresh.setOnRefreshListener(this::reloadPage);

        // At creation the adapter has no rows, so unless a page has already loaded, the background
        // and the spinner show.
        updateEmptyState();

        return rootView;
    }

    public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        MixerBoxUtils.onItemClicked(getActivity());

        // Positions count the header rows, so the row is read from the list view rather than from
        // the adapter. Header and footer views added without data give null, and the click then
        // ends.
        ContainerItem item = (ContainerItem) listView.getItemAtPosition(position);
        if (item == null)
            return;

        // Cases are tried in order: a station, the radio page's more row, a continue-playing row,
        // a Library playlist, and lastly the row's own JSON action.
        if (item instanceof RadioStationVectorItem) {
            queueRadioStations(position);

            if (getActivity() != null) {
                JSONObject extras = new JSONObject();
                try {
                    RadioStationVectorItem radioStationVectorItem = (RadioStationVectorItem) item;
                    String radioName = null;
                    extras.put("radioname", radioName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MixerBoxUtils.logEvent(getActivity(), "RadioStationItemClicked", extras);
            }
        } else if (pageName.equals("radio") && item instanceof MoreEpisodesItem) {
            loadMoreRadios();
        } else if (item instanceof ContinuePlayingItem && getActivity() instanceof MainPage) {
            // The song played last plays again, as the widget's play does.
            ((MainPage) getActivity()).playSongs(null, 0, new ArrayList<>(java.util.Collections.singletonList(((ContinuePlayingItem) item).song)),
                    true, ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_SINGLE_MUSIC);
        } else if (pageName.equals("Library") && item instanceof PlaylistItem2 && getActivity() instanceof MainPage) {
            // Only the Library page routes playlist rows here. On other pages they fall through to
            // the JSON action.
            openLibraryPlaylist((MainPage) getActivity(), (PlaylistItem2) item);
        } else {
            DialogUtils.handleJsonAction(getActivity(), item.toJson(), null, null, null);
        }
    }
    /**
     * A playlist row of the library: the MP3 row opens the device's music page, the history its
     * songs (a toast when there are none), the liked songs and the own playlists kept on the
     * device their songs from the local store; any other playlist (a subscription, one the server
     * keeps) loads from the server.
     */
    public void openLibraryPlaylist(MainPage page, PlaylistItem2 row) {
        String id = row.ref;
        // Order matters: a signed-in user's liked row is caught at the third branch, so only a
        // signed-out user's liked row reaches the local-store branch.
        if (id.equals("PLAYLISTMP3ID")) {
            MixerBoxUtils.logEvent(page, "ClickMyMP3", null);
            page.openMp3Page(OfflineMusicFragment.PageType.MP3_PAGE_PLAYLISTS);
        } else if (id.equals("PLAYLISTHISTORYID")) {
            // The count also becomes the playlist's item count as a string; for example, 12 songs
            // give "12".
            int history = page.dbHelper.getSongCount(id);
            if (history == 0) {
                app.draritra.vlive.utils.ViewUtils.showToast(page, page.getString(R.string.no_history), Toast.LENGTH_SHORT);
                return;
            }
            MixerBoxUtils.logEvent(page, "ClickHistory", null);
            lanmevia.mb32.fragments.SongFragment fragment = page.createSongFragment(id, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_HISTORY);
            fragment.playlist = page.getPlaylist(id, "");
            fragment.playlist.itemCount = String.valueOf(history);
            MixerBoxUtils.showFragment(page, id, false, fragment, 0);
        } else if (id.equals("PLAYLISTLIKEDMUSICID") && ApiRequests.isLoggedIn(page)) {
            // A signed-in user's liked songs are the ones the page holds.
            lanmevia.mb32.fragments.SongFragment fragment = page.createSongFragment(id, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_MY_PLAYLIST);
            // The page's liked songs go into two new lists, one for songState and one for songs.
            page.showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_MY_PLAYLIST);
            fragment.songState.setSongs(new ArrayList<>(page.likedSongs));
            fragment.songs = new ArrayList<>(page.likedSongs);
            fragment.showSongs(fragment.songs);
        } else if (id.equals("PLAYLISTLIKEDMUSICID") || !page.dbHelper.findPlaylistKey(id, true).isEmpty()) {
            MixerBoxUtils.logEvent(page, "ClickMyPlaylist", null);
            lanmevia.mb32.fragments.SongFragment fragment = page.createSongFragment(id, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_MY_PLAYLIST);
            fragment.playlist = page.getPlaylist(id, "");
            MixerBoxUtils.showFragment(page, id, false, fragment, 0);
        } else {
            // All other playlists open from the server. A subscribed id is tracked as a
            // subscription, any other as an own playlist.
            page.openPlaylist(id, false, new lanmevia.mb32.classes.PlaylistItem(row.json),
                    page.isSubscribed(id) ? ListeningTracker.BrowsingPage.BROWSING_PAGE_MY_SUBSCRIPTION
                            : ListeningTracker.BrowsingPage.BROWSING_PAGE_MY_PLAYLIST);
        }
    }

    /**
     * Fetches the next batch of radio stations and appends it. The trailing more row is taken off
     * while the request runs and comes back afterwards.
     */
    public void loadMoreRadios() {
        ContainerItem moreRow = null;
        // Reached from a click on the more row, so the list holds at least that row.
        if (items.get(items.size()-1) instanceof MoreEpisodesItem) {
            moreRow = items.remove(items.size()-1);
            refreshAdapter();
        }
        final ContainerItem removedItem = moreRow;

        // The offset is counted after the more row is gone: with 5 rows left, the request asks
        // from 150.
        String url = ApiClient.getRadioPageUrl(items.size() * 30);
        ApiClient.get(url, new NetworkResponseCallback(getActivity(), true, false) {
            @Override
            public void handleFailure(String response, Response requestInfo, Throwable error) {
                super.handleFailure(response, requestInfo, error);
                // The "more radios" row comes back, so the user can try again.
                postToHandler(() -> {
                    if (removedItem != null) {
                        items.add(removedItem);
                        refreshAdapter();
                    }
                });
            }

            @Override
            public void handleSuccess(String response, Response requestInfo,
                                      Request originalResponseInfo) {
                super.handleSuccess(response, requestInfo, originalResponseInfo);

                // The rows are built on the main thread, which reads them.
                postToHandler(() -> { try {
                    JSONObject root = new JSONObject(response);
                    // Only a reply under "radio/getRadioPage" adds rows. A "grid" section has its
                    // divider and bottom padding turned off.
                    if (root.has("radio/getRadioPage")) {
                        JSONObject jsonObject = root.getJSONObject("radio/getRadioPage");

                        String type = jsonObject.optString("type");
                        if (type.equals("grid")) {
                            jsonObject.put("showDivider", false);
                            jsonObject.put("showBottomPadding", false);
                        }

                        JSONArray jsonItems = jsonObject.getJSONArray("items");

                        // An empty batch means nothing is left, so the more row is not put back.
                        if (jsonItems.length() == 0) {
                            if (items.get(items.size()-1) instanceof MoreEpisodesItem) {
                                items.remove(items.size()-1);
                                postToHandler(()-> {
                                    refreshAdapter();
                                });
                            }
                        } else {
                            // The whole section is wrapped as one container, so the loop runs once
                            // with index 0 and position 0.
                            JSONArray filteredItems = new JSONArray();
                            filteredItems.put(jsonObject);

                            for (int i = 0; i < filteredItems.length(); i++) {
                                JSONObject currentItem = filteredItems.getJSONObject(i);
                                int positionStart = filteredItems.length() - i - 1;
                                MixerBoxUtils.addContainerItems(items, currentItem, getActivity(), i, positionStart);
                            }

                            // A fresh more row goes after the new rows so the user can ask for
                            // further stations.
                            JSONObject js = new JSONObject();
                            js.put("title", "more radios");
                            Activity activity = getActivity();
                            MoreEpisodesItem moreEpisodesItem = new MoreEpisodesItem(activity, js, false);
                            moreEpisodesItem.loading = false;
                            items.add(moreEpisodesItem);
                            postToHandler(()-> {
                                refreshAdapter();
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } });
            }
        });
    }

    /**
     * POSTs params as the body to the page URL and rebuilds the list from the "getPage" reply.
     * This is the path that reloads take once cachedPage is set.
     */
    public void requestPage(String pageName, JSONObject params) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String url = ApiClient.getPageUrl(pageName);
        // On the main page, Home and Sponsor send their own counter. Each counter rises only after
        // a success, so a failed request repeats its count; for example, Home sends
        // "&requestCount=3" and moves to 4.
        if (pageName.equals("Home") && activity instanceof MainPage) {
            int pageNumber = pageCounterViewModel.homeRequestCount;
            url += "&requestCount=" + pageNumber;
        }
        if (pageName.equals("Sponsor") && activity instanceof MainPage) {
            int pageNumber = pageCounterViewModel.sponsorRequestCount;
            url += "&requestCount=" + pageNumber;
        }
        ApiClient.postJson(url, params, new NetworkResponseCallback(activity, true, false) {
            @Override
            public void handleSuccess(String response, Response requestInfo,
                                      Request originalResponseInfo) {
                super.handleSuccess(response, requestInfo, originalResponseInfo);

                if (pageName.equals("Home") && activity instanceof MainPage) {
                    // Increase the page number.
                    FeedViewModel viewModel = pageCounterViewModel;
                    int pageNumber = viewModel.homeRequestCount;
                    // The Home counter stops rising once it reaches this bound.
                    if (pageNumber < 1247483647) {
                        viewModel.homeRequestCount = ++pageNumber;
                    }
                }

                if (pageName.equals("Sponsor") && activity instanceof MainPage) {
                    // Increase the page number.
                    FeedViewModel viewModel = pageCounterViewModel;
                    int pageNumber = viewModel.sponsorRequestCount;
                    viewModel.sponsorRequestCount = ++pageNumber;
                }

                // The rows are built on the main thread, which reads them.
                postToHandler(() -> { try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject getPage = jsonObject.getJSONObject("getPage");
                    JSONArray jsonItems = getPage.getJSONArray("items");
                    nextPage = getPage.optJSONObject("next");
                    pageHash = getPage.optString("hash");
                    if (updateButton != null)
                        updateButton.setVisibility(View.GONE);

                    populateItems(jsonItems);
                } catch (Exception e) {
                    e.printStackTrace();
                    loaded = true;
                }
                refreshAdapter(); });
            }
        });
    }

    /**
     * Reads the theme's background color; before the view exists it does nothing.
     */
    public void updateBackgroundColor() {
        if (rootView != null) {
            rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        }
    }

    /**
     * Called by pull-to-refresh. It hides the empty content and marks the page as not loaded, so
     * the spinner shows until the reply arrives.
     */
    final public void reloadPage() {
        loaded = false;
        emptyContent.setVisibility(View.GONE);
        if (cachedPage == null)
            loadPage(pageName);
        else {
            if (pageName.equals("Home")) {
                cachedPage = MixerBoxUtils.getHomePageParams(getActivity());
            }
            requestPage(pageName, cachedPage);
        }
    }

    public void setPageParams(final JSONObject pageParams) {
        this.pageParams = pageParams;
    }

    /**
     * Replies can arrive after the fragment has left its activity; nothing is touched then.
     */
    public void refreshAdapter() {
        if (!isAdded()) {
            return;
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Replaces all rows with those built from jsonItems. Throws are left to the callers, which
     * print them and set loaded.
     */
    public void populateItems(JSONArray jsonItems) throws Exception {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The old sliders stop scrolling before they leave the list.
        for (ContainerItem item : items) {
            if (item instanceof ImageSliderItem) {
                ((ImageSliderItem) item).stopAutoScroll();
            }
        }

        loaded = true;
        items.clear();
        for (int i = 0; i < jsonItems.length(); i++) {
            JSONObject jsonObject = jsonItems.getJSONObject(i);

            if (topChart)
                jsonObject.put("order", i);

            // Each call gets the item's index and the number of items after it; with 5 items,
            // index 1 gets 3.
            MixerBoxUtils.addContainerItems(items, jsonObject, activity, i, jsonItems.length() - i - 1);
        }
        if (pageName.equals("Library")) {
            // The recently played carousels of the library are filled from the device's history.
            RecentlyPlayedCarousels.getInstance().updateRecentlyPlayedCarousels(activity, items);
            RecentlyPlayedCarousels.getInstance().updateRecentlyPlayedPodcastCarousels(activity, items);
        }
        // A signed-out Library page gets a login banner as its first row.
        if (pageName.equals("Library") && TextUtils.isEmpty(userViewModel.getUserId())) {
            items.add(0, new LoginBannerItem(activity, new JSONObject()));
        }

        if (pageName.equals("radio")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", "more radios");
                MoreEpisodesItem moreEpisodesItem = new MoreEpisodesItem(
                        activity, jsonObject, false);
                moreEpisodesItem.loading = false;
                items.add(moreEpisodesItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The cast needs the activity to be the main page. Any other activity makes it throw, and
        // the callers then set loaded.
        PlaylistMenuHandler playlistMenuHandler = new PlaylistMenuHandler((MainPage)activity);

        // Header dividers are all hidden. Library playlists get mode 2 with the menu handler,
        // except the playing one, which gets mode 0.
        final String playingId = pageCounterViewModel.playingId;
        for (ContainerItem item : items) {
            if (item instanceof HeaderDividerItem) {
                HeaderDividerItem headerDivider = (HeaderDividerItem)item;
                headerDivider.showDivider = false;

            } else if (pageName.equals("Library") && item instanceof PlaylistItem2) {
                PlaylistItem2 playlistItem = (PlaylistItem2)item;
                if (!playlistItem.ref.equals(playingId)) {
                    playlistItem.mode = 2;
                    playlistItem.listener = playlistMenuHandler;
                } else {
                    playlistItem.mode = 0;
                }
            }
        }
        getActivity().runOnUiThread(() ->
                adapter.replaceItems(items));
    }

    /**
     * Endless paging: more loads only while nextPage is non-null. The reply goes to a page handler
     * that is given this fragment.
     */
    public class InfiniteScrollListener extends EndlessScrollListener {
        @Override
        public boolean canLoadMore() {
            return nextPage != null;
        }

        @Override
        public void onLoadMore() {
            if (nextPage != null) {
                ApiClient.get(ApiClient.buildRequest(PageListFragment.this.getActivity(), nextPage),
                        new RelatedUsersPageHandler(PageListFragment.this,
                                getActivity()));
            }
        }

        /**
         * The progress bar is shown through post, so this may be called off the main thread.
         * hideLoading sets it directly and must run on the main thread.
         */
        @Override
        public void markLoading() {
            loadInProgress = true;
            if (progressBar != null) {
                progressBar.post(() ->
                        progressBar.setVisibility(View.VISIBLE));
            }
        }

        public void hideLoading() {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void reloadContent() {
    }

    /**
     * Pull-to-refresh works only while the scroll callback reports the view as visible.
     */
    @Override
    public void onVisibilityChanged(boolean b) {
        swipeRefresh.setEnabled(b);
    }

    @Override
    public void onIndexChanged(int i) {

    }

    /**
     * Keeps the callback. If the list view exists, a new wrapping listener is installed at once;
     * otherwise onCreateView installs one.
     */
    @Override
    public void onResult(ScrollListener scrollListener) {
        this.scrollCallback = scrollListener;
        if (listView != null) {
            this.scrollListener = new InfiniteScrollListener();
            this.scrollListener.wrappedListener = scrollCallback;
            listView.setOnScrollListener(this.scrollListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on items is non-null, which the view and network paths rely on.
        items = new ArrayList<>();

        FragmentActivity activity = requireActivity();
        // Activity scope makes these the same instances for every fragment of the activity.
        userViewModel = new ViewModelProvider(activity).get(DiscoverCache.class);
        pageCounterViewModel = new ViewModelProvider(activity).get(FeedViewModel.class);
    }

    @Override
    public void onDestroy() {
        // Sliders stop before the fragment goes away.
        if (items == null) {
            return;
        }

        for (ContainerItem item : items) {
            if (item instanceof ImageSliderItem) {
                ((ImageSliderItem)item).stopAutoScroll();
            }
        }
        // The adapter is made with the view: a page restored but never shown (one below the top of
        // a re-created main page) has none.
        if (adapter != null)
            adapter.replaceItems(items);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Sliders resume and the adapter is handed the list again, as in onHiddenChanged.
        super.onResume();

        if (items == null) {
            return;
        }

        for (ContainerItem item : items) {
            if (item instanceof ImageSliderItem) {
                ((ImageSliderItem)item).resumeAutoScroll();
            }
        }
        adapter.replaceItems(items);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events reach onEvent only between onStart and onStop. Any event posted while the
        // fragment is stopped is not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Three states follow. With rows, the background and spinner are hidden. With no rows but
     * loaded, the spinner stops. With neither, the background shows and the spinner runs.
     */
    public final void updateEmptyState() {
        if (defaultBackground == null || swipeRefresh == null) {
            return;
        }

        if (hasItems() || loaded) {
            defaultBackground.setVisibility(View.GONE);
            swipeRefresh.post(() ->
                    swipeRefresh.setRefreshing(false));

        } else {
            defaultBackground.setVisibility(View.VISIBLE);
            swipeRefresh.post(() ->
                    swipeRefresh.setRefreshing(true));
        }

        // With no rows the page id is checked whether or not the page has loaded, so a listed page
        // can show its empty text beside the spinner.
        if (hasItems()) {
            emptyContent.setVisibility(View.GONE);
            return;
        }

        // No items.
        // Let's see what to do with the content.
        Activity activity = getActivity();
        if (activity == null) {
            emptyContent.setVisibility(View.GONE);
            return;
        }

        // Show content based on the page ID.
        switch (pageId) {
            case "subscribedArtists":
                emptyTitle.setText(activity.getString(R.string.my_favorite_artists));
                emptyMessage.setText(activity.getString(R.string.mypage_no_fav_artists_hint));
                emptyContent.setVisibility(View.VISIBLE);
                break;

            case "subscribedPlaylists":
                emptyTitle.setText(activity.getString(R.string.tab_liked_playlists));
                emptyMessage.setText(activity.getString(R.string.mypage_no_subscription_hint));
                emptyContent.setVisibility(View.VISIBLE);
                break;

            default:
                emptyContent.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a further page of containers to the end without clearing the list. On the Library page
     * every playlist, old or new, gets the same mode and menu listener as in populateItems.
     */
    public void appendItems(JSONArray jsonItems) {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            for (int i = 0; i < jsonItems.length(); i++) {
                JSONObject jsonObject = jsonItems.getJSONObject(i);
                // Indexes restart at 0 for each batch: 3 new items get 0, 1 and 2, with 2, 1 and 0
                // items after them.
                MixerBoxUtils.addContainerItems(items, jsonObject, activity, i, jsonItems.length() - i - 1);
            }
            if (pageName.equals("Library")) {
                PlaylistMenuHandler playlistMenuHandler = new PlaylistMenuHandler((MainPage) activity);
                final String playingId = pageCounterViewModel.playingId;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof PlaylistItem2) {
                        PlaylistItem2 playlistItem2 = (PlaylistItem2) items.get(i);
                        if (!playlistItem2.ref.equals(playingId)) {
                            playlistItem2.mode = 2;
                            playlistItem2.listener = playlistMenuHandler;
                        } else {
                            playlistItem2.mode = 0;
                        }
                    }
                }
            }

            getActivity().runOnUiThread(() ->
                    adapter.replaceItems(items));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GETs the page and rebuilds the list. Unlike requestPage, it also sets topChart and pageId
     * and handles the radio reply.
     */
    public void loadPage(String pageName) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String url = ApiClient.getPageUrl(pageName);
        if (pageParams != null) {
            // Every key but "page" is appended encoded; for example, "genre" set to "rock & pop"
            // adds "&genre=rock%20%26%20pop".
            for( Iterator<String> iter = pageParams.keys(); iter.hasNext(); ) {
                String key = iter.next();
                if (key.equals("page"))
                    continue;
                url += "&" + key + "=" + Uri.encode(pageParams.optString(key));
            }
        }

        // The radio page replaces the whole URL, so pageParams are dropped and the offset is 0.
        if (pageName.equals("radio")) {
            url = ApiClient.getRadioPageUrl(0);
        }

        ApiClient.get(url, new NetworkResponseCallback(activity, true, false) {
            @Override
            public void handleSuccess(String response, Response requestInfo,
                                      Request originalResponseInfo) {
                super.handleSuccess(response, requestInfo, originalResponseInfo);
                // The rows are built on the main thread, which reads them.
                postToHandler(() -> { try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("getPage")) {
                        JSONObject getPage = jsonObject.getJSONObject("getPage");
                        JSONArray jsonItems = getPage.getJSONArray("items");
                        nextPage = getPage.optJSONObject("next");
                        if (getPage.has("template")) {
                            JSONObject templateJson = getPage.optJSONObject("template");
                            String template = templateJson.optString("android");
                            // topChart is true only for this exact template string.
                            topChart = template.equals("topChart_20210714");
                        }
                        if (getPage.has("pageInfo")) {
                            JSONObject pageInfo = getPage.optJSONObject("pageInfo");
                            pageId = pageInfo.optString("id");
                        }

                        pageHash = getPage.optString("hash", "");
                        if (updateButton != null)
                            updateButton.setVisibility(View.GONE);

                        populateItems(jsonItems);
                    } else if (jsonObject.has("radio/getRadioPage")) {
                        // The radio reply becomes a single container, as in loadMoreRadios, and
                        // leaves nextPage as it was.
                        JSONObject radioPage = jsonObject.getJSONObject("radio/getRadioPage");

                        String type = radioPage.optString("type");
                        if (type.equals("grid")) {
                            radioPage.put("showDivider", false);
                            radioPage.put("showBottomPadding", false);
                        }

                        JSONArray filteredItems = new JSONArray();
                        filteredItems.put(radioPage);
                        populateItems(filteredItems);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loaded = true;
                }
                refreshAdapter(); });
            }
        });
    }

    /**
     * Builds the play queue from every station row in adapter order and plays from the clicked
     * one.
     */
    public final void queueRadioStations(int position) {
        radioStations = new ArrayList<>();
        int position_new = -1;
        for (int i=0; i<adapter.getCount(); i++) {
            // The clicked row is matched by identity. Its queue index is the number of stations
            // counted before it, so the second station gets 1.
            if (adapter.itemAt(i) == listView.getItemAtPosition(position))
                position_new = radioStations.size();
            ContainerItem item = adapter.itemAt(i);
            if (item instanceof RadioStationVectorItem) {
                RadioStationVectorItem radioStationItem = (RadioStationVectorItem)item;
                // Each station's order becomes its index in the queue.
                radioStationItem.order = radioStations.size();
                radioStations.add(radioStationItem);
            }
        }

        // Nothing plays if the clicked row was not found among the adapter's rows.
        if (position_new >= 0 && position_new < radioStations.size()) {
            EventBus.getDefault().post(new PlayRequestEvent(null, new ArrayList<SongItem>(radioStations), position_new, true, 0));
        }
    }

    /**
     * Counts the adapter's rows, not the list, so it is false before the view exists.
     */
    public boolean hasItems() {
        return adapter != null && adapter.getCount() > 0;
    }
}
