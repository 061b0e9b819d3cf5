// Stand-in for ScrollableLayout (com.scrollablelayout): knows the inner scrolling view and whether it is at its top.
package com.scrollablelayout;

import android.view.View;

public class ScrollableHelper {
    private ScrollableContainer mCurrentScrollableContainer;

    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    public void setCurrentScrollableContainer(View scrollableView) {
        mCurrentScrollableContainer = () -> scrollableView;
    }

    /** True when there is no inner scrolling view or it cannot scroll further up. */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
