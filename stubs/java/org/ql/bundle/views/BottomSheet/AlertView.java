// Stand-in for the private org.ql.bundle library: a dialog with a title, a message, optional extra views and
// buttons, shown as a bottom action sheet or a centred alert; reports the tapped button to its listener.
package org.ql.bundle.views.BottomSheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    private static final int COLOR_DESTRUCTIVE = 0xFFFF3B30;
    private static final int COLOR_DIVIDER = 0xFFDDDDDD;

    private final Context context;
    private final OnItemClickListener onItemClickListener;
    private final Dialog dialog;
    private final LinearLayout extLayout;
    private boolean isCanDismiss = true;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this(0xFF007AFF, title, msg, cancel, destructive, others, context, style, onItemClickListener);
    }

    /** othersColor is the text colour of the "others" buttons. */
    public AlertView(int othersColor, String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        boolean sheet = style == Style.ActionSheet;

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(rounded(Color.WHITE));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(title, sheet ? 0xFF8F8F8F : 0xFF333333, sheet ? 14 : 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(msg)) {
            panel.addView(text(msg, 0xFF666666, 14),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        extLayout = new LinearLayout(context);
        extLayout.setOrientation(LinearLayout.VERTICAL);
        panel.addView(extLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int destructiveCount = destructive == null ? 0 : destructive.length;
        int othersCount = others == null ? 0 : others.length;
        boolean cancelInPanel = !sheet && cancel != null;
        int buttonCount = destructiveCount + othersCount + (cancelInPanel ? 1 : 0);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(!sheet && buttonCount == 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (cancelInPanel) {
            addButton(buttons, cancel, 0xFF007AFF, -1);
        }
        for (int i = 0; i < destructiveCount; i++) {
            addButton(buttons, destructive[i], COLOR_DESTRUCTIVE, i);
        }
        for (int i = 0; i < othersCount; i++) {
            addButton(buttons, others[i], othersColor, destructiveCount + i);
        }
        if (!sheet || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(msg)) {
            addDivider(panel, false);
        }
        panel.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int margin = dp(10);
        root.setPadding(margin, margin, margin, margin);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (sheet && cancel != null) {
            LinearLayout cancelPanel = new LinearLayout(context);
            cancelPanel.setBackground(rounded(Color.WHITE));
            addButton(cancelPanel, cancel, 0xFF007AFF, -1).setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = margin;
            root.addView(cancelPanel, params);
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (sheet) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(dp(290), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Adds a view under the title and message. */
    public AlertView addExtView(View extView) {
        extLayout.addView(extView);
        return this;
    }

    /** Whether tapping a button (other than cancel) closes the dialog after the listener ran. */
    public void setIsCanDismiss(boolean isCanDismiss) {
        this.isCanDismiss = isCanDismiss;
    }

    public void show() {
        dialog.show();
    }

    private TextView addButton(LinearLayout parent, String label, int color, final int position) {
        TextView button = text(label, color, 17);
        button.setMinHeight(dp(48));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                if (position == -1 || isCanDismiss) {
                    dialog.dismiss();
                }
            }
        });
        boolean horizontal = parent.getOrientation() == LinearLayout.HORIZONTAL;
        if (parent.getChildCount() > 0) {
            addDivider(parent, horizontal);
        }
        parent.addView(button, horizontal ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void addDivider(LinearLayout parent, boolean vertical) {
        View divider = new View(context);
        divider.setBackgroundColor(COLOR_DIVIDER);
        parent.addView(divider, vertical ? new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private TextView text(String text, int color, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), dp(12), dp(12), dp(12));
        return view;
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(10));
        return drawable;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
