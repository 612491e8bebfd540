/*
 * Shows a swipe-refreshable list of feed rows (episodes, subscribed podcasts, image sliders,
 * "more" rows) and routes taps on them to playback, stored-preference updates or generic JSON
 * actions. The rows live in the shared items list, and every change is pushed to the list adapter
 * with replaceItems. onCreate must run before onCreateView, which reads the view model it obtains.
 * nestedScrolling and any scroll listener set earlier are applied only when the view is built.
 * loadMore fetches the next page of popular podcasts, appends the rows on the handler and re-adds
 * a trailing "more" row, or restores the old one on failure.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Date;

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
import androidx.lifecycle.ViewModelProvider;

public class PodcastFeedFragment extends BaseFragment2 {
    /**
     * Backing list for the adapter; loadMore and onItemClick scan it directly, so it must match
     * what the adapter shows.
     */
    public ArrayList<ContainerItem> items = new ArrayList<>();
    public ObservableListView listView;
    public View rootView;
    public boolean showLoading = true;

    public SwipeRefreshLayout refreshLayout;

    public FeedViewModel feedViewModel;
    // Set when the list should be restored the next time the tab is shown
    public boolean restorePending = false;

    public ScrollListener scrollListener = null;
    /**
     * Gates onEvent refreshes; toggled by setSyncEnabled.
     */
    public boolean updateOnEvent = false;
    public boolean touchListener = false;
    public boolean loadingMore = false;
    /**
     * Passed to the popular-podcasts URL in loadMore.
     */
    public String countryCode = "";
    /**
     * Only when true does tapping a MoreEpisodesItem page in more results instead of running its
     * JSON action.
     */
    public boolean showNowPlaying = false;
    /**
     * Must be set before onCreateView: it suppresses the header view and enables nested scrolling.
     */
    public boolean nestedScrolling = false;

    public static PodcastFeedFragment newInstance(boolean showLoading) {
        PodcastFeedFragment f = new PodcastFeedFragment();
        Bundle args = new Bundle();
        args.putBoolean("shouldShowLoading", showLoading);
        f.setArguments(args);
        return f;
    }

    /**
     * Resumes auto-scroll on every image slider row, then pushes the same list back to the
     * adapter.
     */
    public final void pauseItems(){
        if(this.items == null) return;
        for (ContainerItem i: this.items) {
            if(i instanceof ImageSliderItem){
                ((ImageSliderItem)i).resumeAutoScroll();
            }
        }
        listAdapter.replaceItems(this.items);
    }

    /**
     * Builds a fresh adapter keyed by the view model's fragment name, or by this class name when
     * that name is empty, and stops the refresh spinner.
     */
    public void reloadAdapter(){
        if(!isAdded()) return;
        listAdapter = new ListItemAdapter(feedViewModel.getFragmentName().isEmpty()? PodcastFeedFragment.class.getName() : feedViewModel.getFragmentName());
        listView.setAdapter(listAdapter);
        listAdapter.replaceItems(items);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public void setSyncEnabled(boolean enabled){
        updateOnEvent = enabled;
    }

    /**
     * Reuses the existing list object when there is one, so any other holder of items sees the new
     * rows.
     */
    public void setItems(ArrayList<ContainerItem> itemList){
        if(!isAdded()) return;
        if(items != null) {
            items.clear();
            items.addAll(itemList);
        }else{
            items = itemList;
        }
        MixerBoxUtils.getListItemAdapter(listView.getAdapter()).replaceItems(items);
    }

    public final void refreshAdapter(){
        MixerBoxUtils.getListItemAdapter(listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Shifts the list by h pixels while keeping the first visible row, e.g. row 4 at top -30 with
     * h = 10 is reselected at -20.
     */
    @Override
    public void onIndexChanged(int h) {
        if (listView == null) return;
        if(listView.getChildCount() == 0) return;
        int firstVisibleItem = listView.getFirstVisiblePosition();
        int top = listView.getChildAt(0).getTop();
        listView.setSelectionFromTop(firstVisibleItem, top + h);
    }

    @Override
    public void onResult(ScrollListener f) {
        this.scrollListener = f;
        if(listView != null) {
            listView.setOnScrollListener(f);
            listView.setOnTouchEndListener(f);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Defaults to showing the spinner when the argument is absent.
        showLoading = getArguments().getBoolean("shouldShowLoading", true);
        feedViewModel = (new ViewModelProvider(this.requireActivity())).get(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_vector, container, false);
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        listView = rootView.findViewById(R.id.list_view);
        View headerView = MixerBoxUtils.createHeaderView(getActivity());
        if(headerView != null && !nestedScrolling) {
            listView.addHeaderView(headerView);
        }
        if(nestedScrolling) listView.setNestedScrollingEnabled(true);
        View footerView = MixerBoxUtils.createFooterView(getActivity());
        if(footerView != null) {
            listView.addFooterView(footerView);
        }
        if(scrollListener != null){
            listView.setOnScrollListener(scrollListener);
            listView.setOnTouchEndListener(scrollListener);
        }

        // Centres the pull spinner's travel on the screen, e.g. a 1920 px screen gives 910 to
        // 1010.
        int height = MixerBoxUtils.getScreenHeight(getActivity()) / 2;
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setProgressViewOffset(false, height - 50, height + 50);
        refreshLayout.setColorSchemeResources(R.color.blue);
        if (showLoading) {
            // Posted so the spinner is started after the layout is attached.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
        refreshLayout.setOnRefreshListener(() -> refreshLayout.post(new RefreshRunnable(PodcastFeedFragment.this)));

        listAdapter = new ListItemAdapter(feedViewModel.getFragmentName().isEmpty()? PodcastFeedFragment.class.getName() : feedViewModel.getFragmentName());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this::onItemClick);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops slider auto-scroll and drops episode view holders so the rows keep no views after
        // destruction.
        if(items == null) return;
        for (ContainerItem i: items) {
            if(i instanceof ImageSliderItem){
                ((ImageSliderItem)i).stopAutoScroll();
            }else if(i instanceof EpisodeItem){
                ((EpisodeItem)i).viewHolder = null;
            }
        }
        listAdapter.replaceItems(items);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(BusEvent event){
        // Only type 5 events matter, and only after setSyncEnabled(true); the refresh is moved to
        // the UI thread because EventBus delivers on the posting thread by default.
        if(event.type == 5){
            if(!updateOnEvent) return;
            getActivity().runOnUiThread(() -> refreshAdapter());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        pauseItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        pauseItems();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so events reach this fragment only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Override
    public void onShown() {
        scrollListToTop(listView);
    }

    @Override
    public void reloadContent() {
        if(restorePending){
            refreshListView(listView);
            // One-shot: the list is refreshed once per loadData call.
            restorePending = false;
        }
    }

    @Override
    public void loadData() {
        // Marks the list so the next reloadContent refreshes it exactly once.
        restorePending = true;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Uses the list view's position lookup, which counts the header and footer, rather than
        // indexing items.
        ContainerItem item = (ContainerItem) listView.getItemAtPosition(i);
        if(item==null) return;

        // Queues every episode in items, starting at the tapped one's place among episodes: rows
        // [header, A, grid, B] tapped on B give [A, B] with index 1. Duplicate ids resolve to the
        // last match.
        if(item instanceof EpisodeItem){
            String episodeId = ((EpisodeItem)item).episodeId;
            ArrayList<SongItem> songItems = new ArrayList<>();
            int indexToPlay = 0;
            for(int j = 0; j < items.size(); j++){
                ContainerItem _item = items.get(j);
                if(_item instanceof EpisodeItem){
                    EpisodeItem episodeItem = (EpisodeItem)_item;
                    songItems.add(episodeItem.toSongItem());
                    if(episodeItem.episodeId.equals(episodeId)){
                        indexToPlay = songItems.size() - 1;
                    }
                }
            }
            EventBus.getDefault().post(new PlayRequestEvent(null, songItems, indexToPlay, false, 0));
        }else if(item instanceof SubscribedPodcastItem){
            try {
                // Within 24 hours (86,400,000 ms) of the last update check, the tapped podcast's
                // id is removed from the stored array. Any parse or storage error is swallowed and
                // the action still runs.
                Long lastCheck = Preferences.getLong(getActivity(), "checkpodcastupdatetime", 0l);
                JSONArray jsonArray = new JSONArray(Preferences.getString(getActivity(), "podcastupdatedtoday", ""));
                // Drop the opened podcast from today's "updated" list
                if(new Date().getTime() - lastCheck < 24 * 60 * 60 * 1000l){
                    JSONArray newArray = new JSONArray();
                    for(int j = 0; j < jsonArray.length(); j++){
                        if(!jsonArray.getString(j).equals(((SubscribedPodcastItem)item).mbId)){
                            newArray.put(jsonArray.get(j));
                        }
                    }
                    Preferences.putString(getActivity(), "podcastupdatedtoday", newArray.toString());
                }
            }catch (Exception ignored){
            }
            DialogUtils.handleJsonAction(getActivity(), item.toJson(), null, null, null);
        }else if(showNowPlaying && item instanceof MoreEpisodesItem) {
            loadMore();
        }else{
            DialogUtils.handleJsonAction(getActivity(), item.toJson(), null, null, null);
        }
    }

    public void updateList(ArrayList items){
        MixerBoxUtils.getListItemAdapter(listView.getAdapter()).replaceItems(items);
    }

    public void loadMore(){
        ContainerItem moreRow = null;
        // A trailing "more" row is removed while loading and kept so a failure can put it back.
        if(items.get(items.size() - 1) instanceof MoreEpisodesItem){
            moreRow = items.remove(items.size() - 1);
            if(listAdapter != null){
                listAdapter.replaceItems(items);
            }
        }
        // The next page starts after the items already loaded
        int offset = items.size() * 20;
        String url = ApiClient.getPopularPodcastsUrl(countryCode, offset);
        final ContainerItem removedItem = moreRow;
        ApiClient.get(url,new NetworkResponseCallback(getActivity(), true, false){
            @Override
            public void handleFailure(String str, Response requestInfo, Throwable error) {
                super.handleFailure(str, requestInfo, error);
                // The "more" row comes back, so the user can try again.
                postToHandler(() -> {
                    if(removedItem != null){
                        items.add(removedItem);
                        if(listAdapter != null){
                            listAdapter.replaceItems(items);
                        }
                    }
                });
            }

            @Override
            public void handleSuccess(String str, Response requestInfo, Request responseInfo) {
                super.handleSuccess(str, requestInfo, responseInfo);
                // The rows are added on the main thread, which reads them.
                postToHandler(() -> { try {
                    JSONObject response = new JSONObject(str);
                    // A response without this object adds nothing and leaves the adapter
                    // untouched.
                    JSONObject schoolObject = response.optJSONObject("getItunesPopularPodcasts");
                    if (schoolObject != null) {

                        JSONArray podcastItems = schoolObject.getJSONArray("items");

                        for(int i = 0; i < podcastItems.length(); i++) {
                            JSONObject podcastItemObject = podcastItems.getJSONObject(i);

                            // Grid entries are drawn without divider or bottom padding.
                            if (podcastItemObject.optString("type").equals("grid")) {
                                podcastItemObject.put("showDivider", false);
                                podcastItemObject.put("showBottomPadding", false);
                            }
                            // Each entry is passed with its index and the count of entries after
                            // it, e.g. 0 and 4 for the first of five.
                            MixerBoxUtils.addContainerItems(PodcastFeedFragment.this.items, podcastItemObject, PodcastFeedFragment.this.getActivity(), i, podcastItems.length() - i - 1);

                            // The "more" row and the adapter update come once, after the last entry.
                            if (i < podcastItems.length() - 1) continue;
                            try {
                                JSONObject seeMoreItem = new JSONObject();
                                seeMoreItem.put("title", "more shows");
                                MoreEpisodesItem moreEpisodesItem = new MoreEpisodesItem(PodcastFeedFragment.this.getActivity(), seeMoreItem, false);
                                moreEpisodesItem.showDivider = false;
                                PodcastFeedFragment.this.items.add(moreEpisodesItem);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            } finally {
                                // The adapter update runs even if building the "more" row fails.
                                postToHandler(() -> PodcastFeedFragment.this.listAdapter.replaceItems(PodcastFeedFragment.this.items));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } });
            }
        });
    }

}
