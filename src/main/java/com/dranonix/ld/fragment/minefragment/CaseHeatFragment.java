/*
 * Shows a ranked list of the most-clicked cases and opens a case's detail screen when a row is
 * tapped. Loading follows one path: onActivityCreated and pull-to-refresh both call onRefresh,
 * which calls initDatas. initDatas asks MineManager.getCaseRanking for the ranking, and its
 * callback fills mAdapter and stops the swipe spinner. mAdapter must already have been created by
 * initView before a response arrives, because the callback and onItemClick both read it.
 */
package com.dranonix.ld.fragment.minefragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.cases.CasesDetailActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.fragment.ListFragment;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.ListBean;

import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.imgloader.ImgGlideLoader;
import org.ql.bundle.views.recyclerview.ItemDividerDecoration;

public class CaseHeatFragment extends ListFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Created in initView; the request callback replaces its rows and onItemClick reads rows back
     * by position.
     */
    private BaseViewAdapter<CasesBean> mAdapter;
    private ImgGlideLoader imgGlideLoader;

    /**
     * Sets no arguments, so getArguments in onCreate has nothing to supply.
     */
    public static CaseHeatFragment newInstance() {
        CaseHeatFragment fragment = new CaseHeatFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, through the same method that pull-to-refresh uses.
        onRefresh();
    }

    /**
     * 加载数据
     */
    public void initDatas() {
        // The whole ranking is fetched in one request; there is no paging, so each refresh reloads
        // everything.
        MineManager.getInstance().getCaseRanking(new JsonCallback<BaseRespone<ListBean<CasesBean>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CasesBean>>> response) {
                ListBean<CasesBean> list = response.body().data;
                // Rows are replaced only when the list has at least one entry. A null data field
                // or a zero-length list leaves the rows already on screen unchanged.
                if (list != null && list.getList().size() > 0) {
                    mAdapter.setNewData(list.getList());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the spinner in onFinish rather than in onSuccess, so the spinner also
                // stops when onSuccess is not reached.
                getSwipeRefreshLayout().setRefreshing(false);
            }
        });
    }

    @Override
    protected void initView(RecyclerView recyclerView) {
        imgGlideLoader = new ImgGlideLoader();
        // Uses the same row layout as the product ranking, which is why tv_type is hidden below.
        mAdapter = new BaseViewAdapter<CasesBean>(R.layout.item_case_haat) {
            @Override
            protected void convert(BaseViewHolder helper, CasesBean item) {
                TextView tvNum = helper.getView(R.id.tv_num);
                // Rows 0 to 2 show a medal drawable with empty text. Later rows show their 1-based
                // rank and clear the background, so a recycled view does not keep a medal from an
                // earlier row; for example, position 3 shows "4".
                if (helper.getPosition() == 0) {
                    tvNum.setBackground(getResources().getDrawable(R.mipmap.icon_integral_first2x));
                    tvNum.setText("");
                } else if (helper.getPosition() == 1) {
                    tvNum.setBackground(getResources().getDrawable(R.mipmap.icon_integral_second2x));
                    tvNum.setText("");
                } else if (helper.getPosition() == 2) {
                    tvNum.setBackground(getResources().getDrawable(R.mipmap.icon_integral_thied2x));
                    tvNum.setText("");
                } else {
                    tvNum.setText(String.valueOf(helper.getPosition() + 1));
                    tvNum.setBackground(null);
                }
                helper.setText(R.id.tv_name, StringUtils.null2Length0(item.getCase_name()));
                // The click count is formatted with %s and a "次" suffix, so a count of 12 reads
                // "12次".
                helper.setText(R.id.tv_click, String.format("%s次", item.getClick_num()));
                // This layout's tv_type field is filled only in the product ranking, so it is
                // hidden here.
                helper.setVisible(R.id.tv_type, false);
                ImageView imageView = helper.getView(R.id.iv_preview);
                // The full image URL is built from the case's preview path with the IMG_PERVIEW
                // size.
                imgGlideLoader.dispalyImg(getActivity(), ApiManager.createImgURL(item.getPreview(), ApiManager.IMG_PERVIEW), imageView);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //分割线
        ItemDividerDecoration itemDecoration = new ItemDividerDecoration(mContext);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.drawable_itemdecoration));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(mAdapter);
        // Row taps are routed to this fragment's onItemClick.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        initDatas();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped row's id is passed to the detail screen under the extra key "CasesID".
        CasesBean information = mAdapter.getItem(position);
        Intent intent = new Intent(mContext, CasesDetailActivity.class);
        intent.putExtra("CasesID", information.getId());
        startActivity(intent);
    }

}
