package com.dranonix.ld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dranonix.ld.manager.RecordManager;
import com.dranonix.ld.model.CustomerBean;
import com.google.gson.JsonObject;
import java.util.List;

import com.dranonix.ld.activity.home.HomeActivity;
import com.dranonix.ld.activity.product.ProductActivity;
import com.dranonix.ld.app.ApiServer;
import com.dranonix.ld.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** CORE-16 offline favourites, CORE-14 offline visit records, CORE-17 lists read from the cache offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private StubServer server;
    private String host;
    private NetworkInfo network;

    @Before
    public void setUp() {
        server = TestSupport.server();
        host = ApiServer.RELEASE_HOST;
        TestSupport.login("13800000001", "123456");
    }

    @After
    public void online() {
        if (network != null) connectivity().setActiveNetworkInfo(network);
        ApiServer.RELEASE_HOST = host;
    }

    private static org.robolectric.shadows.ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /** No network: the app's host does not resolve and no network is active. */
    private void offline() {
        network = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        connectivity().setActiveNetworkInfo(null);
        ApiServer.RELEASE_HOST = "http://offline.invalid/";
    }

    private static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private int favs(String kind) {
        return server.where(kind + "_favs", f -> StubServer.s(f, "user_id").equals("1")).size();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The record bar BaseActivity lays over the page (the start bar, or the running one). */
    private static View bar(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void aVisitEndedOfflineIsUploadedWhenHomeOpensOnline() {
        HomeActivity h = open(HomeActivity.class);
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
        bar(h).performClick();
        click(popup(), R.id.btn_submit);
        assertEquals(0, RecordManager.getInstance().getRecordTime());
        online();
        open(HomeActivity.class);
        List<JsonObject> rows = server.where("records", r -> StubServer.s(r, "customer_tel").equals("13900000007"));
        assertEquals(1, rows.size());
        assertEquals("王先生", StubServer.s(rows.get(0), "customer_name"));
        assertEquals("1", StubServer.s(rows.get(0), "user_id"));
        assertEquals("2", StubServer.s(rows.get(0), "people_num"));
    }

    @Test
    public void aFavouriteMadeOfflineIsSentWhenHomeOpensOnline() {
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
    }
}
