/*
 * Shows a channel's social feed in a pull-down list, fetching it from the SocialFeed API and
 * building rows from the JSON reply. onCreateView sets up the list, header, footer and spinner,
 * then calls loadFeed. Its callback fills items and swaps in a new adapter. While started, the
 * fragment listens on the EventBus and patches items in place when posts are removed, edited or
 * get new comment counts, then hands the list back to the adapter on the UI thread.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.ViewModelProvider;

public class PodcastShowFragment extends BaseFragment2 {

    public View rootView;
    public ObservableListView listView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Current rows: each successful load replaces them as a whole, bus events edit them in place,
     * and they reach the adapter through replaceItems.
     */
    public ArrayList<ContainerItem> items;
    public boolean needsRefresh = false;
    /**
     * Kept so that a listener given before the view exists can be attached in onCreateView.
     */
    public ScrollListener scrollListener = null;

    /**
     * podcastId is only sent in the analytics event, while channelId selects the feed and keys the
     * managed-channel and plan data held in MainPage.
     */
    public String podcastId = "";
    public String channelId = "";
    public boolean isMeTopFans = false;
    /**
     * When true, neither the list header view nor the channel header row is added, and nested
     * scrolling is enabled.
     */
    public boolean hideHeader = false;

    public FeedViewModel viewModel;
    /**
     * Switches the request to the sponsor feed and hides the new-post row's options.
     */
    public boolean isSponsorFeed = false;

    @Override
    public void onIndexChanged(int delta) {
        // Shifts the list by delta pixels while keeping the same first visible item: with item 5
        // at top -20 and a delta of 30, item 5 ends up at top 10. An empty list is left alone.
        if (listView != null && listView.getChildCount() != 0) {
            int firstVisible = listView.getFirstVisiblePosition();
            int firstTop = listView.getChildAt(0).getTop();
            listView.setSelectionFromTop(firstVisible, firstTop + delta);
        }
    }

    @Override
    public void onResult(ScrollListener scrollListener) {
        // The listener is stored as well as applied, because the list may not exist yet and
        // onCreateView attaches it later.
        this.scrollListener = scrollListener;
        if (listView != null) {
            listView.setOnScrollListener(scrollListener);
            listView.setOnTouchEndListener(scrollListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every fragment of that activity shares one FeedViewModel and
        // its fragment name.
        viewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vector, container, false);
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));

        listView = (ObservableListView) rootView.findViewById(R.id.list_view);

        View headerView = MixerBoxUtils.createHeaderView(getActivity());
        if (headerView != null && !hideHeader) {
            listView.addHeaderView(headerView);
        }
        if (hideHeader) {
            listView.setNestedScrollingEnabled(true);
        }
        View footerView = MixerBoxUtils.createFooterView(getActivity());
        if (footerView != null) {
            listView.addFooterView(footerView);
        }

        if (scrollListener != null) {
            listView.setOnScrollListener(scrollListener);
            listView.setOnTouchEndListener(scrollListener);
        }

        // Centers the refresh spinner on screen: on a screen 2000 pixels tall the offset is 1000,
        // so the spinner travels from 950 to 1050.
        int progressOffset = (MixerBoxUtils.getScreenHeight(getActivity())) / 2;
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setProgressViewOffset(false, progressOffset - 50, progressOffset + 50);
        refreshLayout.setColorSchemeResources(R.color.blue);
        // Pulling down does not reload the feed; it only posts a call that hides the spinner
        // again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        // listview binding
        items = new ArrayList<ContainerItem>();
        // The adapter is named after the view model's fragment name, or after this class when that
        // name is empty.
        listAdapter = new ListItemAdapter(viewModel.getFragmentName().isEmpty() ? PodcastShowFragment.class.getName() : viewModel.getFragmentName());
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Header and footer rows were added without data, so they yield null here and are
            // ignored.
            final ContainerItem item = (ContainerItem) listView.getItemAtPosition(position);

            if (item == null) {
                return;
            }

            DialogUtils.handleJsonAction(getActivity(), item.toJson(), null, null, null);
        });

        loadFeed();

        return rootView;
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        // With the default subscription mode this runs on the posting thread, which is why adapter
        // updates are sent to the UI thread. Type 12 reloads the whole feed.
        if (event.type == 12) {
            loadFeed();
        } else if (event.type == 1) {
            if (event.data instanceof SocialFeedItem) {
                SocialFeedItem deletedFeed = (SocialFeedItem) event.data;
                String deletedFeedId = deletedFeed.getPostId();
                SocialFeedItem toDelete = null;
                for (ContainerItem item : items) {
                    if (item instanceof SocialFeedItem) {
                        SocialFeedItem feed = (SocialFeedItem) item;
                        if (feed.getPostId().equals(deletedFeedId)) {
                            toDelete = feed;
                            break;
                        }
                    }
                }

                // Copied into an effectively final local so the lambda can capture it.
                SocialFeedItem deleted = toDelete;
                // It leaves the list on the main thread, which reads it.
                getActivity().runOnUiThread(() -> {
                    if (deleted != null) items.remove(deleted);
                    listAdapter.replaceItems(items);
                });
            }
        } else if (event.type == 2) {
            // Type 2 copies the new message onto the matching row and refreshes the adapter only
            // when such a row was found.
            if (event.data instanceof SocialFeedItem) {
                SocialFeedItem social = (SocialFeedItem) event.data;
                boolean found = false;
                for (ContainerItem i : items) {
                    if (i instanceof SocialFeedItem) {
                        SocialFeedItem feed = (SocialFeedItem) i;
                        if (feed.getPostId().equals(social.getPostId())) {
                            feed.message = social.message;
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    getActivity().runOnUiThread(() -> {
                        listAdapter.replaceItems(items);
                    });
                }
            }
        } else if (event.type == 3) {
            // Type 3 needs a post id, and a null or empty one is ignored before any search.
            if (event.postId == null || event.postId.isEmpty()) return;

            for (ContainerItem i : items) {
                if (i instanceof SocialFeedItem) {
                    SocialFeedItem feed = (SocialFeedItem) i;
                    String socialId = feed.getPostId();
                    if (event.postId.equals(socialId)) {
                        // Only the first matching row is updated, and then the loop stops.
                        feed.updateCommentCount(event.commentCount);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listAdapter.replaceItems(items);
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the current rows are pushed to whatever adapter
        // the list holds, so edits made while it was hidden appear.
        if (!hidden) {
            MixerBoxUtils.getListItemAdapter(listView.getAdapter()).replaceItems(items);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment redraws on resume; a hidden one waits for onHiddenChanged.
        if (isVisible()) {
            MixerBoxUtils.getListItemAdapter(listView.getAdapter()).replaceItems(items);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events arrive only between onStart and onStop, so post changes announced while the
        // fragment is stopped are not applied here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering comes before super.onStop, so no event is handled during teardown.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onShown() {
        scrollListToTop(listView);
    }

    @Override
    public void reloadContent() {
        // Refreshes the list once per loadData call, then clears the flag.
        if (needsRefresh) {
            refreshListView(listView);
            needsRefresh = false;
        }
    }

    @Override
    public void loadData() {
        needsRefresh = true;
    }

    public final void loadFeed() {
        // A MainPage is needed because the callback reads and writes its managed-channel and plan
        // data, so a detached fragment or any other host sends no request.
        if (getActivity() == null || !(getActivity() instanceof MainPage)) {
            return;
        }

        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        final MainPage mainPage = (MainPage) getActivity();

        // A failure while building or logging the event is swallowed, so the request still goes
        // out.
        try {
            JSONObject data = new JSONObject();
            data.put("podcastId", podcastId);
            data.put("page", "PodcastShowFeed");
            MixerBoxUtils.logEvent(mainPage, "ClickMoreButton", data);
        } catch (Exception ex) {
        }

        String channelIdx = channelId;
        // channelId is appended as is, and the sponsor flag swaps the action to
        // queryChannelSponsorFeeds while keeping the same options.
        String url = ApiClient.getApiUrl("SocialFeed") + "&action=queryChannelFeeds&includeMyReactionMode=1&includeChannelInfo=1&channelId=" + channelIdx;
        if (isSponsorFeed) {
            url = ApiClient.getApiUrl("SocialFeed") + "&action=queryChannelSponsorFeeds&includeMyReactionMode=1&includeChannelInfo=1&channelId=" + channelId;
        }

        ApiClient.get(url, new NetworkResponseCallback(mainPage, true, false) {

            @Override
            public void handleFailure(String response, Response requestInfo, Throwable errorResponse) {
                // On failure only the spinner is stopped, and items and the adapter keep the
                // previous feed.
                super.handleFailure(response, requestInfo, errorResponse);

                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
                super.handleSuccess(response, requestInfo, responseInfo);
                try {
                    JSONObject js = new JSONObject(response);
                    // The reply must hold a socialFeed object; without it, the catch below stops
                    // the spinner.
                    js = js.getJSONObject("socialFeed");

                    JSONArray jsItems = js.optJSONArray("items");
                    JSONObject channelObj = js.optJSONObject("channel");
                    // The channel information says whether the user manages the channel and which
                    // sponsor plans a post's audience can be limited to.
                    if (channelObj != null) {
                        // The id is removed first and added back only when isManager is true, so
                        // each load resets the flag to the server's latest answer.
                        mainPage.managedChannelIds.remove(channelId);
                        if (channelObj.optBoolean("isManager")) mainPage.managedChannelIds.add(channelId);
                        if (channelObj.has("plans")) mainPage.channelPlans.put(channelId, channelObj.getJSONArray("plans"));
                    }
                    // A managed channel counts as owned. This adds the new-post row and is logged
                    // as isAdmin.
                    final boolean isOwned = mainPage.managedChannelIds.contains(channelId);

                    // An empty or missing item list stops the spinner without touching items, so
                    // the previous rows stay on screen.
                    if (jsItems == null || jsItems.length() == 0) {
                        refreshLayout.post(() -> stopRefreshing());
                        return;
                    }

                    ArrayList<ContainerItem> newItems = new ArrayList<>();

                    // Channel header, unless the header is hidden
                    if (channelObj != null && !hideHeader) {
                        PodcastHeaderItem2 header = new PodcastHeaderItem2(mainPage, channelObj);
                        newItems.add(header);
                    }

                    if (isOwned) {
                        // 89 is the view type of the post row
                        NewPostRow newPostRow = new NewPostRow(mainPage, channelId, 89);
                        newPostRow.hideOptions = isSponsorFeed;
                        newItems.add(newPostRow);
                    }

                    for (int i = 0; i < jsItems.length(); i++) {
                        try {
                            JSONObject singleFeed = jsItems.getJSONObject(i);
                            // Each feed's JSON is given isMeTopFans before conversion. The last
                            // two arguments are its index and the number of items after it: with 5
                            // items, the first gets 0 and 4.
                            singleFeed.put("isMeTopFans", isMeTopFans);
                            MixerBoxUtils.addContainerItems(newItems, singleFeed, mainPage, i, jsItems.length() - i - 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The new list replaces items only once it is fully built, and the adapter is
                    // then rebuilt through the handler.
                    items = newItems;
                    postToHandler(this::refreshAdapter);

                    JSONObject data = new JSONObject();
                    data.put("page", "PodcastShowFeedPage");
                    data.put("channelId", channelId);
                    // isAdmin reports whether the user manages the channel, the same test that
                    // adds the new-post row.
                    data.put("isAdmin", isOwned);
                    MixerBoxUtils.logEvent(mainPage, "PageImpression", data);
                } catch (Exception e) {
                    // Any parsing or logging error still ends with the spinner stopped.
                    e.printStackTrace();
                    refreshLayout.post(() -> stopRefreshing());
                }
            }

            public void refreshAdapter() {
                // Does nothing once the fragment is detached; otherwise a new adapter replaces the
                // old one and receives the rows.
                if (isAdded()) {
                    listAdapter = new ListItemAdapter(viewModel.getFragmentName().isEmpty() ? PodcastShowFragment.class.getName() : viewModel.getFragmentName());
                    listView.setAdapter(listAdapter);
                    listAdapter.replaceItems(items);
                    refreshLayout.post(() -> stopRefreshing());
                }
            }
        });
    }

    /**
     * Touches a view, which is why callers reach it through refreshLayout.post, so that it runs on
     * the UI thread.
     */
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Repaints the page with the current theme's background (after a theme change).
     */
    public void updateBackgroundColor() {
        // rootView stays null until onCreateView has run, so a call made before then does nothing.
        if (rootView != null) {
            rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        }
    }
}
