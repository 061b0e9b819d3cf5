/*
 * Binds mine-screen rows of two view types, the item's type choosing item_mine or item_mine_white
 * as its layout. Only type 1 rows get an image and a name; type 2 rows keep their layout as
 * inflated, with no data bound.
 */
package com.dranonix.ld.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranonix.ld.R;
import com.dranonix.ld.model.ItemBean;

import java.util.List;

public class ItemAdapter extends BaseMultiItemQuickAdapter<ItemBean, BaseViewHolder> {
    private Context context;

    public ItemAdapter(Context context, List<ItemBean> data) {
        super(data);
        this.context=context;
        // Type keys 1 and 2 must match the item type each ItemBean reports, or the row has no
        // layout to inflate.
        addItemType(1,R.layout.item_mine);
        addItemType(2,R.layout.item_mine_white);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        switch (helper.getItemViewType()){
            case 1:
                helper.setImageResource(R.id.img,item.getImg());
                helper.setText(R.id.name,item.getName());
                break;
        }
    }
}
