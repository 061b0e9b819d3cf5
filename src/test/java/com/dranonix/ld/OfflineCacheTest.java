package com.dranonix.ld;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranonix.ld.activity.mine.SettingActivity;
import com.dranonix.ld.activity.product.ProductActivity;
import com.dranonix.ld.app.ApiServer;
import com.dranonix.ld.manager.CacheData;
import com.dranonix.ld.manager.DBHelper;
import com.dranonix.ld.model.Products;
import com.lzy.okgo.db.BaseDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** CORE-17: lists downloaded for offline use are read back from OkGo's cache when there is no network. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {
    private String host;
    private NetworkInfo network;

    @Before
    public void setUp() {
        TestSupport.server();
        host = ApiServer.RELEASE_HOST;
        TestSupport.login("13800000001", "123456");
    }

    @After
    public void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network != null) shadowOf(cm).setActiveNetworkInfo(network);
        ApiServer.RELEASE_HOST = host;
    }

    /**
     * OkGo's cache and the app's CacheData are process-wide: each keeps the database of the test
     * that made it first. Both are pointed at this test's okgo.db, one file as on a phone.
     */
    private static void oneCacheDatabase() throws Exception {
        Field helper = BaseDao.class.getDeclaredField("helper");
        helper.setAccessible(true);
        DBHelper db = new DBHelper();
        helper.set(com.lzy.okgo.db.CacheManager.getInstance(), db);
        helper.set(CacheData.getInstance(), db);
    }

    @Test
    public void productsDownloadedInSettingsShowInTheListOffline() throws Exception {
        oneCacheDatabase();
        SettingActivity s = start(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        click(s, R.id.tv_cache_produce);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_finish_customer);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ApiServer.RELEASE_HOST = "http://offline.invalid/";
        ProductActivity a = start(ProductActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class));
        List<String> shown = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getData()) {
            if (((Products) o).getId() != null) shown.add(((Products) o).getModel_number());
        }
        // sorted on the phone: the list's default sort reads as most clicked first
        assertEquals(List.of("LD8001", "LD6001", "LD6002", "WD1001"), shown);
    }
}
