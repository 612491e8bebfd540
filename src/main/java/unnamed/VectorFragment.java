/*
 * Shows a paged list of ContainerItem rows fetched from a JSON API, with a native ad that can be
 * pinned in a sticky header. On refresh loadVector builds a first-page query, otherwise it resends
 * nextPage. A successful response is turned into rows by appendItems, and its "next" object
 * becomes nextPage, which VectorLoadMore checks before paging on. showLoading and hideLoading
 * bracket each request and toggle the load-more flag, while ScrollListener callbacks drive the
 * sticky ad through initStickyAd and updateAdVisibility. setVectorParams must run before
 * onCreateView, whose list setup reads vectorMode and listType.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.ViewModelProvider;
import app.draritra.vlive.utils.ViewUtils;

public class VectorFragment extends BaseFragment2 implements ScrollListener.VisibilityListener, ScrollListener.ChildPositionListener {

    // 0 = VECTOR_NORMAL, 2 = VECTOR_SEARCH, 3 = VECTOR_SEARCH_CATEGORY, 6 = VECTOR_TYPE_GENERAL_API_PAGINATION
    public int vectorMode = 0;
    /**
     * Together with apiName, decides whether reload fetches anything: when both are empty, no
     * request is made. Sent as "vectorId" in the getVector query.
     */
    public String vectorId = "";
    /**
     * When non-empty, names the API used instead of "getVector", both as the request's "api" field
     * and as the key read from the response body, and enables merging of extraParams.
     */
    public String apiName = "";
    /**
     * Compared against fixed values: "dj" turns off load-more paging, "dj" and "Music" make
     * music-row clicks play the list, and "followInfo" enables the empty-follower hint and a
     * redraw when the fragment becomes visible.
     */
    public String listType = "";
    /**
     * Sent as a single string value under "args" inside the request arguments; it is not parsed
     * into JSON here.
     */
    public String argsJson = "";
    public String title;
    /**
     * A successful page is handed to a JsonArrayTask on a new thread only when
     * DiscoverCache.cachedKeys contains this key.
     */
    public String cacheKey = "";

    /**
     * Filled into the no_follower_hint string when a followInfo page comes back empty.
     */
    public String followerName;

    /**
     * Backing list for the adapter: cleared on refresh, appended by appendItems, and pushed to the
     * adapter with replaceItems.
     */
    public List<ContainerItem> items = new ArrayList<>();

    public VectorBinding binding;

    /**
     * Created only by setupListView, for paged modes whose list is not "dj"; it stays null
     * otherwise, so the loading helpers check it first.
     */
    public VectorLoadMore loadMoreHelper;

    public FeedViewModel sharedViewModel;

    /**
     * Null until onResult delivers it, so the sticky-header code checks for null first.
     */
    public ScrollListener scrollHelper = null;

    public DiscoverCache vectorViewModel;
    /**
     * Query for the next request: a refresh sets it to the first-page query, each parsed response
     * replaces it with that response's "next" object, and null means there is no further page.
     */
    public JSONObject nextPage;
    /**
     * Extra request arguments copied into args for apiName requests; entries whose opt value is
     * null are skipped.
     */
    public JSONObject extraParams;

    /**
     * Its Boolean tag is false while it is a placeholder or needs re-fetching, and true once
     * initStickyAd has put the adapter's ad view in the sticky header; onDirectionChange and
     * onChildBounds do nothing until then.
     */
    public View stickyAdView;
    /**
     * Position in items of the first NativeAdItem, or -1 before one has been seen.
     */
    public int stickyIndex = -1;
    /**
     * Set by loadData and consumed by reloadContent, which restores the list once per time the
     * flag is set.
     */
    public boolean pendingRefresh = false;
    /**
     * The sticky ad is shown only when stickyVisible, portrait and adEnabled are all true; see
     * updateAdVisibility.
     */
    public boolean stickyVisible = false;
    public boolean portrait = true;
    public boolean adEnabled = true;

    /**
     * The title travels in the arguments Bundle, so onCreate can read it back after the fragment
     * is recreated.
     */
    public static VectorFragment newInstance(String title) {
        Bundle args = AnalyticsLogger.stringBundle("title", title);

        VectorFragment fragment = new VectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            title = getArguments().getString("title");
        }

        // Both view models are scoped to the hosting activity, so fragments in that activity share
        // the same instances.
        vectorViewModel = new ViewModelProvider(requireActivity()).get(DiscoverCache.class);

        sharedViewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vector, container, false);

        // Views are bound by hand: missingId is set before each lookup, so if one is absent the
        // exception names the first missing view. For example, if donut_progress is absent,
        // missingId is donut_progress at the throw.
        VectorBinding newBinding = null;
        int missingId = R.id.circle_progress_layout;
        RelativeLayout circleProgressLayout = (RelativeLayout) view.findViewById(R.id.circle_progress_layout);
        if (circleProgressLayout != null) {
            missingId = R.id.donut_progress;
            DonutProgress donutProgress = (DonutProgress) view.findViewById(R.id.donut_progress);
            if (donutProgress != null) {
                missingId = R.id.list_view;
                ObservableListView listView = (ObservableListView) view.findViewById(R.id.list_view);
                if (listView != null) {
                    // This progress bar ID comes from the app.draritra resource class, not the
                    // local R.
                    missingId = app.draritra.R.id.progress_bar;
                    ProgressBar progressBar = (ProgressBar) view.findViewById(app.draritra.R.id.progress_bar);
                    if (progressBar != null) {
                        // The root view itself is cast to RelativeLayout and passed twice to
                        // VectorBinding.
                        RelativeLayout rootLayout = (RelativeLayout) view;
                        missingId = R.id.simple_progress_bar;
                        RelativeLayout simpleProgressBar = (RelativeLayout) view.findViewById(R.id.simple_progress_bar);
                        if (simpleProgressBar != null) {
                            missingId = R.id.sticky_header;
                            RelativeLayout stickyHeader = (RelativeLayout) view.findViewById(R.id.sticky_header);
                            if (stickyHeader != null) {
                                missingId = R.id.swipe_refresh_layout;
                                SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
                                if (swipeRefresh != null) {
                                    newBinding = new VectorBinding(rootLayout, circleProgressLayout, donutProgress,
                                            listView, progressBar, rootLayout, simpleProgressBar, stickyHeader, swipeRefresh);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (newBinding == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = newBinding;

        binding.root.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        // stickyAdView lives on the fragment, so it can survive from an earlier view and is
        // recoloured here too.
        if (stickyAdView != null) {
            stickyAdView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        }

        // setupListView reads vectorMode and listType, so those must be set before this point.
        setupListView();

        binding.swipeRefresh.setColorSchemeResources(R.color.blue);
        int statusHeight = MixerBoxUtils.getStatusBarHeight(getActivity());

        float offset = getResources().getDimension(R.dimen.swipe_to_refresh_progress_bar_offset);
        // The spinner moves from the status-bar height down to that height plus the dimension; for
        // example, a status bar of 24 and an offset of 64 give a start of 24 and an end of 88.
        binding.swipeRefresh.setProgressViewOffset(true, statusHeight, (int) (offset + statusHeight));

        // Only mode 0 gets pull-to-refresh; every other mode disables the gesture.
        if (vectorMode == 0) {
            binding.swipeRefresh.setOnRefreshListener(this::reload);
        } else {
            binding.swipeRefresh.setEnabled(false);
        }

        return binding.root;
    }

    /**
     * first is the request's refresh flag: a refresh hides the pull spinner, and a page load hides
     * the bottom progress bar.
     */
    public void hideLoading(boolean first) {
        if (!isAdded() || binding == null) return;

        if (first) {
            binding.swipeRefresh.setRefreshing(false);
        } else {
            binding.progressBar.setVisibility(View.GONE);
        }

        // Whatever the kind of load, the spinner is stopped, the sticky ad position is updated and
        // the adapter is refilled from items.
        if (isAdded() && binding != null) {
            binding.swipeRefresh.setRefreshing(false);

            // remember the first native ad so it can be pinned in the sticky header
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i) instanceof NativeAdItem) {
                    // Only the first ad found is kept: with items [song, song, ad, ad],
                    // stickyIndex becomes 2, and later loads leave it there.
                    if (stickyIndex == -1) {
                        stickyIndex = i;
                    }
                    break;
                }
            }

            updateStickyHeader();

            requireActivity().runOnUiThread(() -> listAdapter.replaceItems(items));
        }

        if (loadMoreHelper != null) {
            // Releases the flag that showLoading set for this request.
            loadMoreHelper.loadInProgress = false;
        }
    }

    /**
     * Maps the item index to a ListView position by adding the header views; for example, one
     * header and stickyIndex 2 give trackedPosition 3. It also marks the sticky ad for re-fetching
     * by initStickyAd.
     */
    public final void updateStickyHeader( ) {
        if (scrollHelper != null) {
            if (stickyIndex >= 0) {
                scrollHelper.trackedPosition = binding.listView.getHeaderViewsCount() + stickyIndex;
            }

            if (stickyAdView != null)
                stickyAdView.setTag(false);
        }
    }

    /**
     * initStickyAd runs first so the sticky view exists and, if possible, holds the adapter's ad;
     * while its tag is false the direction change is ignored.
     */
    @Override
    public void onDirectionChange(boolean scrollingUp) {
        initStickyAd();
        if ((Boolean) stickyAdView.getTag() == false)
            return;

        stickyVisible = scrollingUp;

        updateAdVisibility();
    }

    /**
     * Any other combination sets GONE, so the ad takes no space in the header.
     */
    public final void updateAdVisibility( ) {
        if (stickyAdView == null) return;

        if (portrait && adEnabled && stickyVisible)
            stickyAdView.setVisibility(View.VISIBLE);
        else
            stickyAdView.setVisibility(View.GONE);
    }

    /**
     * Runs when the fragment is shown again, from onResume and onHiddenChanged; the hidden case
     * does nothing.
     */
    private void onVisibilityChanged2(boolean visible) {
        if (visible) {
            if (scrollHelper != null) {
                updateStickyHeader();
            }

            if (listType.equals("followInfo")) {
                listAdapter.notifyDataSetChanged();
            }

            FragmentActivity activity = getActivity();
            // The screen title and colour event are posted only when the host is MainPage and a
            // title was given.
            if (!TextUtils.isEmpty(title) && activity instanceof MainPage) {
                EventBus.getDefault().post(new ScreenTitleEvent(title, false));
                AppUtils.postColorEvent(26, EventBus.getDefault());
            }
        }
    }

    /**
     * The sticky ad shows while the reported top is at or above the header's lower edge, minus the
     * ad's own height when it is visible. For example, topMargin 10, header 150 and a visible ad
     * of 50 give 110, so top 100 shows it and top 120 hides it.
     */
    @Override
    public void onChildBounds(int top, int bottom) {
        initStickyAd();
        if (!(Boolean) stickyAdView.getTag()) return;

        int diff = ((ViewGroup.MarginLayoutParams)binding.stickyHeader.getLayoutParams()).topMargin;

        diff += binding.stickyHeader.getHeight() - (stickyAdView.getVisibility() == View.VISIBLE ? stickyAdView.getHeight() : 0);
        stickyVisible = diff >= top;

        updateAdVisibility();
    }

    /**
     * Keeps the first visible row and moves it by i pixels; for example, a child top of -20 and i
     * of 30 give setSelectionFromTop(index, 10).
     */
    @Override
    public void onIndexChanged(int i) {
        if (binding == null || binding.listView.getChildCount() == 0) return;

        int index = binding.listView.getFirstVisiblePosition();
        int y = binding.listView.getChildAt(0).getTop();

        binding.listView.setSelectionFromTop(index, y + i);
    }

    /**
     * Has the adapter rebuild the ad view at stickyIndex; the returned view is not used here.
     */
    @Override
    public void onScrollReset() {
        if (binding != null) {
            if (binding.listView.getAdapter() != null) {
                if (listAdapter != null && stickyIndex >= 0 && stickyAdView != null) {
                    listAdapter.createAdView(stickyIndex);
                }
            }
        }
    }

    /**
     * Wires the delivered helper to the sticky header, the list's touch end and the load-more
     * listener. With no binding yet, only the reference is kept, and setupListView later passes it
     * to loadMoreHelper.
     */
    @Override
    public void onResult(ScrollListener helper) {
        this.scrollHelper = helper;
        if (binding != null) {
            helper.attachHeader(binding.stickyHeader, 0, this);
            scrollHelper.scrollListener = this;
            if (stickyIndex >= 0) {
                scrollHelper.trackedPosition = binding.listView.getHeaderViewsCount() + stickyIndex;
            }
            binding.listView.setOnTouchEndListener(scrollHelper);
            if (loadMoreHelper != null) {
                loadMoreHelper.wrappedListener = scrollHelper;
            }
        }
    }

    /**
     * The header is reattached after a configuration change, and leaving portrait hides the sticky
     * ad.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (scrollHelper != null) {
            scrollHelper.attachHeader(binding.stickyHeader, 0, this);
        }
        updateAdVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged2(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        onVisibilityChanged2(isVisible());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so bus events arrive only while the fragment
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Posted only when a title was set, pairing with the title events sent from
        // onVisibilityChanged2.
        if (!TextUtils.isEmpty(title)) {
            EventBus.getDefault().post(new ScreenTitleEvent());
        }
        super.onDestroy();
    }

    public void updateItems() {
        listAdapter.replaceItems(items);
    }

    /**
     * Type 3 updates the comment count of the first EpisodeItem whose commentPostId matches, type
     * 5 redraws the adapter on the UI thread, and type 16 reloads; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final BusEvent event) {
        if (event.type == 3) {
            getClass().getName();
            if (event.postId != null && !event.postId.isEmpty()) {
                for (ContainerItem containerItem : items) {

                    if (containerItem instanceof EpisodeItem) {
                        EpisodeItem episode = (EpisodeItem) containerItem;
                        String postId = episode.commentPostId;

                        // Stops at the first match, so a later row with the same post id keeps its
                        // old count.
                        if (event.postId.equals(postId)) {
                            episode.onPositionSelected(event.commentCount);
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> listAdapter.replaceItems(items));
                            }
                            break;
                        }
                    }
                }
            }
        } else if (event.type == 5) {
            getClass().getName();
            getActivity().runOnUiThread(this::refreshAdapter);
        } else if (event.type == 16) {
            reload();
        }
    }

    public void refreshAdapter() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the values and starts no load; onCreateView reads vectorMode and listType, so
     * call this before the view is created.
     */
    public void setVectorParams(String vectorId, String listType, int vectorMode, String argsJson) {
        this.vectorId = vectorId;
        this.listType = listType;
        this.vectorMode = vectorMode;
        this.argsJson = argsJson;
    }

    /**
     * Unlike setVectorParams, this reloads at once, so an empty follower list shows the new name
     * in its hint.
     */
    public void setFollowerName(String name) {
        followerName = name;
        reload();
    }

    public void reloadQuietly( ) {
        reload();
    }

    /**
     * Loads from the first page, but only when vectorId or apiName is non-empty.
     */
    public final void reload( ) {
        if ( !TextUtils.isEmpty(vectorId) || !apiName.isEmpty()) {
            loadVector(true);
        }
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * refresh chooses between a new first-page query and the stored nextPage; nothing happens
     * outside MainPage or when no request body can be built.
     */
    public void loadVector(boolean refresh) {
        Context context = getActivity();
        if (!(context instanceof MainPage)) return;

        final MainPage mainPage = (MainPage) context;

        // a refresh builds the first-page request; later pages reuse the "next" object of the last response
        if (refresh) {
            JSONObject firstPageQuery = null;
            try {
                JSONObject args = new JSONObject();
                // getVector query, for example
                // {"api":"getVector","args":{"vectorId":id,"type":listType,"skip":0,"limit":20,"args":argsJson}}.
                if (apiName.isEmpty()) {
                    args.put("vectorId", vectorId);
                    args.put("type", listType);
                    args.put("skip", 0);
                    args.put("limit", 20);
                    if (argsJson != null) {
                        args.put("args", argsJson);
                    }
                    firstPageQuery = new JSONObject();
                    firstPageQuery.put("args", args);
                    firstPageQuery.put("api", "getVector");
                }
                else {
                    args.put("skip", 0);
                    args.put("limit", 20);

                    // extraParams is copied after skip and limit, so its entries with those names
                    // replace them.
                    if (extraParams != null) {
                        Iterator<String> it = extraParams.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            Object obj = extraParams.opt(key);
                            if (obj == null) continue;
                            args.put(key, obj);
                        }
                    }

                    // Put last, so argsJson replaces any "args" entry copied from extraParams.
                    if (argsJson != null) {
                        args.put("args", argsJson);
                    }
                    firstPageQuery = new JSONObject();
                    firstPageQuery.put("args", args);
                    firstPageQuery.put("api", apiName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON error the query becomes null and is still passed on to buildRequest.
                firstPageQuery = null;
            }

            this.nextPage = firstPageQuery;
        }

        final String requestBody = ApiClient.buildRequest(mainPage, nextPage);

        // An empty body stops here, before showLoading, so no spinner or load flag is left set.
        if (TextUtils.isEmpty(requestBody)) return;

        showLoading(refresh);
        ApiClient.get(requestBody, new NetworkResponseCallback(mainPage, true, false) {
            @Override
            public void handleFailure(String body, Response req, Throwable throwable) {
                super.handleFailure(body, req, throwable);
                // A failed refresh empties the list and pushes the empty list to the adapter.
                if (refresh) {
                    // Cleared on the main thread, which reads the list.
                    postToHandler(() -> items.clear());
                    Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(() -> updateItems());
                }

                // hideLoading and the toast run only while the fragment is still added.
                postToHandler(() -> {
                    if (!isAdded()) return;

                    hideLoading(refresh);
                    ViewUtils.showToast(mainPage, mainPage.getString(R.string.try_again_later), Toast.LENGTH_LONG);
                });
            }

            @Override
            public void handleSuccess(String body, Response info, Request responseInfo) {
                super.handleSuccess(body, info, responseInfo);
                // The rows are built on the main thread, which reads them.
                postToHandler(() -> {
                if (refresh) {
                    items.clear();
                    Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(() -> updateItems());
                }

                try {
                    JSONObject obj;
                    // The response nests the page under the API name, for example
                    // {"getVector":{"items":[...],"next":{...}}}.
                    if (!apiName.isEmpty())
                        obj = new JSONObject(body).getJSONObject(apiName);
                    else
                        obj = new JSONObject(body).getJSONObject("getVector");

                    JSONArray jsonArray = obj.getJSONArray("items");

                    // An empty followInfo page with a known follower name gets one synthetic
                    // multiLineDivider row that holds the hint.
                    if (jsonArray.length() == 0 && "followInfo".equals(listType) &&
                            !TextUtils.isEmpty(followerName)) {
                        JSONObject item = new JSONObject();
                        item.put("type", "multiLineDivider");
                        item.put("title", String.format(mainPage.getResources().getString(
                                R.string.no_follower_hint), followerName));
                        jsonArray.put(item);
                    }

                    // An empty getMyFollowing page gets a custom header row plus a footer built by
                    // MixerBoxUtils.
                    if ((apiName.equals("getMyFollowing") && jsonArray.length() == 0)) {
                        JSONObject follFollowerHeader = new JSONObject();
                        follFollowerHeader.put("type", "custom_following_header");
                        jsonArray.put(follFollowerHeader);
                        jsonArray.put(MixerBoxUtils.buildFollowingFooter(context));
                    }

                    appendItems(jsonArray);

                    // A missing "next" leaves null here, which stops VectorLoadMore from paging.
                    nextPage = obj.optJSONObject("next");

                    DiscoverCache viewModel = vectorViewModel;
                    String cache = cacheKey;

                    // The cached array includes any synthetic rows added above.
                    if (viewModel.cachedKeys.contains(cache)) {
                        (new Thread(new JsonArrayTask(viewModel, jsonArray, cache))).start();
                    }

                } catch (JSONException e) {
                    // Parse errors are only reported; rows already appended by appendItems stay in
                    // the list.
                    ErrorReporter.getInstance().report(e);
                } });

                postToHandler(() -> {
                    if (!isAdded()) return;

                    // The list end is reset only on a refresh, and only when the shared view model
                    // reports this fragment as the current one.
                    if (refresh && scrollHelper != null && sharedViewModel.getCurrentFragment() == VectorFragment.this) {
                        scrollHelper.resetOnListEnd(binding.listView);
                    }

                    hideLoading(refresh);
                });
            }
        });
    }

    /**
     * Mirror of hideLoading: a refresh shows the pull spinner, and a page load shows the bottom
     * progress bar.
     */
    public void showLoading(boolean first) {
        if (!isAdded() || binding == null) return;

        if (first) {
            binding.swipeRefresh.setRefreshing(true);
        } else {
            binding.progressBar.setVisibility(View.VISIBLE);
        }

        // keeps the endless scroll listener from requesting another page meanwhile
        if (loadMoreHelper != null) {
            loadMoreHelper.loadInProgress = true;
        }
    }

    /**
     * Paging listener for the list: it may load while nextPage is non-null, and it loads by
     * calling loadVector(false), which resends nextPage.
     */
    public class VectorLoadMore extends EndlessScrollListener {
        @Override
        public boolean canLoadMore() {
            return nextPage != null;
        }

        @Override
        public void onLoadMore() {
            loadVector(false);
        }
    }

    /**
     * Adds rows for each JSON object through MixerBoxUtils.addContainerItems, passing its index
     * and the count of objects after it (length 5 and i of 1 give 3), and refreshes the adapter
     * after every object.
     */
    public void appendItems(JSONArray jsonArray) throws JSONException {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJson = jsonArray.getJSONObject(i);
            MixerBoxUtils.addContainerItems(this.items, itemJson, activity, i,jsonArray.length() - i - 1);
            requireActivity().runOnUiThread( () -> {
                listAdapter.replaceItems(items);
            });

            // search results get a small native ad after every fifth item
            if (vectorMode == 2 && i % 5 == 3) {
                // i counts within this page only, so on a 20-item page the check passes at indices
                // 3, 8, 13 and 18, and the count restarts on the next page.
                FragmentActivity activity1 = getActivity();
                if (!(activity1 instanceof MainPage)) continue;

                boolean subscribed = SubscriptionUtils.isSubscribed(activity1);

                boolean shouldShowAd = Preferences.getBoolean(activity1, "shouldshowad", false);

                // The stored time is in milliseconds; the -1 default becomes 0 after integer
                // division, so a missing value never counts as an early user.
                long firstLaunchTime = Preferences.getLong(activity1, "firstlaunchtime", /* default */ -1L) / 1000L; // seconds
                boolean earlyUser = firstLaunchTime > 0 && firstLaunchTime < 1596240000L;
                // only for users without subscription whose first launch was before the cutoff
                if (shouldShowAd && !subscribed && earlyUser) {

                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", "nativeAd");
                        object.put("style", "small");
                        object.put("margin", false);
                        object.put("unitId", AdIdConfig.getAdKey());

                        NativeAdItem adItem = new NativeAdItem(activity1, object);
                        adItem.enabled = true;

                        // The ad row is appended right after the rows built from the object at
                        // index i.
                        items.add(adItem);

                        requireActivity().runOnUiThread(() -> listAdapter.replaceItems(items));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Scrolls back to the top and rereads the ad setting from AdManager before updating the sticky
     * ad.
     */
    @Override
    public void onShown() {
        scrollListToTop(binding.listView);

        adEnabled = AdManager.getInstance(getActivity()).adsEnabled;
        updateAdVisibility();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void reloadContent() {
        // The list is restored at most once per loadData call.
        if (pendingRefresh) {

            refreshListView(binding.listView);

            pendingRefresh = false;
        }
    }

    /**
     * Only sets the flag; the list is restored by the next reloadContent call.
     */
    @Override
    public void loadData() {
        pendingRefresh = true;
    }

    /**
     * The header and footer are added before setAdapter, which older ListView versions require.
     */
    public final void setupListView() {
        View header = MixerBoxUtils.createHeaderView(getActivity());
        if (header != null) {
            binding.listView.addHeaderView(header);
        }

        View footer = MixerBoxUtils.createFooterView(getActivity());
        if (footer != null) {
            binding.listView.addFooterView(footer);
        }

        // The adapter name is the shared view model's fragment name, or this class name when that
        // is empty.
        String vectorName = sharedViewModel.getFragmentName().isEmpty() ? this.getClass().getName()
                : sharedViewModel.getFragmentName();
        listAdapter = new ListItemAdapter(vectorName);
        binding.listView.setAdapter(listAdapter);

        binding.listView.setOnItemClickListener((parent, v, position, id) -> {
            FragmentActivity activity = getActivity();
            Object listItem = parent.getItemAtPosition(position);
            // Header, footer and non-ContainerItem rows trigger no action.
            if (activity == null || !(listItem instanceof ContainerItem)) return;

            ContainerItem item = (ContainerItem) listItem;
            // Music rows in "dj" or "Music" lists start playback of the whole list; any other row
            // is handed to DialogUtils as its JSON action.
            if (SongRowItem.isMusicItemType(item) &&
                    (listType.equals("dj") || listType.equals("Music"))) {
                playSongList(position);
            }
            else {
                DialogUtils.handleJsonAction(activity, item.toJson(), null, null, null);
            }
        });

        // paged modes load more on scroll, except for the "dj" list
        switch (vectorMode) {
            case 0:
            case 6:
            case 2:
            case 3:
                // The "dj" list skips the break and falls through to default, like unpaged modes,
                // and gets a ScrollForwarder instead.
                if (!listType.equals("dj")) {
                    loadMoreHelper = new VectorLoadMore();
                    loadMoreHelper.wrappedListener = scrollHelper;

                    binding.listView.setOnScrollListener(loadMoreHelper);
                    break;
                }
            default:
                binding.listView.setOnScrollListener(new ScrollForwarder(this));
                break;
        }
    }

    /**
     * Builds a queue of the adapter's music rows and finds the clicked row's place in it; trackPos
     * is taken before that row is added. For example, adapter [divider, songA, songB] with songB
     * clicked gives trackPos 1.
     */
    public final void playSongList(int position) {
        ArrayList<SongItem> items = new ArrayList<>();
        int trackPos = -1;
        for (int i = 0; i < listAdapter.getCount(); ++i) {
            if (listAdapter.itemAt(i) == binding.listView.getItemAtPosition(position)) {
                trackPos = items.size();
            }

            ContainerItem item = listAdapter.itemAt(i);

            if (item instanceof SongRowItem &&
                    SongRowItem.isMusicItemType(item)) {
                SongItem songItem = ((SongRowItem) item).toSongItem();
                songItem.order = items.size();
                items.add(songItem);
            }
        }

        // Nothing plays when the clicked row was not found among the queued rows or the host is
        // not MainPage.
        if (trackPos >= 0 && trackPos < items.size() &&
                getActivity() instanceof MainPage) {
            // A copy of the queue is posted, with each song's order set to its queue index.
            EventBus.getDefault().post(new PlaySongsEvent(null, trackPos, new ArrayList<SongItem>(items),
                    true, ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_SINGLE_MUSIC));
        }
    }

    /**
     * The first call inflates an unattached placeholder ad layout with tag false. Once stickyIndex
     * is known and the tag is false, the adapter's ad view for that index replaces the placeholder
     * in the sticky header and the tag becomes true.
     */
    public final void initStickyAd() {
        Activity activity = getActivity();
        if (activity == null || binding == null) return;

        LayoutInflater inflater;

        if (stickyAdView == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) return;
            stickyAdView = inflater.inflate(R.layout.listitem_native_ad_small, binding.stickyHeader, false);
            stickyAdView.setBackgroundColor(ThemeManager.getBackgroundColor(activity));
            stickyAdView.setTag(false);
            adEnabled = AdManager.getInstance(activity).adsEnabled;
            updateAdVisibility();
        }

        try {
            if (stickyIndex >= 0 && (Boolean)stickyAdView.getTag() == false) {
                if (listAdapter == null) return;
                View newView =  listAdapter.createAdView(stickyIndex);

                if (newView == null) return;
                // A view can have only one parent, so it is detached before addView.
                if ( newView.getParent() != null) {
                    ((ViewGroup)newView.getParent()).removeView( newView );
                }
                if ( stickyAdView.getParent() != null) {
                    binding.stickyHeader.removeView(stickyAdView);
                }

                stickyAdView = newView;
                binding.stickyHeader.addView(stickyAdView);

                stickyAdView.setTag(true);
            }
        }
        catch (Exception e) {
            // Any failure is only logged, as a SmallNativeAdView analytics event.
            Bundle eventBundle = AnalyticsLogger.stringBundle("function", "initStickyAds");
            FirebaseAnalytics.getInstance(getContext()).logEvent("SmallNativeAdView", eventBundle);
        }
    }
}
