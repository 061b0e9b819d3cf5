// Stand-in for JCore (cn.jiguang.api), plain: the SDK a packet is sent for.
package cn.jiguang.api;

public enum SdkType {
    JCORE
}
