/*
 * Holds the root ConstraintLayout together with its TabLayout and ViewPager as final references
 * set once in the constructor.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class MainTabsBinding
{
	public final ConstraintLayout root;
	public final TabLayout tabLayout;
	public final ViewPager viewPager;

	public MainTabsBinding(ConstraintLayout paramConstraintLayout, TabLayout paramTabLayout, ViewPager paramViewPager)
	{
		root = paramConstraintLayout;
		tabLayout = paramTabLayout;
		viewPager = paramViewPager;
	}
}
