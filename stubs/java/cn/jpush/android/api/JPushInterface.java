// Stand-in for JPush (cn.jpush.android.api), plain: init starts the stand-in JCore report (cn.jiguang.d.f.a); the alias is kept on the device. No push service runs and nothing goes to a push host.
package cn.jpush.android.api;

import android.content.Context;

import cn.jiguang.d.a.d;
import cn.jiguang.d.f.a;

public class JPushInterface {

    private static a sCore;

    /** Starts the report of the id and the entries (see cn.jiguang.d.f.a), once per call. */
    public static synchronized void init(Context context) {
        if (sCore == null) {
            sCore = new a();
        }
        sCore.start(context);
    }

    /** Keeps alias as this device's alias; the report packs it. sequence has no use here. */
    public static void setAlias(Context context, int sequence, String alias) {
        d.g(context, alias);
    }
}
