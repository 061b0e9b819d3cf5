// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): a dialog with cancel, title and submit over the picker's wheels, built in code.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected TextView mTitleView;
    private Dialog mDialog;

    protected BasePickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
    }

    /**
     * Puts the bar (cancel, title, submit) over the wheels into a dialog. Submit hands the choice
     * to returnData and closes; cancel only closes.
     */
    protected void initViews(View wheels) {
        Context context = mPickerOptions.context;
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(mPickerOptions.bgColorTitle);
        TextView cancel = createButton(mPickerOptions.textContentCancel, mPickerOptions.textColorCancel);
        cancel.setOnClickListener(v -> mDialog.dismiss());
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setText(mPickerOptions.textContentTitle);
        mTitleView.setTextColor(mPickerOptions.textColorTitle);
        mTitleView.setTextSize(mPickerOptions.textSizeTitle);
        TextView submit = createButton(mPickerOptions.textContentConfirm, mPickerOptions.textColorConfirm);
        submit.setOnClickListener(v -> {
            returnData(v);
            mDialog.dismiss();
        });
        bar.addView(cancel);
        bar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheels.setBackgroundColor(mPickerOptions.bgColorWheel);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
        Window window = mDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // When isDialog is false this stub still uses a Dialog, only pinned to the bottom, whereas
        // the library attaches the picker to the activity's own view hierarchy.
        if (!mPickerOptions.isDialog) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private TextView createButton(String text, int color) {
        TextView button = new TextView(mPickerOptions.context);
        int padding = dp(12);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(mPickerOptions.textSizeSubmitCancel);
        return button;
    }

    /**
     * A wheel that the user turns but cannot type into, in the content text size and colour
     * (Android sets these on a NumberPicker from API 29 on).
     */
    protected NumberPicker createWheel() {
        NumberPicker wheel = new NumberPicker(mPickerOptions.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Before API 29 the wheels keep the platform's own text size and colour, while the
        // library's wheel applies textSizeContent and textColorCenter on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent,
                    mPickerOptions.context.getResources().getDisplayMetrics()));
            wheel.setTextColor(mPickerOptions.textColorCenter);
        }
        return wheel;
    }

    protected int dp(int value) {
        return Math.round(value * mPickerOptions.context.getResources().getDisplayMetrics().density);
    }

    /** Hands the wheels' choice to the listener; v is the submit button. */
    protected abstract void returnData(View v);

    public void show() {
        mDialog.show();
    }
}
