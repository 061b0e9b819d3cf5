/*
 * Single-choice city list popup, full width and 394dp tall. The base constructor builds the views
 * and adapter through initView, then this constructor requests the city list from UserManager and
 * fills the adapter when the list arrives. The tapped position is kept in index, which the row
 * binding and the OK button both read.
 */
package com.dranonix.ld.views.pop;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CityBean;
import com.dranonix.ld.model.ListBean;

import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.adapter.recyclerview.SimpleAdapter;

/**
 * 城市单选弹窗
 *
 */
public abstract class CityPickPop extends BasePopupWindow implements BaseQuickAdapter.OnItemClickListener {

    private SimpleAdapter<CityBean> mAdapter;
    private TextView mBtnCancel;
    private TextView mBtnOk;
    private RecyclerView mRvShop;
    /**
     * Position of the tapped row, or -1 while none is tapped; the initializer is safe because
     * initView never touches this field.
     */
    private int index = -1;
    private CityBean cityBean;
    private TextView mTvShopName;
    private TextView mTvCity;


    public CityPickPop(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is fixed at 394dp instead of the base WRAP_CONTENT.
        setHeight(ConvertUtils.dp2px(394, getContext()));
        initData();
    }

    private List<CityBean> mProList;
    private void initData() {
        // DialogCallback receives the Context cast to an Activity, so this popup needs an Activity
        // context.
        UserManager.getInstance().getCityCode(new DialogCallback<BaseRespone<ListBean<CityBean>>>((Activity)getContext()
        ) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CityBean>>> response) {
                // This runs after construction, when mAdapter already exists from initView.
                mProList = response.body().data.getList();
                mAdapter.setNewData(mProList);
            }
        });
    }




    @Override
    public void initView(View contentView) {
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
        mBtnOk = (TextView) findViewById(R.id.btn_ok);
        mTvCity = (TextView) findViewById(R.id.tv_city);

        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mAdapter = new SimpleAdapter<CityBean>(R.layout.item_shops) {
            @Override
            protected void convert(BaseViewHolder helper, CityBean item) {
                // Only the row whose adapter position equals index shows the check mark, so after
                // a tap on row 2 and the full refresh, no earlier row keeps its mark.
                helper.setVisible(R.id.iv_checked, helper.getAdapterPosition() == index);
                helper.setText(R.id.tv_name, item.getName());
            }
        };
        mAdapter.setOnItemClickListener(this);
        mRvShop = (RecyclerView) findViewById(R.id.rv_shop);
        mRvShop.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvShop.setAdapter(mAdapter);
    }



    public abstract void onSelected(CityBean cityBean);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // With no row tapped (index -1), OK just closes.
                if (index >= 0){
                    onSelected(mAdapter.getItem(index));
                }
                dismiss();
                break;
        }

    }

    @Override
    public void show(View anchor) {
        super.show(anchor);
    }

    /**
     * A tap only marks the city; OK reports it through onSelected and Cancel leaves it unreported.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        index = position;
        // Keeps the tapped item and shows its name in the header label.
        cityBean = mAdapter.getItem(position);
        mTvCity.setText(cityBean.getName());
        // A full refresh is needed because the row marked before must also redraw without its
        // check.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.layout_pop_shop;
    }

    @Override
    public void setPopupOnKeyListener(View contentView) {

    }

    @Override
    public void initListener() {

    }
}
