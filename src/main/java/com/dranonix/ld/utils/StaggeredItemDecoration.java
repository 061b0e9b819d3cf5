/*
 * Gives cells of a StaggeredGridLayoutManager list offsets, sharing the space out across columns
 * in the same way as the grid decoration. spaceDp is turned into pixels once, in the constructor.
 */
package com.dranonix.ld.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Gaps of spaceDp between the columns of a staggered grid and below every cell, and above the
 * first row when asked.
 */
public class StaggeredItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;
    private boolean top;

    public StaggeredItemDecoration(Context context, int spaceDp, int spanCount) {
        // At density 3 a spaceDp of 8 becomes 24 pixels.
        this.space = Math.round(spaceDp * context.getResources().getDisplayMetrics().density);
        this.spanCount = spanCount;
    }

    public StaggeredItemDecoration setTop(boolean top) {
        this.top = top;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        outRect.left = spanIndex * space / spanCount;
        outRect.right = space - (spanIndex + 1) * space / spanCount;
        // Only the first spanCount adapter positions get the top gap, and only after setTop(true).
        outRect.top = top && parent.getChildAdapterPosition(view) < spanCount ? space : 0;
        outRect.bottom = space;
    }
}
