/*
 * Tests ImageViewActivity, which shows one image full screen and, depending on its imgType extra,
 * offers a link to the whole case or product or no link at all. open builds the intent with the
 * same extras the case list screens use. Tests tap tv_look_all and check the activity it starts,
 * and check that back, a tap on root, or a missing type finish the screen or hide the link.
 */
package com.dranonix.ld;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dranonix.ld.activity.ImageViewActivity;
import com.dranonix.ld.activity.cases.CasesDetailActivity;
import com.dranonix.ld.activity.product.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** CORE-20: one image full screen, then its whole case or product. */
@RunWith(RobolectricTestRunner.class)
public class CoreImageViewTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login("13800000001", "123456");
    }

    /** As CasesActivity / CasesSearchActivity build it for a single image. */
    private static ImageViewActivity open(String id, int type) {
        // imgID names the case or product; imgType picks the link: 1 opens a case, 2 a product,
        // and 3 has none in these tests.
        return TestSupport.start(ImageViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("imgID", id).putExtra("imgType", type).putExtra("imgPath", "files/ad/splash.png"));
    }

    /**
     * Reads a TextView's current text from the activity.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void caseImageLeadsToTheWholeCase() {
        // Type 1 with id 1 labels the link 查看整套案例 and opens case 滨江花园; iv_back then finishes the
        // viewer.
        ImageViewActivity a = open("1", 1);
        assertEquals("查看整套案例", text(a, R.id.tv_look_all));
        TestSupport.click(a, R.id.tv_look_all);
        assertEquals("滨江花园", text(TestSupport.next(a, CasesDetailActivity.class), R.id.tv_name));
        TestSupport.click(a, R.id.iv_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void productImageLeadsToTheProductOtherTypesHaveNoLink() {
        // Type 2 with id 1 labels the link 查看整套产品 and opens product LD6001.
        ImageViewActivity a = open("1", 2);
        assertEquals("查看整套产品", text(a, R.id.tv_look_all));
        TestSupport.click(a, R.id.tv_look_all);
        assertEquals("LD6001", text(TestSupport.next(a, ProductDetailActivity.class), R.id.tv_name));

        // Type 3 hides the link, and a tap on root closes the viewer.
        ImageViewActivity other = open("1", 3);
        assertEquals(View.GONE, other.findViewById(R.id.tv_look_all).getVisibility());
        TestSupport.click(other, R.id.root);
        assertTrue(other.isFinishing());

        // startPerviewImg passes only a path, so the viewer it starts also hides the link.
        ImageViewActivity.startPerviewImg(a, "files/ad/splash.png"); // a plain preview has no type
        assertEquals(View.GONE, TestSupport.next(a, ImageViewActivity.class).findViewById(R.id.tv_look_all).getVisibility());
    }
}
