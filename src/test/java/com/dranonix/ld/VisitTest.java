/*
 * Checks the visitor screens and VisitorManager calls against the seeded server. Before each test,
 * setUp resets the seed and logs in through UserManager, so every test starts from the same rows
 * and an authenticated user. Tests check both sides of each action: what the views show, and what
 * the server stored, read back through find and where. Some tests edit or insert rows before
 * opening a screen, and the next reset undoes those edits. The helpers open a visitor's profile by
 * mp_user_id and report which mipmap the star icon was loaded from.
 */
package com.dranonix.ld;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dranonix.ld.activity.visitor.AddFollowActivity;
import com.dranonix.ld.activity.visitor.AppointActivity;
import com.dranonix.ld.activity.visitor.VisitorDetailsActivity;
import com.dranonix.ld.activity.visitor.VisitorFollowActivity;
import com.dranonix.ld.activity.visitor.VisitorInfoActivity;
import com.dranonix.ld.activity.visitor.ShareRecordActivity;
import com.dranonix.ld.activity.visitor.VisitorListActivity;
import com.dranonix.ld.manager.VisitorManager;
import com.dranonix.ld.model.AppointBean;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.OnlineCustomerInfo;
import com.dranonix.ld.server.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Map;

import static com.dranonix.ld.MineTest.open;
import static com.dranonix.ld.MineTest.row;
import static com.dranonix.ld.MineTest.text;
import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.settle;
import static com.dranonix.ld.TestSupport.start;
import static com.dranonix.ld.TestSupport.toast;
import static com.dranonix.ld.TestSupport.type;
import static com.dranonix.ld.server.StubServer.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIS-01 appointments, VIS-02 a visitor's profile, VIS-03 star, VIS-05 add a follow-up, VIS-06 follow-ups, VIS-09 share records, VIS-10 visitor list, VIS-11 visitor calls. */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {
    /**
     * This is the same object as TestSupport.SERVER, returned after its reset.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // This must come before login, because it sets the hosts the login request goes to and
        // restores the seeded users.
        server = TestSupport.server();
        TestSupport.login("13800000001", "123456");
    }

    /**
     * start settles before returning, so the profile's requests have been answered before any
     * assertion reads its views. The id is passed as a String extra.
     */
    private static VisitorDetailsActivity visitor(String id) {
        return start(VisitorDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), VisitorDetailsActivity.class).putExtra("mp_user_id", id));
    }

    /**
     * getCreatedFromResId reports the resource the drawable was loaded from, so the star state is
     * compared by R.mipmap id, not by pixels.
     */
    private static int star(VisitorDetailsActivity d) {
        return shadowOf(((ImageView) d.findViewById(R.id.iv_star)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void appointmentsSortByTimeAndOpenTheVisitor() {
        AppointActivity a = open(AppointActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals("郑先生", text(row(list, 0), R.id.tv_realname));
        assertEquals("2026年12月09日预约", text(row(list, 0), R.id.tv_time));
        click(a, R.id.tv_rank);
        // The sort choices appear in a popup window rather than in the activity. Their list is
        // taken from the application's latest popup, and clickRow measures it at 1080×1920 so the
        // row at position 1 has a view holder to tap.
        RecyclerView ranks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        TestSupport.clickRow(ranks, 1);
        assertEquals("预约时间从旧到新", text(a, R.id.tv_rank));
        assertEquals("吴女士", text(row(list, 0), R.id.tv_realname));
        row(list, 0).findViewById(R.id.rl_custom_info).performClick();
        VisitorDetailsActivity d = next(a, VisitorDetailsActivity.class);
        assertEquals("小吴", text(d, R.id.tv_realname));
    }

    @Test
    public void profileShowsVisitsTagsAndFollowUpsAndStarToggles() {
        VisitorDetailsActivity d = visitor("501");
        assertEquals("最后浏览 2026-12-10 09:00", text(d, R.id.tv_last_time));
        assertEquals("5", text(d, R.id.tv_visit_num));
        assertEquals(View.GONE, d.findViewById(R.id.tv_like_label).getVisibility());
        assertEquals("浏览3次", text(row(d.findViewById(R.id.rv_browse), 0), R.id.tv_num));
        assertEquals("已电话沟通，周末到店", text(row(d.findViewById(R.id.rv_follow), 0), R.id.tv_content));
        // The seeded visitor 501 starts with star1_2. One tap must both switch the icon to star1_1
        // and set is_star to "1" in the server's row, which shows the request was sent.
        assertEquals(R.mipmap.star1_2, star(d));
        click(d, R.id.iv_star);
        assertEquals(R.mipmap.star1_1, star(d));
        assertEquals("1", s(server.find("visitors", v -> s(v, "mp_user_id").equals("501")), "is_star"));
        click(d, R.id.tv_all_browse);
        // next only checks that the browse screen was started.
        next(d, com.dranonix.ld.activity.visitor.VisitorBrowseActivity.class);
    }

    @Test
    public void visitorWithoutAddressTagsOrNotesShowsPlaceholders() {
        // Visitor 502 is seeded with no address, tags or follow-ups, so the placeholders show and
        // the link to all follow-ups is hidden.
        VisitorDetailsActivity d = visitor("502");
        assertEquals("暂无位置信息", text(d, R.id.tv_address));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_like_label).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_browse_empty).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.tv_all_follow).getVisibility());
    }

    @Test
    public void followUpIsAddedFromTheFollowListButNotEmpty() {
        VisitorDetailsActivity d = visitor("501");
        click(d, R.id.tv_all_follow);
        VisitorFollowActivity f = next(d, VisitorFollowActivity.class);
        RecyclerView notes = f.findViewById(R.id.recyclerView);
        assertEquals(1, notes.getAdapter().getItemCount());
        click(f, R.id.tv_add_follow);
        AddFollowActivity add = next(f, AddFollowActivity.class);
        // A content of only spaces is refused with the empty-content toast, the same as an empty
        // field.
        type(add, R.id.et_content, "  ");
        click(add, R.id.tv_confirm);
        assertEquals("内容不能空", toast());
        type(add, R.id.et_content, "已发送报价");
        click(add, R.id.tv_confirm);
        assertTrue(add.isFinishing());
        // Activities built separately by Robolectric don't pass results to each other. The test
        // therefore hands the add screen's result code to the follow list itself, using the intent
        // the list started for a result. settle then lets the list reload: the count goes from 1
        // to 2, the new note comes first, and the server holds two follows for 501.
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), null);
        settle();
        assertEquals(2, notes.getAdapter().getItemCount());
        assertEquals("已发送报价", text(row(notes, 0), R.id.tv_content));
        assertEquals(2, server.where("follows", x -> s(x, "mp_user_id").equals("501")).size());
    }
    @Test
    public void detailedInfoShowsTheVisitorAndCallsThem() {
        VisitorDetailsActivity d = visitor("501");
        // getNextStartedActivity removes the dial intent from the queue, so the later next call
        // sees the info screen rather than this intent.
        click(d, R.id.btn_call);
        assertEquals("tel:13700000001", shadowOf(d).getNextStartedActivity().getDataString());
        click(d, R.id.tv_info);
        com.dranonix.ld.activity.visitor.VisitorInfoActivity info = next(d, com.dranonix.ld.activity.visitor.VisitorInfoActivity.class);
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("30", text(info, R.id.tv_age));
        assertEquals("教师", text(info, R.id.tv_job));
        click(info, R.id.tv_call);
        assertEquals("tel:13700000001", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void visitorWithoutASourceShowsTheNaturalChannel() {
        // With source removed from 502's row before the screen loads, the info screen shows the
        // natural-channel label.
        server.find("visitors", v -> s(v, "mp_user_id").equals("502")).remove("source");
        VisitorInfoActivity info = start(VisitorInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VisitorInfoActivity.class).putExtra("mp_user_id", "502"));
        assertEquals("老郑", text(info, R.id.tv_realname));
        assertEquals("自然渠道", text(info, R.id.tv_source_p));
        assertEquals(View.GONE, info.findViewById(R.id.tv_realname_p).getVisibility());
    }

    @Test
    public void shareRecordsCountSharesAndVisitorsInAllAndThisWeek() {
        // The share is dated today from LocalDate.now(), so it falls in the current week whenever
        // the test runs. The seeded shares plus this one give 4 shares in total, and this one
        // alone gives the weekly share count of 1 and the weekly visitor count of 1.
        JsonObject today = new JsonParser().parse("{\"user_id\": \"1\", \"type\": \"2\", \"ref_id\": \"2\", \"visitors\": [\"502\"]}").getAsJsonObject();
        today.addProperty("create_time", LocalDate.now() + " 08:00:00");
        server.insert("shares", today);
        ShareRecordActivity a = open(ShareRecordActivity.class);
        assertEquals("4", text(a, R.id.tv_share_time));
        assertEquals("1", text(a, R.id.tv_share_time_week));
        assertEquals("3", text(a, R.id.tv_share_people_num));
        assertEquals("1", text(a, R.id.tv_share_people_num_week));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("雪山白", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void visitorListOpensItsVisitor() {
        VisitorListActivity a = open(VisitorListActivity.class);
        click(a, R.id.iv_1);
        assertEquals("小林", text(next(a, VisitorDetailsActivity.class), R.id.tv_realname));
    }

    @Test
    public void visitorCallsWithoutAScreenAnswerInTheirShapes() {
        // The empty braces make an anonymous subclass, so the full generic answer type is kept in
        // the class signature, where reflection can read it. await runs the main looper until a
        // body arrives, and fails after 10 s.
        TestSupport.Got<BaseRespone<Map<String, String>>> figures = new TestSupport.Got<BaseRespone<Map<String, String>>>() { };
        VisitorManager.getInstance().getOnlineCustomerData("2026-11-01", "2026-11-30", "1", figures);
        assertEquals("1", figures.await().data.get("visitor_num"));
        TestSupport.Got<BaseRespone<ListBean<OnlineCustomerInfo>>> online = new TestSupport.Got<BaseRespone<ListBean<OnlineCustomerInfo>>>() { };
        VisitorManager.getInstance().getOnlineCustomerList("1", "", "1", "1", online);
        assertEquals(1, online.await().data.getList().size());
        // The body is already kept, so this second await returns at once without sending a new
        // request.
        assertEquals("小林", online.await().data.getList().get(0).getNickname());
        TestSupport.Got<BaseRespone<Map<String, String>>> im = new TestSupport.Got<BaseRespone<Map<String, String>>>() { };
        VisitorManager.getInstance().regIMUser(im);
        assertEquals("ld_1", im.await().data.get("im_user"));
        TestSupport.Got<BaseRespone<AppointBean>> appoint = new TestSupport.Got<BaseRespone<AppointBean>>() { };
        VisitorManager.getInstance().getAppointInfo("502", "2", appoint);
        assertEquals("郑先生", appoint.await().data.getRealname());
    }
}
