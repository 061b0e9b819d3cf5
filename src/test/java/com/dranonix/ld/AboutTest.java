/*
 * Robolectric tests of the brand pages. Each test logs in, opens a page with an explicit intent,
 * checks the text and rows it loads, then follows taps to the next started activity. Pages opened
 * from the drawer get the section id under arg_brand_id, while the about list hands a BrandItem
 * over under arg_brand_info.
 */
package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dranonix.ld.activity.about.AboutActivity;
import com.dranonix.ld.activity.about.BrandDynamicActivity;
import com.dranonix.ld.activity.about.BrandHonorActivity;
import com.dranonix.ld.activity.about.BrandStoryActivity;
import com.dranonix.ld.activity.about.BrandVideoActivity;
import com.dranonix.ld.activity.about.VideoPlayActivity;
import com.dranonix.ld.activity.about.WebViewActivity;
import com.dranonix.ld.model.BrandDtlBean;
import com.dranonix.ld.model.BrandItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dranonix.ld.ProductTest.row;
import static com.dranonix.ld.TestSupport.clickRow;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ABOUT-1 brand sections, ABOUT-2 story, ABOUT-3 honours, ABOUT-4 news, ABOUT-5 videos. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with the stub server set up and the seeded
        // account logged in.
        TestSupport.server();
        TestSupport.login("13800000001", "123456");
    }

    /** A brand page as the drawer opens it: the section id as arg_brand_id. */
    private static <T extends Activity> T fromDrawer(Class<T> type, String id) {
        // Builds the same explicit intent for any page class, so a test reaches a brand page
        // directly without going through the about list.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("arg_brand_id", id));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsOpenTheirPages() {
        AboutActivity a = start(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        RecyclerView rows = a.findViewById(R.id.rv_about);
        assertEquals(4 + 2, rows.getAdapter().getItemCount());
        // Row 2 opens the honour page; the BrandItem it receives must carry that section's
        // type_name, and the page must show the honour text.
        clickRow(rows, 2);
        BrandHonorActivity honour = next(a, BrandHonorActivity.class);
        assertEquals("品牌荣耀", ((BrandItem) honour.getIntent().getSerializableExtra("arg_brand_info")).getType_name());
        assertEquals("中国名牌", text(honour, R.id.tv_content).trim());
        // next(a, ...) reads the next activity started from a, so the story page is checked after
        // tapping a second row on the same about screen.
        clickRow(rows, 1);
        assertEquals("始于1998年", text(next(a, BrandStoryActivity.class), R.id.html_text).trim());
    }

    @Test
    public void storyAndHonourShowTheirText() {
        assertEquals("始于1998年", text(fromDrawer(BrandStoryActivity.class, "3"), R.id.html_text).trim());
        BrandHonorActivity h = fromDrawer(BrandHonorActivity.class, "4");
        assertEquals("品牌荣耀", text(h, R.id.tv_bar_title));
        assertEquals("中国名牌", text(h, R.id.tv_content).trim());
    }

    @Test
    public void newsListNewestFirstAndOpensTheLink() {
        BrandDynamicActivity d = fromDrawer(BrandDynamicActivity.class, "6");
        assertEquals("品牌动态", text(d, R.id.tv_bar_title));
        RecyclerView list = d.findViewById(R.id.rv_brand_dyn);
        // Row 0 is checked for both its title and its date, which pins which entry the list shows
        // first.
        assertEquals("展会", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2025-09-01", ((TextView) row(list, 0).findViewById(R.id.tv_date)).getText().toString());
        clickRow(list, 1);
        // A news row starts WebViewActivity rather than a native page, passing the item's link
        // under param_url.
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/1", web.getStringExtra("param_url"));
    }

    @Test
    public void videoListOpensThePlayer() {
        BrandVideoActivity v = fromDrawer(BrandVideoActivity.class, "5");
        RecyclerView list = v.findViewById(R.id.rv_brand_dyn);
        assertEquals("工厂探访", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        clickRow(list, 0);
        VideoPlayActivity p = next(v, VideoPlayActivity.class);
        // The player receives the whole BrandDtlBean under arg_brand_dtl_info, and its video path
        // stays relative, as the server gives it.
        assertEquals("files/ad/splash.mp4", ((BrandDtlBean) p.getIntent().getSerializableExtra("arg_brand_dtl_info")).getVideo_path());
    }
}
