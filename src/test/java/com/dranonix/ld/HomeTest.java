/*
 * Robolectric tests drive the splash, home, product search, scan-login, settings, version and demo
 * screens against a stub server that is recreated before each test. Most tests log in through
 * TestSupport, start one activity, and then assert on its views, toasts, started intents or the
 * stub server's stored records. Some tests change the server's records first so a screen reads
 * different data. Time moves only through pass, and queued work runs through settle, frames or
 * waitFor, so the order of these calls decides what a screen has done when an assertion runs.
 */
package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dranonix.ld.activity.DemoActivity;
import com.dranonix.ld.activity.about.AboutActivity;
import com.dranonix.ld.activity.home.HomeActivity;
import com.dranonix.ld.activity.home.LoginActivity;
import com.dranonix.ld.activity.home.SplashActivity2;
import com.dranonix.ld.activity.home.VersionActivity;
import com.dranonix.ld.activity.mine.SettingActivity;
import com.dranonix.ld.activity.product.ProductActivity;
import com.dranonix.ld.activity.product.ProductSearchActivity;
import com.dranonix.ld.manager.RecordManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranonix.ld.server.StubServer;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;

import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.clickRow;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.pass;
import static com.dranonix.ld.TestSupport.settle;
import static com.dranonix.ld.TestSupport.start;
import static com.dranonix.ld.TestSupport.toast;
import static com.dranonix.ld.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CORE-1 splash, CORE-7..11 home, CORE-12 visit ticker, PROD-3 search history, CORE-28 version page, CORE-29 demo, MINE-42 log out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Fresh for each test; tests change its collections (ads, products) before a screen reads
     * them.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /**
     * Builds an explicit intent with no extras for the class and lets TestSupport.start bring the
     * activity up.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Logs in first so the home screen opens with a session; the version tests rely on the update
     * dialog that home then shows.
     */
    private HomeActivity home() {
        TestSupport.login("13800000001", "123456");
        return open(HomeActivity.class);
    }

    @Test
    public void imageAdCountsDownToLogin() {
        SplashActivity2 s = open(SplashActivity2.class);
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv_cover).getVisibility());
        // Two seconds in, nothing has been started yet; the second pass crosses the countdown, so
        // its length lies above 2 and up to 4 seconds.
        pass(Duration.ofSeconds(2));
        assertNull(shadowOf(s).getNextStartedActivity());
        pass(Duration.ofSeconds(2));
        next(s, LoginActivity.class);
    }

    @Test
    public void videoAdPlaysThroughTheProxyAndSkipLeaves() {
        // Turning ad 1 into type "2" with a relative path before the splash opens makes it play a
        // video; the expected path is that relative path joined to the stub server's base URL.
        JsonObject ad = server.find("ads", a -> StubServer.s(a, "id").equals("1"));
        ad.addProperty("type", "2");
        ad.addProperty("path", "files/ad/splash.mp4");
        SplashActivity2 s = open(SplashActivity2.class);
        ShadowVideoView video = shadowOf((android.widget.VideoView) s.findViewById(R.id.videoView));
        assertEquals(server.url() + "files/ad/splash.mp4", video.getVideoPath());
        // START shows that playback was requested, not only that the path was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        click(s, R.id.tv_red_skip);
        next(s, LoginActivity.class);
    }

    @Test
    public void tilesOpenTheirScreensAndCollegeIsComingSoon() {
        HomeActivity h = home();
        RecyclerView tiles = h.findViewById(R.id.rv_home_menu);
        clickRow(tiles, 1);               // row 0 is the header space
        assertEquals(AboutActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        // The tile at row 4 answers with a toast instead of starting a screen.
        clickRow(tiles, 4);
        assertEquals("即将上线敬请期待", toast());
    }

    @Test
    public void drawerRowOpensItsScreenWhenTheDrawerCloses() {
        HomeActivity h = home();
        DrawerLayout drawer = h.findViewById(R.id.drawer_layout);
        click(h, R.id.iv_mine_menu);
        // Frames let the drawer's open animation finish, so isDrawerOpen reflects the end state.
        TestSupport.frames(h);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals("王店长", ((TextView) h.findViewById(R.id.tv_user_name)).getText().toString());
        // The row's screen is started only after the drawer closes, so frames run again before
        // reading the started intent.
        clickRow(h.findViewById(R.id.rv_home), 2);
        TestSupport.frames(h);
        Intent started = shadowOf(h).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), started.getComponent().getClassName());
        // The extra tells the product screen it was opened from the drawer; its default of false
        // makes a missing extra fail the check.
        assertTrue(started.getBooleanExtra("arg_is_drawer_start", false));
    }

    @Test
    public void newerVersionIsOffered() {
        HomeActivity h = home();
        // The stub's newest build (ld-130.apk) counts as newer than the installed one, so home
        // offers it; tapping the button opens the APK URL with ACTION_VIEW.
        TestSupport.tapInDialog("更新");
        Intent view = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "files/app/ld-130.apk", view.getDataString());
    }

    @Test
    public void installedBuildAsNewAsTheServersIsNotOfferedAnUpdate() {
        // Raises the installed versionCode to 130, equal to the server's build, before home opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 130;
        home();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // Passes if no dialog was shown at all, or if the latest dialog has no update button.
        assertTrue(shown == null || TestSupport.find(shown.getWindow().getDecorView(), "更新") == null);
    }

    @Test
    public void aSecondMessageDialogRunsItsOwnAction() {
        HomeActivity h = home();
        // A one-slot array lets the lambdas write a result the test can read afterwards.
        String[] ran = new String[1];
        h.showMsgDialog("提示", "第一条", "确定", "取消", (d, w) -> ran[0] = "first");
        // The first dialog is cancelled, so its action must not run; if the second tap fired the
        // first listener, ran[0] would read "first".
        TestSupport.tapInDialog("取消");
        h.showMsgDialog("清除缓存", "第二条", "清除", "取消", (d, w) -> ran[0] = "second");
        TestSupport.tapInDialog("清除");
        assertEquals("second", ran[0]);
    }

    /**
     * Counts live threads whose names start with "Timer-", the default naming of java.util.Timer
     * threads, as a measure of running visit tickers.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void resumingWithoutAStopKeepsOneVisitTicker() {
        TestSupport.login("13800000001", "123456");
        org.robolectric.android.controller.ActivityController<HomeActivity> c =
                Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        settle();
        // Starting a visit from the bar and its popup creates the ticker whose count is measured
        // next.
        MineTest.bar(c.get()).performClick();
        MineTest.tapInPopup(R.id.btn_start);
        long tickers = timerThreads();
        // Three pause/resume cycles with no stop in between; the check passes only once the Timer
        // thread count is back at the baseline taken above.
        for (int i = 0; i < 3; i++) c.pause().resume();
        TestSupport.waitFor(() -> timerThreads() == tickers);
        // Tears the screen down and clears the shared RecordManager visit so its state does not
        // reach later tests.
        c.pause().stop().destroy();
        RecordManager.getInstance().clear();
    }

    /**
     * Reads the adapter's data list rather than its item count, so only search results are
     * counted.
     */
    private static List<?> results(ProductSearchActivity s) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) s.findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    @Test
    public void aTappedHistoryWordSearchesOnceNotAgainASecondLater() {
        TestSupport.login("13800000001", "123456");
        // A first search for "LD600" puts the word into the history; a fresh screen is then opened
        // to use it.
        ProductTest.enter(open(ProductSearchActivity.class), "LD600");
        ProductSearchActivity s = open(ProductSearchActivity.class);
        // Typing "LD" lists the matching history words; tapping row 0 runs a search for it.
        ProductTest.typeWord(s, "LD");
        clickRow(s.findViewById(R.id.searchRv), 0);
        assertEquals(2, results(s).size());
        server.all("products").remove(0);          // LD6001 leaves the catalogue meanwhile
        // Two seconds later a second search would show one result after the removal; still two
        // proves the tap searched only once.
        pass(Duration.ofSeconds(2));
        settle();
        assertEquals(2, results(s).size());
    }

    @Test
    public void scannedCodeLogsInTheOtherDevice() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edt_account, "13800000001");
        type(login, R.id.edt_pwd, "123456");
        // Ticks the remember-password box before logging in through the form.
        click(login, R.id.cb_record_pwd);
        click(login, R.id.btn_login);
        HomeActivity h = next(login, HomeActivity.class);
        // Home shows the update dialog on entry; dismissing it frees the QR button.
        ShadowDialog.getLatestDialog().dismiss();
        click(h, R.id.iv_qr);
        Intent scan = shadowOf(h).getNextStartedActivity();
        // A cancelled scan returns no code and only shows a toast.
        shadowOf(h).receiveResult(scan, Activity.RESULT_CANCELED, new Intent());
        assertEquals("扫码取消！", toast());
        h.findViewById(R.id.iv_qr).performClick();
        scan = shadowOf(h).getNextStartedActivity();
        // An OK result carrying the scanned string is sent to the server; settle lets the request
        // finish before the toast and the stored qr_logins record are checked.
        shadowOf(h).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "pc-login-42"));
        settle();
        assertEquals("扫描登陆成功", toast());
        assertEquals("pc-login-42", StubServer.s(server.all("qr_logins").get(0).getAsJsonObject(), "qrcode_str"));
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        HomeActivity h = home();
        // The first back press only warns and keeps the screen; an immediate second press, well
        // within two seconds, finishes it.
        h.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertTrue(!h.isFinishing());
        h.onBackPressed();
        assertTrue(h.isFinishing());
    }

    @Test
    public void logoutReturnsToLogin() {
        TestSupport.login("13800000001", "123456");
        SettingActivity s = open(SettingActivity.class);
        // Log-out asks for confirmation first; confirming starts login and finishes settings.
        click(s, R.id.tv_out);
        TestSupport.tapInDialog("确定");
        Intent started = shadowOf(s).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void versionAndDemoPagesOpen() {
        // The version page opens without logging in, and its back row finishes it.
        VersionActivity v = open(VersionActivity.class);
        click(v, R.id.ll_black);
        assertTrue(v.isFinishing());
        TestSupport.login("13800000001", "123456");
        DemoActivity d = open(DemoActivity.class);
        assertEquals(View.VISIBLE, d.getWindow().getDecorView().getVisibility());
    }
}
