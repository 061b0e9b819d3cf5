/*
 * Adds a gap along the scroll direction after each item of a RecyclerView and, when a colour is
 * given, paints every decorated margin. Orientation is read from the layout manager on each call:
 * dividerWidth is used for horizontal lists and dividerHeight otherwise, and the two flags trim
 * the end gap or add one at the start. fillGaps is package-private so that
 * GridDividerItemDecoration paints its gaps the same way.
 */
package com.dranonix.ld.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap after each item of a linear list: dividerHeight in a vertical list, dividerWidth in a
 * horizontal one, filled with the colour when one is given. By default there is a gap after the
 * last item and none before the first.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final int dividerWidth;
    private final Paint paint;
    private boolean addLastDivider = true;
    private boolean addTopDivider;

    public LinearItemDecoration(int space) {
        this(space, space);
    }

    public LinearItemDecoration(int dividerHeight, int dividerWidth) {
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
        this.paint = null;
    }

    public LinearItemDecoration(int dividerHeight, int dividerWidth, int color) {
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
        this.paint = new Paint();
        paint.setColor(color);
    }

    public LinearItemDecoration setAddLastDivider(boolean addLastDivider) {
        this.addLastDivider = addLastDivider;
        return this;
    }

    /**
     * Also puts a gap before the first item.
     */
    public LinearItemDecoration setAddTopDivider(boolean addTopDivider) {
        this.addTopDivider = addTopDivider;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A layout manager that is not a LinearLayoutManager, or none at all, counts as vertical.
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL;
        int gap = horizontal ? dividerWidth : dividerHeight;
        // The gap before and the gap after are worked out separately, so a single item with
        // addTopDivider true and addLastDivider false gets a gap before it and none after.
        int before = position == 0 && addTopDivider ? gap : 0;
        // Only the last adapter position can lose its gap: with 5 items and
        // setAddLastDivider(false), position 4 gets 0 and positions 0 to 3 keep theirs.
        int after = position == state.getItemCount() - 1 && !addLastDivider ? 0 : gap;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        fillGaps(c, parent, paint);
    }

    /**
     * Paints the space each child's decoration adds around it.
     */
    static void fillGaps(Canvas c, RecyclerView parent, Paint paint) {
        // The two colourless constructors leave paint null, so nothing is drawn and the parent's
        // background shows through the gaps.
        if (paint == null) {
            return;
        }
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bounds are the child's rectangle grown by its offsets and margins. The left and
            // right strips span the full height and the top and bottom strips only the child's
            // width, so each corner is painted once.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            c.drawRect(bounds.left, bounds.top, child.getLeft(), bounds.bottom, paint);
            c.drawRect(child.getRight(), bounds.top, bounds.right, bounds.bottom, paint);
            c.drawRect(child.getLeft(), bounds.top, child.getRight(), child.getTop(), paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), bounds.bottom, paint);
        }
    }
}
