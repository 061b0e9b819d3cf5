// Stand-in for JCore's internal sender cn.jiguang.d.b.d, plain: keeps the last packet handed to it instead of sending it anywhere.
package cn.jiguang.d.b;

public class d {

    private static final d INSTANCE = new d();

    public byte[] packet;
    public String sdkType;
    public int flag;

    public static d a() {
        return INSTANCE;
    }

    public static synchronized void a(byte[] packet, String sdkType, int flag) {
        INSTANCE.packet = packet;
        INSTANCE.sdkType = sdkType;
        INSTANCE.flag = flag;
    }
}
