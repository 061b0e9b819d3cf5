/*
 * Demo screen for the DonutProgress circular progress view, built on the drawer base screen.
 */
package com.dranonix.ld.activity;

import android.os.Bundle;
import android.view.View;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.dranonix.ld.R;

public class DemoActivity extends DrawerActivity implements View.OnClickListener {
    private DonutProgress mDonutProgress;

    // 圆形进度条的示例界面。
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the whole drawer layout set in super.onCreate with layout_submit_pop, so
        // initView runs again to find donut_progress among the new views.
        setContentView(R.layout.layout_submit_pop);
        initView();
    }

    @Override
    public int initLayoutRes() {
        return R.layout.layout_download_pop;
    }

    @Override
    public void initView() {
        // 圆形进度条。
        mDonutProgress = findViewById(R.id.donut_progress);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
