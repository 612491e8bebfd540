/*
 * Shows the home news feed, fetched whole by one POST for the "getPage" key and cached in the
 * activity-scoped view model's item list. loadFeed sends the request; on success the items array
 * is parsed into container items, playlist and music entries become recommend entries and native
 * ads are interleaved, then on the handler the shared list is replaced, podcast grid items get
 * view types and updateUi refreshes the adapter, spinner and hint. The flags fetchInProgress and
 * loadComplete are shared between the request callbacks and EndlessScrollListener, which gates a
 * load-more step that fetches nothing. Showing or resuming the fragment clears the launcher badge
 * count.
 */
package unnamed;

import me.leolin.shortcutbadger.ShortcutBadger;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import lanmevia.mb32.classes.CustomSwipeToRefresh;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import androidx.lifecycle.ViewModelProvider;

public class NewsFeedFragment extends BaseFragment2 implements ScrollListener.VisibilityListener{

    /**
     * Load-more task whose background step only hands LoadMoreRunnable to the UI thread and
     * returns null, so onPostExecute receives null.
     */
    public class LoadMoreTask extends AsyncTask<Integer, Void, String[]> {

        @Override
        public String[] doInBackground(Integer... params) {
            // When the fragment is detached there is no activity and nothing is posted.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new LoadMoreRunnable(this, params));
            }
            return null;
        }

        @Override
        public void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Ends a load-more request on the UI thread. The feed arrives whole in one getPage answer, so
     * there is no further page to fetch: the loading row goes away and paging stops until the
     * next refresh.
     */
    public class LoadMoreRunnable implements Runnable {
        public final LoadMoreTask task;
        public final Integer[] params;

        public LoadMoreRunnable(LoadMoreTask task, Integer[] params) {
            this.task = task;
            this.params = params;
        }

        @Override
        public void run() {
            loadingView.setVisibility(View.GONE);
            loadComplete = true;
        }
    }

    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        /**
         * pageIndex counts list growths seen since the last reset, oldCount is the row count at
         * the last growth, and apprehend is true while waiting for the list to grow past oldCount
         * before another load-more may start.
         */
        public int pageIndex = -1;
        public int oldCount = 0;
        public boolean apprehend = true;
        /**
         * Slack in rows for the near-end test; because the last test below also demands the exact
         * end, any non-negative value gives the same result.
         */
        public int pressure = 500;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Scroll events are forwarded to the ScrollListener from onResult before the paging
            // logic runs.
            if (NewsFeedFragment.this.feedScrollHandler != null) {
                NewsFeedFragment.this.feedScrollHandler.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (NewsFeedFragment.this.feedScrollHandler != null) {
                NewsFeedFragment.this.feedScrollHandler.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            // No paging while a feed fetch or an earlier load-more is unfinished.
            if (!NewsFeedFragment.this.loadComplete) {
                return;
            }

            // Example: after a load-more sets apprehend, the list grows from 30 to 40 rows, so
            // oldCount becomes 40, pageIndex goes up by one and apprehend clears.
            if (apprehend && totalItemCount > oldCount) {
                apprehend = false;
                oldCount = totalItemCount;
                pageIndex++;
            }
            // Example: 40 rows, 10 visible, first visible 30: 40-10 <= 30+500 and 30+10 == 40, so
            // with no fetch running a load-more starts; at first visible 29 the last test fails.
            if (
                    !NewsFeedFragment.this.fetchInProgress && !apprehend && totalItemCount - visibleItemCount <= firstVisibleItem + pressure && firstVisibleItem + visibleItemCount == totalItemCount
            ) {
                NewsFeedFragment.this.loadingView.setVisibility(View.VISIBLE);
                NewsFeedFragment.this.loadComplete = false;
                new LoadMoreTask().execute(pageIndex, totalItemCount, visibleItemCount);
                // Setting apprehend blocks further load-more until the row count grows past
                // oldCount.
                apprehend = true;
            }
        }
    }

    /**
     * True from the start of loadFeed until its success or failure path finishes; no load-more can
     * start meanwhile.
     */
    public boolean fetchInProgress = false;
    public boolean loadComplete = false; // 项目加载完毕
    public boolean pending = false;
    /**
     * Set by loadData and consumed by reloadContent, so a requested refresh runs once, the next
     * time content is reloaded.
     */
    public boolean pendingRefresh = false;
    /**
     * Set by onReturnToTop and cleared by updateUi.
     */
    public boolean atTop = false; // 是否在顶部
    public boolean hideHeader = false; // 是否隐藏标题栏
    /**
     * Receives forwarded scroll and touch-end events and hosts the refresh hint; null until
     * onResult.
     */
    public ScrollListener feedScrollHandler = null;
    public LinearLayout loadingView;
    public ObservableListView listView;
    public String pageKey; // key of the page object in the response
    public CommentsViewModel viewModel;
    public ListItemAdapter baseAdapter;

