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


/**
 * Two-level filter list. Group rows expand or collapse their children, and child rows toggle a
 * checked state. The running count of selections is reported to subclasses through onItemSelect.
 */
public abstract class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_1 = 0;
    public static final int TYPE_LEVEL_2 = 1;

    private int selectCount = 0;
    /** The adapter position of each single-choice group's chosen child, keyed by the parent id. */
    private final Map<String, Integer> chosen = new HashMap<>();

    public ExpandableItemAdapter(List<MultiItemEntity> data, Context context) {
        super(data);
        addItemType(TYPE_LEVEL_1, R.layout.item_filter_group);
        addItemType(TYPE_LEVEL_2, R.layout.item_filter_child);
    }

    /**
     * The count is zeroed and reported and the chosen positions forgotten. Checked flags on items
     * stay as they are.
     */
    public void resetCount() {
        selectCount = 0;
        chosen.clear();
        onItemSelect(selectCount);
    }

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
                        // The position is read at click time because expand and collapse insert or
                        // remove rows, which moves later rows.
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
                tv.setSelected(childBean.isChecked());

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 多选
                        if (childBean.getIs_choice().equals("1")) {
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
                            int position = chosen.containsKey(childBean.getParentID()) ? chosen.get(childBean.getParentID()) : -1;
                            if (position == -1) {
                                // 该item还从未被选中过
                                childBean.setChecked(true);
                                ExpandableItemAdapter.this.notifyItemChanged(holder.getAdapterPosition());
                                chosen.put(childBean.getParentID(), holder.getAdapterPosition());
                                selectCount++;
                            } else {
                                // Clicking the stored child toggles it and changes the count by
                                // one.
                                if (position == holder.getAdapterPosition()) {
                                    // 点击的item与之前选中过的item位置相同
                                    childBean.setChecked(!childBean.isChecked());
                                    tv.setSelected(childBean.isChecked());
                                    if (childBean.isChecked()) {
                                        selectCount++;
                                    } else {
                                        selectCount--;
                                    }
                                } else {
                                    // Another child was stored: it is unchecked (and uncounted if
                                    // it was still checked), and the clicked child is checked and
                                    // stored in its place.
                                    CaseAttrBean.SlistBean bean = (CaseAttrBean.SlistBean) getItem(position);
                                    // getItem returns null when the stored position lies outside
                                    // the current list.
                                    if (bean != null) {
                                        if (bean.isChecked()) {
                                            selectCount--;
                                        }
                                        bean.setChecked(false);
                                        ExpandableItemAdapter.this.notifyItemChanged(position);
                                    }
                                    childBean.setChecked(true);
                                    ExpandableItemAdapter.this.notifyItemChanged(holder.getAdapterPosition());
                                    chosen.put(childBean.getParentID(), holder.getAdapterPosition());
                                    selectCount++;
                                }
                            }
                            onItemSelect(selectCount);
                        }

                    }

                });
                break;
        }
    }
}
