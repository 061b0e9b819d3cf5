/*
 * Renders a two-level filter list where group rows expand and collapse and child rows toggle a
 * selected state, reporting a running count of checked children to the subclass through
 * onItemSelect. Children whose is_choice is "1" toggle freely; the others act as single choice
 * within their parent, tracked in the chosen map so that picking one unchecks the earlier pick.
 * selectCount and chosen are shared by all click handlers and are brought back to zero only by
 * resetCount. Groups must be CaseAttrBean and children CaseAttrBean.SlistBean, since convert casts
 * by view type.
 */
package com.dranonix.ld.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dranonix.ld.R;
import com.dranonix.ld.model.CaseAttrBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


public abstract class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Each item's MultiItemEntity type must equal one of these values so that convert picks the
     * matching layout and cast.
     */
    public static final int TYPE_LEVEL_1 = 0;
    public static final int TYPE_LEVEL_2 = 1;

    /**
     * Count of checked children across all groups, kept by increments and decrements in the click
     * handlers rather than recounted from the data.
     */
    private int selectCount = 0;
    /** Each single-choice group's chosen child, keyed by the parent id. */
    private final Map<String, CaseAttrBean.SlistBean> chosen = new HashMap<>();

    public ExpandableItemAdapter(List<MultiItemEntity> data, Context context) {
        super(data);
        addItemType(TYPE_LEVEL_1, R.layout.item_filter_group);
        addItemType(TYPE_LEVEL_2, R.layout.item_filter_child);
    }

    /**
     * The count is zeroed and reported and the chosen children forgotten. Checked flags on items
     * stay as they are.
     */
    public void resetCount() {
        selectCount = 0;
        chosen.clear();
        onItemSelect(selectCount);
    }

    /**
     * Called after every change to the count, including a reset, with the new value; subclasses
     * update their own views from it.
     */
    public abstract void onItemSelect(int count);

    @Override
    protected void convert(final BaseViewHolder holder, final MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_1:
                final CaseAttrBean attrBean = (CaseAttrBean) item;
                holder.setText(R.id.name, attrBean.getAttr_name())
                        .setImageResource(R.id.iv, attrBean.isExpanded() ? R.mipmap.icon_arrow_top_gray : R.mipmap.icon_arrow_bottom_gray);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, because expanding or
                        // collapsing other groups shifts rows after this one was bound.
                        int pos = holder.getAdapterPosition();
                        if (attrBean.isExpanded()) {
                            ExpandableItemAdapter.this.collapse(pos);
                        } else {
                            ExpandableItemAdapter.this.expand(pos);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_2:
                final CaseAttrBean.SlistBean childBean = (CaseAttrBean.SlistBean) item;
                holder.setText(R.id.name, childBean.getAttr_name());

                final TextView tv = holder.itemView.findViewById(R.id.name);
                // The text view's selected state mirrors the item's checked flag, so a recycled
                // row shows the flag of the item it is now bound to.
                tv.setSelected(childBean.isChecked());

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 多选
                        if (childBean.getIs_choice().equals("1")) {
                            // Flipping the flag moves the count by one; for example, with two
                            // children checked, unchecking one reports onItemSelect(1).
                            childBean.setChecked(!childBean.isChecked());
                            tv.setSelected(childBean.isChecked());
                            if (childBean.isChecked()) {
                                selectCount++;
                            } else {
                                selectCount--;
                            }
                            onItemSelect(selectCount);
                        } else {
                            // 单选
                            CaseAttrBean.SlistBean bean = chosen.get(childBean.getParentID());
                            if (bean == null) {
                                // 该item还从未被选中过
                                childBean.setChecked(true);
                                // The row is redrawn by notifyItemChanged, which rebinds it and
                                // sets the selected state from the new flag, instead of the view
                                // being set directly.
                                ExpandableItemAdapter.this.notifyItemChanged(holder.getAdapterPosition());
                                chosen.put(childBean.getParentID(), childBean);
                                selectCount++;
                            } else {
                                // Identity check against the stored object; the stored child stays
                                // in chosen even when unchecked, so a later click on it comes back
                                // to this branch.
                                if (bean == childBean) {
                                    // 点击的item与之前选中过的item相同
                                    childBean.setChecked(!childBean.isChecked());
                                    tv.setSelected(childBean.isChecked());
                                    if (childBean.isChecked()) {
                                        selectCount++;
                                    } else {
                                        selectCount--;
                                    }
                                } else {
                                    // Another child was stored: it is unchecked (and uncounted if
                                    // it was still checked) and redrawn where it shows, and the
                                    // clicked child is checked and stored in its place.
                                    if (bean.isChecked()) {
                                        selectCount--;
                                    }
                                    bean.setChecked(false);
                                    // A child of a collapsed group has no row now.
                                    int position = getData().indexOf(bean);
                                    if (position >= 0) {
                                        ExpandableItemAdapter.this.notifyItemChanged(position);
                                    }
                                    childBean.setChecked(true);
                                    // Example: with A checked in a group and B clicked, the count
                                    // goes 1 to 0 to 1, A is redrawn unchecked and B is redrawn
                                    // checked.
                                    ExpandableItemAdapter.this.notifyItemChanged(holder.getAdapterPosition());
                                    chosen.put(childBean.getParentID(), childBean);
                                    selectCount++;
                                }
                            }
                            // Reported once per click, after all count changes made on the
                            // single-choice path.
                            onItemSelect(selectCount);
                        }

                    }

                });
                break;
        }
    }
}
