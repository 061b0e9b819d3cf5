/*
 * Serves as the base for poster editors. onCreate runs initView and then initData. initView binds
 * the views, wires back and save, and sets up a horizontal strip of image thumbnails; tapping one
 * stores its path in coverPath and shows it large in the cover view. initData is empty here, and
 * savePoster only ends text editing, so subclasses fill imgs and the adapter and do the actual
 * saving.
 */
package com.dranonix.ld.activity.utils;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.manager.ApiManager;

import java.util.ArrayList;

/**
 * Poster editor: a cover picture, name, model and style, an editable text and the QR code. The
 * strip below lists the images (imgs); tapping one makes it the cover. Subclasses fill the poster
 * in initData and share it in savePoster.
 */
public class PoserEditActivity extends BaseActivity {

    /**
     * Holds the raw image path, not a URL. ApiManager turns it into a URL for display.
     */
    protected String coverPath;
    protected ArrayList<String> imgs;
    protected TextView tv_name;
    protected TextView tv_model;
    protected TextView tv_style;
    protected TextView tv_content;
    protected View ll_model;
    protected ImageView iv_cover;
    protected ImageView iv_qr;
    protected BaseViewAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poser_edit);
        // initView must run first, so that a subclass's initData finds the views and mAdapter
        // ready.
        initView();
        initData();
    }

    public void initView() {
        tv_name = findViewById(R.id.tv_name);
        tv_model = findViewById(R.id.tv_model);
        tv_style = findViewById(R.id.tv_style);
        tv_content = findViewById(R.id.tv_content);
        ll_model = findViewById(R.id.ll_model);
        iv_cover = findViewById(R.id.iv_cover);
        iv_qr = findViewById(R.id.iv_qr);
        findViewById(R.id.iv_back).setOnClickListener(new OnBackClickListener());
        findViewById(R.id.tv_save).setOnClickListener(v -> savePoster());
        RecyclerView rvImgs = findViewById(R.id.rv_imgs);
        rvImgs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvImgs.setAdapter(mAdapter = new BaseViewAdapter<String>(R.layout.item_poser_img) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                // The strip uses the preview-size URL, while the cover uses the big-size URL for
                // the same path.
                displayCacheImg(ApiManager.createImgURL(item, ApiManager.IMG_PERVIEW_NO_W), holder.getView(R.id.iv_img));
            }
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            coverPath = mAdapter.getItem(position);
            displayCacheImg(ApiManager.createImgURL(coverPath, ApiManager.IMG_BIG_NO_W), iv_cover);
        });
    }

    public void initData() {
    }

    /**
     * Ends the editing: the text stays as typed and the keyboard goes away.
     */
    protected void savePoster() {
        // Focus is cleared before the keyboard is hidden, so the text view stops editing while
        // keeping its text.
        tv_content.clearFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tv_content.getWindowToken(), 0);
    }
}
