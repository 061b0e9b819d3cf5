// Stand-in for JCore (cn.jiguang.api), plain: request ids count up from 1; the session id is the process start in seconds.
package cn.jiguang.api;

import java.util.concurrent.atomic.AtomicLong;

public class JCoreInterface {

    private static final AtomicLong RID = new AtomicLong();
    private static final long SID = System.currentTimeMillis() / 1000;

    public static long getNextRid() {
        return RID.incrementAndGet();
    }

    public static long getSid() {
        return SID;
    }
}
