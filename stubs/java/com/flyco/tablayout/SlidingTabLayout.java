// Stand-in for FlycoTabLayout (com.flyco.tablayout): tabs over a ViewPager, handed on to design's TabLayout;
// tab titles come from the pager adapter's getPageTitle.
package com.flyco.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SlidingTabLayout extends TabLayout {
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Re-reads the tab titles from the pager's adapter; as in the library, the pager is not moved. */
    public void notifyDataSetChanged() {
        removeAllTabs();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) addTab(newTab().setText(adapter.getPageTitle(i)), false);
    }

    /** true: tabs share the width equally; false: tabs scroll. */
    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        setTabMode(tabSpaceEqual ? MODE_FIXED : MODE_SCROLLABLE);
        setTabGravity(GRAVITY_FILL);
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        setupWithViewPager(vp);
    }
}
