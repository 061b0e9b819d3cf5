/*
 * Binds a three-level menu list, choosing the row layout by item type and casting every item to
 * MenuItem. Level-one rows show only the title; level-two rows color the title by its checked
 * flag; level-three rows show the title and show line1 only for one fixed title.
 */
package com.dranonix.ld.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dranonix.ld.R;
import com.dranonix.ld.model.MenuItem;

import java.util.List;

public class MenuAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {

    public static final int TYPE_LEVEL_1 = 0;
    public static final int TYPE_LEVEL_2 = 1;
    public static final int TYPE_LEVEL_3 = 2;


    public MenuAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_1, R.layout.item_menu_lv1);
        addItemType(TYPE_LEVEL_2, R.layout.item_menu_lv2);
        addItemType(TYPE_LEVEL_3, R.layout.item_menu_lv3);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // The cast comes before the switch, so every item must be a MenuItem whatever its level.
        MenuItem menuItem = (MenuItem) item;
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_1:
                holder.setText(R.id.tv_title, menuItem.getTitle());
                break;
            case TYPE_LEVEL_2:
                holder.setText(R.id.tv_title, menuItem.getTitle());
                if (menuItem.isChecked()) {
                    // Checked rows get color_c1a15e and all others color_dbdbdb, so a recycled row
                    // never keeps the color of its last item.
                    holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.color_c1a15e));
                } else {
                    holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.color_dbdbdb));
                }
                break;
            case TYPE_LEVEL_3:
                // A false value makes line1 invisible rather than gone, so it still takes up its
                // space.
                holder.setVisible(R.id.line1, menuItem.getTitle().equals("产品中心"));
                holder.setText(R.id.tv_title, menuItem.getTitle());
                break;
        }
    }
}
