/*
 * Shows cases in a two-column grid whose rows come from the host activity rather than from a
 * request made here. onActivityCreated and pull-to-refresh both reach loadData. loadData calls
 * getCaseFav on a CollectActivity host or getCustomerRecord on a BrowseRecordActivity host, and
 * makes no call for any other host. setCaseData and setStopFresh are the public entry points for
 * pushing rows in and ending the refresh spinner; nothing in this class calls them. Tapping a cell
 * opens the case detail screen.
 */
package com.dranonix.ld.fragment.minefragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.cases.CasesDetailActivity;
import com.dranonix.ld.activity.mine.BrowseRecordActivity;
import com.dranonix.ld.activity.mine.CollectActivity;
import com.dranonix.ld.activity.mine.RecordAndCollectBaseActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.fragment.ListFragment;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.utils.GridDividerItemDecoration;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.NumberUtils;
import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.imgloader.ImgGlideLoader;

public class CaseRCFragment extends ListFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Read from the "Type" argument and compared with RecordAndCollectBaseActivity.RECORD when
     * each cell is bound.
     */
    private int type;
    /**
     * Created in initView and used only to build image paths with getImgPath.
     */
    private ApiManager apiManager;
    private BaseViewAdapter<CasesBean> mAdapter;
    private ImgGlideLoader imgGlideLoader;
    /**
     * Stores the int type under "Type", the key onCreate reads.
     */
    public static CaseRCFragment newInstance(int type) {
        CaseRCFragment fragment = new CaseRCFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("Type");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onRefresh();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The host's class decides which loader runs; this fragment holds no request logic of its
        // own.
        if(getActivity() instanceof CollectActivity){
            CollectActivity activity = (CollectActivity)getActivity();
            activity.getCaseFav();
        }else if(getActivity() instanceof BrowseRecordActivity){
            BrowseRecordActivity activity = (BrowseRecordActivity)getActivity();
            activity.getCustomerRecord(1);
        }
    }

    /**
     * A null list is ignored. Any non-null list replaces the rows, including an empty one, which
     * clears the grid.
     */
    public void setCaseData(List<CasesBean> list){
        if(list!=null) {
            mAdapter.setNewData(list);
        }
    }

    /**
     * Stops the spinner; nothing in this class calls it, so the spinner ends only when this method
     * is called from outside.
     */
    public void setStopFresh(){
        getSwipeRefreshLayout().setRefreshing(false);
    }

    @Override
    protected void initView(RecyclerView recyclerView) {
        apiManager = new ApiManager();
        imgGlideLoader=new ImgGlideLoader();
        mAdapter = new BaseViewAdapter<CasesBean>(R.layout.item_cases) {
            @Override
            protected void convert(BaseViewHolder helper, CasesBean item) {
                // RECORD hides the favourite icon and any other value shows it. Without arguments
                // type is 0, so the icon is shown.
                if(type==RecordAndCollectBaseActivity.RECORD) {
                    helper.setVisible(R.id.iv_favorite, false);
                }else {
                    helper.setVisible(R.id.iv_favorite, true);
                }
                helper.setText(R.id.tv_name, StringUtils.null2Length0(item.getCase_name()));
                ImageView imageView = helper.getView(R.id.iv_preview);
                // The image path is built through an ApiManager instance with the local case
                // path, not through createImgURL as in the ranking lists.
                imgGlideLoader.dispalyImg(getActivity(),apiManager.getImgPath(item.getPreview(), Constants.SDCARD_CASE_PATH), imageView);
                ScaleRatingBar ratingBar = helper.getView(R.id.srb_score);
                ratingBar.setRating(NumberUtils.str2Float(item.getStar()));
            }
        };
        // Two columns, with 3dp horizontal and vertical gaps drawn in white between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        //分割线
        recyclerView.addItemDecoration(new GridDividerItemDecoration(ConvertUtils.dp2px(3, _mActivity),ConvertUtils.dp2px(3, _mActivity),
                Color.WHITE));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        loadData();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Opens the same detail screen, with the same "CasesID" extra, as the case ranking list.
        CasesBean information = mAdapter.getItem(position);
        Intent intent = new Intent(mContext, CasesDetailActivity.class);
        intent.putExtra("CasesID", information.getId());
        startActivity(intent);


    }

}
