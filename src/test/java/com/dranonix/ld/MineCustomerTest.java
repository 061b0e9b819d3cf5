/*
 * Tests for the customer centre and customer visit records, run as the stub user who is logged in
 * before each test. Flows move between the list, add, detail and edit screens, and each result is
 * passed back through answer the way the system would deliver it, so the opener reloads.
 * Assertions check both the screen and the stub server's customer and record entries. Some tests
 * call MineManager directly or read the shared RecordManager state, and one switches the network
 * off through TestSupport and restores it in a finally block.
 */
package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dranonix.ld.activity.mine.CustomerAddActivity;
import com.dranonix.ld.activity.mine.CustomerCenterActivity;
import com.dranonix.ld.activity.mine.CustomerDtlActivity;
import com.dranonix.ld.activity.mine.CustomerEditActivity;
import com.dranonix.ld.activity.mine.CustomerInformationActivity;
import com.dranonix.ld.activity.mine.EditCustomerRecordActivity;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.manager.RecordManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CustomerRecodInfo;
import com.dranonix.ld.model.ListBean;
import org.robolectric.RuntimeEnvironment;
import com.dranonix.ld.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.dranonix.ld.MineTest.open;
import static com.dranonix.ld.MineTest.row;
import static com.dranonix.ld.MineTest.text;
import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.find;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.settle;
import static com.dranonix.ld.TestSupport.start;
import static com.dranonix.ld.TestSupport.tapInDialog;
import static com.dranonix.ld.TestSupport.toast;
import static com.dranonix.ld.TestSupport.type;
import static com.dranonix.ld.server.StubServer.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MINE-14 customer centre, MINE-15 status, MINE-16 add, MINE-17 details, MINE-18 edit, MINE-19 delete, MINE-24 a customer's records. */
@RunWith(RobolectricTestRunner.class)
public class MineCustomerTest {
    /**
     * Fresh for each test; customer, record, product and case collections are read and changed
     * through it.
     */
    private StubServer server;

