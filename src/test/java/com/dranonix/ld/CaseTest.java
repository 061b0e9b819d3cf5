/*
 * Drives the case screens end to end under Robolectric against a stub server that setUp rebuilds
 * before each test, then checks what lists, detail pages, popups and forms show and what the
 * server holds afterwards. Each test opens an activity directly, or follows one that another
 * started through next, acts through TestSupport clicks and typing, and then asserts on adapter
 * data, view text or server rows. The helpers open, shown and pick wrap the common steps. Several
 * tests edit seeded rows before opening a screen, so their expected names and counts depend on
 * that seed.
 */
package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranonix.ld.activity.ImageViewActivity;
import com.dranonix.ld.activity.cases.AddCasesActivity;
import com.dranonix.ld.activity.cases.CaseImageActivity;
import com.dranonix.ld.activity.cases.CasePosterActivity;
import com.dranonix.ld.activity.cases.CasesActivity;
import com.dranonix.ld.activity.cases.CasesDetailActivity;
import com.dranonix.ld.activity.cases.CasesFavoriteActivity;
import com.dranonix.ld.activity.cases.CasesSearchActivity;
import com.dranonix.ld.activity.product.ProductCasesActivity;
import com.dranonix.ld.manager.CasesManager;
import com.dranonix.ld.manager.OOSManager;
import com.dranonix.ld.manager.RecordManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.dranonix.ld.ProductTest.enter;
import static com.dranonix.ld.ProductTest.loadMore;
import static com.dranonix.ld.ProductTest.row;
import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.clickRow;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dranonix.ld.server.StubServer.s;
import static org.robolectric.Shadows.shadowOf;

