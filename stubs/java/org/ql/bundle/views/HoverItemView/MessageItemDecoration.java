// Stand-in for the private org.ql.bundle library: group headers for a message list; the item text (a time) is
// drawn centred above the first row of each group, without a sticky header.
package org.ql.bundle.views.HoverItemView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

public class MessageItemDecoration extends HoverItemDecoration {

    public MessageItemDecoration(Context context, BindItemTextCallback callback) {
        super(context, callback);
        hover = false;
        backgroundPaint.setColor(Color.TRANSPARENT);
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }
}
