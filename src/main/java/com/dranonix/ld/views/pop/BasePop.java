/*
 * Base PopupWindow for pops that fill the screen by default, with a half-transparent black
 * backdrop, focus, and dismissal on outside touch. The constructor calls initPop, which asks the
 * overridable isFullScreen whether to use full height or content height.
 */
package com.dranonix.ld.views.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.ql.bundle.utils.ScreenUtils;

/**
 * 自定义Pop 基类
 *
 */
public abstract class BasePop extends PopupWindow {


    //当前Pop所在的context上下文
    protected Context mContext;

    BasePop(Context context) {
        super(context);
        this.mContext = context;
        initPop();
    }

    private void initPop() {
        // isFullScreen is called from the constructor, so an override runs before the subclass's
        // own fields are set.
        if (isFullScreen()) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    /**
     * Sdk 版本适配
     * 7.0 及以上改用 showAtLocation 定位到锚点下方
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int h = getHeight();
            // From Android N on, a MATCH_PARENT height or one at least the screen's height is cut
            // to the space below the anchor: a 1920 screen with an anchor at top 200 and height
            // 100 gives 1620, shown at y 300.
            if (h == ViewGroup.LayoutParams.MATCH_PARENT || ScreenUtils.getScreenHeight(mContext) <= h) {
                h = ScreenUtils.getScreenHeight(mContext) - location[1] - anchor.getHeight();
                setHeight(h);
            }
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
            // update applies the height just set to the window that is now showing.
            update();
        } else {
            super.showAsDropDown(anchor);
            update();
        }
    }

    /**
     * StatusBar占满全屏的判定属性
     *
     * @return false 自适应
     */
    protected boolean isFullScreen() {
        return true;
    }

    public void show(View anchor){
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void showCenter(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
