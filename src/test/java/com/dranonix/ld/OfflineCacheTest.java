package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranonix.ld.activity.cases.CasesActivity;
import com.dranonix.ld.activity.mine.SettingActivity;
import com.dranonix.ld.activity.product.ProductActivity;
import com.dranonix.ld.activity.product.ProductSearchActivity;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.manager.CacheData;
import com.dranonix.ld.manager.DBHelper;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.Products;
import com.dranonix.ld.server.StubServer;
import com.lzy.okgo.db.BaseDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** CORE-17: lists downloaded for offline use are read back from OkGo's cache when there is no network (PROD-1, PROD-3, CASE-1); MINE-38 automatic caching. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {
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

    private static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** 设置 → 下载数据 (of cases or products), then the network goes away. */
    private void downloadThenGoOffline(int what) throws Exception {
        oneCacheDatabase();
        click(open(SettingActivity.class), what);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_finish_customer);
        TestSupport.offline();
    }

    /** The model numbers or case names that a list shows (the cover cell aside). */
    private static List<String> shown(Activity a) {
        List<String> shown = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getData()) {
            if (o instanceof CasesBean) shown.add(((CasesBean) o).getCase_name());
            else if (((Products) o).getId() != null) shown.add(((Products) o).getModel_number());
        }
        return shown;
    }

    @Test
    public void productsDownloadedInSettingsShowInTheListOffline() throws Exception {
        downloadThenGoOffline(R.id.tv_cache_produce);
        // sorted on the phone: the list's default sort reads as most clicked first
        assertEquals(List.of("LD8001", "LD6001", "LD6002", "WD1001"), shown(open(ProductActivity.class)));
    }

    @Test
    public void productsDownloadedAreFoundByNameOffline() throws Exception {
        downloadThenGoOffline(R.id.tv_cache_produce);
        ProductSearchActivity s = open(ProductSearchActivity.class);
        ProductTest.enter(s, "古堡");
        assertEquals(List.of("LD8001"), shown(s));
    }

    @Test
    public void casesDownloadedInSettingsShowInTheListOffline() throws Exception {
        downloadThenGoOffline(R.id.tv_cache_case);
        assertEquals(List.of("翠湖别墅", "滨江花园"), shown(open(CasesActivity.class)));
    }

    /** MINE-38 on, the last product given an image and the storage the free blocks given; then the product list. */
    private void openTheListAutoCaching(int freeBlocks) {
        server.find("products", p -> StubServer.s(p, "model_number").equals("WD1001")).addProperty("preview", "files/head/1.png");
        AppApplication.getInstance().getSpUtils().putBoolean("sp_arg_auto_cache", true);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, freeBlocks, freeBlocks);
        open(ProductActivity.class);
    }

    /** MINE-38: with automatic caching on, the list's images are kept, the last one too. */
    @Test
    public void autoCachingKeepsEveryImageOfTheList() {
        openTheListAutoCaching(100000);
        TestSupport.waitFor(() -> new File(Constants.SDCARD_PRODUCT_PATH, "files_head_1.png").exists());
        for (File f : new File(Constants.SDCARD_PRODUCT_PATH).listFiles()) f.delete(); // the folder outlives the test
    }

    /** MINE-38: automatic caching stops, and says so, once the storage has 50 MB or less left. */
    @Test
    public void autoCachingStopsWhenTheStorageIsNearlyFull() {
        openTheListAutoCaching(10000); // 4 KB blocks: about 39 MB free
        TestSupport.waitFor(() -> "手机内存不够, 停止缓存".equals(TestSupport.toast()));
        assertFalse(new File(Constants.SDCARD_PRODUCT_PATH, "files_head_1.png").exists());
    }
}
