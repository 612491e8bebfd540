/*
 * Supplies the pager with views taken from an OnboardingPage list held by reference. The fragment
 * fills that list and then calls notifyDataSetChanged. Each page's view is returned from
 * instantiateItem and serves as its own key.
 */
package app.draritra.vlive.onboarding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

public class OnboardingPagerAdapter extends PagerAdapter {

  public Context mContext;
  public List<OnboardingPage> mPageList;

  public OnboardingPagerAdapter(Context context, List<OnboardingPage> cards) {
    mContext = context;
    mPageList = cards;
  }

  @Override
  public int getCount() {
    return mPageList.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Add view
    View view = mPageList.get(position).getView();
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The cast requires every page view to be a RelativeLayout; any other view type throws
    // ClassCastException here.
    container.removeView((RelativeLayout) object);
  }

}
