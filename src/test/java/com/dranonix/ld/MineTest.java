/*
 * Robolectric tests for the personal-centre screens (menu, visit record bar, drawer, messages,
 * points ranking, cases, case review, settings, feedback, visit records, favourites, stock
 * picture, image preview), run against a seeded StubServer. Each test opens a screen, drives
 * clicks, typing, popups and dialogs, and checks shown text, started intents, toasts and the rows
 * the server holds. setUp gives every test a fresh server, clears the RecordManager singleton and
 * logs in as the first account. Seed rows a test needs are added to server collections before the
 * screen that lists them opens. The static helpers row, text, bar and shows are reused by other
 * test classes.
 */
package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranonix.ld.activity.about.WebViewActivity;
import com.dranonix.ld.activity.mine.EditCustomerRecordActivity;
import com.dranonix.ld.activity.mine.ImagePreviewActivity;
import com.dranonix.ld.activity.mine.IntegralActivity;
import com.dranonix.ld.activity.mine.MessageActivity;
import com.dranonix.ld.activity.mine.MessageDtl;
import com.dranonix.ld.activity.mine.MineActivity;
import com.dranonix.ld.activity.mine.SettingActivity;
import com.dranonix.ld.fragment.minefragment.CaseManagerFragment;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.manager.RecordManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.server.StubServer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dranonix.ld.TestSupport.clickRow;
import static com.dranonix.ld.TestSupport.find;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.settle;
import static com.dranonix.ld.TestSupport.start;
import static com.dranonix.ld.TestSupport.toast;
import static com.dranonix.ld.TestSupport.type;
import static com.dranonix.ld.server.StubServer.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MINE-01 personal centre, MINE-03 image preview, MINE-04 rules page, CORE-9 drawer, CORE-12/13 visit record bar, MINE-05/06 messages, MINE-07 ranking, MINE-12/13 my cases, MINE-36 case review, MINE-37/41 settings, MINE-46 stock picture. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The stub behind every request; tests change and read its collections (records, customers,
     * cases, messages, ...) directly, to seed data and to check what a screen sent.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // RecordManager is reached through getInstance and so lives across tests in the process;
        // it is cleared before each test logs in.
        RecordManager.getInstance().clear();
        // Every test starts as this first account; tests needing the second account log in again
        // themselves.
        TestSupport.login("13800000001", "123456");
    }

    /**
     * Starts the activity with a bare explicit intent; tests needing extras, such as the drawer
     * flag or a preview path, call start directly.
     */
    static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Casts the view to TextView, so an id missing from the activity fails with
     * NullPointerException and a non-text view with ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out and gives the row view at the adapter position. */
    static View row(RecyclerView list, int position) {
        // RecyclerView creates no view holders until measured and laid out, so without these two
        // calls findViewHolderForAdapterPosition returns null; the exact 1080 x 1920 size acts as
        // a phone screen, and a position that does not fit in it also gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapInPopup(int id) {
        // Always the most recent popup in the application, so each call reaches the popup the
        // previous tap opened, not an earlier one; settle then runs before the caller asserts.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id).performClick();
        settle();
    }

    /** The bar BaseActivity lays over the bottom of the page (the start bar or the running one). */
    static View bar(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Walks the content children from last to first, which is top of the drawing order down,
        // and returns the first visible one. With children page, hidden start bar, running bar, it
        // returns the running bar; it throws only when every child is hidden.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) return content.getChildAt(i);
        }
        throw new AssertionError("no bar");
    }

    @Test
    public void personalCentreShowsPointsUnreadCountAndMenu() {
        MineActivity m = open(MineActivity.class);
        assertEquals("王店长", text(m, R.id.tv_name));
        assertEquals("华东区·店长", text(m, R.id.tv_role));
        // Points 320, rank 1 and one unread message come from the first account's seed data.
        assertEquals("320", text(m, R.id.tv_integral));
        assertEquals("1", text(m, R.id.tv_rank));
        assertEquals("1", text(m, R.id.tv_message_num));
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_message_num).getVisibility());
        RecyclerView menu = m.findViewById(R.id.recyclerView);
        // For this manager account position 10 is staff management and 11 is settings; for the
        // sales account the same position 10 reads settings.
        assertEquals("员工管理", text(row(menu, 10), R.id.name));
        clickRow(menu, 11);
        // getNextStartedActivity takes the intent off the queue, so each check sees only what the
        // last click started.
        assertEquals(SettingActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rulesLinkAndPointsBoxesOpenTheRulesPage() {
        MineActivity m = open(MineActivity.class);
        for (int id : new int[]{R.id.tv_rule, R.id.layout_integral, R.id.layout_rank}) {
            // Each pass consumes the intent its click started, so the three checks are
            // independent; a click that starts nothing yields null and getComponent throws.
            TestSupport.click(m, id);
            Intent rules = shadowOf(m).getNextStartedActivity();
            // Class name and Title extra are joined so one assertion checks both and a failure
            // shows both.
            assertEquals(WebViewActivity.class.getName() + " 规则说明", rules.getComponent().getClassName() + " " + rules.getStringExtra("Title"));
        }
    }

    @Test
    public void salesPersonSeesNoStaffManagement() {
        TestSupport.login("13800000002", "654321");
        MineActivity m = open(MineActivity.class);
        assertEquals("设置", text(row(m.findViewById(R.id.recyclerView), 10), R.id.name));
    }

    @Test
    public void visitRecordStartsRunsAndIsSubmittedWithItsCustomer() {
        MineActivity m = open(MineActivity.class);
        bar(m).performClick();
        // tv_add raises the person count from its starting value of one, so the record created on
        // start carries num 2.
        tapInPopup(R.id.tv_add);
        tapInPopup(R.id.btn_start);
        // The running record is the one without end_time. The server hands out its live object, so
        // customer_id and end_time written later show through rec without another lookup.
        JsonObject rec = server.find("records", r -> !r.has("end_time"));
        assertEquals("2", s(rec, "num"));
        // Moves the clock one second so the running bar has filled its timer text.
        TestSupport.pass(Duration.ofSeconds(1));
        View running = bar(m);
        assertFalse(text(running, R.id.tv_time).isEmpty());
        running.performClick();
        tapInPopup(R.id.btn_submit);      // no customer yet: the customer form opens instead
        // The count chosen in the popup, 2, is carried into the customer form.
        EditCustomerRecordActivity edit = next(m, EditCustomerRecordActivity.class);
        assertEquals("2", text(edit, R.id.edt_num));
        type(edit, R.id.edt_customer_tel, "13900000009");
        type(edit, R.id.edt_customer_name, "钱先生");
        // The textview menu item saves the form; settle lets the create-customer call answer
        // before the form is checked as finishing.
        shadowOf(edit).clickMenuItem(R.id.textview);
        settle();
        assertTrue(edit.isFinishing());
        JsonObject added = server.find("customers", x -> s(x, "customer_tel").equals("13900000009"));
        // The new customer's id is written into the still-running record, tying the visit to that
        // customer.
        assertEquals(s(added, "id"), s(rec, "customer_id"));
        running.performClick();
        // Now that the record has a customer, submit ends it: end_time is set, the bar stays shown
        // and the start time goes back to 0.
        tapInPopup(R.id.btn_submit);
        assertEquals("提交成功", toast());
        assertTrue(rec.has("end_time"));
        assertEquals(View.VISIBLE, bar(m).getVisibility());
        assertEquals(0L, RecordManager.getInstance().getStartRecodTime());
    }

    @Test
    public void runningRecordCanBeCancelledAndNeedsOnePerson() {
        MineActivity m = open(MineActivity.class);
        bar(m).performClick();
        // At a count of one, tv_sub refuses to go lower and says so, leaving the count at one.
        tapInPopup(R.id.tv_sub);
        assertEquals("至少需要一个客户", toast());
        tapInPopup(R.id.btn_start);
        // The id is taken while the record runs, so the record can be looked up after it is
        // cancelled.
        String id = RecordManager.getInstance().getRecord_id();
        bar(m).performClick();
        tapInPopup(R.id.btn_cancel);
        assertEquals("已取消记录", toast());
        // Cancelling deletes the record from the server instead of giving it an end_time.
        assertTrue(server.where("records", r -> s(r, "id").equals(id)).isEmpty());
    }

    private static void toggleDrawer(Activity a) {
        // One call opens the drawer if shut and shuts it if open; frames lets the drawer settle
        // before the caller checks it.
        TestSupport.click(a, R.id.iv_mine_menu);
        TestSupport.frames(a);
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() {
        // Opened with the drawer-start extra, which open() would not pass.
        MineActivity m = start(MineActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class).putExtra("arg_is_drawer_start", true));
        toggleDrawer(m);
        // Back while the drawer is open must shut only the drawer: the activity stays, and nothing
        // new is started.
        m.onBackPressed();
        TestSupport.frames(m);
        assertFalse(((DrawerLayout) m.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertFalse(m.isFinishing());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void noRunningBarAfterTheRecordEnded() {
        MineActivity m = open(MineActivity.class);
        bar(m).performClick();
        tapInPopup(R.id.btn_start);
        // Each open-and-shut drawer pair happens once while the record runs and once after it is
        // cancelled; the final bar must be the start bar, which has no tv_time, so findViewById
        // gives null.
        toggleDrawer(m);
        toggleDrawer(m);
        bar(m).performClick();
        tapInPopup(R.id.btn_cancel);
        toggleDrawer(m);
        toggleDrawer(m);
        assertNull(bar(m).findViewById(R.id.tv_time));
    }

    @Test
    public void messagesListOpensOneAndClears() {
        MessageActivity a = open(MessageActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals("积分到账", text(row(list, 0), R.id.tv_title));
        // The first message is unread, so its marker is shown.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_is_read).getVisibility());
        clickRow(list, 1);
        MessageDtl d = next(a, MessageDtl.class);
        assertEquals("系统通知", text(d, R.id.tv_title));
        // The textview menu item clears every message; both the adapter and the server's rows for
        // user 1 must then be empty.
        shadowOf(a).clickMenuItem(R.id.textview);
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(server.where("messages", x -> s(x, "user_id").equals("1")).isEmpty());
    }

    @Test
    public void pointsRankingShowsStaffAndShops() {
        IntegralActivity a = open(IntegralActivity.class);
        assertEquals("320", text(a, R.id.tv_integral));
        TestSupport.click(a, R.id.tv_explain);
        assertEquals("规则说明", shadowOf(a).getNextStartedActivity().getStringExtra("Title"));
        assertEquals("1", text(a, R.id.tv_rank));
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.vp)).setCurrentItem(1);
        // Page 1 of the pager is the shop ranking; its text is searched across the whole window
        // rather than by id.
        TestSupport.frames(a);
        assertTrue(shows(a.getWindow().getDecorView(), "上海徐汇店·店长"));
        assertTrue(shows(a.getWindow().getDecorView(), "470"));
        assertTrue(shows(a.getWindow().getDecorView(), "上海徐汇店"));
        assertTrue(shows(a.getWindow().getDecorView(), "上海市徐汇区漕溪北路88号"));
    }

    @Test
    public void stockPictureShows() {
        android.widget.ImageView cover = open(com.dranonix.ld.activity.mine.LookInventoryActivity.class).findViewById(R.id.iv_cover);
        // Polls until the cover holds a bitmap not made from the placeholder resource, meaning the
        // picture from the server has replaced it.
        TestSupport.waitFor(() -> cover.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.ic_placeholder);
    }

    @Test
    public void stockPictureScreenOpensBeforeAnyPictureIsUploaded() {
        // Takes the first stock picture row off the server; the screen must still open instead of
        // finishing.
        server.all("stock_imgs").remove(0);
        assertFalse(open(com.dranonix.ld.activity.mine.LookInventoryActivity.class).isFinishing());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void previewFitsALargePictureToTheScreenAndClosesOnAFileThatIsNoPicture() throws Exception {
        java.io.File big = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(big)) {
            // 1600 px wide, wider than the test screen, so the preview must scale it down.
            android.graphics.Bitmap.createBitmap(1600, 1200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
        }
        java.io.File notes = new java.io.File(big.getParent(), "notes.jpg");
        // A .jpg name over plain text bytes, which cannot decode as a picture.
        java.nio.file.Files.write(notes.toPath(), "not a picture".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class);
        ImagePreviewActivity p = start(ImagePreviewActivity.class, intent.putExtra("path", big.getPath()));
        android.widget.ImageView image = p.findViewById(R.id.image);
        int screen = p.getWindowManager().getDefaultDisplay().getWidth();
        // The shown bitmap's width equals the screen width, so the 1600 px picture was fitted to
        // it.
        assertEquals(screen, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The intent is reused; putExtra replaces path, and this second preview must finish
        // itself.
        assertTrue(start(ImagePreviewActivity.class, intent.putExtra("path", notes.getPath())).isFinishing());
    }

    @Test
    public void visitingRecordsListNewestFirstAndSearch() {
        com.dranonix.ld.activity.mine.VisitingRecordActivity1 a = open(com.dranonix.ld.activity.mine.VisitingRecordActivity1.class);
        RecyclerView list = a.findViewById(R.id.recyclerView_month);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(list, 0);
        // Newest first: row 0 is record 3, whose customer is 2, as the intent checked below shows.
        assertEquals("赵女士  女", text(first, R.id.tv_name));
        assertEquals("逗留时长：60分钟", text(first, R.id.tv_stay_time));
        assertEquals("老客户", text(row(list, 1), R.id.tv_is_new_customer));
        first.findViewById(R.id.tv_customer).performClick();
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals("2", info.getStringExtra("customer_id"));
        assertEquals("3", info.getStringExtra("recordId"));
        // Searching for 陈 leaves two of the three rows.
        TestSupport.type(a, R.id.search_src_text, "陈");
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void settingsShowVersionKeepAutoCacheClearCacheOfferUpdateAndOpenPages() {
        SettingActivity a = open(SettingActivity.class);
        assertEquals("V 1.2.3", text(a, R.id.tv_version));
        // a phone's storage, which the download checks before it starts
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 100000, 100000);
        // tv_cache_case opens a popup; btn_finish_customer there starts the case download, and
        // waitFor polls until the count of two cached cases is shown.
        TestSupport.click(a, R.id.tv_cache_case);
        tapInPopup(R.id.btn_finish_customer);
        TestSupport.waitFor(() -> text(a, R.id.tv_cache_case).equals("已缓存：2"));
        TestSupport.click(a, R.id.sb_auto_cache);
        // Toggling the switch stores true under sp_arg_auto_cache in the app's shared preferences.
        assertTrue(com.dranonix.ld.app.AppApplication.getInstance().getSpUtils().getBoolean("sp_arg_auto_cache", false));
        TestSupport.click(a, R.id.layout_cache);
        // Clearing the cache asks first; once confirmed, the size reads 0KB.
        TestSupport.tapInDialog("确定");
        assertEquals("0KB", text(a, R.id.tv_cachae));
        TestSupport.click(a, R.id.layout_update);
        TestSupport.tapInDialog("更新");
        // Confirming the update starts a view intent on the apk path under the stub server's url.
        assertEquals(server.url() + "files/app/ld-130.apk", shadowOf(a).getNextStartedActivity().getDataString());
        TestSupport.click(a, R.id.ll_copyright);
        assertEquals(com.dranonix.ld.activity.home.VersionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        TestSupport.click(a, R.id.tv_policy);
        assertEquals("隐私政策", shadowOf(a).getNextStartedActivity().getStringExtra("Title"));
        TestSupport.click(a, R.id.tv_deal);
        assertEquals("https://portal.example/app/protocol.html", shadowOf(a).getNextStartedActivity().getStringExtra("param_url"));
        TestSupport.click(a, R.id.layout_suggestion);
        next(a, com.dranonix.ld.activity.mine.SuggestionActivity.class);
    }

    @Test
    public void settingsFindAnInstalledBuildAsNewAsTheServersUpToDate() {
        // The installed versionCode is set to 130, the number in the apk the stub server offers,
        // so the check finds nothing newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 130;
        SettingActivity a = open(SettingActivity.class);
        TestSupport.click(a, R.id.layout_update);
        // The check answers later, so the toast is polled for.
        TestSupport.waitFor(() -> "已是最新版本".equals(toast()));
    }

    @Test
    public void heatRanksProductsByClicksAndOpensOne() {
        // The two products get click counts that must rank above every seed product; the higher,
        // 999999, puts LD-2 at row 0.
        for (String[] p : new String[][]{{"9001", "LD-1", "999998"}, {"9002", "LD-2", "999999"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("id", p[0]);
            row.addProperty("model_number", p[1]);
            row.addProperty("click_num", p[2]);
            server.all("products").add(row);
        }
        Activity a = open(com.dranonix.ld.activity.mine.ProductHeatActivity.class);
        TestSupport.frames(a);
        RecyclerView list = null;
        // The list is found through the fragment of its type; if that fragment is missing, list
        // stays null and row throws.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dranonix.ld.fragment.minefragment.ProductHeatFragment) list = first(f.getView(), RecyclerView.class);
        }
        assertEquals("LD-2", text(row(list, 0), R.id.tv_name));
        assertEquals("999999次", text(row(list, 0), R.id.tv_click));
        clickRow(list, 0);
        // Tapping a row passes the product id under PRODUCT_ID.
        assertEquals("9002", shadowOf(a).getNextStartedActivity().getStringExtra("PRODUCT_ID"));
    }

    @Test
    public void myCasesListByStatusAndOpenForEditing() {
        // Rows are id, ischeck, user_id: 9001 published and 9002 in review are the first
        // account's, 9003 belongs to user 2.
        for (String[] p : new String[][]{{"9001", "1", "1"}, {"9002", "2", "1"}, {"9003", "1", "2"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("id", p[0]);
            row.addProperty("case_name", "案例" + p[0]);
            row.addProperty("ischeck", p[1]);
            row.addProperty("user_id", p[2]);
            server.all("cases").add(row);
        }
        Activity a = open(com.dranonix.ld.activity.mine.CaseManagerActivity.class);
        TestSupport.frames(a);
        int seen = 0;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof com.dranonix.ld.fragment.minefragment.CaseManagerFragment)) continue;
            String type = f.getArguments().getString("Type");
            View page = f.getView();
            // ++seen > 0 is always true; it only counts each tab reached, so the final check of 2
            // proves both tabs were found and checked.
            if ("".equals(type) && ++seen > 0) {
                // The all tab, Type empty, shows the user's own cases of any status and none of
                // another user's.
                assertTrue(shows(page, "案例9001") && shows(page, "案例9002") && !shows(page, "案例9003"));
            }
            if ("1".equals(type) && ++seen > 0) {
                assertFalse(shows(page, "案例9002"));
                // Climbs from the case name to the row's root, the view whose parent is the
                // RecyclerView, so the row's status and edit views can be reached.
                View mine = (View) find(page, "案例9001").getParent();
                while (!(mine.getParent() instanceof RecyclerView)) mine = (View) mine.getParent();
                assertEquals("已发布", text(mine, R.id.tv_status));
                mine.findViewById(R.id.tv_edit).performClick();
                // Editing passes the case id under case_id.
                assertEquals("9001", shadowOf(a).getNextStartedActivity().getStringExtra("case_id"));
            }
        }
        assertEquals(2, seen);
    }

    /** A case of the user's own, as seed case 1 with the id and review status. */
    private JsonObject myCase(String id, String ischeck) {
        // A deep copy of seed case 1, so the new case has every field a real one has while the
        // seed row stays as it was; only id, owner and review status change. The returned object
        // is the one the server holds.
        JsonObject k = server.find("cases", x -> s(x, "id").equals("1")).deepCopy();
        k.addProperty("id", id);
        k.addProperty("user_id", "1");
        k.addProperty("ischeck", ischeck);
        server.all("cases").add(k);
        return k;
    }

    /** The list of 我的案例 on its tab of all my cases. */
    static RecyclerView myCases() {
        // Opens a new CaseManagerActivity each call, so a second call shows the server's state
        // after a change.
        Activity a = open(com.dranonix.ld.activity.mine.CaseManagerActivity.class);
        TestSupport.frames(a);
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof CaseManagerFragment && "".equals(f.getArguments().getString("Type"))) return ((CaseManagerFragment) f).getRv();
        }
        throw new AssertionError("no tab of all my cases");
    }

    @Test
    public void myWithdrawnCaseIsDeleted() {
        myCase("9004", "4");
        RecyclerView list = myCases();
        // ischeck 4 offers delete; after it the list is empty and the row is gone from the server.
        assertEquals("删除", text(row(list, 0), R.id.tv_change));
        row(list, 0).findViewById(R.id.tv_change).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertNull(server.find("cases", x -> s(x, "id").equals("9004")));
    }

    @Test
    public void myCaseInReviewIsWithdrawnWithItsReason() {
        JsonObject k = myCase("9005", "2");
        // A case in review, ischeck 2, offers withdrawal through a dialog whose EditText takes the
        // reason.
        row(myCases(), 0).findViewById(R.id.tv_change).performClick();
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("图片要换");
        TestSupport.tapInDialog("确定");
        assertEquals("撤回成功", toast());
        // k is the server's own object, so the reason the withdrawal sent is seen on it.
        assertEquals("图片要换", s(k, "reason"));
        View withdrawn = row(myCases(), 0);
        // Once withdrawn the case reads unpublished and offers delete, like the ischeck 4 case.
        assertEquals("未发布", text(withdrawn, R.id.tv_status));
        assertEquals("删除", text(withdrawn, R.id.tv_change));
    }

    /** The names in the brand's case review list of the status, through the manager call. */
    private static List<String> casesToReview(String status) {
        // The empty braces make an anonymous subclass, which keeps the full type argument in its
        // superclass signature.
        TestSupport.Got<BaseRespone<ListBean<CasesBean>>> got = new TestSupport.Got<BaseRespone<ListBean<CasesBean>>>() { };
        MineManager.getInstance().getCheckCaseList(status, "", got);
        List<String> names = new ArrayList<>();
        for (CasesBean k : got.await().data.getList()) names.add(k.getCase_name());
        return names;
    }

    @Test
    public void caseReviewListGivesTheBrandsCasesByStatus() {
        // Status 3 gives the one case awaiting review; status 1 gives the two published ones, in
        // this order.
        assertEquals(List.of("待审案例"), casesToReview("3"));
        assertEquals(List.of("滨江花园", "翠湖别墅"), casesToReview("1"));
    }

    @Test
    public void feedbackIsRefusedWithoutAVoiceRecording() {
        Activity a = open(com.dranonix.ld.activity.mine.SuggestionActivity.class);
        type(a, R.id.edt_suggestion, "希望增加更多案例");
        // Text alone is refused: a voice recording is required.
        shadowOf(a).clickMenuItem(R.id.textview);
        assertEquals("请输入语言后提交", toast());
        TestSupport.click(a, R.id.iv_start_record);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_recording).getVisibility());
        // Ending the recording at once gives the too-short toast, and no feedback reaches the
        // server.
        TestSupport.click(a, R.id.iv_end_record);
        assertEquals("录音过短，请重试", toast());
        assertTrue(server.all("feedback").size() == 0);
    }

    @Test
    public void leavingFeedbackWhileRecordingEndsTheRecordingAndItsCountdown() {
        org.robolectric.android.controller.ActivityController<com.dranonix.ld.activity.mine.SuggestionActivity> c =
                org.robolectric.Robolectric.buildActivity(com.dranonix.ld.activity.mine.SuggestionActivity.class).setup();
        TestSupport.click(c.get(), R.id.iv_start_record);
        c.pause().stop().destroy();
        // With 61 seconds passed after destroy, no toast may appear, so nothing from the ended
        // recording still runs.
        TestSupport.pass(Duration.ofSeconds(61));
        assertNull(toast());
    }

    @Test
    public void visitingRecordMonthsKeepOneDividerWhenBoundAgain() {
        com.dranonix.ld.activity.mine.VisitingRecordActivity a = open(com.dranonix.ld.activity.mine.VisitingRecordActivity.class);
        RecyclerView months = a.findViewById(R.id.recyclerView_month);
        // Each month row holds an inner list; binding that row again after a search must not add a
        // second divider.
        assertEquals(1, ((RecyclerView) row(months, 0).findViewById(R.id.recyclerView)).getItemDecorationCount());
        type(a, R.id.search_src_text, "赵");
        settle();
        assertEquals(1, ((RecyclerView) row(months, 0).findViewById(R.id.recyclerView)).getItemDecorationCount());
    }

    @Test
    public void favouritesSearchFiltersBothTabs() {
        // One product and one case favourite are added for user 1, making two on each tab.
        for (String[] f : new String[][]{{"product_favs", "3"}, {"case_favs", "1"}}) {
            JsonObject fav = new JsonObject();
            fav.addProperty("user_id", "1");
            fav.addProperty("ref_id", f[1]);
            server.all(f[0]).add(fav);
        }
        com.dranonix.ld.activity.mine.CollectActivity a = open(com.dranonix.ld.activity.mine.CollectActivity.class);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> products = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) first(a.productRCFragment.getView(), RecyclerView.class).getAdapter();
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> cases = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) first(a.caseRCFragment.getView(), RecyclerView.class).getAdapter();
        assertEquals(2, products.getData().size());
        assertEquals(2, cases.getData().size());
        // 翠湖 matches no favourite product and only the case 翠湖别墅.
        type(a, R.id.search_src_text, "翠湖");
        settle();
        assertEquals(0, products.getData().size());
        assertEquals("翠湖别墅", ((com.dranonix.ld.model.CasesBean) cases.getData().get(0)).getCase_name());
        assertEquals(1, cases.getData().size());
    }

    private static <T extends View> T first(View v, Class<T> type) {
        // Depth-first: v itself counts, then each child subtree in order; null when nothing under
        // v matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T r = first(((ViewGroup) v).getChildAt(i), type);
            if (r != null) return r;
        }
        return null;
    }

    static boolean shows(View v, String text) {
        // True when TestSupport.find locates a view with this text anywhere under v.
        return find(v, text) != null;
    }
}
