/*
 * Hosts a two-page tab pager of social feeds and keeps the activity's scroll-tab helper in step
 * with this fragment's visibility. onCreateView builds the binding, gives the pager a TabAdapter
 * and ties the tab strip to it. The adapter creates or recovers the page fragments, hands each the
 * activity's scrollTabHelper through onResult, and records them in fragmentCache. refreshFragments
 * and updateTabColors walk that cache to reload or re-theme whichever pages exist, and
 * updateTabColors also recolors the tab strip. The visibility callbacks pin the helper and reset
 * its layout when shown, and unpin it when hidden or paused.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;
import androidx.fragment.app.FragmentPagerAdapter;

public class FeedTabFragment extends Fragment {

  public MainTabsBinding binding;
  /**
   * Keyed by pager position, 0 or 1. It is replaced in onCreateView and refilled as the pager
   * instantiates or reuses its child fragments.
   */
  public SparseArray<Fragment> fragmentCache = new SparseArray<>(2);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_feed_tab, container, false);
    // missingId tracks the view being looked up so the exception below names the first one not
    // found; e.g. with tab_layout present but view_pager absent, the message names view_pager.
    int missingId = R.id.tab_layout;
    TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
    if (tabLayout != null) {
      missingId = R.id.view_pager;
      ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
      if (viewPager != null) {
        binding = new MainTabsBinding((ConstraintLayout) view, tabLayout, viewPager);
        // A fresh cache per view creation drops fragments held from an earlier view; the adapter
        // refills it as pages are created or recovered.
        fragmentCache = new SparseArray<>(2);
        binding.viewPager.setAdapter(new TabAdapter(this));
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        // Both calls act only on the fragments already in fragmentCache at this moment.
        updateTabColors();
        refreshFragments();
        return binding.root;
      }
    }
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    MainPage activity;
    if ((activity = (MainPage) getActivity()) != null) {
      // Hidden only unpins the helper; shown pins it and resets its layout, the same as onResume.
      if (hidden) activity.scrollTabHelper.pinned = false;
      else {
        activity.scrollTabHelper.pinned = true;
        activity.scrollTabHelper.resetLayout();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    MainPage activity;
    if ((activity = (MainPage) getActivity()) != null) activity.scrollTabHelper.pinned = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    MainPage activity;
    if ((activity = (MainPage) getActivity()) != null) {
      activity.scrollTabHelper.pinned = true;
      activity.scrollTabHelper.resetLayout();
    }
  }

  public class TabAdapter extends FragmentPagerAdapter {

    @SuppressLint("WrongConstant")
    public TabAdapter(Fragment fragment) {
      // Flag 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page
      // on screen reaches the resumed state.
      super(fragment.getChildFragmentManager(), 1);
    }

    @Override
    public Fragment getItem(int position) {
      Fragment fragment;
      MainPage activity = (MainPage) getActivity();
      // Position 1 gets SocialFeedFragment, and every other position gets SocialFeedFragment2
      // under key 0; a cached instance is returned instead of building a new one.
      switch (position) {
        case 1:
          fragment = fragmentCache.get(1);
          if (fragment == null) {
            fragment = new SocialFeedFragment();
            ((SocialWallFragment) fragment).onResult(activity.scrollTabHelper);
            fragmentCache.put(1, fragment);
          }
          break;
        default:
          fragment = fragmentCache.get(0);
          if (fragment == null) {
            fragment = new SocialFeedFragment2();
            if (activity != null) ((SocialWallFragment) fragment).onResult(activity.scrollTabHelper);
            fragmentCache.put(0, fragment);
          }
          break;
      }
      return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The superclass may return a fragment the child FragmentManager already holds, e.g. one
      // restored after recreation, without calling getItem. So a fragment that differs from the
      // cached one is given the scroll helper and cached under its position.
      Fragment fragment = (Fragment) super.instantiateItem(container, position);
      if (fragmentCache.get(position) != fragment) {
        MainPage activity = (MainPage) getActivity();
        if (activity != null && fragment instanceof SocialWallFragment)
          ((SocialWallFragment) fragment).onResult(activity.scrollTabHelper);
        fragmentCache.put(position, fragment);
      }
      return fragment;
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // The English text is the fallback when there is no activity; otherwise the localized string
      // is upper-cased, e.g. position 0 uses the following string.
      String title = position == 0 ? "FOLLOWING" : "POPULAR";
      Context context = getActivity();
      if (context != null && position < 2)
        title = context.getString(position == 0 ? R.string.following
            : R.string.popular_ranking).toUpperCase();
      return title;
    }
  }

  public void refreshFragments() {
    for (int i = 0; i < fragmentCache.size(); i++) {
      Fragment fragment = fragmentCache.valueAt(i);
      if (fragment instanceof SocialWallFragment) ((SocialWallFragment) fragment).reload();
    }
  }

  /**
   * Needs the binding set in onCreateView. Unselected tabs use the text color and the selected tab
   * the header text color. On a light theme the strip background becomes white instead of the
   * theme background.
   */
  public void updateTabColors() {
    for (int i = 0; i < fragmentCache.size(); i++) {
      Fragment fragment = fragmentCache.valueAt(i);
      if (fragment instanceof SocialWallFragment) ((SocialWallFragment) fragment).applyTheme();
    }
    Context context = getActivity();
    int textColor = ThemeManager.getTextColor(context);
    int headerTextColor = ThemeManager.getHeaderTextColor(context);
    int backgroundColor = ThemeManager.getBackgroundColor(context);
    if (context != null && !ThemeManager.isDarkTheme()) {
      backgroundColor = context.getResources().getColor(R.color.white);
    }
    binding.tabLayout.setTabTextColors(textColor, headerTextColor);
    binding.tabLayout.setBackgroundColor(backgroundColor);
  }
}