    /**
     * Every test here starts logged in as the same stub user.
     */
    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login("13800000001", "123456");
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.swipeRecyclerView);
    }

    /**
     * Finds a stub customer by id; the delete test expects null once the record is gone.
     */
    private static JsonObject customer(StubServer sv, String id) {
        return sv.find("customers", x -> s(x, "id").equals(id));
    }

    /** Returns what the screen it started answered, as the system would. */
    private static void answer(Activity from, Activity started) {
        // Pops started-for-result intents until one targets the started screen's class, skipping
        // implicit intents with no component, such as the dialer.
        Intent sent;
        do sent = shadowOf(from).getNextStartedActivityForResult().intent;
        while (sent.getComponent() == null || !sent.getComponent().getClassName().equals(started.getClass().getName()));
        // Hands over the started screen's own result code and data; settle then lets the opener
        // reload.
        shadowOf(from).receiveResult(sent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle();
    }

    /**
     * The visible text is often not clickable itself (swipe menu labels, row names), so the climb
     * finds the nearest clickable ancestor; the text must be present.
     */
    private static void tapText(View v, String text) {
        View f = find(v, text);
        while (!f.isClickable()) f = (View) f.getParent();
        f.performClick();
        settle();
    }

    @Test
    public void centreListsMyValidCustomersAndTheInvalidOnes() {
        CustomerCenterActivity c = open(CustomerCenterActivity.class);
        // Only the two valid customers are listed at first.
        assertEquals(2, list(c).getAdapter().getItemCount());
        assertEquals("陈先生", text(row(list(c), 0), R.id.tv_name));
        assertEquals("王店长", text(row(list(c), 0), R.id.tv_realname));
        assertEquals("13900000002", text(row(list(c), 1), R.id.tv_telephone));
        // Searching by part of the phone number or by part of the name filters the list; clearing
        // the query restores it.
        type(c, R.id.search_src_text, "0002");
        assertEquals("赵女士", text(row(list(c), 0), R.id.tv_name));
        type(c, R.id.search_src_text, "陈");
        assertEquals(1, list(c).getAdapter().getItemCount());
        type(c, R.id.search_src_text, "");
        // The invalid tab lists the one invalid customer; back returns to the valid list instead
        // of leaving the screen.
        click(c, R.id.tv_invalid);
        assertEquals(1, list(c).getAdapter().getItemCount());
        assertEquals("孙先生", text(row(list(c), 0), R.id.tv_name));
        c.onBackPressed();
        settle();
        assertEquals(2, list(c).getAdapter().getItemCount());
    }

    @Test
    public void swipeMenuMarksTradedInvalidAndValidAgain() {
        CustomerCenterActivity c = open(CustomerCenterActivity.class);
        // Marking row 1 invalid sets its server status to "2" and drops it from the valid list,
        // leaving one row.
        tapText(row(list(c), 1), "标为无效");
        assertEquals("2", s(customer(server, "2"), "status"));
        assertEquals(1, list(c).getAdapter().getItemCount());
        // Traded is stored as trade_status "2" and not traded as "1"; the traded tab shows the
        // customer just marked.
        tapText(row(list(c), 0), "标为已成交");
        assertEquals("2", s(customer(server, "1"), "trade_status"));
        click(c, R.id.tv_traded);
        assertEquals("陈先生", text(row(list(c), 0), R.id.tv_name));
        tapText(row(list(c), 0), "标为未成交");
        assertEquals("1", s(customer(server, "1"), "trade_status"));
        c.onBackPressed();
        settle();
        click(c, R.id.tv_invalid);
        // In the invalid tab, customer 3 is made valid again, stored as status "1".
        tapText(row(list(c), 0), "标为有效");
        assertEquals("1", s(customer(server, "3"), "status"));
    }

    @Test
    public void addedCustomerJoinsTheList() {
        CustomerCenterActivity c = open(CustomerCenterActivity.class);
        click(c, R.id.tv_add_customer);
        CustomerAddActivity add = next(c, CustomerAddActivity.class);
        // Checks run in order: a phone number shorter than 11 digits is refused before the name is
        // looked at.
        type(add, R.id.edt_customer_tel, "1390000");
        shadowOf(add).clickMenuItem(R.id.textview);
        assertEquals("请填写11位联系方式", toast());
        type(add, R.id.edt_customer_tel, "13900000008");
        shadowOf(add).clickMenuItem(R.id.textview);
        assertEquals("请填写客户姓名,并且不能超过16位", toast());
        type(add, R.id.edt_customer_name, "冯女士");
        // Choosing the woman button is stored as customer_sex "2".
        click(add, R.id.rbt_woman);
        shadowOf(add).clickMenuItem(R.id.textview);
        settle();
        assertTrue(add.isFinishing());
        JsonObject x = server.find("customers", o -> s(o, "customer_tel").equals("13900000008"));
        assertEquals("2", s(x, "customer_sex"));
        // Passing the add screen's result back makes the centre reload to three customers.
        answer(c, add);
        assertEquals(3, list(c).getAdapter().getItemCount());
        shadowOf(add).clickMenuItem(R.id.textview);     // the same number again is refused
        settle();
        assertEquals("该客户已存在", toast());
    }

    @Test
    public void detailsShowVisitsAndCanBeEditedAndDeleted() {
        CustomerCenterActivity c = open(CustomerCenterActivity.class);
        tapText(row(list(c), 0), "陈先生");
        CustomerDtlActivity d = next(c, CustomerDtlActivity.class);
        assertEquals("陈先生", text(d, R.id.tv_name));
        assertEquals("电话：13900000001", text(d, R.id.tv_telephone));
        RecyclerView visits = d.findViewById(R.id.recyclerView);
        // The details list the customer's two visits; the first shows its 45-minute stay.
        assertEquals(2, visits.getAdapter().getItemCount());
        assertEquals("逗留时长：45分钟", text(row(visits, 0), R.id.tv_stay_time));
        // Confirming the call dialog starts a tel: intent for the customer's number.
        click(d, R.id.iv_phone);
        tapInDialog("呼叫");
        assertEquals("tel:13900000001", shadowOf(d).getNextStartedActivity().getDataString());
        click(d, R.id.iv_menu);
        tapInDialog("编辑客户信息");
        CustomerEditActivity e = next(d, CustomerEditActivity.class);
        // The phone number cannot be changed while editing; only the name is changed.
        assertTrue(!e.findViewById(R.id.edt_customer_tel).isEnabled());
        type(e, R.id.edt_customer_name, "陈先生二");
        shadowOf(e).clickMenuItem(R.id.textview);
        settle();
        // The edit result refreshes the details before back hands the change on to the list.
        answer(d, e);
        assertEquals("陈先生二", text(d, R.id.tv_name));
        click(d, R.id.tv_back);           // the on-screen back tells the list to reload
        answer(c, d);
        assertEquals("陈先生二", text(row(list(c), 0), R.id.tv_name));
        tapText(row(list(c), 0), "陈先生二");
        d = next(c, CustomerDtlActivity.class);
        click(d, R.id.iv_menu);
        // Deleting removes the server record; answering the list then leaves one customer.
        tapInDialog("删除客户");
        assertEquals("删除成功", toast());
        assertNull(customer(server, "1"));
        answer(c, d);
        assertEquals(1, list(c).getAdapter().getItemCount());
    }
    @Test
    public void recordsOfOneCustomerComeNewestFirst() {
        // The empty body makes an anonymous subclass, which keeps the full generic response type
        // available by reflection.
        TestSupport.Got<BaseRespone<ListBean<CustomerRecodInfo>>> got = new TestSupport.Got<BaseRespone<ListBean<CustomerRecodInfo>>>() { };
        MineManager.getInstance().getCustomerRecordBytCustomerID("1", got);
        List<CustomerRecodInfo> visits = got.await().data.getList();
        assertEquals(2, visits.size());
        // Newest first: the later visit's datetime comes first and the 45-minute visit second.
        assertEquals("2026-12-02 15:00:00", visits.get(0).getDatetime());
        assertEquals("45", visits.get(1).getTime());
    }

    @Test
    public void visitsCustomerRecordShowsChoicesAndIsEdited() {
        // The two extras pick customer 1 and its visit record 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerInformationActivity.class)
                .putExtra("customer_id", "1").putExtra("recordId", "2");
        CustomerInformationActivity info = start(CustomerInformationActivity.class, intent);
        assertEquals("陈先生  男", text(info, R.id.tv_customer_name));
        assertEquals("老客户", text(info, R.id.tv_customer_type));
        RecyclerView items = info.findViewById(R.id.recyclerView);
        assertEquals("装修中", text(row(items, 0), R.id.tv_value));
        shadowOf(info).clickMenuItem(R.id.textview);
        EditCustomerRecordActivity edit = next(info, EditCustomerRecordActivity.class);
        // The edit form opens with the record's head count of 1; clearing it is refused.
        assertEquals("1", text(edit, R.id.edt_num));
        type(edit, R.id.edt_num, "");
        shadowOf(edit).clickMenuItem(R.id.textview);
        assertEquals("请填写人数", toast());
        type(edit, R.id.edt_num, "4");
        type(edit, R.id.et_address, "徐汇区");
        shadowOf(edit).clickMenuItem(R.id.textview);
        settle();
        // The edit result refreshes the information screen with the new count and address.
        answer(info, edit);
        assertEquals("4", text(info, R.id.tv_num));
        assertEquals("徐汇区", text(info, R.id.tv_address));
        // The server record keeps item attribute id "12", and RecordManager's shared attribute
        // tree still names the chosen item.
        assertEquals("12", s(server.find("records", r -> s(r, "id").equals("2")), "item_attr_id"));
        assertEquals("装修中", RecordManager.getInstance().getItem_attr_id().get(0).getItem_attrs().get(0).getItem_name());
    }
    @Test
    public void returningCustomersRecordSavedOfflineStaysReturning() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerInformationActivity.class)
                .putExtra("customer_id", "1").putExtra("recordId", "2");
        CustomerInformationActivity info = start(CustomerInformationActivity.class, intent);
        shadowOf(info).clickMenuItem(R.id.textview);
        EditCustomerRecordActivity edit = next(info, EditCustomerRecordActivity.class);
        // With the network off, saving is kept for later; is_new_customer must stay "2" for this
        // returning customer.
        TestSupport.offline();
        try {
            shadowOf(edit).clickMenuItem(R.id.textview);
            settle();
            assertEquals("没有网络,离线提交", toast());
            assertEquals("2", RecordManager.getInstance().getIs_new_customer());
        } finally {
            // Restores the network even if an assertion fails, so later tests are not left
            // offline.
            TestSupport.online();
        }
    }

    @Test
    public void browseRecordShowsWhatTheVisitSaw() {
        // A product and a case with id 9001 are added so the browse record has both to show.
        JsonObject product = new JsonObject(), shownCase = new JsonObject();
        product.addProperty("id", "9001");
        product.addProperty("model_number", "LD-9001");
        product.addProperty("product_name", "衣柜");
        shownCase.addProperty("id", "9001");
        shownCase.addProperty("case_name", "北欧风三居");
        server.all("products").add(product);
        server.all("cases").add(shownCase);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.dranonix.ld.activity.mine.BrowseRecordActivity.class).putExtra("recordId", "2");
        Activity b = start(com.dranonix.ld.activity.mine.BrowseRecordActivity.class, intent);
        // Frames let the pager and its pages lay out before searching for text; page 0 must show
        // the product's model number.
        TestSupport.frames(b);
        assertTrue(MineTest.shows(b.getWindow().getDecorView(), "LD-9001"));
        ((android.support.v4.view.ViewPager) b.findViewById(R.id.vp)).setCurrentItem(1);
        // After switching the pager to page 1, the case name must be shown.
        TestSupport.frames(b);
        assertTrue(MineTest.shows(b.getWindow().getDecorView(), "北欧风三居"));
    }
}
