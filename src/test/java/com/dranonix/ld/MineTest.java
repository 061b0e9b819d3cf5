package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranonix.ld.activity.mine.EditCustomerRecordActivity;
import com.dranonix.ld.activity.mine.IntegralActivity;
import com.dranonix.ld.activity.mine.MessageActivity;
import com.dranonix.ld.activity.mine.MessageDtl;
import com.dranonix.ld.activity.mine.MineActivity;
import com.dranonix.ld.activity.mine.SettingActivity;
import com.dranonix.ld.manager.RecordManager;
import com.dranonix.ld.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import static com.dranonix.ld.TestSupport.clickRow;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.settle;
import static com.dranonix.ld.TestSupport.start;
import static com.dranonix.ld.TestSupport.toast;
import static com.dranonix.ld.TestSupport.type;
import static com.dranonix.ld.server.StubServer.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MINE-01 personal centre, CORE-12/13 visit record bar, MINE-05/06 messages, MINE-07 ranking, MINE-37/41 settings, MINE-46 stock picture. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        RecordManager.getInstance().clear();
        TestSupport.login("13800000001", "123456");
    }

    static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out and gives the row view at the adapter position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapInPopup(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id).performClick();
        settle();
    }

    /** The bar BaseActivity lays over the bottom of the page (the start bar or the running one). */
    private static View bar(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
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
        assertEquals("320", text(m, R.id.tv_integral));
        assertEquals("1", text(m, R.id.tv_rank));
        assertEquals("1", text(m, R.id.tv_message_num));
        RecyclerView menu = m.findViewById(R.id.recyclerView);
        assertEquals("员工管理", text(row(menu, 10), R.id.name));
        clickRow(menu, 11);
        assertEquals(SettingActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void salesPersonSeesNoStaffManagement() {
        TestSupport.login("13800000002", "654321");
        MineActivity m = open(MineActivity.class);
        assertEquals("设置", text(row(m.findViewById(R.id.recyclerView), 10), R.id.name));
        assertEquals(View.GONE, m.findViewById(R.id.tv_message_num).getVisibility());
    }

    @Test
    public void visitRecordStartsRunsAndIsSubmittedWithItsCustomer() {
        MineActivity m = open(MineActivity.class);
        bar(m).performClick();
        tapInPopup(R.id.tv_add);
        tapInPopup(R.id.btn_start);
        JsonObject rec = server.find("records", r -> !r.has("end_time"));
        assertEquals("2", s(rec, "num"));
        TestSupport.pass(Duration.ofSeconds(1));
        View running = bar(m);
        assertFalse(text(running, R.id.tv_time).isEmpty());
        running.performClick();
        tapInPopup(R.id.btn_submit);      // no customer yet: the customer form opens instead
        EditCustomerRecordActivity edit = next(m, EditCustomerRecordActivity.class);
        assertEquals("2", text(edit, R.id.edt_num));
        type(edit, R.id.edt_customer_tel, "13900000009");
        type(edit, R.id.edt_customer_name, "钱先生");
        shadowOf(edit).clickMenuItem(R.id.textview);
        settle();
        assertTrue(edit.isFinishing());
        JsonObject added = server.find("customers", x -> s(x, "customer_tel").equals("13900000009"));
        assertEquals(s(added, "id"), s(rec, "customer_id"));
        running.performClick();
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
        tapInPopup(R.id.tv_sub);
        assertEquals("至少需要一个客户", toast());
        tapInPopup(R.id.btn_start);
        String id = RecordManager.getInstance().getRecord_id();
        bar(m).performClick();
        tapInPopup(R.id.btn_cancel);
        assertEquals("已取消记录", toast());
        assertTrue(server.where("records", r -> s(r, "id").equals(id)).isEmpty());
    }

    @Test
    public void messagesListOpensOneAndClears() {
        MessageActivity a = open(MessageActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals("积分到账", text(row(list, 0), R.id.tv_title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_is_read).getVisibility());
        clickRow(list, 1);
        MessageDtl d = next(a, MessageDtl.class);
        assertEquals("系统通知", text(d, R.id.tv_title));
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
        TestSupport.frames(a);
        assertTrue(shows(a.getWindow().getDecorView(), "上海徐汇店·店长"));
        assertTrue(shows(a.getWindow().getDecorView(), "470"));
        assertTrue(shows(a.getWindow().getDecorView(), "上海徐汇店"));
        assertTrue(shows(a.getWindow().getDecorView(), "上海市徐汇区漕溪北路88号"));
    }

    @Test
    public void stockPictureShows() {
        android.widget.ImageView cover = open(com.dranonix.ld.activity.mine.LookInventoryActivity.class).findViewById(R.id.iv_cover);
        TestSupport.waitFor(() -> cover.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.ic_placeholder);
    }

    @Test
    public void visitingRecordsListNewestFirstAndSearch() {
        com.dranonix.ld.activity.mine.VisitingRecordActivity1 a = open(com.dranonix.ld.activity.mine.VisitingRecordActivity1.class);
        RecyclerView list = a.findViewById(R.id.recyclerView_month);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("赵女士  女", text(first, R.id.tv_name));
        assertEquals("逗留时长：60分钟", text(first, R.id.tv_stay_time));
        assertEquals("老客户", text(row(list, 1), R.id.tv_is_new_customer));
        first.findViewById(R.id.tv_customer).performClick();
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals("2", info.getStringExtra("customer_id"));
        assertEquals("3", info.getStringExtra("recordId"));
        TestSupport.type(a, R.id.search_src_text, "陈");
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void settingsShowVersionKeepAutoCacheClearCacheOfferUpdateAndOpenPages() {
        SettingActivity a = open(SettingActivity.class);
        assertEquals("V 1.2.3", text(a, R.id.tv_version));
        // a phone's storage, which the download checks before it starts
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1024, 512, 512);
        TestSupport.click(a, R.id.tv_cache_case);
        tapInPopup(R.id.btn_finish_customer);
        TestSupport.waitFor(() -> text(a, R.id.tv_cache_case).equals("已缓存：2"));
        TestSupport.click(a, R.id.sb_auto_cache);
        assertTrue(com.dranonix.ld.app.AppApplication.getInstance().getSpUtils().getBoolean("sp_arg_auto_cache", false));
        TestSupport.click(a, R.id.layout_cache);
        TestSupport.tapInDialog("确定");
        assertEquals("0KB", text(a, R.id.tv_cachae));
        TestSupport.click(a, R.id.layout_update);
        TestSupport.tapInDialog("更新");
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
    public void heatRanksProductsByClicksAndOpensOne() {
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
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dranonix.ld.fragment.minefragment.ProductHeatFragment) list = firstList(f.getView());
        }
        assertEquals("LD-2", text(row(list, 0), R.id.tv_name));
        assertEquals("999999次", text(row(list, 0), R.id.tv_click));
        clickRow(list, 0);
        assertEquals("9002", shadowOf(a).getNextStartedActivity().getStringExtra("PRODUCT_ID"));
    }

    @Test
    public void myCasesListByStatusAndOpenForEditing() {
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
            if ("".equals(type) && ++seen > 0) {
                assertTrue(shows(page, "案例9001") && shows(page, "案例9002") && !shows(page, "案例9003"));
            }
            if ("1".equals(type) && ++seen > 0) {
                assertFalse(shows(page, "案例9002"));
                View mine = (View) find(page, "案例9001").getParent();
                while (!(mine.getParent() instanceof RecyclerView)) mine = (View) mine.getParent();
                assertEquals("已发布", text(mine, R.id.tv_status));
                mine.findViewById(R.id.tv_edit).performClick();
                assertEquals("9001", shadowOf(a).getNextStartedActivity().getStringExtra("case_id"));
            }
        }
        assertEquals(2, seen);
    }

    @Test
    public void feedbackIsRefusedWithoutAVoiceRecording() {
        Activity a = open(com.dranonix.ld.activity.mine.SuggestionActivity.class);
        type(a, R.id.edt_suggestion, "希望增加更多案例");
        shadowOf(a).clickMenuItem(R.id.textview);
        assertEquals("请输入语言后提交", toast());
        TestSupport.click(a, R.id.iv_start_record);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_recording).getVisibility());
        TestSupport.click(a, R.id.iv_end_record);
        assertEquals("录音过短，请重试", toast());
        assertTrue(server.all("feedback").size() == 0);
    }

    private static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = firstList(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static boolean shows(View v, String text) {
        return find(v, text) != null;
    }
}