/** CASE-1 case list, CASE-2 favourite, CASE-5 detail, CASE-3 search, CASE-4 my favourite cases, CASE-9 case images full screen, CASE-7 share, CASE-8 upload and edit, CASE-10 case types. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest {
    /**
     * Stub server from setUp; tests read and edit its cases, case_favs, records and case_types
     * rows both to set up a case and to check what the app sent.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // A fresh server for each test keeps one test's edits out of the next; login follows so
        // that requests run as the seeded user, whose favourites the tests count by user_id "1".
        server = TestSupport.server();
        TestSupport.login("13800000001", "123456");
    }

    /**
     * Starts the activity with a bare explicit intent and no extras, for screens that need nothing
     * passed in.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Collects case names in adapter order, so a case listed once per image shows up once per row,
     * as the search test relies on.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The adapter is cast to BaseQuickAdapter and every item to CasesBean, so a list holding
        // any other item type throws ClassCastException here.
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) out.add(((CasesBean) o).getCase_name());
        return out;
    }

    /** Opens a menu of the list's top bar and picks the option; the menu answers a moment later. */
    private static void pick(CasesActivity a, int menu, int position, String label) {
        click(a, menu);
        // The option list is taken from the popup the application showed most recently, which is
        // only right because the click above has just opened it.
        clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView), position);
        // The menu's own label changes to the chosen option once the choice is applied; settle
        // then lets the list reload finish before callers read shown.
        TestSupport.waitFor(() -> label.equals(((TextView) a.findViewById(menu)).getText().toString()));
        TestSupport.settle();
    }

    @Test
    public void listSortsSwitchesImageKindsAndFiltersByAttribute() {
        CasesActivity a = open(CasesActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The seed lists 滨江花园 before 翠湖别墅, and sorting by 最新 at position 0 reverses that order.
        assertEquals(List.of("滨江花园", "翠湖别墅"), shown(list));
        pick(a, R.id.tv_sort, 0, "最新");
        assertEquals(List.of("翠湖别墅", "滨江花园"), shown(list));
        // Image kind 效果图 keeps only 滨江花园; switching to 实景图 and then case type 单张图片 brings both
        // cases back.
        pick(a, R.id.tv_img_type, 0, "效果图");
        assertEquals(List.of("滨江花园"), shown(list));
        pick(a, R.id.tv_img_type, 1, "实景图");
        pick(a, R.id.tv_case_type, 1, "单张图片");
        assertEquals(List.of("翠湖别墅", "滨江花园"), shown(list));
        // With single images chosen, a row opens ImageViewActivity, whereas the default list opens
        // CasesDetailActivity in the detail test.
        clickRow(list, 0);
        assertEquals(ImageViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // In the filter popup, the option at adapter position 4 is chosen and confirmed with
        // determine, which narrows the list to 滨江花园.
        click(a, R.id.btn_filter);
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ProductTest.tapOption(filter.findViewById(R.id.recyclerView), 4);
        click(filter, R.id.determine);
        assertEquals(List.of("滨江花园"), shown(list));
    }

    @Test
    public void aSingleChoiceOptionReplacesTheFirstAfterAGroupAboveFolds() {
        // Sets is_choice to "0" on every option of the 空间 group before the screen loads it, so a
        // second tap in that group has to replace the first instead of adding to it.
        for (JsonElement o : server.find("case_attrs", x -> s(x, "attr_name").equals("空间")).getAsJsonArray("slist")) o.getAsJsonObject().addProperty("is_choice", "0");
        CasesActivity a = open(CasesActivity.class);
        click(a, R.id.btn_filter);
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView options = filter.findViewById(R.id.recyclerView);
        ProductTest.tapOption(options, 4); // 空间: 客厅
        row(options, 0).performClick(); // 风格 folds, 客厅 moves up to 2
        ProductTest.tapOption(options, 3); // 卧室
        // tv_filter shows the number of chosen options; "1" proves that 卧室 replaced 客厅 rather than
        // joining it.
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_filter)).getText().toString());
        // After the fold, 客厅 sits in row 2 and 卧室 in row 3, so this checks that the selection
        // followed the options when their positions moved.
        assertTrue(!row(options, 2).findViewById(R.id.name).isSelected() && row(options, 3).findViewById(R.id.name).isSelected());
    }

    @Test
    public void heartOnACaseFavouritesIt() {
        CasesActivity a = open(CasesActivity.class);
        // Heart on the first row, 滨江花园, of the default list.
        View heart = row(a.findViewById(R.id.recyclerView), 0).findViewById(R.id.iv_favorite);
        heart.performClick();
        TestSupport.settle();
        assertTrue(heart.isSelected());
        // Two rows for user 1 means one new favourite on top of the one seeded, which is the count
        // the failed-load test expects to stay at.
        assertEquals(2, server.where("case_favs", f -> StubServer.s(f, "user_id").equals("1")).size());
    }

    @Test
    public void detailShowsTheCaseAndTogglesItsFavourite() {
        CasesActivity a = open(CasesActivity.class);
        clickRow(a.findViewById(R.id.recyclerView), 0);
        CasesDetailActivity d = next(a, CasesDetailActivity.class);
        assertEquals("滨江花园", ((TextView) d.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("现代客厅", ((TextView) d.findViewById(R.id.tv_introduction)).getText().toString());
        // Row 1 of the attribute list is 风格 with value 现代, and the first related product is
        // LD6001.
        View attr = row(d.findViewById(R.id.dtl_recyclerView), 1);
        assertEquals("风格", ((TextView) attr.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("现代", ((TextView) attr.findViewById(R.id.tv_value)).getText().toString());
        assertEquals("LD6001", ((TextView) row(d.findViewById(R.id.related_product_rv), 0).findViewById(R.id.tv_product)).getText().toString());
        TextView fav = d.findViewById(R.id.iv_favorite);
        // Favouriting flips the label from 收藏 to 取消收藏 and sets RESULT_OK; the unfavourite test
        // feeds that code back to make CasesFavoriteActivity reload.
        assertEquals("收藏", fav.getText().toString());
        click(d, R.id.iv_favorite);
        assertEquals("取消收藏", fav.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    @Test
    public void aCaseThatFailedToLoadIsNeitherFavouritedNorRecorded() {
        // Cleared before and after the test so that an open record from elsewhere neither affects
        // this check nor remains for later tests.
        RecordManager.getInstance().clear();
        // No seeded case has id "99", so the detail load fails.
        CasesDetailActivity d = start(CasesDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CasesDetailActivity.class).putExtra("CasesID", "99"));
        // Through MineTest's helpers, taps tv_add and then btn_start in the bar's popups, leaving
        // a record without end_time open while the failed case is shown.
        MineTest.bar(d).performClick();
        MineTest.tapInPopup(R.id.tv_add);
        MineTest.tapInPopup(R.id.btn_start);
        // Favourite and search on the failed case must change nothing: the label stays 收藏, user 1
        // keeps the single seeded favourite, and the open record gets no footers.
        click(d, R.id.iv_favorite);
        click(d, R.id.iv_search);
        assertEquals("收藏", ((TextView) d.findViewById(R.id.iv_favorite)).getText().toString());
        assertEquals(1, server.where("case_favs", f -> s(f, "user_id").equals("1")).size());
        assertTrue(!server.find("records", r -> !r.has("end_time")).has("footers"));
        RecordManager.getInstance().clear();
    }

    @Test
    public void searchFindsWholeSetsOrTheirSingleImages() {
        CasesActivity a = open(CasesActivity.class);
        click(a, R.id.iv_search);
        CasesSearchActivity s = next(a, CasesSearchActivity.class);
        // A search for 滨江 finds the whole set once; img_type_one switches to single images, and
        // the same case then fills two rows.
        enter(s, "滨江");
        RecyclerView found = s.findViewById(R.id.recyclerView);
        assertEquals(List.of("滨江花园"), shown(found));
        click(s, R.id.img_type_one);
        assertEquals(List.of("滨江花园", "滨江花园"), shown(found));
    }

    @Test
    public void aNewWordOrSwitchingToSingleImagesAfterLoadingMoreStartsAtPageOne() {
        // 31 copies plus the original give 32 cases matching 滨江: the first page holds 30, and
        // loadMore adds the remaining 2.
        for (int i = 0; i < 31; i++) server.insert("cases", server.find("cases", k -> StubServer.s(k, "id").equals("1")).deepCopy());
        CasesSearchActivity s = open(CasesSearchActivity.class);
        enter(s, "滨江");
        RecyclerView found = s.findViewById(R.id.recyclerView);
        assertEquals(30, shown(found).size());
        loadMore(found);
        assertEquals(32, shown(found).size());
        // A new word starts again at page one, so the list drops back to 30 even though more had
        // been loaded.
        enter(s, "滨江花园");
        assertEquals(30, shown(found).size());
        loadMore(found);
        // Switching to single images after loading more also restarts at page one, giving 30 rows.
        click(s, R.id.img_type_one);
        assertEquals(30, shown(found).size());
    }

    @Test
    public void myFavouriteCasesListTheUsersCases() {
        CasesActivity a = open(CasesActivity.class);
        click(a, R.id.iv_favorite);
        CasesFavoriteActivity f = next(a, CasesFavoriteActivity.class);
        // The seeded user's only favourite case is 翠湖别墅, and its row opens that case's detail
        // page.
        assertEquals(List.of("翠湖别墅"), shown(f.findViewById(R.id.recyclerView)));
        clickRow(f.findViewById(R.id.recyclerView), 0);
        assertEquals("翠湖别墅", ((TextView) next(f, CasesDetailActivity.class).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aProductsCaseImageOpensFullScreenAndLeadsToItsCase() {
        // index -1 is passed as the product case list expects it.
        ProductCasesActivity c = start(ProductCasesActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductCasesActivity.class)
                .putExtra("product_id", "1").putExtra("index", -1));
        clickRow(c.findViewById(R.id.recyclerView), 1);
        CaseImageActivity image = next(c, CaseImageActivity.class);
        // Row 1 is the second of three images, and the counter counts from one, so it reads 2/3;
        // iv_look_case then opens the case that owns the image, 滨江花园.
        assertEquals("2/3", ((TextView) image.findViewById(R.id.showCount)).getText().toString());
        click(image, R.id.iv_look_case);
        assertEquals("滨江花园", ((TextView) next(image, CasesDetailActivity.class).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void unfavouritingTheLastFavouriteEmptiesMyFavouriteCases() {
        CasesFavoriteActivity f = open(CasesFavoriteActivity.class);
        RecyclerView list = f.findViewById(R.id.recyclerView);
        clickRow(list, 0);
        // Peek keeps the request intent before next takes it, because receiveResult needs the
        // exact intent that was started for result.
        Intent asked = shadowOf(f).peekNextStartedActivityForResult().intent;
        CasesDetailActivity d = next(f, CasesDetailActivity.class);
        click(d, R.id.iv_favorite);
        // Robolectric does not deliver the detail page's result by itself, so the test passes its
        // code back; the list reloads and is empty because its only favourite was removed.
        shadowOf(f).receiveResult(asked, shadowOf(d).getResultCode(), null);
        TestSupport.settle();
        assertEquals(List.of(), shown(list));
    }

    @Test
    public void shareShowsTheCaseCardAndLeadsToThePoster() {
        // Case 2 is 翠湖别墅; its share card hides ll_model, and tv_share_poster carries the name on
        // to the poster.
        CasesDetailActivity d = start(CasesDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CasesDetailActivity.class).putExtra("CasesID", "2"));
        click(d, R.id.iv_share);
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("翠湖别墅", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.ll_model).getVisibility());
        click(card, R.id.tv_share_poster);
        assertEquals("翠湖别墅", ((TextView) next(d, CasePosterActivity.class).findViewById(R.id.tv_name)).getText().toString());
        // Case 3, 待审案例, has no images and still gets a share card with its name.
        CasesDetailActivity bare = start(CasesDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CasesDetailActivity.class).putExtra("CasesID", "3"));
        click(bare, R.id.iv_share); // a case without images shares too
        assertEquals("待审案例", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aPosterWithoutTextShowsTheShareText() {
        // Only a name and coverPath are passed, with no text, so tv_content falls back to the
        // share_text string.
        CasePosterActivity p = start(CasePosterActivity.class, new Intent(RuntimeEnvironment.getApplication(), CasePosterActivity.class)
                .putExtra("name", "翠湖别墅").putExtra("coverPath", "files/case/2.png"));
        assertEquals(p.getString(R.string.share_text), ((TextView) p.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    @Config(shadows = OssTest.NumericOnly.class)
    @SuppressWarnings("unchecked")
    public void anUploadedCaseKeepsItsTypedProductNumberAndWaitsForReview() throws Exception {
        OOSManager.P_ENDPOINT = server.url().replace("127.0.0.1", "localhost").replaceFirst("/$", ""); // as OssTest
        AddCasesActivity a = open(AddCasesActivity.class);
        RecyclerView form = a.findViewById(R.id.rendering_recyclerView);
        // Adds an image to form row 0 from 相册; the picker's answer is faked with a real three-byte
        // file, since the activity reads the returned URI.
        row(form, 0).findViewById(R.id.item_add).performClick();
        TestSupport.tapInDialog("相册");
        File picked = new File(a.getCacheDir(), "hall.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // attrsList is private, so reflection reaches the first image row's bean; waiting for its
        // img_path means the upload has answered before the number is typed and the form
        // submitted.
        Field rows = AddCasesActivity.class.getDeclaredField("attrsList");
        rows.setAccessible(true);
        AddCasesActivity.CasesItemBean image = ((List<AddCasesActivity.CasesItemBean>) rows.get(a)).get(0);
        TestSupport.waitFor(() -> image.getImg_path() != null);
        TestSupport.type(row(form, 0), R.id.edt_number, "LD6002");
        TestSupport.type(a, R.id.tv_cases_name, "湖畔公寓");
        click(a, R.id.submit);
        assertEquals("提交成功，请等待审核", TestSupport.toast());
        assertTrue(a.isFinishing());
        // The stored case keeps LD6002 as the model_number of the first product on its first
        // image.
        JsonObject k = server.find("cases", x -> s(x, "case_name").equals("湖畔公寓"));
        assertEquals("LD6002", s(k.getAsJsonArray("case_img").get(0).getAsJsonObject().getAsJsonArray("product_list").get(0).getAsJsonObject(), "model_number"));
        // MineTest.myCases lists the new case first with status 审核中, and its detail page shows
        // LD6002 as the related product.
        View mine = row(MineTest.myCases(), 0);
        assertEquals("湖畔公寓", MineTest.text(mine, R.id.tv_cases_name));
        assertEquals("审核中", MineTest.text(mine, R.id.tv_status));
        CasesDetailActivity d = start(CasesDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CasesDetailActivity.class).putExtra("CasesID", s(k, "id")));
        assertEquals("LD6002", ((TextView) row(d.findViewById(R.id.related_product_rv), 0).findViewById(R.id.tv_product)).getText().toString());
    }

    @Test
    public void editingMyCaseWithoutTouchingCityOrIntroductionKeepsThem() {
        // Case 1 is handed to user 1 so that it can be edited; k is the server's live row, so the
        // later asserts read what the edit wrote.
        JsonObject k = server.find("cases", x -> s(x, "id").equals("1"));
        k.addProperty("user_id", "1");
        AddCasesActivity a = start(AddCasesActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddCasesActivity.class).putExtra(AddCasesActivity.CASE_ID, "1"));
        // The form opens filled with city 上海 and the introduction, and only the name is retyped.
        assertEquals("上海", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("现代客厅", ((TextView) a.findViewById(R.id.edt_case_introduction)).getText().toString());
        TestSupport.type(a, R.id.tv_cases_name, "滨江花园二期");
        click(a, R.id.submit);
        assertEquals("修改成功，请等待审核", TestSupport.toast());
        // The name changes, while city, content and the two products on the first image stay as
        // they were.
        assertEquals("滨江花园二期", s(k, "case_name"));
        assertEquals("上海", s(k, "city"));
        assertEquals("现代客厅", s(k, "content"));
        assertEquals(2, k.getAsJsonArray("case_img").get(0).getAsJsonObject().getAsJsonArray("product_list").size());
    }

    @Test
    public void submittingAnUploadOrEditThatFailedToLoadOffline() {
        // Online is restored in finally so that a failed assert cannot leave later tests offline.
        TestSupport.offline();
        try {
            // A null id opens a new upload and "1" an edit of case 1; offline neither loads
            // anything, so submit stops at the 请添加产品 toast.
            for (String id : new String[]{null, "1"}) {
                AddCasesActivity a = start(AddCasesActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddCasesActivity.class).putExtra(AddCasesActivity.CASE_ID, id));
                TestSupport.type(a, R.id.tv_cases_name, "湖畔公寓");
                click(a, R.id.submit);
                assertEquals("请添加产品", TestSupport.toast());
            }
        } finally {
            TestSupport.online();
        }
    }

    @Test
    public void caseTypesAreTheBrandsOwn() {
        // Adds a case type belonging to brand 7; the response still holds one type, 家装案例, so the
        // other brand's type is left out.
        JsonObject other = new JsonObject();
        other.addProperty("id", "90");
        other.addProperty("brand_id", "7");
        server.all("case_types").add(other);
        TestSupport.Got<BaseRespone<ListBean<JsonObject>>> got = new TestSupport.Got<BaseRespone<ListBean<JsonObject>>>() { };
        // getCaseType reports to got, and await returns the response it received.
        CasesManager.getInstance().getCaseType(got);
        List<JsonObject> types = got.await().data.getList();
        assertEquals(1, types.size());
        assertEquals("家装案例", s(types.get(0), "type_name"));
    }
}
