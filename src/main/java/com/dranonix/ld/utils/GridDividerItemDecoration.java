/*
 * Computes the offsets of each grid cell and paints them through the shared
 * LinearItemDecoration.fillGaps. Each row's horizontal gaps are shared out across its cells so
 * that every column keeps the same width, and the bottom gap is dropped on the last row unless
 * setAddBottomDivider(true) was called.
 */
package com.dranonix.ld.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between the cells of a grid: horizontal between columns, vertical between rows (none
 * outside the grid, except below the last row when asked), filled with the colour when one is
 * given. A list that is not a grid counts as one column.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;
    private final Paint paint;
    private boolean addBottomDivider;

    public GridDividerItemDecoration(int space) {
        this(space, space);
    }

    public GridDividerItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.paint = null;
    }

    public GridDividerItemDecoration(int horizontal, int vertical, int color) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.paint = new Paint();
        paint.setColor(color);
    }

    public GridDividerItemDecoration setAddBottomDivider(boolean addBottomDivider) {
        this.addBottomDivider = addBottomDivider;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = state.getItemCount() - 1;
        int spanCount = 1;
        int spanIndex = 0;
        // Without a GridLayoutManager only the final adapter position counts as the last row, as
        // in a single column.
        boolean lastRow = position == last;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            spanCount = manager.getSpanCount();
            spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            // Span groups are compared rather than positions, so every cell sharing the final
            // item's row counts as last: with 3 columns of single-span items and 8 items,
            // positions 6 and 7 are both in group 2.
            lastRow = lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(last, spanCount);
        }
        // With horizontal 12 and 3 columns, column 0 gets left 0 and right 8, column 1 gets 4 and
        // 4, and column 2 gets 8 and 0, so each cell gives up 8 pixels and neighbours meet across
        // 12.
        outRect.left = spanIndex * horizontal / spanCount;
        outRect.right = horizontal - (spanIndex + 1) * horizontal / spanCount;
        outRect.bottom = lastRow && !addBottomDivider ? 0 : vertical;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearItemDecoration.fillGaps(c, parent, paint);
    }
}