    public View rootView;
    public View defaultBackground;
    public EndlessScrollListener scrollListener;
    public CustomSwipeToRefresh swipeRefresh;
    public View refreshHint;

    public NewsFeedFragment() {
    }

    /**
     * Reloads the feed right away if the list is scrolled to the very top.
     */
    public void onReturnToTop() {
        this.atTop = true;
        if (getActivity() != null) {
            if (this.listView != null) {
                // First visible position 0 with the first child's top edge at 0 means the list
                // rests at its very top, header included.
                if (this.listView.getFirstVisiblePosition() == 0 && this.listView.getChildAt(0) != null && this.listView.getChildAt(0).getTop() == 0) {
                    this.refresh();
                }
            }
        }
    }

    public void updateBackground() {
        if (this.rootView != null) {
            this.rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        }
    }

    /**
     * Updates the top margin of the refresh hint view so it can be shown under the Top Header
     */
    public final void updateHintMargin() {
        // The cast requires the hint's parent to give it margin layout params, and refreshHint
        // must already be inflated.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) refreshHint.getLayoutParams();
        lp.topMargin = MixerBoxUtils.getHeaderHeight(getActivity());
        refreshHint.setLayoutParams(lp);
    }

    /**
     * for scrolling listview when header scrolled
     */
    @Override
    public void onIndexChanged(int offset) {
        // Example: first visible row 3 whose top is at -20 and an offset of 15 reselects row 3 at
        // -5, moving the content 15 pixels down.
        if (listView == null || listView.getChildCount() == 0) {
            return;
        }
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        listView.setSelectionFromTop(index, top + offset);
    }

    @Override
    public void onShown() {
        scrollListToTop(listView);
    }

    @Override
    public void loadData() {
        pendingRefresh = true;
    }

    @Override
    public void reloadContent() {
        if (pendingRefresh) {
            refreshListView(listView);
            pendingRefresh = false;
        }
    }

    @Override
    public void onVisibilityChanged(boolean shown) {

    }

