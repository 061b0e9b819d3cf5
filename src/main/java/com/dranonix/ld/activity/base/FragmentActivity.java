/*
 * Base for tabbed screens. It inflates activity_fragment, builds a FragmentAdapter from the pages
 * returned by initFragments, and binds the ViewPager to a SlidingTabLayout with tabs of equal
 * width. Subclasses override initFragments to supply the pages; the default empty list gives no
 * tabs.
 */
package com.dranonix.ld.activity.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.dranonix.ld.R;
import com.dranonix.ld.adapter.FragmentAdapter;
import com.dranonix.ld.model.FragmentItem;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentActivity extends ToolBarActivity implements View.OnClickListener{
    private ViewPager mVp;
    private SlidingTabLayout mTablayout;
    private FragmentAdapter mPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initViews();
    }

    private void initViews() {
        mTablayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        mVp = (ViewPager) findViewById(R.id.vp);
        mTablayout.setTabSpaceEqual(true);
        mTablayout.setOnClickListener(this);
        // The pager has to get its adapter before the tab layout is bound at the end of this
        // method, because the tabs are built from the adapter's pages.
        mPagerAdapter = new FragmentAdapter(getSupportFragmentManager(),initFragments());
        mVp.setAdapter(mPagerAdapter);
        // initFragments is called a second time here, so an override should return a list of the
        // same size on every call. The limit equals the page count, so every page stays loaded.
        mVp.setOffscreenPageLimit(initFragments().size());//预加载全部页面
        mTablayout.setViewPager(mVp);
    }

    @Override
    public void onClick(View view) {

    }

    //初始化tab标题
    protected  List<FragmentItem> initFragments(){
        return new ArrayList<>();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
