// Stand-in for JCore's internal packer cn.jiguang.d.e.a.a.b, plain: packs a report into bytes (big-endian; strings as an int length and UTF-8 bytes).
package cn.jiguang.d.e.a.a;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class b {

    /** rid, sid, alias, id, then the count of values and each value. */
    public static byte[] a(long rid, long sid, String alias, String id, long[] values) {
        byte[] aliasBytes = alias.getBytes(StandardCharsets.UTF_8);
        byte[] idBytes = id.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(8 + 8 + 4 + aliasBytes.length + 4 + idBytes.length + 4 + 8 * values.length);
        buffer.putLong(rid).putLong(sid);
        buffer.putInt(aliasBytes.length).put(aliasBytes);
        buffer.putInt(idBytes.length).put(idBytes);
        buffer.putInt(values.length);
        for (long value : values) {
            buffer.putLong(value);
        }
        return buffer.array();
    }
}
