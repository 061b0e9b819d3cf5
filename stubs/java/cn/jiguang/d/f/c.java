// Stand-in for JCore's internal entry cn.jiguang.d.f.c, plain: one entry the report may pack.
package cn.jiguang.d.f;

public class c {

    /** The entry's version (compared with cn.jiguang.d.a.a.v()). */
    public int b;
    /** Its id in the report; only positive ones count. */
    public long d;
    /** The package it comes from. */
    public String e;
    /** The device id it carries, and that id's time. */
    public String c;
    public long h;
}
