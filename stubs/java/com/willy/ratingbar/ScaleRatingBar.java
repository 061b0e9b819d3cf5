// Stand-in for SimpleRatingBar (com.willy.ratingbar): a star rating bar, shown and set by touch.
package com.willy.ratingbar;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

public class ScaleRatingBar extends AppCompatRatingBar {

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    /** Small stars unless the layout gives a style; set by touch as the library's bar is. */
    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(false);
    }
}
