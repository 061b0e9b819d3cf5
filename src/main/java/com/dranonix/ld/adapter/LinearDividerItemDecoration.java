/*
 * Adds spacing around RecyclerView rows: size below every row, size above the first row when
 * isFirst is set, and size on the left and right as well when isAround is set.
 */
package com.dranonix.ld.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {
    boolean isFirst = false;
    boolean isLate = true;
    boolean isAround = false;
    int size = 0;

    /**
     * Keeps the defaults: no gap above the first row and no side gaps, only size below each row.
     */
    public LinearDividerItemDecoration(int size) {
        this.size = size;
    }

    public LinearDividerItemDecoration(int size, boolean isFirst, boolean isLate, boolean isAround) {
        this.size = size;
        this.isFirst = isFirst;
        this.isLate = isLate;
        this.isAround = isAround;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Uses the layout position, so the top gap follows whichever row is laid out first.
        int position = lp.getViewLayoutPosition();
        parent.getAdapter().getItemCount();
        int firstmargin = 0;
        if (position == 0 && isFirst) {
            firstmargin = this.size;
        }
        if (isAround) {
            // Example: size 16 with isAround and isFirst gives the first row 16 on all four sides
            // and later rows 16 on left, right and bottom with 0 on top.
            outRect.set(this.size, firstmargin, this.size, this.size);
        } else {
            outRect.set(0, firstmargin, 0, this.size);
        }
    }
}
