/*
 * Shows the Discover list by posting the page parameters to the Discover endpoint, turning each
 * returned item into ContainerItems and swapping them into the activity-scoped FeedViewModel.
 * Native ads are then inserted at fixed positions and the list is handed to the adapter.
 * fetchDiscover and the pull-to-refresh listener both fetch; refreshViews redraws, stops the
 * spinner, may show a first-day guide and schedules an onboarding tooltip at the first
 * OnboardingItem. The view models come from onCreate and the views from onCreateView, and onResult
 * and onCreateView each attach a ScrollListener whenever both are present.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.sephiroth.android.library.xtooltip.ClosePolicy;
import it.sephiroth.android.library.xtooltip.Tooltip;

import java.util.ArrayList;
import java.util.Calendar;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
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

public class DiscoverFragment extends BaseFragment2 {

    /**
     * Activity-scoped cache; fetchDiscover writes each raw item array to it on a background
     * thread.
     */
    public DiscoverCache discoverCache;
    public FeedViewModel viewModel;
    public ObservableListView listView = null;
    public View defaultBackground;
    public CustomSwipeToRefresh swipeRefresh;
    public View rootView;
    /**
     * Set by loadData and cleared by reloadContent, so several loadData calls lead to a single
     * redraw.
     */
    public boolean pendingRefresh = false;
    /**
     * Read only in onCreateView, so it must be set before the view is made.
     */
    public boolean hideHeader = false;
    /**
     * Set to true by the task refreshViews posts, after a fetch succeeds or fails.
     */
    public boolean dataLoaded = false;
    /**
     * Given by onResult; gets the list's scroll and touch-end events and is reset at list end on
     * each redraw.
     */
    public ScrollListener scrollListener = null;

    /**
     * Adds one small native ad item at index in the view model's list, only for users who are not
     * subscribed, have "shouldshowad" set and whose stored first launch value, divided by 1000, is
     * above zero and below a fixed cutoff. Callers run it inside the posted task that replaces the
     * list.
     */
    public static void insertNativeAd(DiscoverFragment fragment, int index) {
        boolean subscribed = SubscriptionUtils.isSubscribed(fragment.getActivity());
        boolean nativeAdShowable = Preferences.getBoolean(fragment.getActivity(), "shouldshowad", false);
        // A missing key gives -1, and -1 / 1000 is 0 in long division, which fails the > 0 test
        // below, so no ad is added.
        long firstLaunchTime = Preferences.getLong(fragment.getActivity(), "firstlaunchtime", -1L) / 1000;
        boolean firstLaunchBeforeAdTime = firstLaunchTime > 0 && firstLaunchTime < 1596240000;
        boolean showNativeAd = nativeAdShowable && !subscribed && firstLaunchBeforeAdTime;
        if (showNativeAd) {
            JSONObject adItemJson = new JSONObject();
            try {
                adItemJson.put("type", "nativeAd");
                adItemJson.put("style", "small");
                adItemJson.put("margin", false);
                adItemJson.put("unitId", AdIdConfig.getAdKey());
                NativeAdItem nativeAd = new NativeAdItem(fragment.getActivity(), adItemJson);
                nativeAd.forceShow = true;
                // An index equal to the size appends and a larger one is skipped. Calls at 2, 5,
                // 8, 12 and 15 run in that order, so each index counts earlier ads: with 6 items,
                // 2 gives 7, 5 gives 8, 8 appends for 9, then 12 and 15 are skipped.
                if (fragment.viewModel.getItems().size() >= index) {
                    fragment.viewModel.getItems().add(index, nativeAd);
                }
            } catch (Exception e) {
                // A failure is reported and the list stays without that ad.
                ErrorReporter.getInstance().report(e);
            }
        }
    }

    /**
     * Redraws the list from the view model and ends the loading state; the fetch callbacks call it
     * after success and failure alike. Returns early when the fragment is detached or has no
     * adapter, since the posted tasks need the activity and the views.
     */
    public void refreshViews() {
        if (!isAdded()
                || listAdapter == null
                || getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {
            listAdapter.replaceItems(viewModel.getItems());

            // The listener is reset only while this fragment is the view model's current fragment,
            // so a page that is not current leaves it alone.
            boolean acceptScrollTabEvent = scrollListener != null &&
                    viewModel.getCurrentFragment() == this;
            if (acceptScrollTabEvent)
                scrollListener.resetOnListEnd(listView);

            // Time of the last Discover redraw in milliseconds, written on every redraw, including
            // after a failed fetch.
            Preferences.putLong(getActivity(), "lastupdatediscover", Calendar.getInstance().getTimeInMillis());

            /*
               Discover D0 Guide
            */
            int laucherNum = Preferences.getInt(getActivity(), "firstinstallversion", -1);
            // The guide applies only when the stored first install value equals 1417; a missing
            // value reads as -1.
            boolean showD0Guide = laucherNum == 1417;

            // All of these must hold: first day of the app, guide not shown before, the view model
            // allows it, Discover is the current tab, and no other guide or overlay is showing.
            if (showD0Guide
                    && getActivity() != null
                    && ((MyApplication) getActivity().getApplicationContext()).isFirstDay
                    && !Preferences.getBoolean(getActivity(), "showd0guidediscover", false)
                    && viewModel.canShowGuide()
                    && ((MainPage) getActivity()).isCurrentFragment(AppConstants.FragmentType.FRAGMENT_DISCOVER)
                    && !((MainPage) getActivity()).guideShowing
                    && !((MainPage) getActivity()).isOverlayShowing()) {
                // 1 = D0_GUIDANCE_DISCOVER
                ((MainPage) getActivity()).showGuidance(1);
                // Stored right after showing, so the guide appears at most once while this
                // preference stays set.
                Preferences.putBoolean(getActivity(), "showd0guidediscover", true);
            }

            // Called on every redraw, but it does its work only until viewModel.onboardingChecked
            // is set.
            scheduleOnboarding();
        });
        // Posted to the refresh layout so the spinner stops even when the list was not replaced;
        // the placeholder background is hidden at the same time.
        swipeRefresh.post(() -> {
            swipeRefresh.setRefreshing(false);
            dataLoaded = true;
            defaultBackground.setVisibility(View.GONE);
        });
    }

    /**
     * Needs rootView, so it does nothing before onCreateView.
     */
    public void applyBackground() {
        if (rootView != null) {
            rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        }
    }

    /**
     * Loads the Discover page and replaces the view model items. Any exception here leaves the
     * previous items as they were.
     */
    public void fetchDiscover() {
        // Not created yet (the pager makes its pages on layout): the music tab asks again then.
        if (viewModel == null) return;

        /*
            Send Discover URL
       */
        JSONObject sendObject = MixerBoxUtils.getHomePageParams(getActivity());

        // The item list is built in the callback, and the view model is only changed inside a
        // posted task.
        ApiClient.postJson(
                ApiClient.getDiscoverUrl(getActivity()),
                sendObject,                 // send JSON
                new NetworkResponseCallback(getActivity(), true, false) {
                    @Override
                    public void handleFailure(String response, Response requestInfo, Throwable throwable) {
                        // On failure the items stay as they were; refreshViews still runs so the
                        // spinner stops and the placeholder hides.
                        super.handleFailure(response, requestInfo, throwable);
                        postToHandler(DiscoverFragment.this::refreshViews);
                    }
                    @Override
                    public void handleSuccess(String response, Response requestInfo, Request socketResponse) {
                        super.handleSuccess(response, requestInfo, socketResponse);

                        ArrayList<ContainerItem> itemList = new ArrayList<>();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects {"getPage": {"items": [...]}}; a missing key throws, is
                            // caught below and leaves the items unchanged.
                            JSONArray jsonArray = jsonObject.getJSONObject("getPage").getJSONArray("items");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The last two arguments are the item's position and how many
                                // items follow it: with 3 items they are (0, 2), (1, 1) and (2,
                                // 0).
                                MixerBoxUtils.addContainerItems(itemList, jsonArray.getJSONObject(i), getActivity(), i, jsonArray.length() - i - 1);
                            }
                            // The raw array is written on a new thread, so the write does not hold
                            // up this callback.
                            new Thread(new DiscoverCacheWriter(discoverCache, jsonArray)).start();

                            // The list changes run on the main thread, which reads the list.
                            postToHandler(() -> {
                            // The old list is emptied before the field points at a copy of the
                            // parsed items, so the ads below go into the new list.
                            viewModel.getItems().clear();
                            viewModel.items = new ArrayList<>(itemList);

                            insertNativeAd(DiscoverFragment.this, 2);
                            insertNativeAd(DiscoverFragment.this, 5);
                            insertNativeAd(DiscoverFragment.this, 8);
                            insertNativeAd(DiscoverFragment.this, 12);
                            insertNativeAd(DiscoverFragment.this, 15); });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Posted outside the try, so it also runs after a parse error.
                        postToHandler(DiscoverFragment.this::refreshViews);
                    }
                }
        );
    }

    /**
     * Moves the list by distance pixels while keeping the same first visible row: a row at top -20
     * with distance 50 ends at 30. With no rows there is no child to measure, so it returns.
     */
    @Override
    public void onIndexChanged(int distance) {
        if (listView == null || listView.getChildCount() == 0)
            return;
        int currentFirstVisibleItem = listView.getFirstVisiblePosition();
        int currentFirstVisibleItemVerticalPos = listView.getChildAt(0).getTop();
        listView.setSelectionFromTop(currentFirstVisibleItem, currentFirstVisibleItemVerticalPos + distance);
    }

    @Override
    public void loadData() {
        // Marks the list as needing a redraw. The redraw is done once, in reloadContent.
        pendingRefresh = true;
    }

    /**
     * Redraws only when loadData asked for it, then clears the request.
     */
    @Override
    public void reloadContent() {
        if (pendingRefresh) {
            refreshListView(listView);
            pendingRefresh = false;
        }
    }

    /**
     * Stores the listener and attaches it at once if the list view exists; otherwise onCreateView
     * attaches it.
     */
    @Override
    public void onResult(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        if (listView != null) {
            //AbsListView.OnScrollListener
            listView.setOnScrollListener(this.scrollListener);
            listView.setOnTouchEndListener(this.scrollListener);
        }
    }

    /**
     * Both view models are scoped to the activity, so fragments of the same activity share the
     * items and the cache. The adapter name falls back to this class name when the view model's
     * fragment name is empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        discoverCache = (new ViewModelProvider(requireActivity())).get(DiscoverCache.class);
        viewModel = (new ViewModelProvider(requireActivity())).get(FeedViewModel.class);
        listAdapter = new ListItemAdapter(viewModel.getFragmentName().isEmpty() ? DiscoverFragment.class.getName() : viewModel.getFragmentName());
    }

    /**
     * Builds the list with an optional header and a footer, shows the refresh spinner until the
     * first redraw, and wires item clicks and pull-to-refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        applyBackground();

        listView = rootView.findViewById(R.id.discover_lv_systemlist);

        if (!hideHeader) {
            View headerView = MixerBoxUtils.createHeaderView(getActivity());
            if (headerView != null) {
                listView.addHeaderView(headerView);
            }
        }

        View footView = MixerBoxUtils.createFooterView(getActivity());
        if (footView != null)
            listView.addFooterView(footView);
        defaultBackground = rootView.findViewById(R.id.rl_defult_bg);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.blue);
        // 拉出 pull-refresh 的圴形
        swipeRefresh.post(() -> swipeRefresh.setRefreshing(true));
        listView.setAdapter(listAdapter);
        if (scrollListener != null) {
            listView.setOnScrollListener(this.scrollListener);
            listView.setOnTouchEndListener(this.scrollListener);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MixerBoxUtils.onItemClicked(getActivity());
            // Positions count the header; rows added without data, such as the header and footer,
            // give null and the click is ignored.
            ContainerItem itemObject = (ContainerItem) listView.getItemAtPosition(position);
            if (itemObject == null)
                return;

            DialogUtils.handleJsonAction(getActivity(), itemObject.toJson(), null, null, null);
        });

        // Repeats the fetch with differences from fetchDiscover: no cache write, a failure only
        // stops the spinner, a JSON error returns early, and refreshViews runs inside the task
        // that replaced the list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                /*
                    Send Discover URL
               */
                JSONObject sendObject = MixerBoxUtils.getHomePageParams(getActivity());

                ApiClient.postJson(
                        ApiClient.getDiscoverUrl(getActivity()),
                        sendObject,                 // send JSON
                        new NetworkResponseCallback(getActivity(), true, false) {
                            @Override
                            public void handleFailure(
                                    String response,
                                    Response requestInfo,
                                    Throwable throwable
                            ) {
                                super.handleFailure(response, requestInfo, throwable);
                                // refreshViews is not called here, so the list and the placeholder
                                // stay as they were.
                                swipeRefresh.post(() -> swipeRefresh.setRefreshing(false));
                            }

                            @Override
                            public void handleSuccess(String response, Response requestInfo, Request socketResponse) {
                                super.handleSuccess(response, requestInfo, socketResponse);
                                // A detached fragment has no activity to build items with.
                                if (getActivity() == null)
                                    return;

                                ArrayList<ContainerItem> itemList = new ArrayList<>();

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray jsonArray = jsonObject.getJSONObject("getPage").getJSONArray("items");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        MixerBoxUtils.addContainerItems(itemList, jsonArray.getJSONObject(i), getActivity(), i, jsonArray.length() - i - 1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A bad response stops the spinner and leaves the items
                                    // unchanged.
                                    swipeRefresh.post(() -> swipeRefresh.setRefreshing(false));
                                    return;
                                }

                                // The list changes run on the main thread, which reads the list.
                                postToHandler(() -> {
                                viewModel.getItems().clear();
                                viewModel.items = new ArrayList<>(itemList);

                                insertNativeAd(DiscoverFragment.this, 2);
                                insertNativeAd(DiscoverFragment.this, 5);
                                insertNativeAd(DiscoverFragment.this, 8);
                                insertNativeAd(DiscoverFragment.this, 12);
                                insertNativeAd(DiscoverFragment.this, 15);

                                // Runs after the ads are in, within the same posted task.
                                DiscoverFragment.this.refreshViews(); });
                            }
                        }
                );
            }
        });
        return rootView;
    }

    /*
        Discover onboarding tooltip
    */
    public final void scheduleOnboarding() {
        // Looks for the first OnboardingItem and, after 500 ms, shows the tooltip at it; once
        // onboardingChecked is set, later calls return at once.
        Context context = getActivity();
        if (context == null)
            return;
        if (viewModel.onboardingChecked)
            return;

        int onboardingIndex = -1;
        for (int i = 0; i < viewModel.getItems().size(); ++i) {
            if (viewModel.getItems().get(i) instanceof OnboardingItem) {
                onboardingIndex = i;
                break;
            }
        }
        // With no onboarding item, both flags are set and later calls return early.
        if (onboardingIndex == -1) {
            viewModel.onboardingChecked = true;
            viewModel.onboardingFinished = true;
            return;
        }
        final int i = onboardingIndex;
        // Only the index is captured. After 500 ms the list is read again, and the tooltip is
        // shown only if that position still holds an OnboardingItem.
        new Handler().postDelayed(() -> {
            if (i < viewModel.getItems().size() && viewModel.getItems().get(i) instanceof OnboardingItem)
                showOnboardingTooltip(i, context);
        }, 500);
    }

    /**
     * Marks onboarding as checked first, so a missing anchor also stops further attempts.
     */
    public void showOnboardingTooltip(int index, Context context) {
        viewModel.onboardingChecked = true;
        OnboardingItem item = (OnboardingItem) viewModel.getItems().get(index);
        CarouselAdapter ads = item.carouselAdapter;
        // Without the carousel's default playlist view there is nothing to anchor to, so
        // onboarding is marked finished.
        if (ads == null
                || ads.defaultPlaylistView == null) {
            viewModel.onboardingChecked = true;
            viewModel.onboardingFinished = true;
            return;
        }
        Tooltip.Builder builder = new Tooltip.Builder(context);
        // Anchored on the iv view inside the default playlist row.
        builder.anchor(ads.defaultPlaylistView.findViewById(R.id.iv), 0, 0, true);
        builder.text(context.getResources().getString(R.string.onboarding_text6));
        builder.showArrow = true;
        builder.overlay = true;
        builder.styleId(R.style.ToolTipAltStyle);
        // The tooltip closes on a touch inside or outside it and does not consume that touch.
        ClosePolicy.Builder tooltipConfigBuilder = new ClosePolicy.Builder();
        tooltipConfigBuilder.inside(true);
        tooltipConfigBuilder.outside(true);
        tooltipConfigBuilder.consume(false);
        builder.closePolicy(tooltipConfigBuilder.build());
        // Shown in rootView with BOTTOM gravity.
        builder.create().show(this.rootView, Tooltip.Gravity.BOTTOM, false);
    }

    /**
     * Scrolls the list back to the top each time the page is shown.
     */
    @Override
    public void onShown() {
        scrollListToTop(listView);
    }
}
