/*
 * Shows recommendations as up to three swipeable pages (recommended songs, recent history and
 * music for the last clicked genre) in a ViewPager with a linked TabLayout. onCreateView builds
 * all three pages and fills the history page locally from recently played items, leaving out songs
 * already in songs. It also starts a network load for the recommended page, while the genre list
 * starts empty. loadRecommendations builds a request URL from stored preferences for the MUSIC or
 * GENRE mode, appends the parsed response rows to the matching list and hands that list to the
 * page's adapter on the handler. Which pages exist, and in what order, depends on hasRecentItems
 * and hasGenreItems, which onCreateView sets before it attaches the pager adapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import androidx.viewpager.widget.PagerAdapter;
import androidx.lifecycle.ViewModelProvider;

public class RecommendFragment extends Fragment {
    /**
     * Set in onCreate by casting the host activity, so this fragment can only be hosted by a
     * MainPage.
     */
    public MainPage mainPage;
    public FeedViewModel viewModel;
    public View rootView;

    public TextView emptyText;
    /**
     * When non-null and non-empty, it hides emptyText and removes matching ytIds from the history
     * list. Nothing shown here assigns it.
     */
    public ArrayList<SongItem> songs;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public RecommendPagerAdapter pagerAdapter;
    public ListView recommendedList, recentList, genreList;
    /**
     * These lists back the three adapters and are handed to them through replaceItems.
     */
    public ArrayList<ContainerItem> recommendedItems, recentlyPlayedItems, genreItems;
    public ListItemAdapter recommendedAdapter, recentAdapter, genreAdapter;
    public LinearLayout searchButton;
    public String userId;
    public boolean firstLoad = true;
    public boolean pendingLoad = true;
    /**
     * Both flags are cleared only in onCreateView, and each one removes a page from the pager's
     * count and shifts later pages forward.
     */
    public boolean hasRecentItems = true;
    public boolean hasGenreItems = true;

    public View recommendedPage, recentPage, genrePage;
    public int currentPage = 0;

    /**
     * Ordinals 0, 1 and 2 serve both as loadRecommendations modes and as the default page
     * positions.
     */
    public enum RecommendTab {
        MUSIC, HISTORY, GENRE
    }

    public RecommendFragment() {}

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mainPage = (MainPage) getActivity();
        // Because the provider is scoped to the activity, this FeedViewModel instance is shared
        // with anything else in the same activity that asks for it.
        ViewModelProvider viewModelFactory = new ViewModelProvider(requireActivity());
        viewModel = viewModelFactory.get(FeedViewModel.class);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int statusBarHeight = MixerBoxUtils.getStatusBarHeight(mainPage);
        int tabBarHeight = (int) mainPage.getResources().getDimension(R.dimen.mainpage_tab_height);
        rootView = layoutInflater.inflate(R.layout.fragment_add_song_recommend, viewGroup, false);
        // The cast expects the container to produce FrameLayout params. The margins keep content
        // below the status bar and above the main tab bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, tabBarHeight);
        emptyText = rootView.findViewById(R.id.empty_text);
        // A null list counts as empty, so emptyText shows.
        if (songs == null || songs.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);

        searchButton = rootView.findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                RecommendFragment.this.onSearchClick(view);
            }
        });

        // Pages are inflated without a parent because instantiateItem adds them to the ViewPager
        // later.
        recommendedPage = layoutInflater.inflate(R.layout.layout_recommend_pager, null);
        ((TextView) recommendedPage.findViewById(R.id.pager_title)).setText(getResources().getString(R.string.recommended));
        recentPage = layoutInflater.inflate(R.layout.layout_recommend_pager, null);
        ((TextView) recentPage.findViewById(R.id.pager_title)).setText(getResources().getString(R.string.recently_played));
        genrePage = layoutInflater.inflate(R.layout.layout_recommend_pager, null);

        // "clickedgenre" holds ';'-separated entries of comma-separated fields, and the title uses
        // the second field of the last entry. For example, "a,Rock;b,Jazz" gives "Jazz". An empty
        // preference splits to one empty string, so genreName stays "" and the genre page is
        // dropped. A value of only ";" splits to an empty array, which the lastIdx check guards.
        String[] genreSplit = Preferences.getString(mainPage, "clickedgenre", "").split(";");
        String genreName = "";
        int lastIdx = genreSplit.length - 1;
        if (lastIdx >= 0) {
            String[] genreSplit2 = genreSplit[lastIdx].split(",");
            if (genreSplit2.length >= 2) {
                genreName = genreSplit2[1];
            }
        }
        if (genreName.equals("")) hasGenreItems = false;
        ((TextView) genrePage.findViewById(R.id.pager_title))
                .setText(String.format(getResources().getString(R.string.genre_music_for_you), genreName));

        // Starts empty, and only the MUSIC load fills it.
        recommendedItems = new ArrayList<>();

        // Non-song rows are always kept. A song row is dropped when its ytId equals that of any
        // entry in songs, so a history of five songs with two already recommended keeps three.
        if (songs != null) {
            ArrayList<ContainerItem> all = MixerBoxUtils.getRecentlyPlayedItems(mainPage);
            recentlyPlayedItems = new ArrayList<>();
            for (ContainerItem item : all) {
                boolean recommended = true;
                if (item instanceof SongRowItem) {
                    SongItem currentSong = ((SongRowItem) item).toSongItem();
                    for (SongItem rec : songs) {
                        if (currentSong.ytId.equals(rec.ytId)) {
                            recommended = false;
                            break;
                        }
                    }
                }
                if (recommended) recentlyPlayedItems.add(item);
            }
        } else {
            // With no songs to compare against, every recently played item is kept.
            recentlyPlayedItems = MixerBoxUtils.getRecentlyPlayedItems(mainPage);
        }
        // History song rows are tagged with true and "History", while the loaded lists use false
        // with "Recommended" or "Genre".
        for (ContainerItem item : recentlyPlayedItems) {
            if (item instanceof SongRowItem) ((SongRowItem) item).setPlaylistInfo(userId, true, "History");
        }
        // An empty history removes the history page, so the genre page moves to position 1.
        if (recentlyPlayedItems.size() == 0) hasRecentItems = false;

        genreItems = new ArrayList<>();

        String screenName = "";
        // The adapters are labelled with the ViewModel's fragment name, or with this class's name
        // when that is empty.
        if (viewModel.getFragmentName().isEmpty()) {
            screenName = RecommendFragment.class.getName();
        } else {
            screenName = viewModel.getFragmentName();
        }
        recommendedAdapter = new ListItemAdapter(screenName);
        recentAdapter = new ListItemAdapter(screenName);
        genreAdapter = new ListItemAdapter(screenName);

        recommendedList = recommendedPage.findViewById(R.id.listview);
        recommendedList.setAdapter(recommendedAdapter);
        // Every click hides the keyboard first and ignores positions that have no item.
        recommendedList.setOnItemClickListener((parent, view, position, id) -> {
            MixerBoxUtils.hideKeyboard(mainPage);
            ContainerItem containerItem = (ContainerItem) recommendedList.getItemAtPosition(position);
            if (containerItem == null) return;
            DialogUtils.handleJsonAction(getActivity(), containerItem.toJson(), null, null, null);
        });
        // This shows the still-empty list until the MUSIC load replaces it.
        recommendedAdapter.replaceItems(recommendedItems);

        recentList = recentPage.findViewById(R.id.listview);
        recentList.setAdapter(recentAdapter);
        recentList.setOnItemClickListener((parent, view, position, id) -> {
            MixerBoxUtils.hideKeyboard(mainPage);
            ContainerItem containerItem = (ContainerItem) recentList.getItemAtPosition(position);
            if (containerItem == null) return;
            // History clicks act only on song rows, passing the converted SongItem's toJson2
            // instead of the row's own toJson.
            if (containerItem instanceof SongRowItem) {
                DialogUtils.handleJsonAction(getActivity(), ((SongRowItem) containerItem).toSongItem().toJson2(), null, null, null);
            }
        });
        recentAdapter.replaceItems(recentlyPlayedItems);

        genreList = genrePage.findViewById(R.id.listview);
        genreList.setAdapter(genreAdapter);
        genreList.setOnItemClickListener((parent, view, position, id) -> {
            MixerBoxUtils.hideKeyboard(mainPage);
            ContainerItem containerItem = (ContainerItem) genreList.getItemAtPosition(position);
            if (containerItem == null) return;
            DialogUtils.handleJsonAction(getActivity(), containerItem.toJson(), null, null, null);
        });
        genreAdapter.replaceItems(genreItems);

        pagerAdapter = new RecommendPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Passing true makes the tabs repopulate when the pager adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
        viewPager.addOnPageChangeListener(new RecommendPageChangeListener(this));

        // Padding of 50 px on each side, with clipping off, lets neighbouring pages peek in, and
        // pages are spaced 25 px apart.
        viewPager.setPadding(50, 0, 50, 0);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(25);

        currentPage = 0;

        firstLoad = false;

        // The progress bar stays visible until the MUSIC load either fills the list or fails to
        // parse.
        recommendedPage.findViewById(app.draritra.R.id.progress_bar).setVisibility(View.VISIBLE);
        loadRecommendations(RecommendTab.MUSIC.ordinal());

        ((TextView) recommendedPage.findViewById(R.id.pager_title)).setText(getResources().getString(R.string.recommended));
        ((TextView) recommendedPage.findViewById(R.id.pager_title)).setTextColor(ThemeManager.getHeaderTextColor(mainPage));
        emptyText.setTextColor(ThemeManager.getHeaderTextColor(mainPage));
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(mainPage));

        ((TextView) recentPage.findViewById(R.id.pager_title)).setTextColor(ThemeManager.getHeaderTextColor(mainPage));
        ((TextView) genrePage.findViewById(R.id.pager_title)).setTextColor(ThemeManager.getHeaderTextColor(mainPage));

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        MainPage mainPage = (MainPage) getActivity();
        if (mainPage != null) {
            // z is true when hidden. The main page's scroll tab helper is unpinned while this
            // fragment is hidden, and pinned with a layout reset when it shows again.
            if (z) mainPage.scrollTabHelper.pinned = false;
            else {
                mainPage.scrollTabHelper.pinned = true;
                mainPage.scrollTabHelper.resetLayout();
            }
        }
        // This uses the mainPage field from onCreate, not the local null-checked one.
        refreshMainPage();
    }

    public void onPause() {
        super.onPause();
        MainPage mainPage = (MainPage) getActivity();
        if (mainPage == null) return;
        // Hidden and paused states both unpin the scroll tab helper, so leaving by either route
        // has the same effect.
        mainPage.scrollTabHelper.pinned = false;
    }

    public void onResume() {
        super.onResume();
        MainPage mainPage = (MainPage) getActivity();
        if (mainPage != null) {
            mainPage.scrollTabHelper.pinned = true;
            mainPage.scrollTabHelper.resetLayout();
        }
        isVisible();
        refreshMainPage();
    }

    public void onSearchClick(final View view) {
        MixerBoxUtils.logEvent(getActivity(), "ClickAddSongRecommendSearchButton", null);
        // Posts event code 17 on the default EventBus and leaves handling the search to
        // subscribers.
        AppUtils.postColorEvent(17, EventBus.getDefault());
    }

    public final void refreshMainPage() {
        mainPage.refresh();
    }

    public final void loadRecommendations(final int mode) {
        // Each id list is built by joining ids with commas, for example "a" then "b" gives "a,b".
        String musicId = "", artistId = "", genre = "";

        // This default URL carries no ids and is used for any mode other than MUSIC or GENRE.
        String url = ApiClient.buildRecommendUrl(mainPage, "music", null, null, null, null);
        if (mode == RecommendTab.MUSIC.ordinal()) {
            JSONArray recommendedMusics = Preferences.getJsonArray(mainPage, "recommendmusicjson");
            // At most the first 10 stored entries are used, and an entry that fails to parse is
            // skipped without stopping the loop.
            int size = Math.min(10, recommendedMusics.length());
            for (int i = 0; i < size; i++) {
                try {
                    String id = recommendedMusics.getJSONObject(i).getString("id");
                    if (!musicId.equals("")) musicId += ",";
                    musicId += id;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONArray recommendedArtists = Preferences.getJsonArray(mainPage, "recommendartistsjson");
            size = Math.min(10, recommendedArtists.length());
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject object = recommendedArtists.getJSONObject(i);
                    // JSONObject.isNull is true for a missing or JSON-null id, in which case the
                    // artist's name is sent instead.
                    String id = object.isNull("id") ? object.getString("name") : object.getString("id");
                    if (!artistId.equals("")) artistId += ",";
                    artistId += id;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            url = ApiClient.buildRecommendUrl(mainPage, "music", musicId, null, artistId, null);
        } else if (mode == RecommendTab.GENRE.ordinal()) {
            // Same parsing as the genre title, but this takes the first field. For "a,Rock;b,Jazz"
            // the genre is "b", and when no entry has two fields it stays "".
            String[] genreSplit = Preferences.getString(mainPage, "clickedgenre", "").split(";");
            if (genreSplit.length - 1 >= 0) {
                String[] genreSplit2 = genreSplit[genreSplit.length - 1].split(",");
                if (genreSplit2.length >= 2) {
                    genre = genreSplit2[0];
                }
            }
            url = ApiClient.buildRecommendUrl(mainPage, "music", null, null, null, genre);
        }
        // The callback's result is handled through postToHandler, and each later UI step is posted
        // again.
        ApiClient.get(url, new NetworkResponseCallback(getActivity(), true, false) {
            @Override
            public void handleSuccess(String responseBody, Response requestInfo, Request responseInfo) {
                // The rows are added on the main thread, which reads them.
                postToHandler(() -> { try {
                    // The rows come from getRecommendItems.items. Any missing key throws
                    // JSONException and goes to the catch below.
                    JSONArray itemsJson = new JSONObject(responseBody).getJSONObject("getRecommendItems").getJSONArray("items");
                    for (int i = 0; i < itemsJson.length(); i++) {
                        JSONObject itemJson = itemsJson.getJSONObject(i);
                        if (mode == RecommendTab.MUSIC.ordinal()) {
                            // Rows are appended to the existing list. Each call gets the row index
                            // and the number of rows after it, so with 3 rows, i = 0 passes 2.
                            MixerBoxUtils.addContainerItems(recommendedItems, itemJson, mainPage, i, itemsJson.length() - i - 1);
                        } else if (mode == RecommendTab.GENRE.ordinal()) {
                            MixerBoxUtils.addContainerItems(genreItems, itemJson, mainPage, i, itemsJson.length() - i - 1);
                        }
                    }
                    // Rows are tagged only after parsing finishes, and the adapter swap and
                    // progress bar hiding are posted as a separate step.
                    if (mode == RecommendTab.MUSIC.ordinal()) {
                        for (ContainerItem item : recommendedItems) {
                            if (item instanceof SongRowItem) ((SongRowItem) item).setPlaylistInfo(userId, false, "Recommended");
                        }
                        postToHandler(() -> {
                            recommendedAdapter.replaceItems(recommendedItems);
                            recommendedPage.findViewById(app.draritra.R.id.progress_bar).setVisibility(View.GONE);
                        });
                    } else if (mode == RecommendTab.GENRE.ordinal()) {
                        for (ContainerItem item : genreItems) {
                            if (item instanceof SongRowItem) ((SongRowItem) item).setPlaylistInfo(userId, false, "Genre");
                        }
                        postToHandler(() -> {
                            genreAdapter.replaceItems(genreItems);
                            genrePage.findViewById(app.draritra.R.id.progress_bar).setVisibility(View.GONE);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure only the progress bar is hidden. Rows appended before the
                    // failure stay in the list but are not handed to the adapter.
                    if (mode == RecommendTab.MUSIC.ordinal()) {
                        recommendedPage.findViewById(app.draritra.R.id.progress_bar).setVisibility(View.GONE);
                    } else if (mode == RecommendTab.GENRE.ordinal()) {
                        genrePage.findViewById(app.draritra.R.id.progress_bar).setVisibility(View.GONE);
                    }
                } });
            }
        });
    }

    /**
     * Maps pager positions to the three page views held in the fragment's fields, so
     * re-instantiating a position re-adds the same View.
     */
    public class RecommendPagerAdapter extends PagerAdapter {
        public RecommendPagerAdapter() { }

        /**
         * Only detaches the view, because the fragment still holds it for later reuse.
         */
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public int getCount() {
            // Three pages minus each missing one. With no history but a named genre the count is
            // 2, and with neither it is 1.
            int count = RecommendTab.values().length;
            if (!hasRecentItems) count--;
            if (!hasGenreItems) count--;
            return count;
        }

        /**
         * Position 0 is always recommended. Position 1 is history, or genre when there is no
         * history. Position 2 is genre. With no genre, the count of 2 keeps position 2 from being
         * requested.
         */
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View page = recommendedPage;
            if (i == 1) {
                if (hasRecentItems) page = recentPage;
                else page = genrePage;
            } else if (i == RecommendTab.GENRE.ordinal()) {
                page = genrePage;
            }
            viewGroup.addView(page);
            return page;
        }

        /**
         * Views match by identity because instantiateItem returns the page view itself as the key.
         */
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
}
