/*
 * Fixed 300dp square popup holding a circular DonutProgress that callers obtain through
 * getmDonutProgress and update themselves; it has no click or key handling.
 */
package com.dranonix.ld.views.pop;

import android.content.Context;
import android.view.View;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.dranonix.ld.R;

import org.ql.bundle.utils.ConvertUtils;

public class DownloadPop extends BasePopupWindow {

    private DonutProgress mDonutProgress;

    public DownloadPop(Context context) {
        super(context);
        setWidth(ConvertUtils.dp2px(300, getContext()));
        setHeight(ConvertUtils.dp2px(300, getContext()));
    }

    @Override
    public void setPopupOnKeyListener(View contentView) {

    }

    /**
     * Non-null once construction returns, because initView runs inside the base constructor.
     */
    public DonutProgress getmDonutProgress() {
        return mDonutProgress;
    }

    @Override
    public void initView(View view) {
        mDonutProgress = (DonutProgress) findViewById(R.id.donut_progress);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int initLayoutRes() {
        return R.layout.layout_download_pop;
    }

    @Override
    public void initListener() {

    }
}
