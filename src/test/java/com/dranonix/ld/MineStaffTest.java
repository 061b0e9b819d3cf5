/*
 * Tests for the staff manager screens: staff grouped by shop, staff details and leaving, renaming,
 * registration review and the shop header and city picker. Rights are granted by adding permission
 * guids to stub user 1 before logging in, so the screens read them from the login. Registration
 * tests find rows by their visible text inside the pending tab's fragment and expect the row to
 * disappear once handled. Header tests send raw touch events to the list and confirm a dialog,
 * then check where the list scrolled.
 */
package com.dranonix.ld;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dranonix.ld.activity.mine.StaffDtlActivity;
import com.dranonix.ld.activity.mine.StaffEditActivity;
import com.dranonix.ld.activity.mine.StaffManagerActivity;
import com.dranonix.ld.activity.mine.VerifyActivity;
import com.dranonix.ld.activity.mine.VerifyDtlActivity;
import com.dranonix.ld.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dranonix.ld.MineTest.open;
import static com.dranonix.ld.MineTest.row;
import static com.dranonix.ld.MineTest.text;
import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.clickRow;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.settle;
import static com.dranonix.ld.TestSupport.toast;
import static com.dranonix.ld.TestSupport.type;
import static com.dranonix.ld.server.StubServer.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MINE-30 staff by shop, MINE-31 details, MINE-32 left, MINE-33 rename, MINE-34/35 registrations. */
@RunWith(RobolectricTestRunner.class)
public class MineStaffTest {
    /**
     * Permission guids added to the manager's permission list; the code treats them only as opaque
     * ids.
     */
    private static final String VERIFY = "7aa90b21-0cc1-433b-963b-6227b3b81b4f", LEAVE = "79a8f13b-08fe-41b5-bd27-bab5ba2801d4";
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /** The shop manager, given the rights to review registrations and to mark staff as left. */
    private StaffManagerActivity staffOfManagerWithRights() {
        // The stub user is changed before logging in, so the login reply carries both permissions.
        JsonObject me = user("1");
        for (String guid : new String[]{VERIFY, LEAVE}) {
            JsonObject p = new JsonObject();
            p.addProperty("guid", guid);
            me.getAsJsonArray("permission_list").add(p);
        }
        TestSupport.login("13800000001", "123456");
        return open(StaffManagerActivity.class);
    }

    private JsonObject user(String id) {
        return server.find("users", u -> s(u, "id").equals(id));
    }

    /**
     * Climbs from the matching text to the list's direct child, which is the row; returns null
     * when the text is not shown, which tests use to prove a row is gone.
     */
    private static View rowShowing(View v, String text) {
        View f = TestSupport.find(v, text);
        while (f != null && !(f.getParent() instanceof RecyclerView)) f = (View) f.getParent();
        return f;
    }

    @Test
    public void staffOfMyShopOpenAndOneLeaves() {
        StaffManagerActivity m = staffOfManagerWithRights();
        RecyclerView list = m.findViewById(R.id.recyclerview);
        // Two staff rows for the manager's shop; the badge shows one registration pending.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("李导购", text(row(list, 1), R.id.tv_name));
        assertEquals("上海徐汇店·导购", text(row(list, 1), R.id.tv_shop_name));
        assertEquals("1", text(m, R.id.verify_num));
        clickRow(list, 1);
        StaffDtlActivity d = next(m, StaffDtlActivity.class);
        assertEquals("13800000002", text(d, R.id.edt_telephone));
        // Details are read-only; the leave button finishes the screen and stores status "2".
        assertTrue(!d.findViewById(R.id.edt_name).isEnabled());
        click(d, R.id.btn_leave);
        assertTrue(d.isFinishing());
        assertEquals("2", s(user("2"), "status"));
    }

    @Test
    public void staffIsRenamedButNotToNothing() {
        StaffManagerActivity m = staffOfManagerWithRights();
        clickRow(m.findViewById(R.id.recyclerview), 1);
        StaffDtlActivity d = next(m, StaffDtlActivity.class);
        shadowOf(d).clickMenuItem(R.id.textview);
        StaffEditActivity e = next(d, StaffEditActivity.class);
        // On the edit screen the name is editable but the phone is not; an empty name is refused
        // before anything is sent.
        assertTrue(e.findViewById(R.id.edt_name).isEnabled());
        assertTrue(!e.findViewById(R.id.edt_telephone).isEnabled());
        type(e, R.id.edt_name, "");
        shadowOf(e).clickMenuItem(R.id.textview);
        assertEquals("请填写姓名", toast());
        type(e, R.id.edt_name, "李小导");
        shadowOf(e).clickMenuItem(R.id.textview);
        settle();
        assertEquals("修改成功", toast());
        assertTrue(e.isFinishing());
        assertEquals("李小导", s(user("2"), "realname"));
    }

