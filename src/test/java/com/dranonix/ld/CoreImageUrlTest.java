/*
 * Checks the URLs that the product detail page hands to its banner pages, built from the product's
 * videos and images, with a cached local file preferred over the server copy. The test writes
 * video_list and product_img into product 1 on the stub server, creates an empty cached file for
 * one image, opens the detail page and reads each fragment's "url" argument from the pager's
 * FragmentAdapter.
 */
package com.dranonix.ld;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dranonix.ld.activity.product.ProductDetailActivity;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.server.StubServer;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** CORE-18: image and video URLs, and locally cached images, as a product's pages use them. */
@RunWith(RobolectricTestRunner.class)
public class CoreImageUrlTest {

    @Test
    public void productPagesUseTheCachedImageElseTheServersBigOne() throws Exception {
        StubServer server = TestSupport.server();
        TestSupport.login("13800000001", "123456");
        com.google.gson.JsonObject p = server.find("products", o -> StubServer.s(o, "id").equals("1"));
        // Two videos with type "1" and "2"; only the type "1" video appears among the expected
        // pages.
        p.add("video_list", new JsonParser().parse("[{\"type\":\"1\",\"path\":\"files/v.mp4\"},{\"type\":\"2\",\"path\":\"files/w.mp4\"}]"));
        p.add("product_img", new JsonParser().parse("[{\"img_path\":\"files/a/one.png\"},{\"img_path\":\"files/a/two.png\"}]"));
        File dir = new File(Constants.SDCARD_PRODUCT_PATH);
        // mkdirs returns false when the folder already exists, so isDirectory accepts it in that
        // case.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // The cached name is the image path with slashes turned into underscores: files/a/one.png
        // becomes files_a_one.png.
        assertTrue(new File(dir, "files_a_one.png").createNewFile()); // cached earlier by the offline download

        ProductDetailActivity d = TestSupport.start(ProductDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, "1"));
        ViewPager pages = d.findViewById(R.id.viewPager);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            urls.add(((com.dranonix.ld.adapter.FragmentAdapter) pages.getAdapter()).getItem(i).getArguments().getString("url"));
        }
        // Order: the video from IMG_HOST, the local cached path for one.png, then IMG_HOST plus
        // the path plus /fit for two.png, which has no cached file.
        assertEquals(List.of(ApiManager.IMG_HOST + "files/v.mp4", Constants.SDCARD_PRODUCT_PATH + "files_a_one.png",
                ApiManager.IMG_HOST + "files/a/two.png/fit"), urls);
        // Three pages, with the counter starting at 1/3.
        assertEquals("1/3", ((TextView) d.findViewById(R.id.tv_banner_num)).getText().toString());
    }
}
