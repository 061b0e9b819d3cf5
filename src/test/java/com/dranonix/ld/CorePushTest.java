package com.dranonix.ld;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.jiguang.d.f.a;
import cn.jiguang.d.f.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JCORE-1: the push report (cn.jiguang.d.f.b) settles the device id and sends the matching entries. */
@RunWith(RobolectricTestRunner.class)
public class CorePushTest {
    private Context ctx;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle(); // the app's own start-up report (no entries) runs first
        prefs = ctx.getSharedPreferences("cn.jiguang.d", Context.MODE_PRIVATE);
        prefs.edit().clear().putString("alias", "dev-1").commit();
        cn.jiguang.d.b.d.a(null, null, -1);
    }

    private static c entry(int b, long d, String e, String id, long h) {
        c x = new c();
        x.b = b;
        x.d = d;
        x.e = e;
        x.c = id;
        x.h = h;
        return x;
    }

    /** Runs one report over the entries; returns the reporter. */
    private a report(c... entries) {
        a core = new a();
        for (c x : entries) core.e_3.add(x);
        core.start(ctx);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(core.f_3);
        assertTrue(core.g_3 > 0);
        return core;
    }

    /** The sent packet as [alias, id, values...]; null when nothing was sent. */
    private static List<Object> sent() {
        cn.jiguang.d.b.d s = cn.jiguang.d.b.d.a();
        if (s.packet == null) return null;
        assertEquals("JCORE", s.sdkType);
        assertEquals(0, s.flag);
        ByteBuffer in = ByteBuffer.wrap(s.packet);
        in.getLong();
        in.getLong();
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            byte[] str = new byte[in.getInt()];
            in.get(str);
            out.add(new String(str, StandardCharsets.UTF_8));
        }
        for (int n = in.getInt(); n > 0; n--) out.add(in.getLong());
        return out;
    }

    @Test
    public void newIdIsReplacedByEarliestEntryAndMatchingEntriesAreSent() {
        String own = ctx.getPackageName();
        a core = report(
                entry(1, 11, "com.other.a", "id-500", 500),
                entry(2, 12, "com.other.b", "id-wrong-version", 100), // other version
                entry(1, 0, "com.other.c", "id-zero-d", 100),         // d not positive
                entry(1, 14, own, "id-own", 100),                    // own package
                entry(1, 15, "com.other.e", "id-300", 300),
                entry(1, 16, "com.other.f", "id-no-time", 0),         // h not positive: sent, not a candidate
                entry(1, 17, "com.other.g", "", 50));                 // no id: sent, not a candidate
        assertEquals(List.of("dev-1", "id-300", 11L, 15L, 16L, 17L), sent());
        assertEquals("id-300", core.d_3);
        assertEquals("id-300", prefs.getString("id", ""));
        assertEquals(300L, prefs.getLong("id_time", -1));
    }

    @Test
    public void keptIdIsSettledAgainstTheEarliestEntry() {
        // Stored id with another time: the earliest id and its time are stored.
        prefs.edit().putString("id", "kept").putLong("id_time", 1000).commit();
        report(entry(1, 21, "com.other.a", "early", 700));
        assertEquals(List.of("dev-1", "early", 21L), sent());
        assertEquals("early", prefs.getString("id", ""));
        assertEquals(700L, prefs.getLong("id_time", -1));

        // Same time, other id: only the time is renewed; the earliest id is sent.
        prefs.edit().putString("id", "kept").putLong("id_time", 700).commit();
        long before = System.currentTimeMillis();
        report(entry(1, 22, "com.other.a", "early", 700));
        assertEquals(List.of("dev-1", "early", 22L), sent());
        assertEquals("kept", prefs.getString("id", ""));
        assertTrue(prefs.getLong("id_time", -1) >= before);

        // No entry carries an id: the kept id is sent unchanged.
        prefs.edit().putString("id", "kept").putLong("id_time", 700).commit();
        report(entry(1, 23, "com.other.a", null, 5));
        assertEquals(List.of("dev-1", "kept", 23L), sent());
        assertEquals(700L, prefs.getLong("id_time", -1));
    }

    @Test
    public void nothingMatchingSendsNothingButStillSettlesANewId() {
        prefs.edit().putString("id", "kept").putLong("id_time", -5).commit(); // negative time: not kept
        a core = report(entry(2, 31, "com.other.a", "x", 10), entry(1, -1, "com.other.b", "y", 10));
        assertNull(sent());
        assertNotEquals("kept", core.d_3);
        assertEquals(core.d_3, prefs.getString("id", ""));
        assertTrue(prefs.getLong("id_time", -1) > 0);

        report(); // no entries at all
        assertNull(sent());
        assertEquals(core.d_3, prefs.getString("id", "")); // the stored id is kept now
    }
}
