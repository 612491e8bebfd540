/*
 * Base fragment for a paged social feed list: subclasses supply the first request's parameters
 * through buildFeedParams, and the fragment fetches pages through ApiClient, turns each returned
 * item into a SocialFeedItem and shows the items through a ListItemAdapter. reload resets paging
 * and starts from the first page; loadPage keeps requesting further pages until at least ten items
 * exist, the feed ends or five empty pages come in a row, and updateUi then ends the loading state
 * and shows an empty hint when no feed item exists. Scroll-driven paging is done by PagingHelper,
 * which also forwards to an optional outside scroll listener. Event-bus events, received between
 * onStart and onStop, remove or edit a post, update its comment count, or reload the feed.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.CustomSwipeToRefresh;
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

public abstract class SocialWallFragment extends Fragment implements SelectionListener {
    public ListItemAdapter adapter;
    /**
     * Parameters for the next request: set by buildFeedParams on reload and replaced by the feed's
     * "next" object after each page that has a socialFeed object; null means there are no further
     * pages.
     */
    public JSONObject nextPage;
    /**
     * Backing list for the adapter; after each change adapter.replaceItems is called so the list
     * view reflects it.
     */
    public ArrayList<ContainerItem> items;
    public PagingHelper pagingHelper;
    public MainPage activity;
    public FeedViewModel viewModel;
    public WallBinding binding;
    /**
     * Count of consecutive pages that came back with no items; reset on reload and on any
     * non-empty page, and both paging paths stop once it reaches 5.
     */
    public int emptyRetries;
    /**
     * Outside scroll listener handed over through onResult; it may arrive before the view exists,
     * in which case onCreateView attaches it.
     */
    public ScrollListener scrollListener = null;

    @Override
    public void onIndexChanged(int scrollYDelta) {
        if (!(binding == null || binding.listView.getChildCount() == 0)) {
            int pos = binding.listView.getFirstVisiblePosition();
            int top = binding.listView.getChildAt(0).getTop();
            binding.listView.setSelectionFromTop(pos, top + scrollYDelta);
        }
    }

    @Override
    public void onResult(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        if (binding != null) {
            if (pagingHelper != null) {
                pagingHelper.wrappedListener = scrollListener;
            } else {
                binding.listView.setOnScrollListener(scrollListener);
            }
            binding.listView.setOnTouchEndListener(this.scrollListener);
        }
    }

    /**
     * Paging rules for the list: EndlessScrollListener is asked for more pages only while nextPage
     * exists and fewer than 5 empty pages came in a row, and each load goes through
     * loadPage(false).
     */
    private class PagingHelper extends EndlessScrollListener {

        @Override
        public boolean shouldLoadMore() {
            // Stop paging after 5 empty pages in a row
            return emptyRetries < 5 && super.shouldLoadMore();
        }

        @Override
        public boolean canLoadMore() {
            return nextPage != null;
        }

        @Override
        public void onLoadMore() {
            loadPage(false);
        }

        @Override
        public void markLoading() {
            // Flag that stays set until updateUi clears it when the page sequence finishes or
            // fails.
            loadInProgress = true;
            if (binding != null) {
                binding.loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host activity is a MainPage; any other host fails this cast.
        activity = (MainPage) getActivity();
        items = new ArrayList<>();
        pagingHelper = new PagingHelper();
        // The view model is scoped to the activity, so fragments in the same activity get the same
        // instance.
        viewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_wall, container, false);
        // missingId tracks the lookup in progress, so the exception below names the first required
        // view that was not found.
        int missingId = R.id.list_view;
        ObservableListView listView = (ObservableListView) view.findViewById(R.id.list_view);
        if (listView != null) {
            missingId = R.id.loading_view;
            LinearLayout loadingView = (LinearLayout) view.findViewById(R.id.loading_view);
            if (loadingView != null) {
                missingId = R.id.swipe_refresh_layout;
                CustomSwipeToRefresh swipeRefresh = (CustomSwipeToRefresh) view.findViewById(R.id.swipe_refresh_layout);
                if (swipeRefresh != null) {
                    missingId = R.id.wall_empty_hint;
                    TextView emptyHint = (TextView) view.findViewById(R.id.wall_empty_hint);
                    if (emptyHint != null) {
                        binding = new WallBinding((RelativeLayout) view, listView, loadingView, swipeRefresh, emptyHint);

                        // PagingHelper becomes the list's scroll listener and passes events on to
                        // any outside listener received earlier through onResult.
                        pagingHelper.wrappedListener = scrollListener;
                        binding.listView.setOnScrollListener(pagingHelper);
                        if (scrollListener != null)
                            binding.listView.setOnTouchEndListener(scrollListener);

                        ViewCompat.setNestedScrollingEnabled(binding.listView, true);
                        if (hasHeaderView()) {
                            View header = MixerBoxUtils.createHeaderView(getActivity());
                            if (header != null) {
                                binding.listView.addHeaderView(header);
                            }
                        }
                        View footer = MixerBoxUtils.createFooterView(getActivity());
                        if (footer != null)
                            binding.listView.addFooterView(footer);

                        // The adapter must exist before reload, because loadPage can call updateUi
                        // synchronously, which uses it, and applyTheme also uses it.
                        setupAdapter();

                        // Pull-to-refresh runs the same reload as the first load.
                        binding.swipeRefresh.setOnRefreshListener(this::reload);

                        reload();
                        applyTheme();

                        return binding.container;
                    }
                }
            }
        }
        // Reached only when one of the four required views is absent from the inflated layout.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Subclasses return true to get a header view from MixerBoxUtils above the list.
     */
    public boolean hasHeaderView() {
        return false;
    }

    /**
     * Returns the request parameters for the first page; later pages use the "next" object from
     * each response.
     */
    public abstract JSONObject buildFeedParams();

    public void reload() {
        // Ignored while the fragment is not attached to an activity.
        if (!isAdded()) return;

        // Resets the paging helper before a new first-page request is made.
        if (pagingHelper != null) pagingHelper.reset();

        // The spinner change is posted to the view's message queue rather than applied inline.
        binding.swipeRefresh.post(() -> binding.swipeRefresh.setRefreshing(true));

        nextPage = buildFeedParams();
        emptyRetries = 0;

        // isReload true makes the first response clear the old items, so they stay visible until
        // new data arrives.
        loadPage(true);
    }

    public void loadPage(boolean isReload) {
        // The request target is built from the activity and nextPage; an empty result means
        // nothing can be requested.
        String target = ApiClient.buildRequest(activity, nextPage);
        // When no URL can be built, nothing is requested and the loading state is ended.
        if (TextUtils.isEmpty(target)) {
            updateUi(this);
            return;
        }

        // Marks paging as busy and shows the loading view until updateUi clears both.
        pagingHelper.markLoading();

        ApiClient.get(target, new NetworkResponseCallback(activity, true, false) {
            @Override
            public void handleSuccess(String rawBody, Response requestInfo, Request responseInfo) {
                super.handleSuccess(rawBody, requestInfo, responseInfo);

                postToHandler(() -> {
                    // On a reload the previous items are cleared only now, when the first response
                    // has arrived.
                    if (isReload) {
                        clearItems();
                    }

                    // Once detached, the response is dropped after the optional clear.
                    if (!isAdded()) {
                        return;
                    }

                    // body stays null when the response is not valid JSON, which ends the loading
                    // sequence below.
                    JSONObject body = null;
                    try {
                        body = new JSONObject(rawBody);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }

                    // Keep fetching until 10 items are shown, the feed ends or 5 empty pages came in a row
                    if (parseFeedPage(SocialWallFragment.this, body) && items.size() >= 10 || emptyRetries >= 5 || nextPage == null
                            || body == null || body.optJSONObject("socialFeed") == null) {
                        // Precedence reads as (parsed and at least 10 items) or 5 empty pages or
                        // no next page or no usable feed object.
                        updateUi(SocialWallFragment.this);
                    } else {
                        // Reached when the page added items but fewer than 10 exist and a next
                        // page exists; parseFeedPage, evaluated first in the condition, has
                        // already added the items and updated nextPage and emptyRetries. E.g. a
                        // first page of 4 items with a "next" object shows those 4, then fetches
                        // again with isReload false so later items accumulate.
                        adapter.replaceItems(items);
                        loadPage(false);
                    }
                });
            }

            @Override
            public void handleFailure(String rawBody, Response requestInfo, Throwable cause) {
                super.handleFailure(rawBody, requestInfo, cause);

                postToHandler(() -> {
                    if (isReload) {
                        clearItems();
                    }

                    if (!isAdded()) {
                        return;
                    }

                    updateUi(SocialWallFragment.this);
                });
            }
        });

    }

    /**
     * Reads one feed page into host and returns true only when it carried at least one item. A
     * missing socialFeed object changes nothing; otherwise nextPage always takes the "next" value,
     * null when absent, and an empty or missing items array counts one more empty page.
     */
    public static boolean parseFeedPage(SocialWallFragment host, JSONObject body) {
        boolean hasNext = false;
        if (body != null) {
            JSONObject socialFeed = body.optJSONObject("socialFeed");
            if (socialFeed != null) {
                host.nextPage = socialFeed.optJSONObject("next");
                JSONArray items = socialFeed.optJSONArray("items");
                if (items != null && items.length() != 0) {
                    hasNext = true;
                    host.emptyRetries = 0;

                    for (int i = 0; i < items.length(); ++i) {
                        // Entries that are not JSON objects arrive in addPost as null.
                        host.addPost(items.optJSONObject(i));
                    }
                } else {
                    host.emptyRetries++;
                }

            }
        }
        return hasNext;
    }

    /**
     * Ends the refresh and loading indicators; the empty hint is hidden as soon as any
     * SocialFeedItem is in the list, and only otherwise is the adapter refreshed and the hint
     * shown.
     */
    public static void updateUi(SocialWallFragment fragment) {
        fragment.binding.swipeRefresh.post(() -> fragment.binding.swipeRefresh.setRefreshing(false));
        fragment.pagingHelper.loadInProgress = false;
        if (fragment.binding != null) {
            fragment.binding.loadingView.setVisibility(View.GONE);
        }

        int size = fragment.items.size();

        for (int i = 0; i < size; i++) {
            if (fragment.items.get(i) instanceof SocialFeedItem) {
                fragment.binding.emptyHint.setVisibility(View.GONE);
                return;
            }
        }

        fragment.adapter.replaceItems(fragment.items);
        fragment.binding.emptyHint.setVisibility(View.VISIBLE);
    }

    public void setupAdapter() {
        // The adapter key is the view model's fragment name, or this class's name when that name
        // is empty.
        String key = viewModel.getFragmentName().isEmpty() ? getClass().getName() : viewModel.getFragmentName();
        adapter = new ListItemAdapter(key);
        binding.listView.setAdapter(adapter);
        adapter.replaceItems(items);
    }

    public void clearItems() {
        items.clear();
        adapter.replaceItems(items);
    }

    /**
     * Builds a SocialFeedItem from one post; a null result is skipped, and any exception is passed
     * to ErrorReporter so one bad post does not stop the rest of the page.
     */
    public void addPost(JSONObject data) {
        try {
            SocialFeedItem item = FeedFactory.createFeedItem(activity, data);
            if (item != null) {
                items.add(item);
            }

            adapter.replaceItems(items);
        } catch (Exception ex) {
            ErrorReporter.getInstance().report(ex);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only while the fragment is started; onStop unregisters.
        EventBus.getDefault().register(this);
        // Each start scrolls the list back to the top.
        binding.listView.setSelection(0);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Subscribe
    public void onEvent(BusEvent event) {
        if (event.type == 1) {
            getClass().getName();
            if (event.data instanceof SocialFeedItem) {
                ((SocialFeedItem) event.data).getPostId();

                SocialFeedItem feedItem = (SocialFeedItem) event.data;

                // Only the first item with the same post id is removed.
                for (ContainerItem item : items) {
                    if (item instanceof SocialFeedItem) {
                        if (((SocialFeedItem) item).getPostId().equals(feedItem.getPostId())) {
                            // It leaves the list on the main thread, which reads it.
                            activity.runOnUiThread(() -> items.remove(item));
                            break;
                        }
                    }
                }

                // The refresh is queued even when no item matched.
                activity.runOnUiThread(new RefreshItemTask(this));
            }

        } else if (event.type == 2) {
            getClass().getName();
            if (event.data instanceof SocialFeedItem) {
                SocialFeedItem feedItem = (SocialFeedItem) event.data;

                for (ContainerItem item : items) {
                    if (item instanceof SocialFeedItem) {
                        if (((SocialFeedItem) item).getPostId().equals(feedItem.getPostId())) {
                            ((SocialFeedItem) item).message = feedItem.message;
                            activity.runOnUiThread(new RefreshItemTask(this));
                            return;
                        }
                    }
                }
            }
        } else if (event.type == 3) {
            getClass().getName();
            // A null or empty post id is ignored.
            if (!TextUtils.isEmpty(event.postId)) {
                for (ContainerItem item : this.items) {
                    if (item instanceof SocialFeedItem){
                        SocialFeedItem feedItem = (SocialFeedItem) item;
                        if (event.postId.equals(feedItem.getPostId())) {
                            feedItem.updateCommentCount(event.commentCount);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.replaceItems(items);
                                }
                            });
                            return;
                        }
                    }
                }
            }
        } else if (event.type == 12) {
            reload();
        }
    }

    /**
     * Sets the root background from ThemeManager and redraws the rows through
     * notifyDataSetChanged.
     */
    public void applyTheme() {
        binding.container.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the wall's current items again (after a post was removed or edited); runs on the UI thread.
     */
    public static class RefreshItemTask implements Runnable {
        public final SocialWallFragment fragment;

        public RefreshItemTask(SocialWallFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.adapter.replaceItems(fragment.items);
        }
    }
}
