/*
 * Template for popups built from a layout resource. The constructor inflates initLayoutRes, and
 * setContentView measures the view and then calls initView, initListener and setPopupOnKeyListener
 * in that order, before any subclass constructor body or field initializer runs. Each show
 * override dims the host Activity window from alpha 1 to mShowAlpha over 360 ms, and dismiss
 * animates it back to 1 over 320 ms. The background drawable is applied only while outside touch
 * is on.
 */
package com.dranonix.ld.views.pop;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * 背景的drawable
     */
    protected Drawable mBackgroundDrawable;

    /**
     * 设置窗口的alpha值
     */
    protected float mShowAlpha = 0.5f;

    /**
     * context上下文context
     */
    protected Context mContext;
    /**
     * Root of the inflated layout; findViewById searches only inside it.
     */
    protected View mView;

    public BasePopupWindow(Context context) {
        mContext = context;
        initBasePopupWindow();
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        //可点外部时需要背景才能响应,否则去掉背景
        if (touchable) {
            // The transparent default is created once and reused by later calls.
            if (mBackgroundDrawable == null) {
                mBackgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
            }
            super.setBackgroundDrawable(mBackgroundDrawable);
        } else {
            super.setBackgroundDrawable(null);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        mBackgroundDrawable = background;
        // Stores the drawable and reapplies it through setOutsideTouchable, so it is shown only
        // while outside touch is on; while touch is off, the stored drawable waits until it is
        // turned back on.
        setOutsideTouchable(isOutsideTouchable());
    }

    /**
     * 初始化
     */
    private void initBasePopupWindow() {
        // Called during base construction, so a subclass's initLayoutRes must not rely on that
        // subclass's own fields.
        int layoutId = initLayoutRes();
        // Inflated with no parent, so the root's layout_ size attributes are not applied; the size
        // comes from the setters below, which subclasses replace after super().
        mView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(mView);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * 返回颜色值
     *
     * @param colorId 颜色资源id
     */
    public int getColorRes(@ColorRes int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    @Override
    public void setContentView(View contentView) {
        if (contentView != null) {
            // Measuring first makes the content's measured size available before it is attached; a
            // null view is ignored entirely.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            super.setContentView(contentView);
            addKeyListener(contentView);
        }
    }

    /**
     * 实现的控制的view的键盘事件，实现返回事件，那么只能有控制view才能实现键盘事件
     *
     * @param contentView 内容view
     */
    public abstract void setPopupOnKeyListener(View contentView);

    public Context getContext() {
        return this.mContext;
    }

    public <T extends View> T findViewById(@IdRes int viewId) {
        return mView.findViewById(viewId);
    }

    /**
     * 弹窗的布局资源id
     */
    protected abstract int initLayoutRes();

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dimming starts after the window is placed; show and showCenter also go through here.
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        showAnimator().start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This runs on every dismiss call with no isShowing check, animating alpha back toward 1.
        dismissAnimator().start();
    }

    private ValueAnimator showAnimator() {
        // Animates from fully opaque down to mShowAlpha; with the default of 0.5, the window ends
        // at half opacity.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, mShowAlpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatorValue = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(animatorValue);
            }
        });
        animator.setDuration(360);
        return animator;
    }

    private ValueAnimator dismissAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(mShowAlpha, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatorValue = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(animatorValue);
            }
        });
        animator.setDuration(320);
        return animator;
    }

    /**
     * 初始化内容view并设置按键监听
     *
     * @param contentView 内容view
     */
    private void addKeyListener(View contentView) {
        if (contentView != null) {
            initView(contentView);
            initListener();
            // Making the content focusable in touch mode lets it receive key events for the
            // listener set next.
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            setPopupOnKeyListener(contentView);
        }
    }

    /**
     * 在底部显示
     *
     * @param view 锚点view
     */
    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 居中显示
     *
     * @param view 锚点view
     */
    public void showCenter(View view) {
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置窗口的背景透明度
     *
     * @param alpha 设置窗口透明度
     */
    private void setWindowBackgroundAlpha(float alpha) {
        // The Context must be an Activity; any other Context fails this cast on the first show or
        // dismiss.
        Window window = ((Activity) getContext()).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // WindowManager.LayoutParams.alpha applies to the whole Activity window, which produces
        // the dimming behind the popup.
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * 初始化view
     *
     * @param view 布局view
     */
    public abstract void initView(View view);

    /**
     * 监听事件
     */
    public abstract void initListener();

    /**
     * 点击事件
     *
     * @param v 被点击的View
     */
    @Override
    public abstract void onClick(View v);

}
