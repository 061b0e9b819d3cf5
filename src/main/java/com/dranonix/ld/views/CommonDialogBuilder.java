/*
 * Inflates a layout into one Dialog per builder, sized as a fraction of the screen or full screen,
 * and offers chained helpers that find views in that layout. mDialog and mView are shared by every
 * method: once a dialog exists, later create calls only reshow it and drop the newly inflated
 * layout, so setText, setOnClick and getView act on the first layout. Create a builder, call one
 * create method, then use the helpers, showDialog and cancle.
 */
package com.dranonix.ld.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dranonix.ld.R;

public class CommonDialogBuilder {

    private Dialog mDialog;
    View mView;

    public CommonDialogBuilder createDialog(Activity activity, int layoutId, float widthScale, float heightScale, int gravity) {
        // The layout is inflated on every call, even when an existing dialog is reshown and this
        // view is thrown away.
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        if (mDialog != null) {
            mDialog.show();
            return this;
        }
        mView = view;
        try {
            mDialog = new Dialog(activity, R.style.dialog_theme);
            mDialog.setContentView(view);
            mDialog.show();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics display = new DisplayMetrics();
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getMetrics(display);
            Window dialogWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(gravity);
            // A scale of 0 or less keeps the theme's size for that side; for example, a
            // 1080-pixel-wide screen with widthScale 0.8 gives a width of 864.
            if (widthScale > 0)
                lp.width = (int) (display.widthPixels * widthScale);
            if (heightScale > 0)
                lp.height = (int) (display.heightPixels * heightScale);
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Same steps as the method above, except that the caller picks the dialog theme.
     */
    public CommonDialogBuilder createDialog(Activity activity, int layoutId, float widthScale, float heightScale, int gravity, int style) {
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        if (mDialog != null) {
            mDialog.show();
            return this;
        }
        mView = view;
        try {
            mDialog = new Dialog(activity, style);
            mDialog.setContentView(view);
            mDialog.show();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics display = new DisplayMetrics();
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getMetrics(display);
            Window dialogWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(gravity);
            if (widthScale > 0)
                lp.width = (int) (display.widthPixels * widthScale);
            if (heightScale > 0)
                lp.height = (int) (display.heightPixels * heightScale);
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 创建全屏dialog
     */
    public CommonDialogBuilder createFullDialog(Activity activity, int layoutId) {
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        if (mDialog != null) {
            mDialog.show();
            return this;
        }
        mView = view;
        try {
            mDialog = new Dialog(activity, R.style.style_dialog);
            mDialog.setContentView(view);
            mDialog.show();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            // Without zero decor padding, the MATCH_PARENT size below would still leave the
            // theme's padding around the content.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);//消除边距
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * This does nothing before a dialog is created; an id missing from the layout makes
     * findViewById return null, and setText then throws a NullPointerException.
     */
    public CommonDialogBuilder setText(int resId, String text) {
        if (mView != null) {
            TextView textView = (TextView) mView.findViewById(resId);
            textView.setText(text);
        }
        return this;
    }

    public CommonDialogBuilder setOnClick(int resId, View.OnClickListener listener) {
        if (mView != null) {
            View view = mView.findViewById(resId);
            view.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails only when the caller assigns
     * the result; the method returns null before a dialog is created or for an unknown id.
     */
    public <T extends View> T getView(int id) {
        View view = null;
        if (mView != null)
            view = mView.findViewById(id);
        return (T) view;
    }

    public void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * The dialog object is kept after cancel, so showDialog or a create call can show it again.
     */
    public void cancle() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }
}
