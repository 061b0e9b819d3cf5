// Stand-in for JCore's internal cn.jiguang.d.f.a, plain: runs the report (the project's cn.jiguang.d.f.b) on the main thread over the entries it knows.
package cn.jiguang.d.f;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class a {

    /** The device id the report settled on. */
    public String d_3;
    /** The ids of the entries last packed. */
    public long[] c_3;
    /** The entries the report looks at. JCore gathers them from other apps; the stand-in starts with none. */
    public final List<c> e_3 = new ArrayList<>();
    /** Whether a report is under way, and when the last one ended. */
    public boolean f_3;
    public long g_3;

    /** Posts one report to the main thread unless one is under way. */
    public void start(Context context) {
        if (f_3) {
            return;
        }
        f_3 = true;
        new Handler(Looper.getMainLooper()).post(new b(this, context.getApplicationContext()));
    }

    static List<c> access$3100(a owner, Context context) {
        return new ArrayList<>(owner.e_3);
    }

    static void access$3200(a owner, boolean running) {
        owner.f_3 = running;
    }

    static void access$3400(a owner, Context context) {
        owner.g_3 = System.currentTimeMillis();
    }
}
