// Stand-in for JCore's internal cn.jiguang.d.a.a, plain: the version that entries must carry to be reported.
package cn.jiguang.d.a;

public class a {

    public static final int VERSION = 1;

    public static int v() {
        return VERSION;
    }
}
