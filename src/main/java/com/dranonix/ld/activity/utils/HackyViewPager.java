package com.dranonix.ld.activity.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pages: it survives the pointer errors that zooming can cause, can be
 * locked against paging, and reports a tap anywhere on it.
 */
public class HackyViewPager extends ViewPager {

    public interface OnViewPagerClickListener {
        void onViewPagerClick();
    }

    private boolean isLocked;
    private OnViewPagerClickListener onViewPagerClickListener;
    private final GestureDetector gestureDetector;

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onViewPagerClickListener != null) {
                    onViewPagerClickListener.onViewPagerClick();
                }
                return false;
            }
        });
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public void setOnViewPagerClickListener(OnViewPagerClickListener onViewPagerClickListener) {
        this.onViewPagerClickListener = onViewPagerClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A zoom gesture can leave the pager a pointer index that no longer exists.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isLocked && super.onTouchEvent(ev);
    }
}
