/*
 * Checks the training hub's tiles, which only announce that they are not ready yet, and the
 * coin-gift call of CourseManager, driven without a screen. give turns the callback API into a
 * blocking call: the callback fills a one-element array, and give polls until that array is set.
 * The gift test depends on call order, because each gift changes the balances the next one is
 * checked against.
 */
package com.dranonix.ld;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dranonix.ld.activity.train365.Train365Activity;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.CourseManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.server.StubServer;
import com.lzy.okgo.model.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dranonix.ld.TestSupport.clickRow;
import static com.dranonix.ld.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** COURSE-1 training hub, COURSE-20 give coins (manager call, no screen). */
@RunWith(RobolectricTestRunner.class)
public class CourseHubTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login("13800000001", "123456");
    }

    @Test
    public void hubTilesAreComingSoon() {
        Train365Activity a = TestSupport.start(Train365Activity.class, new Intent(RuntimeEnvironment.getApplication(), Train365Activity.class));
        RecyclerView tiles = a.findViewById(R.id.rv_365);
        // Four tiles; tapping the first shows a coming-soon toast and starts no activity.
        assertEquals(4, tiles.getAdapter().getItemCount());
        clickRow(tiles, 0);
        assertEquals("让学习流行起来，让业绩疯狂起来！\n365培训正在开发路上，敬请关注！", toast());
        org.junit.Assert.assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** What the server answered to a coin gift: its msg, or the error shown. */
    private static String give(String course, String coin) {
        // A one-element array lets the anonymous callback write a result that this method then
        // reads; null means no answer has come yet.
        String[] got = new String[1];
        CourseManager.getInstance().giveCoinByCourse(course, coin, new JsonCallback<BaseRespone<Void>>() {
            @Override
            public void onSuccess(Response<BaseRespone<Void>> r) {
                got[0] = "ok";
            }

            @Override
            public void onError(Response<BaseRespone<Void>> r) {
                // On error the exception's message is returned, so a refused gift yields the
                // server's message text.
                got[0] = r.getException().getMessage();
            }
        });
        // Polls until either callback has run.
        TestSupport.waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void coinsMoveFromTheUserToTheCourseWithinTheBalance() {
        // Giving 20 leaves user 1 with 30 coins, so the balance was 50; course 1 then shows 20.
        assertEquals("ok", give("1", "20"));
        assertEquals("30", StubServer.s(server.find("college_users", u -> StubServer.s(u, "id").equals("1")), "coin"));
        assertEquals("20", StubServer.s(server.find("courses", c -> StubServer.s(c, "id").equals("1")), "coin"));
        // 31 is one more than the 30 left by the first gift, so it must be refused. A zero amount
        // and an unknown course each get their own message.
        assertEquals("金币不足", give("1", "31"));
        assertEquals("金币数量错误", give("1", "0"));
        assertEquals("课程不存在", give("99", "1"));
    }
}
