/*
 * Shows a leaderboard screen: a carousel of top playlists above a three-tab pager of ranking
 * lists, filled from the getLeaderboard API. onCreateView builds the views and the pager adapter,
 * then requests the "highest" board. When that request finishes, the carousel is built from
 * highestLeaderboard, and fetchRankings requests the hot, new and personal boards one after
 * another. Each of those boards lands in the shared otherLeaderboard field before being copied
 * into the matching page's list. Each fetch reports completion on success, on unparsable JSON and
 * on network failure, so the chain moves on, while lifecycle callbacks pin or unpin the host
 * activity's scrollTabHelper as the screen shows or hides.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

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
import androidx.viewpager.widget.PagerAdapter;
import androidx.lifecycle.ViewModelProvider;

public class LeaderboardFragment extends Fragment {

    public View rootView;

    /**
     * Starting tab; onCreateView selects the page at this value's ordinal, so the default HOT
     * opens tab 0.
     */
    public LeaderboardPage currentPage = LeaderboardPage.LEADERBOARD_PAGE_HOT;
    public FeedViewModel viewModel;
    public View shareButton;

    public View questionButton;

    public ProgressBar progressBar;
    public ObservableListView topListView;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ListItemAdapter leaderboardAdapter;
    /**
     * Backing list for leaderboardAdapter; showTopCarousel clears it and puts in a single carousel
     * item.
     */
    public ArrayList<ContainerItem> items = new ArrayList<>();
    /**
     * Raw entries of the "highest" board, set by fetchLeaderboard and read by showTopCarousel; it
     * stays empty if the response has no usable getLeaderboard array.
     */
    public JSONArray highestLeaderboard = new JSONArray();
    /**
     * Scratch array for the hot, new and personal boards; fetchRankings resets and reads it for
     * one page at a time, so two of those fetches must not run at once.
     */
    public JSONArray otherLeaderboard = new JSONArray();
    public LeaderboardPagerAdapter pagerAdapter;
    public boolean pendingRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this view model is shared with other fragments of the same
        // activity; its fragment name tags the carousel adapter below.
        viewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_leaderboard_collapse, container, false);

        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));

        View header = rootView.findViewById(R.id.champion_header);
        header.setBackgroundColor(ThemeManager.getActionBarColor(getActivity()));

        topListView = (ObservableListView) rootView.findViewById(R.id.leaderboard_top3);
        // A lightThemeFlag of 0 picks the dark gradient mask, and any other value picks the light
        // gray one.
        if (ThemeManager.lightThemeFlag == 0)
            topListView.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_gradient_mask));
        else topListView.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_gradient_light_gray));
        // Falls back to this class's name when the view model holds an empty fragment name.
        leaderboardAdapter = new ListItemAdapter(viewModel.getFragmentName().isEmpty() ? LeaderboardFragment.class.getName() : viewModel.getFragmentName());
        topListView.setAdapter(leaderboardAdapter);

        questionButton = rootView.findViewById(R.id.iv_question);
        shareButton = rootView.findViewById(R.id.iv_share);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setTabTextColors(ThemeManager.getTextColor(getActivity()), ThemeManager.getHeaderTextColor(getActivity()));

        shareButton.setOnClickListener(this::onShareClicked);
        questionButton.setOnClickListener(view -> {
            Dialog dialog = DialogUtils.createGuideDialog(getActivity());
            // Skips showing the guide when the activity is already finishing.
            if (!getActivity().isFinishing())
                dialog.show();
        });
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        progressBar = (ProgressBar) rootView.findViewById(app.draritra.R.id.progress_bar);
        // The adapter resizes viewPager and builds all three page lists in its constructor, so it
        // must be created after viewPager, progressBar and topListView are found.
        pagerAdapter = new LeaderboardPagerAdapter(getActivity(), viewPager, progressBar, topListView);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerAdapter.onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages, a limit of 3 keeps every page attached instead of removing and
        // re-adding the reused RecyclerViews as the user swipes.
        viewPager.setOffscreenPageLimit(3);
        // Page lists load only after the highest board returns; getActivity() is read when the
        // callback runs, and a null result makes fetchRankings return at once.
        fetchLeaderboard(getActivity(), "highest", new Callback4() {
            @Override
            public void onComplete() {
                showTopCarousel(LeaderboardFragment.this);
                fetchRankings(getActivity(), new String[]{"hot", "new", "personal"}, 0);
            }
        });

        // No animation; for the default HOT this is position 0.
        viewPager.setCurrentItem(currentPage.ordinal(), false);

        // Applies the page-change handling to the starting page directly, without waiting for a
        // swipe to trigger the listener.
        pagerAdapter.onPageChanged(currentPage.ordinal());

        MixerBoxUtils.logEvent(getActivity(), "ViewLeaderBoard", null);

        // First visit only: the flag defaults to true and is written false before the dialog
        // appears, so the guide is not offered again on later visits.
        if (Preferences.getBoolean(getActivity(), "showleaderboardguidance", true)) {
            Preferences.putBoolean(getActivity(), "showleaderboardguidance", false);
            Dialog dialog = DialogUtils.createGuideDialog(getActivity());
            if (!getActivity().isFinishing())
                dialog.show();
        }

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The host is cast to MainPage; a detached fragment gets null and returns without touching
        // the helper.
        MainPage page = (MainPage) getActivity();
        if (page == null) return;
        ScrollListener helper = page.scrollTabHelper;

        // Hidden unpins the tab helper; shown pins it again and resets its layout, the same as
        // onResume.
        if (hidden) helper.pinned = false;
        else {
            helper.pinned = true;
            helper.resetLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MainPage page = (MainPage) getActivity();
        if (page == null) return;
        ScrollListener helper = page.scrollTabHelper;

        // Unpinning on pause is undone by onResume, which pins and resets the layout again.
        helper.pinned = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        MainPage page = (MainPage) getActivity();
        if (page == null) return;
        ScrollListener helper = page.scrollTabHelper;

        helper.pinned = true;
        helper.resetLayout();
    }

    /**
     * Builds the carousel from at most the first 10 entries of highestLeaderboard, each tagged
     * with type "playlist" and its zero-based ranking. Re-parsing each entry through toString
     * gives a new object, so the added fields never reach the stored board. Any failure is printed
     * and leaves the carousel unchanged.
     */
    public static void showTopCarousel(LeaderboardFragment fragment) {
        try {

            JSONObject data = new JSONObject();
            JSONArray leaderboard = new JSONArray();

            FragmentActivity context = fragment.getActivity();

            for (int i = 0; i < fragment.highestLeaderboard.length(); i++) {
                if (i >= 10) break;
                JSONObject o = new JSONObject(fragment.highestLeaderboard.get(i).toString());
                o.put("type", "playlist");
                o.put("ranking", i);
                leaderboard.put(o);
            }

            // Pad with empty entries so there are at least three
            if (leaderboard.length() < 3) {
                // With one fetched entry, placeholders ranked 1 and 2 are appended; with none,
                // three placeholders ranked 0 to 2. This also guarantees index 1 exists for the
                // swap below.
                for (int i = leaderboard.length(); i < 3; i++) {
                    JSONObject o = new JSONObject();
                    o.put("type", "playlist");
                    o.put("ranking", i);
                    leaderboard.put(o);
                }
            }

            // Swap the first two entries
            Object temp = leaderboard.get(0);
            // Rankings travel with their objects: entries ranked 0, 1, 2 end up in the order 1, 0,
            // 2, so the top entry sits at index 1.
            leaderboard.put(0, leaderboard.get(1));
            leaderboard.put(1, temp);

            data.put("items", leaderboard);
            data.put("type", "carousel");

            CarouselItem carouselItem = new CarouselItem(context, data);
            carouselItem.leaderboard = true;
            // Clearing first keeps the adapter at exactly one carousel item across repeated calls.
            fragment.items.clear();
            fragment.items.add(carouselItem);
            fragment.leaderboardAdapter.replaceItems(fragment.items);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the first 100 entries of one board type and stores the array in highestLeaderboard
     * when type ends with "highest", otherwise in otherLeaderboard. A missing or null
     * getLeaderboard key leaves the field as it was. callback.onComplete goes to postToHandler on
     * success, on unparsable JSON and on network failure alike, so callers can chain on it.
     */
    public final void fetchLeaderboard(Context context, String type, final Callback4 callback) {
        final String url = ApiClient.getApiUrl(context, "getLeaderboard") + "&type=" + type + "&skip=" + String.valueOf(0) + "&limit=" + String.valueOf(100);
        ApiClient.get(url, new NetworkResponseCallback(context, true, false) {
            @Override
            public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
                super.handleSuccess(response, requestInfo, responseInfo);

                try {
                    JSONObject result = new JSONObject(response);
                    if (!result.isNull("getLeaderboard")) {
                        if (type.endsWith("highest"))
                            highestLeaderboard = result.getJSONArray("getLeaderboard");
                        else otherLeaderboard = result.getJSONArray("getLeaderboard");
                    }
                    postToHandler(callback::onComplete);
                } catch (JSONException e) {
                    postToHandler(callback::onComplete);
                }
            }

            @Override
            public void handleFailure(String response, Response requestInfo, Throwable throwable) {
                super.handleFailure(response, requestInfo, throwable);
                postToHandler(callback::onComplete);
            }
        });
    }

    /**
     * Fills the pages' lists in page order, one leaderboard type at a time (each answer lands in
     * otherLeaderboard): types[i] fills page i.
     */
    public final void fetchRankings(Context context, String[] types, int page) {
        if (context == null || page >= types.length) return;
        // Cleared before each fetch so a failed or empty response leaves this page empty instead
        // of repeating the previous page's entries.
        otherLeaderboard = new JSONArray();
        fetchLeaderboard(context, types[page], new Callback4() {
            @Override
            public void onComplete() {
                // Page 0 maps to hot, 1 to new and any other value to personal; with types {hot,
                // new, personal}, page 2 fills personalData.
                ArrayList<JSONObject> data = page == 0 ? pagerAdapter.hotData : page == 1 ? pagerAdapter.newData : pagerAdapter.personalData;
                // Refilled in place because the page's FeedAdapter holds this same list instance;
                // assigning a new list would leave the adapter showing the old one.
                data.clear();
                for (int i = 0; i < otherLeaderboard.length(); i++) {
                    // optJSONObject yields null for an entry that is not an object, and that null
                    // is added as it is.
                    data.add(otherLeaderboard.optJSONObject(i));
                }
                (page == 0 ? pagerAdapter.hotAdapter : page == 1 ? pagerAdapter.newAdapter : pagerAdapter.personalAdapter).notifyDataSetChanged();
                // Recursing only after this page is filled keeps the requests sequential; the
                // chain ends when page reaches types.length or the context is null.
                fetchRankings(context, types, page + 1);
            }
        });
    }

    public enum LeaderboardPage {
        LEADERBOARD_PAGE_HOT, LEADERBOARD_PAGE_NEW, LEADERBOARD_PAGE_PERSONAL
    }

    /**
     * Pager adapter over three fixed RecyclerViews, one per LeaderboardPage, created once in the
     * constructor and handed out by position. Each list's FeedAdapter is bound to the data list
     * that fetchRankings refills.
     */
    public static class LeaderboardPagerAdapter extends PagerAdapter {

        public RecyclerView hotList = null;
        public RecyclerView newList = null;
        public ArrayList<JSONObject> hotData = new ArrayList<>();
        public ArrayList<JSONObject> newData = new ArrayList<>();
        public RecyclerView personalList = null;
        public ArrayList<JSONObject> personalData = new ArrayList<>();
        /**
         * When true, the next switch to the personal page makes contentView visible and clears the
         * flag.
         */
        public boolean personalPending = false;
        public Context context;
        public ProgressBar progressBar;
        public ViewPager viewPager;
        /**
         * View revealed by onPageChanged; the fragment passes its top carousel list here.
         */
        public View contentView;
        public FeedAdapter hotAdapter;
        public FeedAdapter newAdapter;
        public FeedAdapter personalAdapter;

        public LeaderboardPagerAdapter(Context context, ViewPager viewPager, ProgressBar progressBar, View contentView) {
            this.context = context;
            this.progressBar = progressBar;
            this.viewPager = viewPager;
            this.contentView = contentView;

            // Stays 0 when the platform has no status_bar_height dimension, since getIdentifier
            // then returns 0.
            int statusBarHeight = 0;
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
                statusBarHeight = this.context.getResources().getDimensionPixelSize(resourceId);

            ViewGroup.LayoutParams params = this.viewPager.getLayoutParams();
            int mainTabHeight = (int) this.context.getResources().getDimension(R.dimen.mainpage_tab_height);
            // Pager height is screen height minus the tab bar, navigation bar, main tab bar and
            // status bar; for example, 2000 − 100 − 120 − 150 − 60 gives 1570 pixels.
            params.height = MixerBoxUtils.getScreenHeight(this.context) -
                    (int) this.context.getResources().getDimension(R.dimen.tabs_height) -
                    MixerBoxUtils.getNavigationBarHeight(this.context) -
                    mainTabHeight - statusBarHeight;
            this.viewPager.setLayoutParams(params);
            this.hotList = new RecyclerView(this.context);
            ViewGroup.LayoutParams hotListParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.hotList.setLayoutParams(hotListParams);
            this.hotAdapter = new FeedAdapter(this.context, this.hotData, 1);
            this.hotList.setAdapter(this.hotAdapter);
            LinearLayoutManager hotLayoutManager = new LinearLayoutManager(this.context);
            hotLayoutManager.setOrientation(RecyclerView.VERTICAL);
            this.hotList.setLayoutManager(hotLayoutManager);
            this.newList = new RecyclerView(this.context);
            ViewGroup.LayoutParams newListParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.newList.setLayoutParams(newListParams);
            this.newAdapter = new FeedAdapter(this.context, this.newData, 1);
            this.newList.setAdapter(this.newAdapter);
            LinearLayoutManager newLayoutManager = new LinearLayoutManager(this.context);
            newLayoutManager.setOrientation(RecyclerView.VERTICAL);
            this.newList.setLayoutManager(newLayoutManager);
            this.personalList = new RecyclerView(this.context);
            RecyclerView.LayoutParams personalListParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            this.personalList.setLayoutParams(personalListParams);
            this.personalAdapter = new FeedAdapter(this.context, this.personalData, 1);
            this.personalList.setAdapter(this.personalAdapter);
            LinearLayoutManager personalLayoutManager = new LinearLayoutManager(this.context);
            personalLayoutManager.setOrientation(RecyclerView.VERTICAL);
            this.personalList.setLayoutManager(personalLayoutManager);
        }

        @Override
        public int getCount() {
            // One page per enum constant, so positions run 0 to 2.
            return LeaderboardPage.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return object == view;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView list = null;
            if (position == LeaderboardPage.LEADERBOARD_PAGE_HOT.ordinal()) {
                list = hotList;
            } else if (position == LeaderboardPage.LEADERBOARD_PAGE_NEW.ordinal()) {
                list = newList;
            } else if (position == LeaderboardPage.LEADERBOARD_PAGE_PERSONAL.ordinal()) {
                list = personalList;
            }
            // The same RecyclerView instance is re-added each time its page is instantiated, and
            // destroyItem removes it from the container.
            container.addView(list);
            return list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside the enum yields an empty title before tab formatting.
            String title = "";
            if (position == LeaderboardPage.LEADERBOARD_PAGE_HOT.ordinal()) {
                title = context.getString(R.string.popular_ranking);
            } else if (position == LeaderboardPage.LEADERBOARD_PAGE_NEW.ordinal()) {
                title = context.getString(R.string.new_ranking);
            } else if (position == LeaderboardPage.LEADERBOARD_PAGE_PERSONAL.ordinal()) {
                title = context.getString(R.string.personal_ranking);
            }
            return MixerBoxUtils.toTabTitle(title);
        }

        /**
         * Only the personal page reacts, and only once for each time personalPending is set.
         */
        void onPageChanged(int position) {
            if (position == LeaderboardPage.LEADERBOARD_PAGE_PERSONAL.ordinal()) {
                if (personalPending) {
                    contentView.setVisibility(View.VISIBLE);
                    personalPending = false;
                }
            }
        }
    }

    public void showChampionShareDialog() {
        Context context = getActivity();
        HintPopup.showHint(context, context.getResources().getString(R.string.share_champion_dialog_description), shareButton, true);
    }

    /**
     * Logs the share event, then offers the leaderboard link as plain text through the system
     * chooser, with the champion share text as subject.
     */
    public void onShareClicked(View v) {
        MixerBoxUtils.logEvent(getActivity(), "ShareLeaderBoard", null);

        String title = getActivity().getResources().getString(R.string.mixerbox_champion_share_text);
        String url = " https://www.musicshare.example/page/leaderboard";

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        // A null chooser title leaves the system's default heading.
        startActivity(Intent.createChooser(sendIntent, null));
    }

}
