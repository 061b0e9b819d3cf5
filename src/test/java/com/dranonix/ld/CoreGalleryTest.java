/*
 * Checks that the product page's web view, by calling openImage on its injected
 * JavascriptInterface, starts a ShowImageActivity gallery at the tapped image. setUp opens product
 * 1's detail page and takes the object registered under "injectedObject" from the web view's
 * shadow. Tests call it directly, as the page script would, and inspect the started intent or the
 * gallery activity.
 */
package com.dranonix.ld;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranonix.ld.activity.product.ProductDetailActivity;
import com.dranonix.ld.activity.utils.ShowImageActivity;
import com.dranonix.ld.utils.webhtml.JavascriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CORE-34: images tapped in a product's web page open in a gallery. */
@RunWith(RobolectricTestRunner.class)
public class CoreGalleryTest {
    private ProductDetailActivity detail;
    private JavascriptInterface page;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login("13800000001", "123456");
        detail = TestSupport.start(ProductDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, "1"));
        WebView web = detail.findViewById(R.id.webView);
        // Returns null unless the activity registered an interface under exactly this name, in
        // which case the tests would fail with a NullPointerException.
        page = (JavascriptInterface) shadowOf(web).getJavascriptInterface("injectedObject");
    }

    @Test
    public void tappedImageOpensTheGalleryAtIt() {
        // b.jpg is the second of three URLs, so the pager starts at item 1 and the counter reads
        // 2/3.
        page.openImage("https://img.example/b.jpg", new String[]{"https://img.example/a.jpg", "https://img.example/b.jpg", "https://img.example/c.png"});
        ShowImageActivity g = TestSupport.next(detail, ShowImageActivity.class);
        assertEquals("2/3", ((TextView) g.findViewById(R.id.showCount)).getText().toString());
        assertEquals(1, ((ViewPager) g.findViewById(R.id.vPager)).getCurrentItem());
        ((ViewPager) g.findViewById(R.id.vPager)).setCurrentItem(2);
        assertEquals("3/3", ((TextView) g.findViewById(R.id.showCount)).getText().toString());
        TestSupport.click(g, R.id.iv_close);
        assertTrue(g.isFinishing());
    }

    @Test
    public void urlsLoseAnExtensionlessLastSegmentAndAnUnknownImageKeepsTheLastIndex() {
        // The trailing /ldfit segment has no dot, so it is dropped from each URL; c.jpg already
        // ends in a file name and stays as it is.
        page.openImage("https://img.example/x/b.jpg/ldfit", new String[]{"https://img.example/x/a.jpg/ldfit", "https://img.example/x/b.jpg/ldfit", "https://img.example/x/c.jpg"});
        Intent first = shadowOf(detail).getNextStartedActivity();
        assertEquals(List.of("https://img.example/x/a.jpg", "https://img.example/x/b.jpg", "https://img.example/x/c.jpg"), first.getStringArrayListExtra("list"));
        // After trimming, b.jpg matches the second entry, giving index 1; the intent also carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(1, first.getIntExtra("index", -1));
        assertTrue((first.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // none.jpg matches no entry, yet the index is 1, the last index of this two-URL list, and
        // the list is passed on unchanged.
        page.openImage("https://img.example/none.jpg", new String[]{"https://img.example/a.jpg", "https://img.example/b.jpg"});
        Intent second = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, second.getIntExtra("index", -1));
        assertEquals(2, second.getStringArrayListExtra("list").size());
    }
}
