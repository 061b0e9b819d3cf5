/*
 * Builds the view in code as a full-size SwipeRefreshLayout wrapping one RecyclerView, with this
 * fragment as the refresh listener, so subclasses supply onRefresh and set up the list in
 * initView.
 */
package com.dranonix.ld.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        swipeRefreshLayout = new SwipeRefreshLayout(mContext);
        // mContext is already set because BaseFragment.onCreate runs before onCreateView.
        initSwipeRefreshColors(swipeRefreshLayout);
        swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRv = new RecyclerView(mContext);
        swipeRefreshLayout.addView(mRv);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Called before the view is returned, so the RecyclerView can be configured before it is
        // first laid out.
        initView(mRv);
        return swipeRefreshLayout;
    }

    public RecyclerView getRv() {
        return mRv;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    protected abstract void initView(RecyclerView rv);
}
