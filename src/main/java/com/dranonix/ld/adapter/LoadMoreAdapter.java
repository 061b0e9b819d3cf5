/*
 * Pages a server list in steps of ApiServer.sPageSize through the quick adapter's load-more hook,
 * turning the SwipeRefreshLayout off while a page loads so refresh and load-more do not overlap.
 * Subclasses supply request, which fetches page mPageIndex, and bindRefreshLayout; each response
 * comes back through onLoadMore. restPageIndex sets page 1 so the next response replaces the rows
 * instead of appending. The constructor calls bindRefreshLayout before any subclass constructor
 * body runs, so that method cannot rely on subclass fields.
 */
package com.dranonix.ld.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranonix.ld.R;
import com.dranonix.ld.app.ApiServer;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;

import java.util.List;

public abstract class LoadMoreAdapter<T> extends BaseViewAdapter<T> implements BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * One-based number of the page requested last.
     */
    public int mPageIndex = 1;
    /**
     * Total item count from the last response; onLoadMoreRequested compares it with the pages
     * loaded to decide whether to request more.
     */
    public int mTotalCount;
    private SwipeRefreshLayout refreshLayout;
    private View mEmptyView;
    public boolean enableLoadMore=false;
    public RecyclerView mRecyclerView;

    public LoadMoreAdapter(Context mContext,int layoutResId,RecyclerView recyclerView){
        super(layoutResId);
        // mContext is the quick adapter's own field, set here because bindView inflates the empty
        // view from it before any row is bound.
        this.mContext=mContext;
        this.mRecyclerView=recyclerView;
        setOnLoadMoreListener(this);
        bindView();
    }

    public abstract void request();

    /**
     * Expects mResult.data to be a ListBean; a null result only shows the empty view and keeps the
     * existing rows.
     */
    public void onLoadMore(BaseRespone mResult) {
        if (mResult != null) {
            ListBean mListBean = (ListBean) mResult.data;

            List list = mListBean.getList();
            mTotalCount = mListBean.getCount();
            int pageCount = mListBean.getPages();
            if (mPageIndex == 1) {
                // Page 1 clears the rows first, so a refresh that returns an empty list shows the
                // empty view instead of old rows.
                setNewData(null);
                if (null == list || list.isEmpty()) {
                    setEmptyView(mEmptyView);
                } else {
                    setNewData(list);
                }
            } else {
                addData(list);
            }
            if (list != null && list.size() >= ApiServer.sPageSize) {
                loadMoreComplete();
            } else {
                loadMoreEnd(false);
            }

            // The server's page count settles the final load-more state: page 2 of 3 leaves
            // loading open, page 3 of 3 ends it.
            if (mPageIndex < pageCount) {
                loadMoreComplete();
            } else {
                loadMoreEnd(false);
            }
        } else {
            setEmptyView(mEmptyView);
        }
        // Turns pull-to-refresh back on after onLoadMoreRequested turned it off.
        setRefreshLayoutEnabled(true);
    }

    @Override
    public void onLoadMoreRequested() {
        setRefreshLayoutEnabled(false);

        // Without a scroll view the page index advances as soon as load-more fires; with one it
        // advances only when enableLoadMore lets a request go out.
        if (!hasScrollView()) {
            ++mPageIndex;
        }
        // If the total is under one page, loading ends with no request, so refresh is enabled again.
        if (mTotalCount < ApiServer.sPageSize) {
            onLoadMoreEnd(true);
            setRefreshLayoutEnabled(true);
            return;
        }
        // Pages already loaded times the page size, so cover, footer and load-more rows do not count.
        if ((hasScrollView() ? mPageIndex : mPageIndex - 1) * ApiServer.sPageSize >= mTotalCount) {//数据已经加载完毕
            // Example with page size 10 and total 25, no scroll view: after page 3, mPageIndex
            // becomes 4 and 3*10 = 30 ≥ 25, so no fourth request is made.
            onLoadMoreEnd(false);
            setRefreshLayoutEnabled(true);
        } else {
            if (hasScrollView()) {
                if (enableLoadMore) {
                    ++mPageIndex;
                    request();
                }
                // The flag lasts one check only; it is cleared every time, so the caller must set
                // it again before the next page can load.
                enableLoadMore = false;
            } else {
                request();
            }
        }
    }

    private void onLoadMoreEnd(boolean isError){
        // Posted to the RecyclerView so loadMoreEnd runs after the current callback returns rather
        // than inside it.
        mRecyclerView.post(() -> loadMoreEnd(isError));
    }

    private void setRefreshLayoutEnabled(boolean enabled){
        if(refreshLayout!=null){
            refreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Subclasses return true when the list sits inside a scroll view; this changes page counting
     * and gating in onLoadMoreRequested.
     */
    public boolean hasScrollView(){
        return false;
    }

    public abstract SwipeRefreshLayout bindRefreshLayout();

    public void restPageIndex(){
        mPageIndex=1;
    }

    private void bindView(){
        mEmptyView= LayoutInflater.from(mContext).inflate(R.layout.layout_emptyview,null);
        refreshLayout=bindRefreshLayout();
    }

}
