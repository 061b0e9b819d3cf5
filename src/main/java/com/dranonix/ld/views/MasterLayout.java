/*
 * Builds its only child in code: a horizontal ProgressBar that fills the width and is centred
 * vertically. It is exposed as the public cusview so that callers set its progress directly.
 */
package com.dranonix.ld.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a download's progress (0 to 100) in its bar, cusview.
 */
public class MasterLayout extends FrameLayout {

    public final ProgressBar cusview;

    public MasterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cusview = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 lets a percentage be used as the progress value unchanged.
        cusview.setMax(100);
        addView(cusview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * Starts the bar from empty.
     */
    public void resetProgress() {
        cusview.setProgress(0);
    }
}
