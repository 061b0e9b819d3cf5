/*
 * An ImageView whose width measure spec is also used for its height, so an exact width of 200
 * pixels gives a 200x200 view and any height set by the layout is ignored.
 */
package com.dranonix.ld.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EqualImageView extends ImageView {
    public EqualImageView(Context context) {
        super(context);
    }

    public EqualImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
