/*
 * Draws follow records as a vertical timeline in which the first row is highlighted and the
 * connecting lines stop at both ends, optionally capped at max rows. Row styling depends on the
 * adapter position and on getItemCount, so the cap also decides which row counts as the last.
 */
package com.dranonix.ld.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dranonix.ld.R;
import com.dranonix.ld.model.OnlineCustomerInfo;

public class FollowAdapter extends BaseViewAdapter<OnlineCustomerInfo.Follow> {

    /**
     * Row cap; zero or less, as with the default -1, means no cap.
     */
    private int max=-1;

    public FollowAdapter(int max) {
        super(R.layout.item_follow);
        this.max=max;
    }


    public FollowAdapter() {
        this(-1);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineCustomerInfo.Follow item) {
        int pos = helper.getAdapterPosition();

        ImageView ivCircle = helper.getView(R.id.iv_circle);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvContent = helper.getView(R.id.tv_content);
        // Position 0 gets dark text and the follow marker; every other row gets gray text and the
        // plain circle.
        if (pos == 0) {
            ivCircle.setImageResource(R.mipmap.icon_circle_follow);
            tvTime.setTextColor(Color.parseColor("#2A2A2A"));
            tvContent.setTextColor(Color.parseColor("#2A2A2A"));
        } else {
            ivCircle.setImageResource(R.drawable.circle);
            tvTime.setTextColor(Color.parseColor("#7A7A7A"));
            tvContent.setTextColor(Color.parseColor("#7A7A7A"));
        }

        // A true argument keeps the view shown: the top line is hidden only on the first row, and
        // line2 and the bottom view only on the last row; with three rows, row 0 has no top line
        // and row 2 no bottom line.
        helper.setGone(R.id.iv_line1, pos > 0);
        // Uses the capped count, so with max 3 and ten items, row 2 is treated as the last.
        helper.setGone(R.id.iv_line2, getItemCount() - 1 > pos);
        helper.setGone(R.id.view_bottom, getItemCount() - 1 > pos);

        helper.setText(R.id.tv_time, item.getCreate_time());
        helper.setText(R.id.tv_content, item.getContent());

    }

    /**
     * max大于0时最多显示max条
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (max>0 && count > max) {
            return max;
        } else {
            return count;
        }

    }
}
