// Stand-in for the private org.ql.bundle library: puts an activity back on the system's default density.
package org.ql.bundle.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtils {

    public static void setDefault(Activity activity) {
        ToastUtils.keepContext(activity);
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = system.density;
        metrics.scaledDensity = system.scaledDensity;
        metrics.densityDpi = system.densityDpi;
    }
}
