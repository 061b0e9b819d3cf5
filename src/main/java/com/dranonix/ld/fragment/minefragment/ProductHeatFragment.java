/*
 * Shows a ranked list of the most-clicked products and opens a product's detail screen when a row
 * is tapped. onActivityCreated and pull-to-refresh both call onRefresh, which calls initDatas.
 * initDatas requests MineManager.getProductRanking, and its callback fills mAdapter and stops the
 * swipe spinner. initView must have created mAdapter before a response arrives, because the
 * callback and onItemClick both read it. The row layout and rank badges match the case ranking
 * list, but here tv_type shows the product name.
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
import com.dranonix.ld.activity.product.ProductDetailActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.fragment.ListFragment;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.Products;

import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.imgloader.ImgGlideLoader;
import org.ql.bundle.views.recyclerview.ItemDividerDecoration;

public class ProductHeatFragment extends ListFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Created in initView; the request callback replaces its rows and onItemClick reads them back
     * by position.
     */
    private BaseViewAdapter<Products> mAdapter;
    private ImgGlideLoader imgGlideLoader;

    /**
     * Sets no arguments, so getArguments in onCreate has nothing to supply.
     */
    public static ProductHeatFragment newInstance() {
        ProductHeatFragment fragment = new ProductHeatFragment();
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

        // The whole ranking comes in one request with no paging.
        MineManager.getInstance().getProductRanking(new JsonCallback<BaseRespone<ListBean<Products>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<Products>>> response) {
                ListBean<Products> list = response.body().data;
                if (list != null) {
                    // Rows are replaced only when the list has entries. Zero items leave the
                    // previous rows showing.
                    if (list.getList().size() > 0)
                        mAdapter.setNewData(list.getList());

                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the spinner in onFinish, so it also stops when onSuccess is not reached.
                getSwipeRefreshLayout().setRefreshing(false);
            }
        });
    }

    @Override
    protected void initView(RecyclerView recyclerView) {
        imgGlideLoader = new ImgGlideLoader();
        mAdapter = new BaseViewAdapter<Products>(R.layout.item_case_haat) {
            @Override
            protected void convert(BaseViewHolder helper, Products item) {
                TextView tvNum = helper.getView(R.id.tv_num);
                // Rows 0 to 2 get medal drawables with empty text. Later rows show their 1-based
                // rank and clear the background so a recycled view drops its medal; for example,
                // position 5 shows "6".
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

                // The main line shows the model number, and the product name goes into the tv_type
                // field that the case ranking hides.
                helper.setText(R.id.tv_name, StringUtils.null2Length0(item.getModel_number()));
                helper.setText(R.id.tv_type, StringUtils.null2Length0(item.getProduct_name()));
                // The click count gets a "次" suffix, so 7 reads "7次".
                helper.setText(R.id.tv_click, String.format("%s次", item.getClick_num()));
                ImageView imageView = helper.getView(R.id.iv_preview);
                // The full image URL is built from the preview path with the IMG_PERVIEW size.
                imgGlideLoader.dispalyImg(getActivity(), ApiManager.createImgURL(item.getPreview(), ApiManager.IMG_PERVIEW), imageView);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //分割线
        ItemDividerDecoration itemDecoration = new ItemDividerDecoration(mContext);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.drawable_itemdecoration));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        initDatas();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Products product = mAdapter.getItem(position);
        Intent intent = new Intent(mContext, ProductDetailActivity.class);
        // The product id is passed to ProductDetailActivity under the key "PRODUCT_ID".
        intent.putExtra("PRODUCT_ID", product.getId());
        startActivity(intent);
    }


}
