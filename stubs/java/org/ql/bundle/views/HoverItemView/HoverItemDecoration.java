// Stand-in for the private org.ql.bundle library: group headers over a vertical list; a row whose item text
// differs from the row before gets a header with that text, and the current group's header sticks at the top.
package org.ql.bundle.views.HoverItemView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

public class HoverItemDecoration extends RecyclerView.ItemDecoration {

    public interface BindItemTextCallback {
        String getItemText(int position);
    }

    protected final BindItemTextCallback callback;
    protected final Paint backgroundPaint = new Paint();
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int headerHeight;
    protected final int textPadding;
    protected boolean hover = true;

    public HoverItemDecoration(Context context, BindItemTextCallback callback) {
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (28 * density);
        textPadding = (int) (15 * density);
        backgroundPaint.setColor(0xFFF2F2F2);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    private boolean isGroupFirst(int position) {
        return position == 0 || !TextUtils.equals(callback.getItemText(position - 1), callback.getItemText(position));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position != RecyclerView.NO_POSITION && isGroupFirst(position) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isGroupFirst(position)) {
                int top = child.getTop() - headerHeight;
                drawHeader(c, parent, top, callback.getItemText(position));
            }
        }
    }

    /** The first visible row's header stays at the top until the next group's header pushes it up. */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!hover || parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int top = parent.getPaddingTop();
        if (position + 1 < state.getItemCount() && isGroupFirst(position + 1) && first.getBottom() < top + headerHeight) {
            top = first.getBottom() - headerHeight;
        }
        drawHeader(c, parent, top, callback.getItemText(position));
    }

    protected void drawHeader(Canvas c, RecyclerView parent, int top, String text) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + headerHeight, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = top + (headerHeight - fm.bottom - fm.top) / 2f;
        float x = textPaint.getTextAlign() == Paint.Align.CENTER ? parent.getWidth() / 2f : parent.getPaddingLeft() + textPadding;
        c.drawText(text == null ? "" : text, x, baseline, textPaint);
    }
}
