/*
 * Searches products by a text term and shows the hits in a two-column grid with pull-to-refresh
 * and load-more paging. Both the adapter's request() hook and onRefresh call startSearching with
 * the last stored term. That call sends the adapter's page index and the fixed filter fields to
 * ProductManager. A successful response goes to the adapter, and the first page also shows a
 * result-count banner. On a network error, a locally cached response for the same parameters is
 * fed to the adapter instead.
 */
package com.dranonix.ld.activity.product;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.SearchActivity;
import com.dranonix.ld.adapter.LoadMoreAdapter;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CacheManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.Products;
import com.dranonix.ld.utils.GridDividerItemDecoration;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.imgloader.ImgGlideLoader;

public class ProductSearchActivity extends SearchActivity implements BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private LoadMoreAdapter<Products> mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTvSearchCount;
    private ImgGlideLoader imgGlideLoader;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Together with ranktype, attrs and mode, these are the filter arguments passed unchanged to
     * both the network query and the cache lookup; nothing in this class reassigns them, so every
     * request uses these values.
     */
    private String type_id = "";
    private String ranktype = "1";
    private String attrs = "";
    /**
     * Last term searched; load-more and pull-to-refresh repeat it rather than reading the search
     * box again.
     */
    private String searchtxt = "";
    private String mode = "2";

    @Override
    protected int setContentView() {
        return R.layout.activity_cases_search;
    }

    @Override
    protected void initContentView(View mView) {
        imgGlideLoader = new ImgGlideLoader();
        mTvSearchCount = (TextView) mView.findViewById(R.id.tv_search_count);
        // Tapping the count banner hides it; it is shown again the next time a first-page result
        // arrives.
        mTvSearchCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvSearchCount.setVisibility(View.GONE);
            }
        });
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        int dividerHeight = ConvertUtils.dp2px(3, this);
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(dividerHeight));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(this);
        // The adapter drives paging: it is handed the swipe layout, and its request() hook fetches
        // the next page by rerunning the stored term.
        mAdapter = new LoadMoreAdapter<Products>(this, R.layout.item_product, mRecyclerView) {
            @Override
            public SwipeRefreshLayout bindRefreshLayout() {
                return refreshLayout;
            }

            @Override
            public void request() {
                startSearching(searchtxt);
            }

            @Override
            protected void convert(BaseViewHolder holder, Products item) {
                holder.getView(R.id.iv_favorite).setSelected(item.isFav());
                holder.setText(R.id.tv_name, item.getModel_number());
                holder.setText(R.id.tv_type, item.getProduct_name());
                ImageView img = holder.getView(R.id.iv_img);
                ImgGlideLoader imgGlideLoader = new ImgGlideLoader();
                // The preview path is turned into a full image URL with the IMG_PERVIEW size
                // option before loading.
                imgGlideLoader.dispalyImg(mContext, ApiManager.createImgURL(item.getPreview(), ApiManager.IMG_PERVIEW), img);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected String setSearchKey() {
        // Key handed to SearchActivity to tell this product search apart.
        return "search_type_product";
    }

    @Override
    protected void startSearching(final String searchtxt) {
        // Stored before the request so that later load-more calls and refreshes reuse the same
        // term.
        this.searchtxt = searchtxt;
        // Paging belongs to the adapter: the page sent is mAdapter.mPageIndex. Only load-more
        // keeps the index it advanced; a new term starts at page 1.
        if (!mAdapter.isLoading()) {
            mAdapter.restPageIndex();
        }
        ProductManager.getInstance().getProductList(
                mAdapter.mPageIndex, type_id, ranktype, attrs, this.searchtxt, mode, new JsonCallback<BaseRespone<ListBean<Products>>>() {

                    @Override
                    public void onStart(Request<BaseRespone<ListBean<Products>>, ? extends Request> request) {
                        // The spinner is turned on for every page request, including load-more,
                        // and cleared in onFinish.
                        refreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseRespone<ListBean<Products>>> response) {
                        // The whole response body goes to the adapter, which appends or replaces
                        // rows according to its own page state.
                        mAdapter.onLoadMore(response.body());
                        // Only a first-page result updates the banner, so loading later pages does
                        // not overwrite the count; e.g. a count of 12 shows "搜索到12个产品".
                        if (mAdapter.mPageIndex == 1) {
                            mTvSearchCount.setVisibility(View.VISIBLE);
                            ListBean<Products> listBean = response.body().data;
                            mTvSearchCount.setText(String.format("搜索到%s个产品", listBean.getCount()));
                        }
                    }

                    @Override
                    public void onError(Response<BaseRespone<ListBean<Products>>> response) {
                        super.onError(response);
                        // Offline fallback: the cache is looked up with exactly the same page,
                        // filters and term as the failed request, so the user sees whatever was
                        // stored for that query.
                        BaseRespone lcoalRespone = CacheManager.getInstance().getProductLocal(
                                mAdapter.mPageIndex, type_id, ranktype, attrs, ProductSearchActivity.this.searchtxt, mode);
                        mAdapter.onLoadMore(lcoalRespone);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success and after error, so the spinner is cleared
                        // in both cases.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, ProductDetailActivity.class);//列表页去产品详情页
        // Only the product id is passed; the detail screen loads the rest itself.
        intent.putExtra(ProductDetailActivity.PRODUCT_ID, mAdapter.getItem(position).getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again at page 1 and hides the old count until the first page
        // comes back.
        mAdapter.restPageIndex();
        mTvSearchCount.setVisibility(View.GONE);
        startSearching(searchtxt);
    }
}
