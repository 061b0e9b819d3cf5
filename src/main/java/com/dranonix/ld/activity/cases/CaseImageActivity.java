/*
 * Shows a list of case images full screen in a swipeable, zoomable pager, starting at a chosen
 * position. newInstance puts the list and start index into the Intent, and onCreate reads them
 * back and builds the adapter. A page listener keeps index and the "n/total" counter in step with
 * the visible page. The look-case button uses that index to open the detail screen of the case the
 * current image belongs to. Tapping an image or the close button finishes the activity.
 */
package com.dranonix.ld.activity.cases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.utils.HackyViewPager;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.ProductCaseImg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.imgloader.ImgGlideLoader;

/**
 * 案例图片浏览
 *
 */

public class CaseImageActivity extends Activity {

    private TextView showCount;

    private HackyViewPager vPager;

    private ImageView iv_close;

    private ImageView iv_look_case;

    private List<ProductCaseImg.CaseImgListBean> listImages = new ArrayList<>();

    private ImgGlideLoader loader;

    private static final String ISLOCKED_ARG = "isLocked";

    private int index;

    /**
     * The list is cast to Serializable for the extra, so a List implementation that is not
     * Serializable fails with a ClassCastException here; index is zero-based.
     */
    public static void newInstance(Context context, List<ProductCaseImg.CaseImgListBean> searchImages, int index) {
        Intent intent = new Intent(context, CaseImageActivity.class);
        intent.putExtra("list", (Serializable) searchImages);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Puts the window in fullscreen before the content view is set, which hides the status bar
        // for the viewer.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        loader = new ImgGlideLoader();
        // Replaces the empty default list with the one sent by newInstance; a missing index extra
        // falls back to the first image (0).
        listImages = (List<ProductCaseImg.CaseImgListBean>)getIntent().getSerializableExtra("list");
        index = getIntent().getIntExtra("index",0);
        showCount = (TextView) findViewById(R.id.showCount);
        vPager = (HackyViewPager) findViewById(R.id.vPager);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_look_case = (ImageView) findViewById(R.id.iv_look_case);
        try {
            // The counter is 1-based: index 2 in a list of 5 shows "3/5".
            showCount.setText(String.format("%s/%s", index + 1, listImages.size()));
            vPager.setAdapter(new SamplePagerAdapter());
            // The lock state is only read when the activity is being recreated with a saved
            // bundle.
            if (savedInstanceState != null) {
                boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
                vPager.setLocked(isLocked);
            }

            // The listener is attached after the jump to the start page, so the initial selection
            // does not go through onPageSelected; the counter was already set above.
            vPager.setCurrentItem(index);
            vPager.addOnPageChangeListener(onPageChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_look_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check avoids get() on an empty list; index is the page last reported
                // by the listener, so the case shown is the one for the visible image.
                if (!listImages.isEmpty())
                CasesDetailActivity.newInstance(CaseImageActivity.this,listImages.get(index).getCase_id());
            }
        });
    }

    /**
     * Updates the shared index field, which the look-case button reads, and rewrites the counter
     * on every page change.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            index = position;
            showCount.setText((position + 1) + "/" + listImages.size());
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one PhotoView per page on demand and removes it in destroyItem; the view itself is
     * the page key, so isViewFromObject compares by identity.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listImages.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(CaseImageActivity.this);
            // The image URL is built from the bean's img_path through ApiManager and loaded
            // asynchronously into the new view.
            loader.dispalyImg(CaseImageActivity.this, ApiManager.createImgURL(listImages.get(position).getImg_path()), photoView);
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);

            // A tap on the image closes the viewer, the same as the close button.
            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
