/*
 * Robolectric tests of the product screens against a StubServer and a logged-in user. They cover
 * list filters, sorting and paging, favourites, detail, search and its history, case images, the
 * shopping guide, the tile calculator, sharing and visit marks. Most expectations rest on the
 * server's starting data: the unfiltered list shows LD6001, LD6002, LD8001 and WD1001, and user 1
 * starts with one favourite. The helpers row, popup and shown let tests reach views that
 * Robolectric would not otherwise lay out, along with the latest popup and the model numbers an
 * adapter holds. Screens that return a result are answered by hand, using request intents peeked
 * before next opens the screen.
 */
package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dranonix.ld.activity.cases.CaseImageActivity;
import com.dranonix.ld.activity.cases.CasesDetailActivity;
import com.dranonix.ld.manager.RecordManager;
import com.dranonix.ld.activity.product.GuideResultActivity;
import com.dranonix.ld.activity.product.ProductActivity;
import com.dranonix.ld.activity.product.ProductCasesActivity;
import com.dranonix.ld.activity.product.ProductGuideActivity;
import com.dranonix.ld.activity.product.ProductPosterActivity;
import com.dranonix.ld.activity.product.ProductSameActivity;
import com.dranonix.ld.activity.scaler.ProductListActivity;
import com.dranonix.ld.activity.scaler.ScalerActivity;
import com.dranonix.ld.fragment.product.ProductGuideFragment;
import com.dranonix.ld.model.ProductCaseImg;
import com.dranonix.ld.activity.product.ProductDetailActivity;
import com.dranonix.ld.activity.product.ProductFavoriteActivity;
import com.dranonix.ld.activity.product.ProductSearchActivity;
import com.dranonix.ld.model.Products;
import com.dranonix.ld.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.clickRow;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** PROD-1 list, PROD-2 favourite, PROD-5 detail, PROD-3 search, PROD-4 my favourites, PROD-10..13, PROD-7/9 share and poster, PROD-8 video platforms. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    private StubServer server;

    @Before
    public void setUp() {
        // The server data is fresh for each test, so inserts and removals below do not carry over.
        server = TestSupport.server();
        TestSupport.login("13800000001", "123456");
    }

    /**
     * Starts the activity with a bare intent that has no extras.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The model numbers the list shows, the blank cover cell left out. */
    private static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // A null id marks the cover cell. A first page of 30 products therefore gives 30 here,
            // even though the adapter holds one more item.
            if (((Products) o).getId() != null) out.add(((Products) o).getModel_number());
        }
        return out;
    }

    private static View popup() {
        // Takes the popup the application shadow saw last. A call made before any popup has been
        // shown fails on the null window.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    /** Taps the option (its label takes the tap) at the adapter position of a filter list. */
    static void tapOption(RecyclerView list, int position) {
        // row lays the list out first, so the option's view exists before it is tapped.
        row(list, position).findViewById(R.id.name).performClick();
    }

    @Test
    public void listFiltersByTypeSortsAndFiltersByAttribute() {
        ProductActivity a = open(ProductActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(List.of("LD6001", "LD6002", "LD8001", "WD1001"), shown(list));

        click(a, R.id.tv_product_type);
        RecyclerView series = popup().findViewById(R.id.recyclerView);
        // Choosing the second series, then its first product type, sets the type label and leaves
        // the two products of that type.
        clickRow(series, 1);
        clickRow(popup().findViewById(R.id.recyclerView_product), 0);
        assertEquals("瓷砖/抛釉砖", ((TextView) a.findViewById(R.id.tv_product_type)).getText().toString());
        assertEquals(List.of("LD6001", "LD6002"), shown(list));

        click(a, R.id.tv_sort);
        // The third sort option reverses the order of the two remaining products.
        clickRow(popup().findViewById(R.id.recycler_view), 2);
        assertEquals(List.of("LD6002", "LD6001"), shown(list));

        click(a, R.id.btn_filter);
        View filter = popup();
        // The attribute option at position 1, once confirmed, leaves only LD6001, and the count
        // label reads one product.
        tapOption(filter.findViewById(R.id.recyclerView), 1);
        click(filter, R.id.determine);
        assertEquals(List.of("LD6001"), shown(list));
        assertEquals("搜索到1个产品", ((TextView) a.findViewById(R.id.tv_search_count)).getText().toString());
    }

    @Test
    public void aSingleChoiceFilterTakesANewChoiceAfterReset() {
        ProductActivity a = open(ProductActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        click(a, R.id.btn_filter);
        View filter = popup();
        tapOption(filter.findViewById(R.id.recyclerView), 4);
        click(filter, R.id.determine);
        assertEquals(List.of("LD6001"), shown(list));
        click(a, R.id.btn_filter);
        // The same popup view is reused, since the test expects the filter button to show the
        // existing popup again.
        click(filter, R.id.reset);
        filter.findViewById(R.id.determine).performClick();
        TestSupport.settle();
        // After reset and confirm, all four products return, which shows the earlier choice was
        // cleared.
        assertEquals(4, shown(list).size());
        click(a, R.id.btn_filter);
        // Option 5 now gives LD6002 and LD8001, so the single-choice group took a new value after
        // the reset.
        tapOption(filter.findViewById(R.id.recyclerView), 5);
        click(filter, R.id.determine);
        assertEquals(List.of("LD6002", "LD8001"), shown(list));
    }

    @Test
    public void aSecondSingleChoiceOptionReplacesTheFirst() {
        ProductActivity a = open(ProductActivity.class);
        click(a, R.id.btn_filter);
        View filter = popup();
        tapOption(filter.findViewById(R.id.recyclerView), 4);
        tapOption(filter.findViewById(R.id.recyclerView), 5);
        // The badge reads 1 because tapping option 5 replaced option 4 instead of adding to it.
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.tv_filter));
        click(filter, R.id.determine);
        assertEquals(List.of("LD6002", "LD8001"), shown(a.findViewById(R.id.recyclerView)));
    }

    @Test
    public void loadingMoreAppendsTheNextPageAndANewSortOrTypeStartsAtPageOne() {
        // The 27 copies of product 2 (LM100 to LM126), plus the 4 seeded products, make 31. A
        // first page shows 30 of them, and loading more adds the last one.
        for (int i = 0; i < 27; i++) {
            JsonObject p = server.find("products", o -> StubServer.s(o, "id").equals("2")).deepCopy();
            p.addProperty("model_number", "LM" + (100 + i));
            server.insert("products", p);
        }
        ProductActivity a = open(ProductActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(30, shown(list).size());
        ((com.dranonix.ld.adapter.LoadMoreAdapter<?>) list.getAdapter()).onLoadMoreRequested();
        TestSupport.settle();
        assertEquals(31, shown(list).size());
        click(a, R.id.tv_sort);
        clickRow(popup().findViewById(R.id.recycler_view), 1);
        // A new sort drops the appended page and starts again at page one, so the count is 30
        // again.
        assertEquals(30, shown(list).size());
        assertEquals("LD8001", shown(list).get(0));
        ((com.dranonix.ld.adapter.LoadMoreAdapter<?>) list.getAdapter()).onLoadMoreRequested();
        TestSupport.settle();
        click(a, R.id.tv_product_type);
        clickRow(popup().findViewById(R.id.recyclerView), 1);
        clickRow(popup().findViewById(R.id.recyclerView_product), 0);
        // The new type matches the 27 copies of product 2 plus LD6001 and LD6002, 29 in all. That
        // fits on one page, so nothing from the earlier load-more remains.
        assertEquals(29, shown(list).size());
    }

    /** Scrolls to the last row, as a user does, so the list asks for its next page. */
    static void loadMore(RecyclerView list) {
        // Scrolling alone does not bind the row. Laying out the last row through row makes the
        // adapter bind it, and that binding asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        row(list, list.getAdapter().getItemCount() - 1);
        TestSupport.settle();
    }

    /** The row view at the adapter position, the list laid out in the window's size. */
    static View row(RecyclerView list, int position) {
        // An unattached list has no rows until it is measured and laid out, so it is given exact
        // 1080x1920 bounds. A position that does not fit on that screen has no holder, and
        // itemView then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void heartOnAListItemFavouritesTheProduct() {
        ProductActivity a = open(ProductActivity.class);
        View heart = row(a.findViewById(R.id.recyclerView), 0).findViewById(R.id.iv_favorite);
        assertFalse(heart.isSelected());
        heart.performClick();
        TestSupport.settle();
        assertTrue(heart.isSelected());
        // User 1 starts with one favourite, so favouriting LD6001 makes two and unfavouriting it
        // brings the count back to one.
        assertEquals(2, server.where("product_favs", f -> StubServer.s(f, "user_id").equals("1")).size());
        heart.performClick();
        TestSupport.settle();
        assertFalse(heart.isSelected());
        assertEquals(1, server.where("product_favs", f -> StubServer.s(f, "user_id").equals("1")).size());
    }

    @Test
    public void detailShowsTheProductAndItsFavouriteTellsTheList() {
        ProductActivity a = open(ProductActivity.class);
        clickRow(a.findViewById(R.id.recyclerView), 0);
        ProductDetailActivity d = next(a, ProductDetailActivity.class);
        assertEquals("LD6001", ((TextView) d.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("雪山白 Snow", ((TextView) d.findViewById(R.id.tv_name_en)).getText().toString());
        View params = row(d.findViewById(R.id.rv_params), 0);
        assertEquals("颜色", ((TextView) params.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("白色", ((TextView) params.findViewById(R.id.tv_value)).getText().toString());
        // "1/1" means the banner holds a single image for this product.
        assertEquals("1/1", ((TextView) d.findViewById(R.id.tv_banner_num)).getText().toString());
        click(d, R.id.tv_fav);
        assertTrue(d.findViewById(R.id.tv_fav).isSelected());
        // Favouriting sets RESULT_OK, so the list that opened the detail is told of the change.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // After this one visit, the server's click_num for product 1 reads "121".
        assertEquals("121", StubServer.s(server.find("products", o -> StubServer.s(o, "id").equals("1")), "click_num"));
    }

    /** Types into the search field, which takes the focus as a tap gives it. */
    static TextView typeWord(Activity a, String text) {
        TextView edit = a.findViewById(R.id.edt_search);
        // The field is given focus before the text is set, as a tap would give it.
        shadowOf(a).setCurrentFocus(edit);
        edit.setText(text);
        return edit;
    }

    /** Types into the search field and presses Enter. */
    static void enter(Activity a, String text) {
        // Only the ACTION_DOWN event of Enter is sent.
        typeWord(a, text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.settle();
    }

    @Test
    public void searchFindsByWordANewWordStartsAtPageOneAndTheWordStaysInHistory() {
        ProductActivity a = open(ProductActivity.class);
        click(a, R.id.iv_search);
        ProductSearchActivity s = next(a, ProductSearchActivity.class);
        enter(s, "LD600");
        RecyclerView found = s.findViewById(R.id.recyclerView);
        // Both LD600 products are found, in this order, and the count label matches.
        assertEquals(List.of("LD6002", "LD6001"), shown(found));
        assertEquals("搜索到2个产品", ((TextView) s.findViewById(R.id.tv_search_count)).getText().toString());

        // 30 copies named LD7100 to LD7129 make "LD" match 33 products: 30 on the first page, and
        // 3 more after loadMore.
        for (int i = 0; i < 30; i++) {
            JsonObject p = server.find("products", o -> StubServer.s(o, "id").equals("2")).deepCopy();
            p.addProperty("model_number", "LD7" + (100 + i));
            server.insert("products", p);
        }
        enter(s, "LD");
        loadMore(found);
        assertEquals(33, shown(found).size());
        enter(s, "LD600");
        // A new word starts again at page one, so the appended rows are gone and only the two
        // matches remain.
        assertEquals(List.of("LD6002", "LD6001"), shown(found));
        assertEquals("搜索到2个产品", ((TextView) s.findViewById(R.id.tv_search_count)).getText().toString());

        // A new search screen shows the history once text is typed, and the last word searched,
        // LD600, is the first row.
        ProductSearchActivity again = open(ProductSearchActivity.class);
        typeWord(again, "LD");
        RecyclerView history = again.findViewById(R.id.searchRv);
        assertEquals("LD600", ((TextView) row(history, 0).findViewById(R.id.tv_value)).getText().toString());
        clickRow(history, 0);
        // Tapping a history row searches that word again, which gives the same two products.
        assertEquals(2, shown(again.findViewById(R.id.recyclerView)).size());
    }

    @Test
    public void myFavouritesListAndSearchTheUsersProducts() {
        JsonObject fav = new JsonObject();
        fav.addProperty("user_id", "1");
        fav.addProperty("ref_id", "3");
        // all returns the live table, so the added row gives user 1 favourites of products 2 and
        // 3.
        server.all("product_favs").add(fav);
        ProductActivity a = open(ProductActivity.class);
        click(a, R.id.iv_favorite);
        ProductFavoriteActivity f = next(a, ProductFavoriteActivity.class);
        RecyclerView list = f.findViewById(R.id.recyclerView);
        assertEquals(List.of("LD6002", "LD8001"), shown(list));
        click(f, R.id.iv_search);
        // Searching inside favourites matches only LD8001 among the two.
        enter(f, "古堡");
        assertEquals(List.of("LD8001"), shown(list));
    }

    private static ProductDetailActivity detail(String id) {
        // PRODUCT_ID is the extra the detail screen takes for the product to load.
        return start(ProductDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("PRODUCT_ID", id));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void unfavouritingTheLastFavouriteEmptiesMyFavourites() {
        ProductFavoriteActivity f = open(ProductFavoriteActivity.class);
        RecyclerView list = f.findViewById(R.id.recyclerView);
        clickRow(list, 0);
        // The detail request is peeked first, so its result can be delivered after next has opened
        // the screen.
        Intent asked = shadowOf(f).peekNextStartedActivityForResult().intent;
        ProductDetailActivity d = next(f, ProductDetailActivity.class);
        click(d, R.id.tv_fav);
        // Only the result code is delivered. RESULT_OK, with no data, makes the list reload, and
        // it comes back empty because the one favourite was removed.
        shadowOf(f).receiveResult(asked, shadowOf(d).getResultCode(), null);
        TestSupport.settle();
        assertEquals(List.of(), shown(list));
    }

    private static boolean tipShows(String text) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A tip counts as shown only if the latest popup is still showing and holds the text.
        return p != null && p.isShowing() && MineTest.shows(p.getContentView(), text);
    }

    /** The product list with a visit record started from its bar. */
    private static ProductActivity listWithAVisit() {
        // RecordManager is a singleton, so it is cleared to keep a visit from an earlier test out
        // of this one. The tests that use this helper clear it again at their end.
        RecordManager.getInstance().clear();
        ProductActivity a = open(ProductActivity.class);
        MineTest.bar(a).performClick();
        MineTest.tapInPopup(R.id.tv_add);
        MineTest.tapInPopup(R.id.btn_start);
        return a;
    }

    @Test
    public void markNotesTheProductAndCaseOfTheVisitButARefusalIsNotRecorded() {
        ProductActivity a = listWithAVisit();
        clickRow(a.findViewById(R.id.recyclerView), 0);
        ProductDetailActivity d = next(a, ProductDetailActivity.class);
        click(d, R.id.tv_mark);
        assertTrue(tipShows("已记录"));
        click(start(CasesDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CasesDetailActivity.class).putExtra("CasesID", "2")), R.id.iv_search);
        JsonObject rec = server.find("records", r -> !r.has("end_time"));
        // The open visit record lists the product mark first (type 1, id 1) and then the case mark
        // (type 2, id 2).
        assertEquals("[{\"type\":\"1\",\"id\":\"1\"},{\"type\":\"2\",\"id\":\"2\"}]", rec.get("footers").toString());
        TestSupport.pass(Duration.ofSeconds(2));
        // Two seconds pass, then the open record is removed from the server, so the next mark is
        // refused and must show no tip.
        server.all("records").remove(rec);
        click(d, R.id.tv_mark);
        assertFalse(tipShows("已记录"));
        RecordManager.getInstance().clear();
    }

    @Test
    public void aProductTheServerNoLongerHasShowsItsMessageAndIsNeitherMarkedNorFavoured() {
        listWithAVisit();
        // Product 99 is absent from the server, so the detail screen shows the server's message.
        ProductDetailActivity d = detail("99");
        assertEquals("产品不存在", TestSupport.toast());
        click(d, R.id.tv_mark);
        click(d, R.id.tv_fav);
        // With no product loaded, neither the mark nor the favourite takes effect.
        assertFalse(tipShows("已记录"));
        assertFalse(d.findViewById(R.id.tv_fav).isSelected());
        RecordManager.getInstance().clear();
    }

    @Test
    public void sameCategoryListsTheTypesOtherProducts() {
        ProductDetailActivity d = detail("1");
        // The "like" strip under LD6001 starts with LD6002, the other product of the same type.
        assertEquals("LD6002", text(row(d.findViewById(R.id.rv_like), 0), R.id.tv_model));
        click(d, R.id.tv_like);
        ProductSameActivity same = next(d, ProductSameActivity.class);
        RecyclerView list = same.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View heart = row(list, 0).findViewById(R.id.iv_fav);
        // LD6002 is user 1's starting favourite, so its heart is already selected.
        assertTrue(heart.isSelected());
        heart.performClick();
        TestSupport.settle();
        assertFalse(heart.isSelected());
        // Removing it leaves user 1 with no favourites at all.
        assertTrue(server.where("product_favs", f -> StubServer.s(f, "user_id").equals("1")).isEmpty());
        clickRow(list, 0);
        assertEquals("LD6002", text(next(same, ProductDetailActivity.class).getWindow().getDecorView(), R.id.tv_name));
    }

    private static List<String> caseNames(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) out.add(((ProductCaseImg.CaseImgListBean) o).getCase_name());
        return out;
    }

    @Test
    public void caseImagesGroupByStyleAndFilterBySpace() {
        ProductDetailActivity d = detail("1");
        click(d, R.id.tv_case);
        ProductCasesActivity c = next(d, ProductCasesActivity.class);
        RecyclerView grid = c.findViewById(R.id.recyclerView);
        // Three images come back, two from one case. Images stay one per entry and are not merged
        // by case.
        assertEquals(List.of("滨江花园", "滨江花园", "翠湖别墅"), caseNames(grid));
        RecyclerView styles = c.findViewById(R.id.tv_style);
        assertEquals("欧式", text(row(styles, 1), R.id.tv_name));
        clickRow(styles, 1);
        // The style at position 1 narrows the grid to one case.
        assertEquals(List.of("翠湖别墅"), caseNames(grid));
        click(c, R.id.tv_screen);
        // The space option is tapped through its content label at position 2 of the screen popup.
        row(popup().findViewById(R.id.recyclerView), 2).findViewById(R.id.tv_content).performClick();
        TestSupport.settle();
        assertEquals(List.of("滨江花园", "翠湖别墅"), caseNames(grid));
        clickRow(grid, 1);
        // Tapping an image opens the case image viewer.
        assertEquals(CaseImageActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shoppingGuideRecommendsProductsOfTheAnswers() {
        ProductGuideActivity g = open(ProductGuideActivity.class);
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : g.getSupportFragmentManager().getFragments()) if (f instanceof ProductGuideFragment) pages.add(f);
        assertEquals(2, pages.size());
        // OK stays hidden until the last question page is reached.
        assertEquals(View.GONE, g.findViewById(R.id.btn_ok).getVisibility());
        ((ViewPager) g.findViewById(R.id.vPager)).setCurrentItem(1);
        click(g, R.id.btn_ok);
        // Reaching OK with no answers gives a toast and does not open results.
        assertEquals("你还未作出任何选择", TestSupport.toast());
        clickRow(pages.get(0).getView().findViewById(R.id.rv_guide), 0);
        clickRow(pages.get(1).getView().findViewById(R.id.rv_guide), 0);
        click(g, R.id.btn_ok);
        GuideResultActivity r = next(g, GuideResultActivity.class);
        // Taking the first answer on each of the two pages recommends LD6001 only.
        assertEquals(List.of("LD6001"), shown(r.findViewById(R.id.recyclerView)));
    }

    @Test
    public void aSingleQuestionOffersOkAtOnceAndResultsPage() {
        // Removing the second question leaves a single page, which is already the last, so OK
        // shows at once.
        server.all("guide_questions").remove(1);
        // 31 copies of product 1 make 32 matching products: a first page of 30, and 2 more after
        // loading more.
        for (int i = 0; i < 31; i++) server.insert("products", server.find("products", o -> StubServer.s(o, "id").equals("1")).deepCopy());
        ProductGuideActivity g = open(ProductGuideActivity.class);
        assertEquals(View.VISIBLE, g.findViewById(R.id.btn_ok).getVisibility());
        Fragment page = g.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProductGuideFragment).findFirst().get();
        clickRow(page.getView().findViewById(R.id.rv_guide), 0);
        click(g, R.id.btn_ok);
        GuideResultActivity r = next(g, GuideResultActivity.class);
        RecyclerView list = r.findViewById(R.id.recyclerView);
        assertEquals(30, shown(list).size());
        ((com.dranonix.ld.adapter.LoadMoreAdapter<?>) list.getAdapter()).onLoadMoreRequested();
        TestSupport.settle();
        assertEquals(32, shown(list).size());
    }

    @Test
    public void calculatorTurnsAreaIntoTilesOfTheChosenProduct() {
        ScalerActivity s = open(ScalerActivity.class);
        RecyclerView rows = s.findViewById(R.id.recyclerView);
        ((android.view.ViewGroup) row(rows, rows.getAdapter().getItemCount() - 1)).getChildAt(0).performClick();
        Intent asked = shadowOf(s).peekNextStartedActivityForResult().intent;
        ProductListActivity pick = next(s, ProductListActivity.class);
        clickRow(pick.findViewById(R.id.recyclerView), 0);
        // The picker's result intent is delivered to the calculator by hand.
        shadowOf(s).receiveResult(asked, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        View row = row(rows, 0);
        assertEquals("产品尺寸：600x1200mm", text(row, R.id.tv_product_arrt));
        ((TextView) row.findViewById(R.id.et_num)).setText("10");
        // One 600x1200mm tile covers 0.72 square metres, and 10 / 0.72 = 13.9, which rounds up to
        // 14 tiles.
        assertEquals("用砖量：14片", text(row, R.id.tv_output));
        click(s, R.id.tv_square);
        // Switching modes reads the same 10 as a tile count: 10 x 0.72 = 7.2 square metres.
        assertEquals("平方数：7.2平方", text(row(rows, 0), R.id.tv_output));
    }

    @Test
    public void shareShowsTheProductCardAndLeadsToThePoster() {
        ProductDetailActivity d = detail("1");
        click(d, R.id.tv_share);
        View card = popup();
        assertEquals("雪山白 Snow", text(card, R.id.tv_name));
        assertEquals("LD6001", text(card, R.id.tv_model));
        assertEquals("抛釉砖", text(card, R.id.tv_style));
        // The poster shows the same model and the app's share text.
        click(card, R.id.tv_share_poster);
        ProductPosterActivity poster = next(d, ProductPosterActivity.class);
        assertEquals("LD6001", text(poster.getWindow().getDecorView(), R.id.tv_model));
        assertEquals(d.getString(R.string.share_text), text(poster.getWindow().getDecorView(), R.id.tv_content));
    }

    @Test
    public void aProductVideoOffersTheVideoPlatforms() {
        JsonObject video = new JsonObject();
        video.addProperty("type", "1");
        video.addProperty("path", "files/ad/splash.mp4");
        // find returns the live product object, so this video is added to product 3 on the server
        // before the detail loads.
        server.find("products", o -> StubServer.s(o, "id").equals("3")).getAsJsonArray("video_list").add(video);
        ProductDetailActivity d = detail("3");
        click(d, R.id.tv_share);
        View card = popup();
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_video).getVisibility());
        RecyclerView platforms = card.findViewById(R.id.rv_video);
        // The platform list starts with saving to the album, then the second platform.
        assertEquals("保存到相册", text(row(platforms, 0), R.id.tv_share_name));
        assertEquals("抖音", text(row(platforms, 1), R.id.tv_share_name));
        clickRow(platforms, 0);
        // Saving runs until the tip popup reads "saved"; the file then lies in SDCARD_VIDEO under
        // the video path's last name.
        TestSupport.waitFor(() -> {
            TextView tip = popup().findViewById(R.id.tip_text);
            return tip != null && "保存成功".contentEquals(tip.getText());
        });
        assertTrue(new java.io.File(com.dranonix.ld.app.Constants.SDCARD_VIDEO, "splash.mp4").length() > 0);
        clickRow(platforms, 1);
        // The second platform opens its own share popup, and its guide button opens a further
        // popup.
        assertEquals("抖音分享", text(popup(), R.id.tv_title));
        click(popup(), R.id.btn_guide);
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(guide.getContentView(), R.id.btn_cancel);
        assertFalse(guide.isShowing());                        // the guide's cancel closes it
    }
}
