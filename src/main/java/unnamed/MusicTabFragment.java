/*
 * Shows three music pages, a personal feed, a discover page and a genre list, in a swipeable pager
 * under a tab strip, opening on Discover. The inner adapter makes one child fragment per enum
 * constant, hands each the activity's scroll-tab helper and keeps its fields on the fragments
 * actually attached, while loadTab starts a page's first data load when that page is selected. Tab
 * taps are logged as an analytics event carrying the tab name. The activity's scroll-tab helper is
 * pinned while this fragment is resumed or shown and unpinned when it is paused or hidden, and
 * updateColors reapplies the theme to the root view, the tabs and the three pages.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import androidx.fragment.app.FragmentPagerAdapter;

public class MusicTabFragment extends Fragment {

    /**
     * Constant order is the page order: position 0 is For You, 1 is Discover and 2 is Genre,
     * because the adapter indexes values() by position and the tab listener and the initial
     * selection hard-code 0 to 2.
     */
    public enum MusicTab { TAB_FOR_YOU, TAB_DISCOVER, TAB_GENRE };

    public View rootView;

    public TabLayout tabLayout;

    public ViewPager viewPager;

    public MusicTabPagerAdapter pagerAdapter;

    /**
     * The three page fields are read by loadTab and updateColors, so they must point at the
     * fragments actually shown in the pager.
     */
    public class MusicTabPagerAdapter extends FragmentPagerAdapter {

        public NewsFeedFragment forYouFragment;

        public DiscoverFragment discoverFragment;

        public PageListFragment genreFragment;

        /**
         * Creates all three pages up front, so getItem only hands back these instances; each gets
         * its header flags and the activity's scroll-tab helper through onResult.
         */
        public MusicTabPagerAdapter(FragmentManager fm, MainPage activity) {
            super(fm);

            discoverFragment = new DiscoverFragment();
            discoverFragment.hideHeader = true;

            forYouFragment = new NewsFeedFragment();
            forYouFragment.hideHeader = true;

            genreFragment = new PageListFragment();
            AppConstants.isEnglishOnly(MusicTabFragment.this.getActivity());
            genreFragment.pageName = "Genres";
            genreFragment.showHeader = true;

            discoverFragment.onResult(activity.scrollTabHelper);
            forYouFragment.onResult(activity.scrollTabHelper);
            genreFragment.onResult(activity.scrollTabHelper);
        }

        // The child fragment manager may hand back pages restored from a saved state instead of
        // the ones made above, so the fields follow whichever page is actually shown.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem reuses a fragment the child manager already holds for this
            // position and calls getItem only when none exists, so on a first build the result is
            // the constructor's instance and the identity checks below skip the setup.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            MainPage activity = (MainPage) MusicTabFragment.this.getActivity();
            switch (MusicTab.values()[position]) {
                case TAB_FOR_YOU:
                    if (fragment != forYouFragment) {
                        forYouFragment = (NewsFeedFragment) fragment;
                        forYouFragment.hideHeader = true;
                        forYouFragment.onResult(activity.scrollTabHelper);
                    }
                    break;
                case TAB_DISCOVER:
                    if (fragment != discoverFragment) {
                        discoverFragment = (DiscoverFragment) fragment;
                        discoverFragment.hideHeader = true;
                        discoverFragment.onResult(activity.scrollTabHelper);
                    }
                    break;
                case TAB_GENRE:
                    if (fragment != genreFragment) {
                        genreFragment = (PageListFragment) fragment;
                        genreFragment.pageName = "Genres";
                        genreFragment.showHeader = true;
                        genreFragment.onResult(activity.scrollTabHelper);
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, one per constant.
            return MusicTab.values().length;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException here; the null at
            // the end is reached only for a constant without a case.
            MusicTab tab = MusicTab.values()[position];
            switch (tab) {
                case TAB_FOR_YOU:
                    return forYouFragment;
                case TAB_DISCOVER:
                    return discoverFragment;
                case TAB_GENRE:
                    return genreFragment;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from string resources, and setupWithViewPager uses them as the tab
            // labels.
            MusicTab tab = MusicTab.values()[position];
            switch (tab) {
                case TAB_FOR_YOU:
                    return MusicTabFragment.this.getString(R.string.for_you);
                case TAB_DISCOVER:
                    return MusicTabFragment.this.getString(R.string.discover);
                case TAB_GENRE:
                    AppConstants.isEnglishOnly(MusicTabFragment.this.getActivity());
                    return MusicTabFragment.this.getString(R.string.tab_genre);
            }
            return null;
        }

        /**
         * Starts each page's first load, guarded so that revisiting a page with data does not
         * fetch again; only Discover also records itself as the activity's current fragment type.
         * For example, selecting Genre while its list has items does nothing, while an empty list
         * loads the "Genres" page.
         */
        public void loadTab(int index) {
            switch (MusicTab.values()[index]) {
                case TAB_DISCOVER:
                    ((MainPage) MusicTabFragment.this.getActivity()).currentFragmentType = AppConstants.FragmentType.FRAGMENT_DISCOVER;
                    if (!discoverFragment.dataLoaded) {
                        discoverFragment.fetchDiscover();
                    }
                    break;
                case TAB_GENRE:
                    if (!genreFragment.hasItems()) {
                        AppConstants.isEnglishOnly(MusicTabFragment.this.getActivity());
                        genreFragment.loadPage("Genres");
                    }
                    break;
                case TAB_FOR_YOU:
                    List items;
                    // Load the feed only when it has no items yet
                    if (forYouFragment.getActivity() == null || (items = forYouFragment.viewModel.items) == null || items.size() <= 0) {
                        // The outer fragment's activity is passed because the feed page's own
                        // activity may still be null, which is also why a detached feed page
                        // always reloads.
                        forYouFragment.loadFeed(MusicTabFragment.this.getActivity());
                    }
                    break;
            }
        }
    }

    public MusicTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_music_tab, container, false);
        MainPage mainPage = (MainPage) getActivity();
        // Top padding equal to the status bar height keeps the tabs below the status bar.
        rootView.setPadding(0, MixerBoxUtils.getStatusBarHeight(mainPage), 0, 0);
        // On a first creation tabLayout and pagerAdapter are still null here, so only the root
        // background is painted; the tab colors are set again after setup below.
        updateColors();

        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);

        // The child fragment manager ties the pages' lifecycle to this fragment instead of the
        // activity.
        pagerAdapter = new MusicTabPagerAdapter(getChildFragmentManager(), mainPage);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three pages alive from any position, so swiping never destroys a
        // page and its loaded data.
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selection, by swipe or tab tap, runs the page's load check and resets the
                // scroll-tab helper for the new page.
                pagerAdapter.loadTab(position);
                mainPage.scrollTabHelper.reset();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Builds one tab per page from getPageTitle and links tab taps and swipes both ways.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(ThemeManager.getTextColor(mainPage), ThemeManager.getHeaderTextColor(mainPage));
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the enum order; any other position leaves the event empty and
                // nothing is logged.
                String event = "";
                switch (tab.getPosition()) {
                    case 0:
                        event = "foryou";
                        break;
                    case 1:
                        event = "discover";
                        break;
                    case 2:
                        AppConstants.isEnglishOnly(MusicTabFragment.this.getActivity());
                        event = "genre";
                        break;
                }
                if (!event.isEmpty()) {
                    // Logs "clickMusicTab" with a body such as {"tab":"discover"}; a failure in
                    // building or sending it is reported rather than thrown out of the listener.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("tab", event);
                        MixerBoxUtils.logEvent(MusicTabFragment.this.getActivity(), "clickMusicTab", jsonObject);
                    }
                    catch (Exception ex) {
                        ErrorReporter.getInstance().report(ex);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // Register the tab listener only once (the tab layout skips a listener it already holds)
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Opens on Discover without a scroll animation.
        viewPager.setCurrentItem(1, false);
        // Posted: the pages are created when the pager is laid out, and Discover's answer needs it;
        // a user may have left the tab by then.
        viewPager.post(() -> {
            // isAdded keeps the load from running after the fragment has left its activity, where
            // getActivity would return null inside loadTab.
            if (isAdded())
                pagerAdapter.loadTab(1);
        });

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Unpins the scroll-tab helper when hidden; on show it pins it and resets its layout, as
        // onResume does, since hide and show transactions do not pass through pause and resume.
        super.onHiddenChanged(hidden);
        MainPage mainPage = (MainPage) getActivity();
        if (mainPage != null) {
            if (hidden) {
                mainPage.scrollTabHelper.pinned = false;
            }
            else {
                mainPage.scrollTabHelper.pinned = true;
                mainPage.scrollTabHelper.resetLayout();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MainPage mainPage = (MainPage) getActivity();
        if (mainPage != null) {
            mainPage.scrollTabHelper.pinned = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainPage mainPage = (MainPage) getActivity();
        if (mainPage != null) {
            mainPage.scrollTabHelper.pinned = true;
            mainPage.scrollTabHelper.resetLayout();
        }
    }

    /**
     * Dereferences rootView, so it may run only after onCreateView has inflated it; tabs and pages
     * are repainted only once they exist, and an exception from a page's own repaint is reported
     * rather than thrown to the caller.
     */
    public void updateColors() {
        MainPage activity = (MainPage) getActivity();
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(activity));

        if (tabLayout != null) {
            tabLayout.setTabTextColors(ThemeManager.getTextColor(activity), ThemeManager.getHeaderTextColor(activity));
        }

        if (pagerAdapter != null) {
            try {
                if (pagerAdapter.discoverFragment != null) {
                    pagerAdapter.discoverFragment.applyBackground();
                }
                if (pagerAdapter.forYouFragment != null) {
                    pagerAdapter.forYouFragment.updateBackground();
                }
                if (pagerAdapter.genreFragment != null) {
                    pagerAdapter.genreFragment.updateBackgroundColor();
                }
            }
            catch (Exception ex) {
                ErrorReporter.getInstance().report(ex);
            }
        }
    }
}
