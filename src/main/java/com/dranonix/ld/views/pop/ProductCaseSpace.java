/*
 * Shows a three-column grid of case-space attributes loaded from the server, lets the user pick
 * exactly one, and passes that pick to the subclass through onSelectItem. The constructor builds
 * the grid and wires the listeners, then calls initData, whose callback puts a pre-checked "全部"
 * entry in front and hands the list to the adapter. Tapping a cell runs remakeCheck to move the
 * highlight before onSelectItem gets that same list element. Tapping the background view dismisses
 * the window.
 */
package com.dranonix.ld.views.pop;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.CasesManager;
import com.dranonix.ld.model.ArrtBean;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.utils.GridDividerItemDecoration;

import java.util.List;

import org.ql.bundle.utils.ConvertUtils;

/**
 *
 * 案例空间
 */
public abstract class ProductCaseSpace extends BasePop{

    private Activity context;
    private BaseViewAdapter<ArrtBean> mAdapter;
    private RecyclerView recyclerView;

    /**
     * Server list plus the prepended "全部" entry; it stays null until the request succeeds, and the
     * adapter is given this same list, so grid positions index straight into it.
     */
    private List<ArrtBean> listData;
    public ProductCaseSpace(Activity context){
        super(context);
        this.context = context;
        View contentView = View.inflate(context, R.layout.window_case_space, null);
        setContentView(contentView);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);


        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        // 12 dp gap between cells, converted to pixels for the screen density.
        recyclerView.addItemDecoration(new GridDividerItemDecoration(ConvertUtils.convertDIP2PX(context, 12)));
        mAdapter = new BaseViewAdapter<ArrtBean>(R.layout.item_text_view) {

            @Override
            protected void convert(BaseViewHolder helper, ArrtBean item) {
                TextView tv_content = helper.getView(R.id.tv_content);
                tv_content.setText(item.getAttr_name());
                tv_content.setSelected(item.isChack());
                // Registering the TextView as a child-click target is what routes taps to the
                // OnItemChildClickListener below.
                helper.addOnClickListener(R.id.tv_content);
            }
        };
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight is updated before the callback, so the grid already shows the new
                // choice when the subclass reacts.
                remakeCheck(position);
                onSelectItem(listData.get(position));
            }
        });

        contentView.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initData();
    }


    private void initData(){
        CasesManager.getInstance().getCaseKongJianAttr(new DialogCallback<BaseRespone<ListBean<ArrtBean>>>(context) {

            @Override
            public void onSuccess(Response<BaseRespone<ListBean<ArrtBean>>> response) {
               listData = response.body().data.getList();
               if (listData != null){
                   // Index 0 becomes the "all" entry, with an empty first field and checked set to
                   // true, so the window opens with it highlighted; if getList returns null
                   // nothing is added and the adapter receives null.
                   listData.add(0, new ArrtBean("", "全部", true));
               }

                mAdapter.setNewData(listData);

            }
        });
    }

    public abstract void onSelectItem(ArrtBean attrBean);

    /**
     * 单选
     * @param position
     */
    private void remakeCheck(int position) {
        if (listData == null || listData.isEmpty()){
            return;
        }
        for(ArrtBean arrtBean : listData){
            arrtBean.setChack(false);
        }
        listData.get(position).setChack(true);
        mAdapter.notifyDataSetChanged();
    }


}
