// Stand-in for JCore's internal cn.jiguang.d.a.d, plain: the device's id, the id's time and the alias, kept in SharedPreferences.
package cn.jiguang.d.a;

import android.content.Context;
import android.content.SharedPreferences;

public class d {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cn.jiguang.d", Context.MODE_PRIVATE);
    }

    /** The stored id, "" when none. */
    public static String r(Context context) {
        return prefs(context).getString("id", "");
    }

    /** The stored id's time, -1 when none. */
    public static long t(Context context) {
        return prefs(context).getLong("id_time", -1L);
    }

    public static void f(Context context, long idTime) {
        prefs(context).edit().putLong("id_time", idTime).apply();
    }

    public static void f(Context context, String id) {
        prefs(context).edit().putString("id", id).apply();
    }

    /** The alias set through JPushInterface.setAlias, "" when none. */
    public static String c(Context context) {
        return prefs(context).getString("alias", "");
    }

    public static void g(Context context, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }
}
