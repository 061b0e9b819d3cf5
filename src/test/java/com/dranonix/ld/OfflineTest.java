package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dranonix.ld.manager.OfflineFavManager;
import com.dranonix.ld.manager.RecordManager;
import com.dranonix.ld.model.CustomerBean;

import com.dranonix.ld.activity.home.HomeActivity;
import com.dranonix.ld.activity.mine.BrowseRecordActivity;
import com.dranonix.ld.activity.mine.VisitingRecordActivity1;
import com.dranonix.ld.activity.product.ProductDetailActivity;
import com.dranonix.ld.activity.product.ProductActivity;
import com.dranonix.ld.server.StubServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.offline;
import static com.dranonix.ld.TestSupport.online;
import static com.dranonix.ld.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CORE-16 offline favourites, CORE-14 offline visit records, CORE-17 lists read from the cache offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login("13800000001", "123456");
    }

    @After
    public void backOnline() {
        TestSupport.online();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private int favs(String kind) {
        return favs(kind, "1");
    }

    private int favs(String kind, String user) {
        return server.where(kind + "_favs", f -> StubServer.s(f, "user_id").equals(user)).size();
    }

    /** Taps a product's heart in the list and lets the favourite call answer. */
    private static void favourite(RecyclerView list, int position) {
        ProductTest.row(list, position).findViewById(R.id.iv_favorite).performClick();
        TestSupport.settle();
    }

    /** The app starts anew and the first product of the list is favourited with no network. */
    private static RecyclerView favouriteOffline() throws Exception {
        restart();
        RecyclerView list = open(ProductActivity.class).findViewById(R.id.recyclerView);
        offline();
        favourite(list, 0);
        return list;
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The record bar BaseActivity lays over the page (the start bar, or the running one). */
    private static View bar(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** The app starts anew: the offline favourites queue is read back from storage. */
    private static void restart() throws Exception {
        Constructor<OfflineFavManager> c = OfflineFavManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        OfflineFavManager fresh = c.newInstance();
        for (Field f : OfflineFavManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            f.set(OfflineFavManager.getInstance(), f.get(fresh));
        }
    }

    @Test
    public void aVisitEndedOfflineIsUploadedWhenHomeOpensOnline() {
        HomeActivity h = open(HomeActivity.class);
        ProductDetailActivity d = start(ProductDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("PRODUCT_ID", "3"));
        offline();
        bar(h).performClick();
        click(popup(), R.id.tv_add);
        click(popup(), R.id.btn_start);
        CustomerBean c = new CustomerBean();
        c.setId("7");
        c.setCustomer_name("王先生");
        c.setCustomer_tel("13900000007");
        c.setCustomer_sex("1");
        RecordManager.getInstance().setCustomerBean(c); // as the customer screen does for a chosen customer
        click(d, R.id.tv_mark);
        bar(h).performClick();
        click(popup(), R.id.btn_submit);
        assertEquals(0, RecordManager.getInstance().getRecordTime());
        online();
        open(HomeActivity.class);
        VisitingRecordActivity1 v = open(VisitingRecordActivity1.class);
        View row = MineTest.row(v.findViewById(R.id.recyclerView_month), 0);
        assertEquals("王先生  男", MineTest.text(row, R.id.tv_name));
        assertEquals("到店人数：2", MineTest.text(row, R.id.tv_num));
        click(row, R.id.tv_record);
        Activity b = start(BrowseRecordActivity.class, shadowOf(v).getNextStartedActivity());
        TestSupport.frames(b);
        assertTrue(MineTest.shows(b.getWindow().getDecorView(), "LD8001"));
    }

    /** Starts a visit from the record bar; the customer is set as the customer form leaves it on saving. */
    private static void startVisit(Activity a, String tel, String isNew) {
        MineTest.bar(a).performClick();
        click(popup(), R.id.tv_add);
        click(popup(), R.id.btn_start);
        CustomerBean c = new CustomerBean();
        c.setCustomer_name("客户" + tel.substring(9));
        c.setCustomer_tel(tel);
        c.setCustomer_sex("1");
        RecordManager.getInstance().setCustomerBean(c);
        RecordManager.getInstance().setIs_new_customer(isNew);
    }

    /** The visits RecordManager keeps for upload. */
    private static String queued() throws Exception {
        Field f = RecordManager.class.getDeclaredField("spUtils");
        f.setAccessible(true);
        return ((org.ql.bundle.utils.SpUtils) f.get(RecordManager.getInstance())).getString("OffineReord", "");
    }

    @Test
    public void visitsEndedOfflineKeepTheirCustomerTypeAndOneQueuedDuringAnUploadIsSentNext() throws Exception {
        HomeActivity h = open(HomeActivity.class);
        offline();
        startVisit(h, "13900000001", "2");    // a returning customer
        MineTest.bar(h).performClick();
        click(popup(), R.id.btn_submit);
        assertTrue(queued(), queued().contains("\"is_new_customer\":\"2\""));
        startVisit(h, "13900000008", "1");
        online();
        RecordManager.getInstance().addOfflineRecordList();    // as home does when it opens
        RecordManager.getInstance().setOffineData();           // the second visit ends offline before that upload is answered
        TestSupport.settle();
        open(HomeActivity.class);
        assertTrue(server.find("customers", x -> StubServer.s(x, "customer_tel").equals("13900000008")) != null);
    }

    @Test
    public void aFavouriteMadeOfflineIsSentOnceWhenHomeOpensOnline() throws Exception {
        restart();
        ProductActivity a = open(ProductActivity.class);
        View heart = ProductTest.row(a.findViewById(R.id.recyclerView), 0).findViewById(R.id.iv_favorite);
        offline();
        heart.performClick();
        TestSupport.settle();
        assertEquals("没有网络，已添加到离线收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(heart.isSelected());
        assertEquals(1, favs("product"));
        online();
        open(HomeActivity.class);
        assertEquals(2, favs("product"));
        restart();
        open(HomeActivity.class);
        assertEquals(2, favs("product"));
    }

    /** CORE-16: the queue is stored as it changes: a favourite queued offline outlives a restart, one made online since leaves it. */
    @Test
    public void theOfflineQueueIsKeptAsItChanges() throws Exception {
        RecyclerView list = favouriteOffline();
        restart(); // the app is closed while offline
        online();
        open(HomeActivity.class);
        assertEquals(2, favs("product"));
        offline();
        favourite(list, 3);
        open(HomeActivity.class); // its retry fails, the favourite stays queued
        online();
        favourite(list, 3); // made online, it leaves the queue
        assertEquals(3, favs("product"));
        restart();
        open(HomeActivity.class);
        assertEquals(3, favs("product"));
    }

    /** CORE-16: a queued favourite waits for the user who made it; another user logging in meanwhile does not send it. */
    @Test
    public void aQueuedFavouriteIsSentForTheUserWhoMadeIt() throws Exception {
        favouriteOffline();
        online();
        TestSupport.login("13800000002", "654321");
        open(HomeActivity.class);
        assertEquals(0, favs("product", "2"));
        assertEquals(1, favs("product"));
        TestSupport.login("13800000001", "123456");
        open(HomeActivity.class);
        assertEquals(2, favs("product"));
    }
}
