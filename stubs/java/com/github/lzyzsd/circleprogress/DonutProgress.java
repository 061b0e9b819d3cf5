// Stand-in for CircleProgress (com.github.lzyzsd.circleprogress): a ring filled to its progress, with the percent inside.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        // Apart from what reaches the base View, XML attributes are ignored: the real
        // DonutProgress reads its donut_ styling attributes, but here colours, ring width and text
        // size are fixed.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * density);
        mTextPaint.setColor(0xffc1a15e);
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The progress as a whole percent, e.g. "37". */
    public void setDonut_progress(String percent) {
        mProgress = Math.max(0, Math.min(100, Integer.parseInt(percent)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mRingPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        mRingPaint.setColor(0xffe0e0e0);
        canvas.drawOval(mOval, mRingPaint);
        mRingPaint.setColor(0xffc1a15e);
        canvas.drawArc(mOval, -90, mProgress * 360f / 100, false, mRingPaint);
        float baseline = mOval.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mProgress + "%", mOval.centerX(), baseline, mTextPaint);
    }
}
