// Stand-in for StickyDecoration (com.gavin.com.library): group headers drawn above the first row of each group of a
// vertical RecyclerView, the current group's header sticking to the top.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;

import java.util.HashMap;
import java.util.Map;

public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {
    private final PowerGroupListener mGroupListener;
    private final int mGroupHeight;
    private final OnGroupClickListener mOnGroupClickListener;
    private final Paint mBackgroundPaint = new Paint();
    /** Header views by group name, built once each. */
    private final Map<String, View> mGroupViews = new HashMap<>();
    /** Where headers were drawn last, by the data position of their group's first row. */
    private final SparseArray<Rect> mDrawnHeaders = new SparseArray<>();
    private RecyclerView mListeningTo;

    private PowerfulStickyDecoration(Builder builder) {
        mGroupListener = builder.groupListener;
        mGroupHeight = builder.groupHeight;
        mOnGroupClickListener = builder.onGroupClickListener;
        mBackgroundPaint.setColor(builder.groupBackground);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = dataPosition(parent, view);
        if (position >= 0 && isGroupStart(position)) {
            outRect.top = mGroupHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        listenForClicks(parent);
        mDrawnHeaders.clear();
        boolean stickyDrawn = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = dataPosition(parent, child);
            if (position < 0 || mGroupListener.getGroupName(position) == null) {
                continue;
            }
            if (!stickyDrawn) {
                // The topmost row's header stays at the top until the next group's header pushes it up.
                int top = Math.max(parent.getPaddingTop(), child.getTop() - mGroupHeight);
                if (isGroupEnd(parent, position)) {
                    top = Math.min(top, child.getBottom() - mGroupHeight);
                }
                drawHeader(c, parent, position, top);
                stickyDrawn = true;
            } else if (isGroupStart(position)) {
                drawHeader(c, parent, position, child.getTop() - mGroupHeight);
            }
        }
    }

    private void drawHeader(Canvas c, RecyclerView parent, int position, int top) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        c.drawRect(left, top, right, top + mGroupHeight, mBackgroundPaint);
        View header = groupView(position, right - left);
        if (header != null) {
            c.save();
            c.translate(left, top);
            header.draw(c);
            c.restore();
        }
        mDrawnHeaders.put(groupStart(position), new Rect(left, top, right, top + mGroupHeight));
    }

    private View groupView(int position, int width) {
        String name = mGroupListener.getGroupName(position);
        View view = mGroupViews.get(name);
        if (view == null) {
            view = mGroupListener.getGroupView(position);
            if (view == null) {
                return null;
            }
            mGroupViews.put(name, view);
        }
        if (view.getWidth() != width || view.getHeight() != mGroupHeight) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(mGroupHeight, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, mGroupHeight);
        }
        return view;
    }

    private boolean isGroupStart(int position) {
        String name = mGroupListener.getGroupName(position);
        return name != null && (position == 0 || !name.equals(mGroupListener.getGroupName(position - 1)));
    }

    private boolean isGroupEnd(RecyclerView parent, int position) {
        return position + 1 >= dataCount(parent) || !mGroupListener.getGroupName(position).equals(mGroupListener.getGroupName(position + 1));
    }

    private int groupStart(int position) {
        while (position > 0 && !isGroupStart(position)) {
            position--;
        }
        return position;
    }

    /** Rows of the adapter's data only: a BaseQuickAdapter's header, footer, empty and load-more rows have no group. */
    private static int dataCount(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof BaseQuickAdapter) {
            return ((BaseQuickAdapter) adapter).getData().size();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static int dataPosition(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        if (parent.getAdapter() instanceof BaseQuickAdapter) {
            position -= ((BaseQuickAdapter) parent.getAdapter()).getHeaderLayoutCount();
        }
        return position >= 0 && position < dataCount(parent) ? position : -1;
    }

    private void listenForClicks(RecyclerView parent) {
        if (mOnGroupClickListener == null || mListeningTo == parent) {
            return;
        }
        mListeningTo = parent;
        GestureDetector detector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < mDrawnHeaders.size(); i++) {
                    if (mDrawnHeaders.valueAt(i).contains((int) e.getX(), (int) e.getY())) {
                        int position = mDrawnHeaders.keyAt(i);
                        View header = mGroupViews.get(mGroupListener.getGroupName(position));
                        // The id passed is always the id of the whole header view, or NO_ID when
                        // getGroupView gave null, not the id of the child view tapped inside the
                        // header as in the library.
                        mOnGroupClickListener.onClick(position, header == null ? View.NO_ID : header.getId());
                        return true;
                    }
                }
                return false;
            }
        });
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return isAddedTo(rv) && detector.onTouchEvent(e);
            }
        });
    }

    /** A decoration taken off the list no longer takes taps. */
    private boolean isAddedTo(RecyclerView rv) {
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) == this) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final PowerGroupListener groupListener;
        private int groupHeight;
        private int groupBackground;
        private OnGroupClickListener onGroupClickListener;

        private Builder(PowerGroupListener groupListener) {
            this.groupListener = groupListener;
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int groupHeight) {
            this.groupHeight = groupHeight;
            return this;
        }

        public Builder setGroupBackground(int background) {
            this.groupBackground = background;
            return this;
        }

        public Builder setOnClickListener(OnGroupClickListener listener) {
            this.onGroupClickListener = listener;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return new PowerfulStickyDecoration(this);
        }
    }
}
