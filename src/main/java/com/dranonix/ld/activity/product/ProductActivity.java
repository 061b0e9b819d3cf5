/*
 * Product list screen with type, sort and filter popups plus entries to search, favourites and the
 * shopping guide. Pull-to-refresh and every popup choice reset the adapter's page index and call
 * initData, which reads the shared fields type_id, ranktype, attrs, searchtxt and mode on each
 * call. A successful fetch feeds the adapter, may cache images and inserts a placeholder cell. A
 * failed fetch loads the locally cached page for the same parameters. initView builds the adapter
 * and views and ends with onRefresh, which triggers the first load.
 */
package com.dranonix.ld.activity.product;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.DrawerActivity;
import com.dranonix.ld.adapter.LoadMoreAdapter;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CacheManager;
import com.dranonix.ld.manager.OfflineFavManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.Products;
import com.dranonix.ld.utils.StaggeredItemDecoration;
import com.dranonix.ld.views.pop.ProductFilterWindow;
import com.dranonix.ld.views.pop.ProductTypePop;
import com.dranonix.ld.views.pop.RankingPopupWindows;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends DrawerActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used for both the favourites and the detail launches, so a RESULT_OK return from either
     * refreshes the list in onActivityResult.
     */
    public int REQUEST_CODE = 0x1010;

    private LinearLayout mMenu;
    private ImageView mIvFilter;
    private TextView mTvFilter;
    private TextView mTvProductType;
    private ImageView mIvType;
    private LinearLayout mLayoutFilter;
    private TextView mTvSort;
    private ImageView mImSort;
    private TextView tv_filter_tag;
    private RecyclerView mRecyclerView;
    private TextView mTvSearchCount;


    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout refreshLayout;

    private ProductTypePop typePop;
    private RankingPopupWindows rankingPopup;
    private ProductFilterWindow mProductFilterWindow;
    private LinearLayout mBtnFilter;
    private LoadMoreAdapter<Products> mAdapter;

    private String type_id = "";
    /**
     * "3" matches the else branch of the sort mapping in showSortPop, which is the one used for
     * index 0, "默认排序".
     */
    private String ranktype = "3";
    private String attrs = "";
    private String searchtxt = "";
    private String mode = "2";
    private List<String> listRank;
    /**
     * Index into listRank; 0 means the default sort, and anything above 0 switches the sort arrow
     * and text to their selected look.
     */
    private int rankIndex = 0;


    private void initData() {
        ProductManager.getInstance()
                .getProductList(mAdapter.mPageIndex, type_id, ranktype, attrs, searchtxt, mode,
                        new JsonCallback<BaseRespone<ListBean<Products>>>() {
                            @Override
                            public void onStart(Request<BaseRespone<ListBean<Products>>, ? extends Request> request) {
                                // The pull spinner is shown only when the adapter reports it is
                                // not already loading, so paging requests leave it hidden.
                                if (!mAdapter.isLoading()) {
                                    refreshLayout.setRefreshing(true);
                                }
                            }

                            @Override
                            public void onSuccess(Response<BaseRespone<ListBean<Products>>> response) {
                                mAdapter.onLoadMore(response.body());
                                if (isAutoCache()) {
                                    // A new ArrayList snapshot of the adapter data is handed to
                                    // the cache, so later changes to the adapter list do not alter
                                    // the collection passed in.
                                    CacheManager.getInstance().cacheImg(new ArrayList<>(mAdapter.getData()), Constants.SDCARD_PRODUCT_PATH);
                                }
                                // The result-count banner ("搜索到N个产品", found N products) is only
                                // for filtered searches and is written only while mPageIndex reads
                                // 1 after onLoadMore. Without a filter it is hidden.
                                if (!TextUtils.isEmpty(attrs)) {
                                    if (mAdapter.mPageIndex == 1) {
                                        mTvSearchCount.setVisibility(View.VISIBLE);
                                        ListBean<Products> listBean = response.body().data;
                                        mTvSearchCount.setText(String.format("搜索到%s个产品", listBean.getCount()));
                                    }
                                } else {
                                    mTvSearchCount.setVisibility(View.GONE);
                                }

                                // Inserts an empty Products at index 1 when the item there has an
                                // id. For example, data [A,B,C] becomes [A,empty,B,C]. On the next
                                // page index 1 is already empty, so no second placeholder is
                                // added, and a list of one item gets none.
                                if (mAdapter.getData().size() > 1 && !TextUtils.isEmpty(mAdapter.getItem(1).getId())) {
                                    mAdapter.addData(1, new Products());
                                }
                            }


                            @Override
                            public void onError(Response<BaseRespone<ListBean<Products>>> response) {
                                super.onError(response);
                                // The cache is queried with the same page and filter values as the
                                // request, so the offline page lines up with what was asked for.
                                BaseRespone<ListBean<Products>> productLocal = CacheManager.getInstance().getProductLocal(mAdapter.mPageIndex, type_id, ranktype, attrs, searchtxt, mode);
                                mAdapter.onLoadMore(productLocal);
                            }

                            @Override
                            public void onFinish() {
                                // Runs after both success and error, so the spinner never stays
                                // on.
                                refreshLayout.setRefreshing(false);
                            }
                        });

    }

    private boolean isAutoCache() {
        // Both checks must pass: the activity must still be alive, and the auto-cache preference
        // must be set, defaulting to off when never stored.
        return !isDestroyed() && AppApplication.getInstance().getSpUtils().getBoolean(Constants.SP_ARG_AUTO_CACHE, false);
    }

    @Override
    public void initView() {
        mTvSearchCount = (TextView) findViewById(R.id.tv_search_count);
        mTvSearchCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvSearchCount.setVisibility(View.GONE);
            }
        });

        // Captured by the convert lambda below to build each cell's image path under the product
        // cache directory.
        ApiManager apiManager = new ApiManager();

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mAdapter = new LoadMoreAdapter<Products>(this, R.layout.item_product,
                mRecyclerView) {
            @Override
            public SwipeRefreshLayout bindRefreshLayout() {
                // Reads the field when called; refreshLayout is assigned further down in this
                // method.
                return refreshLayout;
            }

            @Override
            public void request() {
                initData();
            }

            @Override
            protected void convert(BaseViewHolder holder, Products item) {
                // Empty-id items are the placeholders from initData: they show only iv_cover,
                // while real items show rl_item and their details.
                holder.setGone(R.id.rl_item, !TextUtils.isEmpty(item.getId()));
                holder.setGone(R.id.iv_cover, TextUtils.isEmpty(item.getId()));
                if (!TextUtils.isEmpty(item.getId())) {
                    ImageView view = holder.getView(R.id.iv_favorite);
                    view.setSelected(item.isFav());
                    holder.setText(R.id.tv_name, item.getModel_number());
                    holder.setText(R.id.tv_type, item.getProduct_name());
                    holder.setGone(R.id.iv_video_tag, item.isVideo());
                    displayCacheImg(apiManager.getImgPath(item.getPreview(), Constants.SDCARD_PRODUCT_PATH), holder.getView(R.id.iv_img));
                    // Tapping the heart toggles the favourite through OfflineFavManager. The icon
                    // then follows the returned product's isFav, and the tip shows "已收藏"
                    // (favourited) when getIs_fav() is 1, otherwise "已取消收藏" (unfavourited).
                    view.setOnClickListener(view1 -> {
                        OfflineFavManager.getInstance().productFav(item.getId(), ProductActivity.this, response -> {
                            Products products = response.body().data;
                            view.setSelected(products.isFav());
                            showTipWindow(products.getIs_fav() == 1 ? "已收藏" : "已取消收藏");
                        });
                    });
                }
            }
        };

        mMenu = (LinearLayout) findViewById(R.id.menu);
        //菜单打开
        mMenu.setOnClickListener(new MenuOnClickListener());

        // These three ids, plus tv_product_type, tv_sort and btn_filter, are dispatched in
        // onClick.
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_favorite).setOnClickListener(this);
        findViewById(R.id.iv_shopping_guide).setOnClickListener(this);


        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(this);

        mTvProductType = (TextView) findViewById(R.id.tv_product_type);
        mIvType = (ImageView) findViewById(R.id.iv_type);
        mTvProductType.setOnClickListener(this);

        mTvSort = (TextView) findViewById(R.id.tv_sort);
        mImSort = (ImageView) findViewById(R.id.iv_sort);



        mTvSort.setOnClickListener(this);
        mIvFilter = (ImageView) findViewById(R.id.iv_filter);
        mTvFilter = (TextView) findViewById(R.id.tv_filter);
        tv_filter_tag = (TextView) findViewById(R.id.tv_filter_tag);
        mBtnFilter = (LinearLayout) findViewById(R.id.btn_filter);
        mBtnFilter.setOnClickListener(this);
        mLayoutFilter = (LinearLayout) findViewById(R.id.layout_filter);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new StaggeredItemDecoration(this, 12, 2).setTop(true));

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // A spacer footer is added below the last row of cards.
        mAdapter.addFooterView(getSpaceView());
        mTvFilter.setVisibility(View.GONE);
        //排序
        listRank = new ArrayList<>();
        listRank.add("默认排序");
        listRank.add("热门产品");
        listRank.add("最新产品");
        mTvSort.setText(listRank.get(rankIndex));

        // Called last so that refreshLayout and every view are assigned before initData's onStart
        // touches the spinner.
        onRefresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                startActivity(new Intent(this, ProductSearchActivity.class));
                break;
            case R.id.iv_favorite:
                ProductFavoriteActivity.newIntent(this, REQUEST_CODE);
                break;
            case R.id.iv_shopping_guide:
                startActivity(new Intent(this, ProductGuideActivity.class));
                break;
            case R.id.tv_product_type:
                showTypePop();
                break;
            case R.id.tv_sort:
                showSortPop();
                break;
            case R.id.btn_filter:
                showFilterPop();
                break;
        }
    }

    private void showTypePop() {
        // The arrow turns upward while the popup is open; the _y icon variant is used when a type
        // is already chosen.
        if (TextUtils.isEmpty(type_id)) {
            mIvType.setImageResource(R.mipmap.icon_arrow_up);
        } else {
            mIvType.setImageResource(R.mipmap.icon_arrow_up_y);
        }

        // The type popup is built once and reused; its height is fixed to the refresh layout's
        // height at first use.
        if (typePop == null) {
            typePop = new ProductTypePop(this) {
                @Override
                public void onDefine(String id, String name) {
                    mTvProductType.setText(name);
                    type_id = id;
                    // A new type restarts paging from the first page before reloading with the new
                    // type_id.
                    mAdapter.restPageIndex();
                    initData();
                }
            };

            typePop.setHeight(refreshLayout.getHeight());
        }
        // The dismiss listener is reattached on every show. It sets the selected state and the
        // downward arrow from whether type_id is empty.
        typePop.setOnDismissListener(() -> {
            mTvProductType.setSelected(!TextUtils.isEmpty(type_id));
            if (TextUtils.isEmpty(type_id)) {
                mIvType.setImageResource(R.mipmap.icon_arrow);
            } else {
                mIvType.setImageResource(R.mipmap.icon_arrow_y);
            }
        });
        typePop.showAsDropDown(mLayoutFilter);
    }

    private void showSortPop() {
        if (rankIndex > 0) {
            mImSort.setImageResource(R.mipmap.icon_arrow_up_y);
        } else {
            mImSort.setImageResource(R.mipmap.icon_arrow_up);
        }
        // rankingPopup is cleared after each pick or dismiss, so each show rebuilds it with the
        // current rankIndex.
        if (rankingPopup == null) {
            rankingPopup = new RankingPopupWindows(this, listRank, rankIndex, new RankingPopupWindows.OnCaseRankingPopupListener() {
                @Override
                public void onCaseRankingPopupListener(List objectList, int position) {
                    // A null or empty list leaves the sort unchanged, but the popup is still
                    // dismissed below.
                    if (objectList != null && !objectList.isEmpty()) {
                        rankIndex = position;
                        mTvSort.setText(listRank.get(position));
                        mTvSort.setSelected(position > 0);
                        // ranktype is derived from the displayed text. For example, position 2
                        // gives "最新产品", which contains "最新", so ranktype becomes "1"; "热门产品" gives
                        // "2"; and "默认排序" falls through to "3".
                        if (mTvSort.getText().toString().contains("最新")) {
                            ranktype = "1";
                        } else if (mTvSort.getText().toString().contains("热门")) {
                            ranktype = "2";
                        } else {
                            ranktype = "3";
                        }
                        mAdapter.restPageIndex();
                        initData();
                    }
                    // dismiss() can fire the dismiss listener, which also dismisses and clears the
                    // field, so both places null-check before acting.
                    if (rankingPopup != null) {
                        rankingPopup.dismiss();
                        rankingPopup = null;
                    }
                }
            });

            rankingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (rankingPopup != null) {
                        rankingPopup.dismiss();
                        rankingPopup = null;
                    }

                    if (rankIndex > 0) {
                        mImSort.setImageResource(R.mipmap.icon_arrow_y);
                    } else {
                        mImSort.setImageResource(R.mipmap.icon_arrow);
                    }
                }
            });
        }
        rankingPopup.showAsDropDown(mLayoutFilter);
    }

    private void showFilterPop() {
        //筛选
        tv_filter_tag.setSelected(true);
        if (mProductFilterWindow == null) {
            mProductFilterWindow = new ProductFilterWindow(mContext) {
                @Override
                public void onDefine(String values) {
                    attrs = values;
                    mAdapter.restPageIndex();
                    initData();
                }

                @Override
                public void onSelectChange(int number) {
                    mTvFilter.setText(String.valueOf(number));
                    mTvFilter.setTag(number);
                }
            };
            mProductFilterWindow.setOnDismissListener(() -> {
                // The tag stays null until onSelectChange first runs. Null or a count of 0
                // restores the plain filter icon and hides the number.
                if (mTvFilter.getTag() == null || (int) mTvFilter.getTag() == 0) {
                    mTvFilter.setVisibility(View.GONE);
                    mIvFilter.setVisibility(View.VISIBLE);
                    tv_filter_tag.setSelected(false);
                } else {
                    tv_filter_tag.setSelected(true);
                }
            });
            mProductFilterWindow.setHeight(refreshLayout.getHeight());
        }

        mTvFilter.setVisibility(View.VISIBLE);
        mIvFilter.setVisibility(View.GONE);
        // The current type_id is passed on every show so the filter window works from the
        // currently chosen product type.
        mProductFilterWindow.setTypeID(type_id);
        mProductFilterWindow.showAsDropDown(mLayoutFilter);
    }

    @Override
    public int initLayoutRes() {
        return R.layout.activity_product;
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Products item = mAdapter.getItem(position);
        // Placeholder cells have an empty id and are ignored on tap.
        if (!TextUtils.isEmpty(item.getId())) {
            ProductDetailActivity.newIntent(this, item.getId(), REQUEST_CODE);
        }
    }

    @Override
    public void onRefresh() {
        mAdapter.restPageIndex();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from this screen's own request code trigger a reload from page one.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            onRefresh();
        }
    }

    @Override
    protected boolean showRecordLayout() {
        return true;
    }
}
