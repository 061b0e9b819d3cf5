// Stand-in for the private org.ql.bundle library: unit conversions (dp to px, elapsed time as text).
package org.ql.bundle.utils;

import android.content.Context;

public class ConvertUtils {

    public static int convertDIP2PX(Context context, int dip) {
        return dp2px(dip, context);
    }

    public static int dp2px(float dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** Elapsed time in its largest units only, e.g. 65000 gives "1分钟5秒"; under a second gives "0秒". */
    public static String millis2FitTimeSpan(long millis) {
        long seconds = millis / 1000;
        long[] units = {86400, 3600, 60, 1};
        String[] names = {"天", "小时", "分钟", "秒"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < units.length; i++) {
            long n = seconds / units[i];
            seconds -= n * units[i];
            if (n > 0 || (i == units.length - 1 && sb.length() == 0)) {
                sb.append(n).append(names[i]);
            }
        }
        return sb.toString();
    }
}
