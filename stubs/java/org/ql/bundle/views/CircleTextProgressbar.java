// Stand-in for the private org.ql.bundle library: a round text view (e.g. "skip") that runs a countdown over a
// set time, drawing it as an arc and reporting the progress (COUNT: 0 up to 100, COUNT_BACK: 100 down to 0).
package org.ql.bundle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

public class CircleTextProgressbar extends AppCompatTextView {

    public enum ProgressType {
        /** Progress counts up from 0 to 100. */
        COUNT,
        /** Progress counts down from 100 to 0. */
        COUNT_BACK
    }

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int inCircleColor = Color.GRAY;
    private int outLineColor = Color.BLACK;
    private int outLineWidth;
    private int progressColor = Color.BLUE;
    private int progressLineWidth;
    private ProgressType progressType = ProgressType.COUNT_BACK;
    private long timeMillis = 3000;
    private int progress;
    private int listenerWhat;
    private OnCountdownProgressListener countdownProgressListener;

    private final Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            progress += progressType == ProgressType.COUNT ? 1 : -1;
            invalidate();
            if (countdownProgressListener != null) {
                countdownProgressListener.onProgress(listenerWhat, progress);
            }
            if (progress > 0 && progress < 100) {
                postDelayed(this, timeMillis / 100);
            }
        }
    };

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        outLineWidth = (int) (2 * density);
        progressLineWidth = (int) (2 * density);
        setGravity(Gravity.CENTER);
    }

    /** what is handed back with every progress report. */
    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        listenerWhat = what;
        countdownProgressListener = listener;
    }

    public void setInCircleColor(int inCircleColor) {
        this.inCircleColor = inCircleColor;
        invalidate();
    }

    public void setOutLineColor(int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    /** Width of the progress arc in pixels. */
    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        invalidate();
    }

    /** Length of the whole countdown. */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /** (Re)starts the countdown from its beginning. */
    public void start() {
        removeCallbacks(progressChangeTask);
        progress = progressType == ProgressType.COUNT ? 0 : 100;
        invalidate();
        postDelayed(progressChangeTask, timeMillis / 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressChangeTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inCircleColor);
        canvas.drawCircle(cx, cy, radius - outLineWidth, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        canvas.drawCircle(cx, cy, radius - outLineWidth / 2f, paint);
        paint.setStrokeWidth(progressLineWidth);
        paint.setColor(progressColor);
        float inset = progressLineWidth / 2f;
        arcRect.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        canvas.drawArc(arcRect, -90, 360 * progress / 100f, false, paint);
        super.onDraw(canvas);
    }
}
