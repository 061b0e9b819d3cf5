// Stand-in for dinuscxj CircleProgressBar (com.dinuscxj.progressbar): a ProgressBar drawn as a ring with the percent inside.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    /** Built on the horizontal style: a determinate bar, 0 to 100. */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        // Only ProgressBar reads attrs here, so the library's own ring and text attributes set in
        // XML have no effect; stroke, colors and text size are fixed in code.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * density);
        mTextPaint.setColor(0xffc1a15e);
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float inset = mRingPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        mRingPaint.setColor(0xffe0e0e0);
        canvas.drawOval(mOval, mRingPaint);
        mRingPaint.setColor(0xffc1a15e);
        int percent = getMax() == 0 ? 0 : getProgress() * 100 / getMax();
        canvas.drawArc(mOval, -90, percent * 360f / 100, false, mRingPaint);
        float baseline = mOval.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(percent + "%", mOval.centerX(), baseline, mTextPaint);
    }
}
