/*
 * Static helpers for text views: a like-count label, and a "check all" control that appears only
 * when a text view's content is cut off by an ellipsis and expands it when clicked.
 */
package com.dranonix.ld.helper;

import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.ql.bundle.utils.StringUtils;

public class TextViewHelper {
    /**
     * 点赞数转换
     */
    public static String getLikeStr(String like_count) {
        like_count = StringUtils.null2Length0(like_count);
        // An empty or "0" count gives the plain label; any other count goes before the suffix, so
        // "12" becomes "12人点赞".
        return TextUtils.isEmpty(like_count) || like_count.equals("0") ? "点赞" : String.format("%s人点赞", like_count);
    }

    public static void showCheckAll(final TextView tv_content, final View tvCheckAll) {
        // Posting defers the check until the view has been laid out, when getLayout can return the
        // measured lines.
        tv_content.post(new Runnable() {
            @Override
            public void run() {
                //获取正在使用的TextView的布局
                Layout layout = tv_content.getLayout();
                if (null != layout) {
                    int line_count = layout.getLineCount();
                    if (line_count > 0) {
                        // An ellipsis on the last line means the text was cut short, so the
                        // control is shown and wired to expand it; otherwise it stays hidden.
                        if (layout.getEllipsisCount(line_count - 1) > 0) {
                            tvCheckAll.setVisibility(View.VISIBLE);
                            tvCheckAll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removing the ellipsis and single-line mode lets the text
                                    // show in full, after which the control is no longer needed.
                                    tv_content.setEllipsize(null); // 展开
                                    tv_content.setSingleLine(false); // 取消单行
                                    tvCheckAll.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            tvCheckAll.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
}
