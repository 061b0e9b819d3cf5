/*
 * Shows a full-screen pager of image URLs. Each page is a zoomable PhotoView created on demand and
 * loaded with Glide, and a counter shows the current position as "n/total". Tapping an image or
 * the close button finishes the screen. The launcher showMoreImageView packs the list and start
 * index into the intent.
 */
package com.dranonix.ld.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.dranonix.ld.R;

import java.util.ArrayList;

/**
 * Full-screen gallery of image URLs (extra "list"), opened at "index", with a "n/total" counter.
 * Tapping an image or the close button leaves.
 */
public class ShowImageActivity extends Activity {

    private ArrayList<String> urls;
    private TextView showCount;

    public static void showMoreImageView(Activity activity, ArrayList<String> urls, int index) {
        Intent intent = new Intent(activity, ShowImageActivity.class);
        intent.putStringArrayListExtra("list", urls);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before the content view is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        // The list must be present, because getCount and the counter read its size.
        urls = getIntent().getStringArrayListExtra("list");
        int index = getIntent().getIntExtra("index", 0);
        showCount = findViewById(R.id.showCount);
        findViewById(R.id.iv_look_case).setVisibility(View.GONE);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        HackyViewPager vPager = findViewById(R.id.vPager);
        vPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(ShowImageActivity.this);
                Glide.with(ShowImageActivity.this).load(urls.get(position)).into(photoView);
                photoView.setOnClickListener(v -> finish());
                // Each PhotoView is added to the container and returned as the page's key object,
                // which isViewFromObject then compares by identity.
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
        });
        vPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions start at 0; for example, the third of five images shows "3/5".
                showCount.setText((position + 1) + "/" + urls.size());
            }
        });
        // The counter is set directly because setCurrentItem(0) changes no page and fires no
        // onPageSelected, so index 0 would otherwise show no text.
        showCount.setText((index + 1) + "/" + urls.size());
        vPager.setCurrentItem(index);
    }
}