    @Override
    public void onResult(ScrollListener h) {
        this.feedScrollHandler = h;
        // The touch-end listener is attached here when the list exists; scroll events reach the
        // handler through EndlessScrollListener instead.
        if (listView != null) {
            listView.setOnTouchEndListener(feedScrollHandler);
        }
        // Before onCreateView the hint is null, and onCreateView attaches it once the handler is
        // known.
        if (refreshHint != null) {
            updateHintMargin();
            feedScrollHandler.attachHeader(refreshHint, 0, this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (getActivity() != null) {
                // Showing the fragment resets the stored badge count and clears the launcher icon
                // badge through ShortcutBadger.
                Preferences.putInt(getActivity(),"currentbadgecount",0);
                ShortcutBadger.applyCount(getActivity(), 0);
            }
            refreshIfAtTop(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same badge reset runs on resume, but only while the fragment is visible.
        if (isVisible()) {
            if (getActivity() != null) {
                Preferences.putInt(getActivity(),"currentbadgecount",0);
                ShortcutBadger.applyCount(getActivity(), 0);
            }
            refreshIfAtTop(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new ViewModelProvider(requireActivity()).get(CommentsViewModel.class);

        // The listener starts with apprehend false, so once the first load completes, reaching the
        // end of the list can start a load-more without waiting for growth.
        this.scrollListener = new EndlessScrollListener();
        this.scrollListener.pageIndex = 0;
        this.scrollListener.oldCount = 0;
        this.scrollListener.apprehend = false;

        this.loadComplete = false;

        // The same key names the API endpoint in loadFeed and the response object the items are
        // read from.
        this.pageKey = "getPage";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_newsfeed, container, false);
        this.updateBackground();

        this.loadingView = (LinearLayout) this.rootView.findViewById(R.id.ll_loading);
        this.defaultBackground = this.rootView.findViewById(R.id.rl_defult_bg);

        this.refreshHint = this.rootView.findViewById(R.id.tv_refresh_hint);
        // Tapping the refresh hint scrolls to the top and fetches the feed again; before the list
        // exists it does nothing.
        this.refreshHint.setOnClickListener(v -> {
            // scroll back to the top and reload
            if (listView != null) {
                listView.smoothScrollToPositionFromTop(0, 0);
                refresh();
            }
        });
        // If onResult came before the view existed, the hint is attached here instead.
        if (feedScrollHandler != null) {
                updateHintMargin();
                feedScrollHandler.attachHeader(refreshHint, 0, this);
        }

        // Without a shared item list only the background, loading row and hint are set up, and
        // listView, swipeRefresh and baseAdapter stay null.
        if (this.viewModel.items == null) {
            return this.rootView;
        }

        this.listView = (ObservableListView) this.rootView.findViewById(R.id.lv);
        if (!hideHeader) {
            View header = MixerBoxUtils.createHeaderView(getActivity());
            if (header != null) {
                listView.addHeaderView(header);
            }
        }

        View footer = MixerBoxUtils.createFooterView(getActivity());
        if (footer != null) {
            listView.addFooterView(footer);
        }

        this.swipeRefresh = (CustomSwipeToRefresh) this.rootView.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefresh.setColorSchemeResources(R.color.blue);

        this.baseAdapter = new ListItemAdapter(viewModel.getFragmentName().isEmpty() ? NewsFeedFragment.class.getName() : viewModel.getFragmentName());

        listView.setAdapter(this.baseAdapter);

        // Cached items from the view model show at once, before any new fetch.
        this.baseAdapter.replaceItems(this.viewModel.items);

        // Posted to the view's queue so the spinner turns on after the current pass; it stays on
        // until a loadFeed callback turns it off.
        swipeRefresh.post(() -> swipeRefresh.setRefreshing(true));

        listView.setOnScrollListener(scrollListener);

        listView.setOnItemClickListener((parent, view, position, id) -> {

            MixerBoxUtils.onItemClicked(this.getActivity());
            // Positions include the header, so the item comes from getItemAtPosition; a header or
            // footer without data gives null.
            ContainerItem item = (ContainerItem)listView.getItemAtPosition(position);
            if (item == null) {
                return;
            }
            DialogUtils.handleJsonAction(
                    getActivity(), item.toJson(), null, null, null
            );
        });

        this.swipeRefresh.setOnRefreshListener(() -> {
            // Pull-to-refresh resets paging to its start state; loadFeed resets it again before
            // fetching.
            if (scrollListener != null) {
                scrollListener.pageIndex = 0;
                scrollListener.oldCount = 0;
                scrollListener.apprehend = false;
            }
            refresh();
        });

        return this.rootView;
    }

    public void refresh() {
        FragmentActivity activity = getActivity();
        // A detached fragment has no context to fetch with, so refresh does nothing.
        if (activity == null) {
            return;
        }
        this.loadFeed(activity);
    }

    public void refreshIfAtTop(boolean needScrollToTop) {
        // A refresh needs atTop and a true argument, so calls passing false leave the feed as it
        // is.
        if (this.atTop && needScrollToTop) {
            if (listView != null) {
                if (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0) != null && listView.getChildAt(0).getTop() == 0) {
                    refresh();
                }
            }
        }
    }

    /**
     * Example: {"type":"music","recommendedNextPlaylist":"x"} becomes
     * {"type":"recommend","oriType":"music"}; a missing type reads as an empty string, so such
     * items pass unchanged.
     */
    public static void convertRecommendType(NewsFeedFragment newsFeedFragment, JSONObject item) throws JSONException {
        if (item.optString("type").equals("playlist") || item.optString("type").equals("music")) {
            item.put("oriType", item.optString("type"));
            item.put("type", "recommend");
            if (!item.optString("recommendedNextPlaylist").equals("")) {
                item.remove("recommendedNextPlaylist");
            }
        }
    }

    public static void reindexItems(NewsFeedFragment newsFeedFragment) {
        // Podcast grid items get view types past the adapter's enum range, cycling through 100
        // values: with 10 enum values they get 10, 11, up to 109 and then 10 again.
        int total = ListItemAdapter.ItemViewType.values().length;
        int i = 0;
        for (ContainerItem item : newsFeedFragment.viewModel.items) {
            if (item instanceof PodcastGridItem) {
                ((PodcastGridItem) item).viewType = total + i;
                i++;
                i %= 100;
            }
        }
    }

    public void loadFeed(Context context) {
        // Paging restarts from its initial state for every full fetch.
        if (scrollListener != null) {
            scrollListener.pageIndex = 0;
            scrollListener.oldCount = 0;
            scrollListener.apprehend = false;
        }

        // Both flags stay set until a callback clears them, so EndlessScrollListener starts no
        // load-more during the request.
        this.fetchInProgress = true;
        this.loadComplete = false;

        ApiClient.postJson(
                ApiClient.getApiUrl(
                        context, pageKey
                ),
                MixerBoxUtils.getHomePageParams(
                        context
                ),
                new NetworkResponseCallback(context, true, false) {
                    @Override
                    public void handleFailure(String content, Response request, final Throwable error) {
                        // The failure path turns the spinner off through a post and re-enables
                        // paging, leaving the shown items untouched.
                        super.handleFailure(content, request, error);
                        if (swipeRefresh != null) {
                            swipeRefresh.post(() -> NewsFeedFragment.this.swipeRefresh.setRefreshing(false));
                        }
                        loadComplete = true;
                        fetchInProgress = false;
                    }

                    @Override
                    public void handleSuccess(final String content, Response request, Request response) {
                        super.handleSuccess(content, request, response);
                        // A response arriving after the fragment is detached is dropped.
                        if (getActivity() != null) {
                            // Items are parsed into a local list so the shared list changes only
                            // on the handler, all at once.
                            final ArrayList<ContainerItem> newItems = new ArrayList<>();

                            try {
                                JSONObject contentInJson = new JSONObject(content);
                                // A JSONException stops parsing, and the shared list is then left
                                // as it was.
                                JSONArray contentArrayInJson = contentInJson.getJSONObject(pageKey).getJSONArray("items");
                                for (int i = 0; i < contentArrayInJson.length(); ++i) {
                                    JSONObject indexInJson = contentArrayInJson.getJSONObject(i);
                                    convertRecommendType(NewsFeedFragment.this, indexInJson);

                                    // Each call gets the item's index and how many items follow
                                    // it: for 8 items, index 2 passes 2 and 5.
                                    MixerBoxUtils.addContainerItems(newItems, indexInJson, getActivity(), i, contentArrayInJson.length()-i-1);

                                    // a native ad may follow every fifth item, starting at index 2
                                    if (i % 5 == 2) {
                                        boolean isPremium = SubscriptionUtils.isPremium(getActivity());
                                        boolean adsEnabled = Preferences.getBoolean(getActivity(), "shouldshowad", false);
                                        // The first-launch time is stored in milliseconds; the
                                        // default -1 becomes 0 after dividing by 1000, which fails
                                        // the greater-than-zero test.
                                        long firstLaunchSeconds = Preferences.getLong(getActivity(), "firstlaunchtime", -1L) / 1000L;
                                        // Ads need the preference flag on, no premium
                                        // subscription, and a known first-launch time below the
                                        // fixed cutoff in seconds.
                                        boolean shouldShowAd = adsEnabled && !isPremium && firstLaunchSeconds > 0L && firstLaunchSeconds < 1596240000L;
                                        if (shouldShowAd) {
                                            try {
                                                JSONObject value = new JSONObject();
                                                value.put("type", "nativeAd");
                                                value.put("style", "small");
                                                value.put("margin", false);
                                                value.put("unitId", AdIdConfig.getAdKey());
                                                NativeAdItem item = new NativeAdItem(getActivity(), value);
                                                item.compact = true;
                                                newItems.add(item);
                                            } catch (Exception e) {
                                                // A failure building the ad is reported and only
                                                // that ad is skipped.
                                                ErrorReporter.getInstance().report(e);
                                            }
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The failure state is reset on the handler, as on the success
                                // path.
                                postToHandler(() -> {
                                    if (swipeRefresh != null) {
                                        swipeRefresh.setRefreshing(false);
                                    }
                                    loadComplete = true;
                                    fetchInProgress = false;
                                });
                                return;
                            }

                            // The shared list is replaced before updateUi hands it to the adapter,
                            // on the main thread, which reads it.
                            postToHandler(() -> {
                            viewModel.items.clear();
                            viewModel.items.addAll(newItems);
                            // View types are reassigned after the list is replaced so they follow
                            // the new order of the podcast grid items.
                            reindexItems(NewsFeedFragment.this);
                            updateUi(); });
                        }

                    }

                    // Runs from the handler after the shared list is replaced; it uses
                    // baseAdapter, swipeRefresh, refreshHint and defaultBackground, which
                    // onCreateView creates.
                    public void updateUi() {
                        if (NewsFeedFragment.this.listView != null) {
                            // Jumps to the top so the new feed starts at its first row.
                            NewsFeedFragment.this.listView.setSelectionFromTop(0, 0);
                        }
                        baseAdapter.replaceItems(viewModel.items);

                        if (NewsFeedFragment.this.feedScrollHandler != null) {
                            if (getActivity() != null) {
                                Fragment current = viewModel.getCurrentFragment();
                                // The scroll handler is reset only when this fragment is the view
                                // model's current fragment.
                                if (current == NewsFeedFragment.this) {
                                    NewsFeedFragment.this.feedScrollHandler.resetOnListEnd(listView);
                                }
                            }
                        }

                        // Clearing the flags ends the request: paging may start again and the next
                        // return to top must set atTop anew.
                        atTop = false;
                        pending = false;
                        loadComplete = true;
                        fetchInProgress = false;
                        // The hint and default background are hidden once a feed has loaded.
                        refreshHint.setVisibility(View.GONE);
                        NewsFeedFragment.this.swipeRefresh.setRefreshing(false);
                        defaultBackground.setVisibility(View.GONE);
                    }
                });
    }
}