    @Test
    public void registrationIsReadAndPassedFromItsDetail() {
        VerifyActivity v = verify();
        View pendingTab = pendingTab(v);
        View pending = rowShowing(pendingTab, "张设计的注册申请");
        // Before review, the pending row shows the waiting status and opens its detail when
        // clicked.
        assertEquals("状态：待审核", text(pending, R.id.tv_status));
        pending.performClick();
        settle();
        VerifyDtlActivity d = next(v, VerifyDtlActivity.class);
        assertEquals("所属门店：广州天河店", text(d, R.id.tv_shop_name));
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_verify).getVisibility());
        // Passing stores status "1" and finishes the detail.
        click(d, R.id.tv_pass);
        settle();
        assertEquals("1", s(user("3"), "status"));
        assertTrue(d.isFinishing());
        // The detail's own intent stands for the request; only its result code is sent back, with
        // no data.
        shadowOf(v).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null);
        settle();
        TestSupport.frames(v);
        assertNull(rowShowing(pendingTab, "张设计的注册申请"));
    }

    /** The review screen, opened from the staff page of a manager with rights. */
    private VerifyActivity verify() {
        StaffManagerActivity m = staffOfManagerWithRights();
        click(m, R.id.layout_verify);
        VerifyActivity v = next(m, VerifyActivity.class);
        TestSupport.frames(v);
        return v;
    }

    private static View pendingTab(VerifyActivity v) {
        for (Fragment f : v.getSupportFragmentManager().getFragments()) {
            // The pending tab is the fragment whose "Type" argument is "2"; null when no fragment
            // has it.
            if ("2".equals(f.getArguments().getString("Type"))) return f.getView();
        }
        return null;
    }

    @Test
    public void handledLastRegistrationLeavesThePendingTab() {
        VerifyActivity v = verify();
        View pendingTab = pendingTab(v);
        // Rejecting from the row stores status "2", and the row leaves the pending tab.
        rowShowing(pendingTab, "张设计的注册申请").findViewById(R.id.tv_unpass).performClick();
        settle();
        TestSupport.frames(v);
        assertEquals("2", s(user("3"), "status"));
        assertNull(rowShowing(pendingTab, "张设计的注册申请"));
    }

    @Test
    public void shopHeaderJumpsToTheShopsFirstMemberAndThePickerFiltersByCity() {
        // Twelve copies of staff 2 with ids 900 to 911 make the list long enough to scroll.
        for (int i = 0; i < 12; i++) {
            JsonObject u = user("2").deepCopy();
            u.addProperty("id", String.valueOf(900 + i));
            server.all("users").add(u);
        }
        StaffManagerActivity m = staffOfManagerWithRights();
        RecyclerView list = m.findViewById(R.id.recyclerview);
        list.scrollToPosition(13);
        TestSupport.frames(m);
        long t = SystemClock.uptimeMillis();
        // A tap at 10,10 lands on the header drawn at the list's top; confirming the dialog jumps
        // back to the shop's first member at position 0.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.tapInDialog("确定");
        TestSupport.frames(m);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // The shop name opens a city popup; picking row 1 and confirming shows that city, which
        // has no staff, so the list empties.
        click(m, R.id.tv_shop_name);
        View cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickRow(cities.findViewById(R.id.rv_shop), 1);
        click(cities, R.id.btn_ok);
        assertEquals("杭州", text(m, R.id.tv_shop_name));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aShopWithoutANameCanBePickedFromTheHeader() {
        // Level 11 loses its name and one copy of staff 2 moves to level 12, so a second shop
        // group appears.
        server.find("levels", l -> s(l, "level_id").equals("11")).remove("level_name");
        JsonObject u = user("2").deepCopy();
        u.addProperty("id", "950");
        u.addProperty("level_id", 12);
        server.all("users").add(u);
        StaffManagerActivity m = staffOfManagerWithRights();
        RecyclerView list = m.findViewById(R.id.recyclerview);
        TestSupport.frames(m);
        // The tap lands 10 pixels above the top of the row at position 2; confirming still works
        // for the shop without a name.
        int y = list.getLayoutManager().findViewByPosition(2).getTop() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        TestSupport.tapInDialog("确定");
        TestSupport.frames(m);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void withoutRightsThereIsNoReviewNorLeaving() {
        // Logged in without the granted guids, the review entry and the leave button are both
        // hidden.
        TestSupport.login("13800000001", "123456");
        StaffManagerActivity m = open(StaffManagerActivity.class);
        assertEquals(View.GONE, m.findViewById(R.id.layout_verify).getVisibility());
        clickRow(m.findViewById(R.id.recyclerview), 0);
        StaffDtlActivity d = next(m, StaffDtlActivity.class);
        assertEquals(View.GONE, d.findViewById(R.id.btn_leave).getVisibility());
    }
}
