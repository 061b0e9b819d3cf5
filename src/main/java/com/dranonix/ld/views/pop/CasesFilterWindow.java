/*
 * Full-screen filter popup for cases. setTypeID loads the attribute groups for a type through
 * CasesManager, drops the group named "类型", and shows each group as a full-width header over its
 * options in a three-column grid. The adapter reports selection counts to onSelectChange.
 * Confirming joins the checked option ids into a comma list for onDefine, while any other
 * dismissal clears all checks first.
 */
package com.dranonix.ld.views.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.adapter.ExpandableItemAdapter;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.CasesManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CaseAttrBean;
import com.dranonix.ld.model.ListBean;

import java.util.ArrayList;
import java.util.List;

public abstract class CasesFilterWindow extends BasePop implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ExpandableItemAdapter mAdapter;
    private ArrayList<MultiItemEntity> list = new ArrayList<>();
    private List<CaseAttrBean> caseAttrBeanList;
    /**
     * This field is separate from BasePop's mContext, which holds the same Context.
     */
    private Context mContext;
    /**
     * Starts empty, so the first setTypeID call with a non-empty id triggers a load.
     */
    private String type_id = "";
    /**
     * Set by confirm so that the dismiss it causes keeps the selections; dismiss then clears it.
     */
    private boolean isClick = false;

    public CasesFilterWindow(Context context) {
        super(context);
        mContext = context;
        View inflate = View.inflate(context, R.layout.window_cases_filter, null);
        recyclerView = inflate.findViewById(R.id.recyclerView);
        inflate.findViewById(R.id.reset).setOnClickListener(this);
        inflate.findViewById(R.id.determine).setOnClickListener(this);
        mAdapter = new ExpandableItemAdapter(list,context) {
            @Override
            public void onItemSelect(int count) {
                // Passes the adapter's selection count on to the subclass.
                onSelectChange(count);
            }
        };
        final GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take all 3 spans and options take one each, so options sit three to a
                // row.
                return mAdapter.getItemViewType(position) == ExpandableItemAdapter.TYPE_LEVEL_1 ? manager.getSpanCount() : 1;
            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(manager);
        // MATCH_PARENT both ways, so the popup covers the whole screen.
        setContentView(inflate);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }


    public abstract void onSelectChange(int count);


    public void setTypeID(String typeID) {
        // Reloads only when the id changes: setTypeID("3") twice sends one request, and a null
        // type_id always reloads.
        if (type_id == null || !type_id.equals(typeID)) {
            type_id = typeID;
            initData();
        }
    }

    private void resetData() {
        if (caseAttrBeanList == null) {
            return;
        }
        // Unchecks every option of every group, then refreshes the rows and the adapter's count.
        for (CaseAttrBean attrBean : caseAttrBeanList) {
            for (CaseAttrBean.SlistBean slistBean : attrBean.getSlist()) {
                slistBean.setChecked(false);
            }
        }
        mAdapter.notifyDataSetChanged();
        mAdapter.resetCount();
    }

    private void initData() {
        CasesManager manager = CasesManager.getInstance();
        manager.getCaseAttr(type_id, new JsonCallback<BaseRespone<ListBean<CaseAttrBean>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CaseAttrBean>>> response) {
                BaseRespone<ListBean<CaseAttrBean>> respone = response.body();
                // A missing body or data leaves the previous list and grid unchanged.
                if (respone == null) {
                    return;
                }
                ListBean<CaseAttrBean> listBean = respone.data;
                if (listBean == null) {
                    return;
                }
                caseAttrBeanList = listBean.getList();
                // 去掉"类型"这一项
                for (int i = 0; i < caseAttrBeanList.size(); i++) {
                    // Removes at most the first group with that name; the break also stops the
                    // loop right after remove shifts the list.
                    if (caseAttrBeanList.get(i).getAttr_name().equals("类型")) {
                        caseAttrBeanList.remove(i);
                        break;
                    }
                }
                AssemblyData(caseAttrBeanList);
            }
        });
    }

    private void AssemblyData(List<CaseAttrBean> list) {
        this.list.clear();
        for (CaseAttrBean caseAttrBean : list) {
            List<CaseAttrBean.SlistBean> slist = caseAttrBean.getSlist();
            for (CaseAttrBean.SlistBean slistBean : slist) {
                // Options become sub items of their group so the expandable adapter can show them
                // under it.
                caseAttrBean.addSubItem(slistBean);
            }
        }
        this.list.addAll(list);
        mAdapter.notifyDataSetChanged();
        // All groups start expanded so every option is visible; resetCount then brings the
        // adapter's counter in line.
        mAdapter.expandAll();
        mAdapter.resetCount();
    }

    @Override
    public void dismiss() {
        // Any dismissal not started by confirm, such as an outside tap, throws away the checks.
        if (!isClick) {
            resetData();
        } else {
            isClick = false;
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset://重置
                resetData();
                break;
            case R.id.determine://确定
                if (caseAttrBeanList == null) {
                    // When nothing has loaded yet, this closes without calling onDefine, and the
                    // reset in dismiss returns at once.
                    dismiss();
                    return;
                }
                isClick = true;
                StringBuilder stringBuilder = new StringBuilder();
                for (CaseAttrBean attrBean : caseAttrBeanList) {
                    for (CaseAttrBean.SlistBean slistBean : attrBean.getSlist()) {
                        if (slistBean.isChecked()) {
                            stringBuilder.append(slistBean.getId()).append(",");
                        }
                    }
                }
                if (TextUtils.isEmpty(stringBuilder.toString())) {
                    onDefine("");
                    dismiss();
                    return;
                }
                // Drops the trailing comma: checked ids 4 and 9 build "4,9," and onDefine gets
                // "4,9"; with none checked, it gets an empty string.
                onDefine(stringBuilder.substring(0, stringBuilder.length() - 1));
                dismiss();
                break;
        }
    }

    public abstract void onDefine(String ids);
}
