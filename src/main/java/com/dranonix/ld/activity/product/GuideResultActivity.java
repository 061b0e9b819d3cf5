/*
 * Shows, in a two-column grid, the products that match the attribute selection passed in the
 * launching intent. initView builds a paging adapter whose request() hook calls initData; initData
 * asks ProductManager for the page at the adapter's mPageIndex and hands the response back to the
 * adapter's onLoadMore. Tapping a cell opens ProductDetailActivity with that product's id.
 */
package com.dranonix.ld.activity.product;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.app.ApiServer;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.LoadMoreAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.Products;
import com.dranonix.ld.utils.GridDividerItemDecoration;

import org.ql.bundle.utils.ConvertUtils;

public class GuideResultActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private ImageView mIvBack;

    private LoadMoreAdapter<Products> adapter;

    private String attrIds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_result);
        // getStringExtra returns null when the extra is absent, and attrIds is then passed on
        // unchanged to getPushProduct.
        attrIds = getIntent().getStringExtra(ProductGuideActivity.ARG_ATTR);
        // initView must run first: initData dereferences adapter, which initView creates, so
        // swapping these calls throws a NullPointerException.
        initView();
        initData();
    }

    private void initData() {
        // Asks for the adapter's page. Its request() reaches here again for each further page.
        ProductManager.getInstance().getPushProduct(attrIds, adapter.mPageIndex, ApiServer.sPageSize, new DialogCallback<BaseRespone<ListBean<Products>>>(this) {

            @Override
            public void onSuccess(Response<BaseRespone<ListBean<Products>>> response) {
                BaseRespone<ListBean<Products>> respone = response.body();
                // The whole response body goes to the adapter, which decides how the page is
                // merged into the list.
                adapter.onLoadMore(respone);
            }
        });
    }


    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mIvBack.setOnClickListener(new OnBackClickListener());

        adapter = new LoadMoreAdapter<Products>(this, R.layout.item_product,
                mRecyclerView) {

            @Override
            public void request() {
                initData();
            }

            @Override
            protected void convert(BaseViewHolder holder, Products item) {
                holder.getView(R.id.iv_favorite).setSelected(item.isFav());
                holder.setText(R.id.tv_name, item.getModel_number());
                holder.setText(R.id.tv_type, item.getProduct_name());
                displayImg(ApiManager.createImgURL(item.getPreview(), ApiManager.IMG_PERVIEW), holder.getView(R.id.iv_img));

            }

            @Override
            public SwipeRefreshLayout bindRefreshLayout() {
                // No SwipeRefreshLayout exists in this layout, so the hook has nothing to return.
                return null;
            }
        };
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // A 3dp gap is used in both directions, converted to pixels for the current screen
        // density, with a white divider colour.
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(
                ConvertUtils.dp2px(3, this),
                ConvertUtils.dp2px(3, this),
                Color.WHITE));
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The method parameter named adapter hides the field and is a raw BaseQuickAdapter, so
        // this.adapter is used to get a typed Products item and its id.
        intent.putExtra(ProductDetailActivity.PRODUCT_ID, this.adapter.getItem(position).getId());
        startActivity(intent);
    }
}
