/*
 * Shows one podcast's episode list in a ListView and either plays an episode or loads more when a
 * row is tapped. onCreate reads podcastId and the activity-scoped FeedViewModel. onCreateView
 * builds the list and starts a background thread that fetches the show details and then requests
 * the first episode page through LoadMoreCallback. episodes is the shared row list, and the
 * adapter is refilled from it on show, on resume and after each page load. loadNextPage follows
 * nextUrl and stamps every later episode with the author and podcastId.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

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
import androidx.lifecycle.ViewModelProvider;

public class PodcastFragment extends BaseFragment2 {

    public View rootView;
    public ObservableListView listView;
    public FeedViewModel viewModel;
    public RelativeLayout progressBar;

    public String podcastId;
    public String title;
    public String description;
    public String imageUrl;
    public String author;
    /**
     * Holds the next-page address from the last page response; loadNextPage reads it, and a more
     * row is added only when it is non-empty and not the literal "null".
     */
    public String nextUrl;
    /**
     * These are the rows the adapter shows; loadNextPage appends a MoreEpisodesItem at the end
     * when a further page exists, and removes that last row before it fetches.
     */
    public ArrayList<ContainerItem> episodes;

    /**
     * Set by loadData and consumed by reloadContent, so a refresh that was requested runs once, at
     * the next reload.
     */
    public boolean needsRefresh = false;
    /**
     * Kept so that a listener delivered before onCreateView can be attached once the list exists.
     */
    public ScrollListener scrollListener = null;

    @Override
    public void onResult(ScrollListener scrollListener) {
        // The listener is attached right away when the list exists; otherwise onCreateView
        // attaches it from this field.
        this.scrollListener = scrollListener;
        if (listView != null) {
            listView.setOnScrollListener(scrollListener);
            listView.setOnTouchEndListener(scrollListener);
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // Keeps the first visible row and shifts its top offset by index pixels: position 3 with a
        // top of -20 and an index of 5 becomes setSelectionFromTop(3, -15). Nothing happens on an
        // empty list, because getChildAt(0) needs a child.
        if (listView != null && listView.getChildCount() != 0) {
            int position = listView.getFirstVisiblePosition();
            int top = listView.getChildAt(0).getTop();
            listView.setSelectionFromTop(position, top + index);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            podcastId = extras.getString("podcastId");
        }
        // Scoped to the activity, so this fragment shares the model with other fragments in the
        // same activity; the model's fragment name tags the adapter below.
        viewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vector, container, false);
        progressBar = rootView.findViewById(R.id.simple_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        listView = rootView.findViewById(R.id.list_view);
        // The header and footer are both optional; each is added only when MixerBoxUtils returns
        // one.
        View headerView = MixerBoxUtils.createHeaderView(getActivity());
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        View footerView = MixerBoxUtils.createFooterView(getActivity());
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
        if (scrollListener != null) {
            listView.setOnScrollListener(scrollListener);
            listView.setOnTouchEndListener(scrollListener);
        }
        episodes = new ArrayList<>();
        listAdapter = new ListItemAdapter(
                viewModel.getFragmentName().isEmpty() ? PodcastFragment.class.getName() : viewModel.getFragmentName());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this::onEpisodeClick);
        // The network calls run off the main thread, and the show fetch ends, whether it succeeds
        // or fails, before the episode request starts.
        new Thread() {
            @Override
            public void run() {
                Response info = ApiClient.execute(ApiClient.showUrl(podcastId));
                if (info != null && info.body() != null) {
                    try {
                        JSONObject res = new JSONObject(info.body().string());
                        JSONObject show = res.getJSONObject("response").getJSONObject("show");
                        title = show.optString(("title"));
                        description = show.optString("description");
                        imageUrl = show.optString("image_url");
                        JSONObject publisher = show.getJSONObject("author");
                        author = publisher.optString("fullname");
                    } catch (Exception e) {
                        // Any failure is reported and the episode request still goes ahead,
                        // leaving the show fields as they were.
                        ErrorReporter.getInstance().report(e);
                    }
                }
                // getActivity may be null or a different activity if the fragment was detached in
                // the meantime; then no episode request is made.
                FragmentActivity activity = getActivity();
                if (activity instanceof MainPage) {
                    MainPage mainPage = (MainPage) activity;
                    ApiClient.get(ApiClient.episodesUrl(podcastId), new LoadMoreCallback(
                            PodcastFragment.this, mainPage, mainPage));
                }
            }
        }.start();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refills the adapter from episodes each time the page becomes visible again.
        if (!hidden) {
            listAdapter.replaceItems(episodes);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) listAdapter.replaceItems(episodes);
    }

    @Override
    public void onShown() {
        scrollListToTop(listView);
    }

    @Override
    public void reloadContent() {
        // Refreshes only once per loadData call, because the flag is cleared right after.
        if (needsRefresh) {
            refreshListView(listView);
            needsRefresh = false;
        }
    }

    @Override
    public void loadData() {
        needsRefresh = true;
    }


    public void onEpisodeClick(AdapterView<?> parent, View view, int idx, long id) {
        // Header rows are ignored; a more row loads the next page, an episode row starts playback,
        // and any other row runs its JSON action.
        Object item = listView.getItemAtPosition(idx);
        if (item instanceof ContainerItem && (!(item instanceof PodcastHeaderItem))) {
            ContainerItem containerItem = (ContainerItem) item;
            if (containerItem instanceof MoreEpisodesItem) {
                loadNextPage();
                return;
            }
            if (containerItem instanceof EpisodeItem) {
                EpisodeItem episodeItem = (EpisodeItem) containerItem;
                String episodeId = episodeItem.episodeId;
                // currentIdx counts only episode rows, so it indexes songList rather than
                // episodes: with [E1, E2, More] and E2 tapped, songList is [E1, E2] and currentIdx
                // is 1. If no id matches, it stays 0.
                int currentIdx = 0;
                ArrayList<SongItem> songList = new ArrayList<>();
                for (int i = 0; i < episodes.size(); i++) {
                    Object o = episodes.get(i);
                    if (o instanceof EpisodeItem) {
                        EpisodeItem _episodeItem = (EpisodeItem) o;
                        songList.add(_episodeItem.toSongItem());
                        if (_episodeItem.episodeId.equals(episodeId)) {
                            currentIdx = songList.size() - 1;
                        }
                    }
                }
                // The play event is posted only when the fragment is hosted in MainPage, but the
                // action is logged either way.
                if (getActivity() instanceof MainPage) {
                    EventBus.getDefault()
                            .post(new PlayRequestEvent(null, songList, currentIdx, false, 0));
                }
                MixerBoxUtils.logEpisodeAction(getActivity(), episodeItem, "podcastPage", null);
                return;
            }
            DialogUtils.handleJsonAction(getActivity(), containerItem.toJson(), null, null, null);
        }
    }

    public final void loadNextPage() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MainPage)) {
            return;
        }
        MainPage mainPage = (MainPage) activity;
        // Called after the more row is tapped; that row is the last element, so it is taken off
        // and kept so it can be restored on failure.
        ContainerItem removedItem = episodes.remove(episodes.size() - 1);
        listAdapter.replaceItems(episodes);
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.get(nextUrl, new NetworkResponseCallback(mainPage, true, false) {
            @Override
            public void handleFailure(String response, Response info, Throwable error) {
                super.handleFailure(response, info, error);
                // On failure the more row is put back, so the user can tap it again, and the
                // spinner is hidden.
                postToHandler(() -> {
                    episodes.add(removedItem);
                    listAdapter.replaceItems(episodes);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void handleSuccess(String body, Response requestInfo, Request info) {
                super.handleSuccess(body, requestInfo, info);
                // Once the fragment is detached, nothing is parsed and the spinner is left as it
                // is.
                if (!isAdded()) return;
                // The rows are added on the main thread, which reads them.
                postToHandler(() -> { try {
                    JSONObject res = new JSONObject(body);
                    res = res.getJSONObject("response");
                    nextUrl = res.optString("next_url", "");
                    JSONArray items = res.optJSONArray("items");
                    if (items != null) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            // Each episode is stamped with the show's author and id before its row
                            // is built.
                            item.put("publisher", author);
                            item.put("show_id", podcastId);
                            EpisodeItem episodeItem = EpisodeItem.fromJson(mainPage, item);
                            episodes.add(episodeItem);
                        }
                        // optString gives "" when the key is missing; a new more row is appended
                        // only for a usable address, so the last page ends without one.
                        if (nextUrl != null && (!nextUrl.isEmpty()) && (!nextUrl.equals("null"))) {
                            JSONObject _item = new JSONObject();
                            try {
                                _item.put("title", "more episodes");
                                MoreEpisodesItem item = new MoreEpisodesItem(mainPage, _item, false);
                                item.loading = false;
                                episodes.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        postToHandler(() -> {
                            listAdapter.replaceItems(episodes);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } });
                // This is posted separately, so the spinner is hidden even when parsing fails.
                postToHandler(() -> {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Repaints the page with the current theme's background (after a theme change).
     */
    public void updateBackgroundColor() {
        if (rootView != null) {
            rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        }
    }
}
