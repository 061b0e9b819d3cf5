/*
 * Drop-down filter that loads grouped product attributes for a type id, shows each group title
 * across a full row with its options in a three-column grid below, and reports the chosen option
 * ids as a comma-separated string through onDefine. setTypeID fetches only when the id changes,
 * and AssemblyData attaches each group's options as sub-items and expands them all. selectIDs
 * holds the last confirmed selection: showAsDropDown reapplies it to the check flags, and dismiss
 * either commits the current checks, after reset or confirm set isClick, or clears them when
 * nothing was ever confirmed. Selection counts from the adapter are passed on through
 * onSelectChange.
 */
package com.dranonix.ld.views.pop;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.adapter.ExpandableItemAdapter;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CaseAttrBean;
import com.dranonix.ld.model.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品筛选页
 */

public abstract class ProductFilterWindow  extends BasePop implements View.OnClickListener{


    private RecyclerView recyclerView;
    private ArrayList<MultiItemEntity> list = new ArrayList<>();
    private ExpandableItemAdapter mAdapter;
    private Context mContext;
    /**
     * Last confirmed selection, for example "3,7"; empty means nothing is confirmed, and it is
     * only rewritten inside dismiss while isClick is true.
     */
    private String selectIDs = "";
    private List<CaseAttrBean> caseAttrBeanList;
    /**
     * Set by the reset and confirm buttons so that the next dismiss commits the current checks;
     * dismiss sets it back to false after committing.
     */
    private boolean isClick = false;

    protected ProductFilterWindow(Context context) {
        super(context);
        this.mContext = context;
        View contentView = View.inflate(context, R.layout.window_cases_filter, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        contentView.findViewById(R.id.reset).setOnClickListener(this);
        contentView.findViewById(R.id.determine).setOnClickListener(this);

        mAdapter = new ExpandableItemAdapter(list,context) {
            @Override
            public void onItemSelect(int count) {
                onSelectChange(count);
            }
        };
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 分组标题占满一行
                return mAdapter.getItemViewType(position) == ExpandableItemAdapter.TYPE_LEVEL_1 ? manager.getSpanCount() : 1;
            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(manager);

        contentView.findViewById(R.id.layout_root).setOnClickListener(this);
        setContentView(contentView);
    }

    public abstract void onSelectChange(int count);
    private String type_id;

    public void setTypeID(String typeID) {
        // A repeat call with the same id does not refetch; a null or different id starts a request
        // whose result replaces the groups on screen.
        if (type_id == null || !type_id.equals(typeID)){
            this.type_id = typeID;
            initData();
        }

    }

    private void resetData(){
        if (caseAttrBeanList == null) return;
        for (CaseAttrBean caseAttrBean : caseAttrBeanList){

            for (CaseAttrBean.SlistBean slistBean : caseAttrBean.getSlist()){
                slistBean.setChecked(false);
            }

        }
        // Only check flags change here; the redraw is followed by resetCount so the adapter's
        // selection count is reset too.
        mAdapter.notifyDataSetChanged();
        mAdapter.resetCount();
    }

    private void initData() {
        ProductManager.getInstance().getProductAttr(type_id, new JsonCallback<BaseRespone<ListBean<CaseAttrBean>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CaseAttrBean>>> response) {
                BaseRespone<ListBean<CaseAttrBean>> baseRespone = response.body();
                if (baseRespone != null){
                    ListBean<CaseAttrBean> data = baseRespone.data;
                    if (data != null){
                        caseAttrBeanList = data.getList();
                        AssemblyData(caseAttrBeanList);
                    }
                }
            }
        });
    }

    /**
     * 装配数据
     */
    private void AssemblyData(List<CaseAttrBean> listData) {
        // list is the adapter's backing list, so it is cleared and refilled in place rather than
        // replaced.
        list.clear();
        for(CaseAttrBean caseAttrBean : listData){
            for (CaseAttrBean.SlistBean slistBean : caseAttrBean.getSlist()){
                caseAttrBean.addSubItem(slistBean);
            }
        }
        list.addAll(listData);
        mAdapter.notifyDataSetChanged();
        mAdapter.expandAll();
        mAdapter.resetCount();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);

        if (caseAttrBeanList == null) return;
        // Example: "3,7" splits into ["3","7"], so an option ends up checked only when its id
        // equals 3 or 7 and every other option is unchecked, which undoes changes made during an
        // earlier opening that was closed without confirming.
        String[] split = selectIDs.split(",");

        for (CaseAttrBean caseAttrBean : caseAttrBeanList){

            for (CaseAttrBean.SlistBean slistBean : caseAttrBean.getSlist()){
                if (split.length == 0){
                    slistBean.setChecked(false);
                    continue;
                }
                boolean checked = false;
                for (String s : split){
                    if (s.equals(slistBean.getId())){
                        checked = true;
                    }
                }

                slistBean.setChecked(checked);
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // Closing without reset or confirm: the checks are cleared only if no selection was ever
        // confirmed; otherwise they stay, and the next showAsDropDown restores them from
        // selectIDs.
        if (!isClick){
            if (selectIDs.length() == 0){
                resetData();
            }
        }else {
            // Commit path: checked ids are gathered group by group in list order, each followed by
            // a comma.
            StringBuilder builder = new StringBuilder();
            if (caseAttrBeanList != null){
                for (CaseAttrBean caseAttrBean : caseAttrBeanList){

                    for (CaseAttrBean.SlistBean slistBean : caseAttrBean.getSlist()){
                        if (slistBean.isChecked()){
                            builder.append(slistBean.getId()).append(",");
                        }
                    }

                }
                if (TextUtils.isEmpty(builder.toString())){
                    selectIDs = "";
                    onDefine("");
                }else {
                    // Drops the trailing comma, so "3,7," becomes "3,7".
                    selectIDs = builder.substring(0,builder.length()-1);
                    onDefine(selectIDs);
                }
            }else {
                selectIDs = "";
                onDefine("");
            }


            isClick = false;
        }
        super.dismiss();
    }
    public abstract void onDefine(String selectIDs);

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reset:
                // Reset only clears the checks, but because isClick is set, the cleared state is
                // committed as an empty selection when the window next closes.
                isClick = true;
                resetData();
                break;
            case R.id.determine:
                // isClick is set before dismiss, so dismiss takes the commit path and reports the
                // checked ids.
                isClick = true;
                dismiss();
                break;
        }

    }
}
