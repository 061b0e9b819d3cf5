/*
 * Searches cases with paged loading in a two-column grid, built on the shared SearchActivity. Each
 * request sends the fixed filter fields, the current text and a mode derived from the
 * whole-set/single-image toggle. Results go to the LoadMoreAdapter, and on error the same page is
 * read from the local cache instead. Pull-to-refresh, a toggle change and a new word start again
 * from the first page, while the adapter's request() callback reruns the stored query for further
 * pages. Taps open the case detail for whole sets and the image viewer for single images.
 */
package com.dranonix.ld.activity.cases;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.ImageViewActivity;
import com.dranonix.ld.activity.SearchActivity;
import com.dranonix.ld.adapter.LoadMoreAdapter;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CacheManager;
import com.dranonix.ld.manager.CasesManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.utils.GridDividerItemDecoration;
import com.willy.ratingbar.ScaleRatingBar;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.NumberUtils;
import org.ql.bundle.utils.imgloader.ImgGlideLoader;

public class CasesSearchActivity extends SearchActivity implements BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private LoadMoreAdapter<CasesBean> mAdapter;
    private ImgGlideLoader imgGlideLoader;
    private SwipeRefreshLayout refreshLayout;

    // 参数
    private String type_id = "38";
    /**
     * Filter values sent unchanged with every query; only searchtxt and casesType change at
     * runtime.
     */
    private String ranktype = "1";
    private String attrs = "";
    private String searchtxt = "";
    private String mode = "1";
    /**
     * Label for the current list kind, compared with the whole-set label to pick both the request
     * mode and the tap target.
     */
    private String casesType = "整套案例";

    @Override
    protected void initContentView(View view) {
        mEdtSearch.setHint("请填写产品名称或楼盘");
        // 案例显示列表类型是分文整套，默认是整套
        setImgTypeLayoutVisible(true);
        imgGlideLoader = new ImgGlideLoader();
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(ConvertUtils.dp2px(3, this)));
        refreshLayout = findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(this);
        mRecyclerView.setAdapter(mAdapter = new LoadMoreAdapter<CasesBean>(this, R.layout.item_cases, mRecyclerView) {
            @Override
            public SwipeRefreshLayout bindRefreshLayout() {
                return refreshLayout;
            }

            @Override
            public void request() {
                // Reuses the last search text, so the next page belongs to the same query.
                startSearching(searchtxt);
            }

            @Override
            protected void convert(BaseViewHolder helper, CasesBean item) {
                ImageView iv = helper.getView(R.id.iv_favorite);
                // Unlike the favourites grid, the heart follows each item's own favourite flag.
                iv.setSelected(item.isFav());
                helper.setText(R.id.tv_name, item.getCase_name());
                ImageView ivPreview = helper.getView(R.id.iv_preview);
                String url = ApiManager.createImgURL(item.getPreview(), ApiManager.IMG_PERVIEW);
                displayImg(url, ivPreview);
                ScaleRatingBar scaleRatingBar = helper.getView(R.id.srb_score);
                scaleRatingBar.setRating(NumberUtils.str2Float(item.getStar()));
            }
        });
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_cases_search;
    }

    @Override
    protected String setSearchKey() {
        return SEARCH_TYPE_CASES;
    }

    @Override
    protected void startSearching(String key) {
        // Stored so that refresh, load-more and toggle changes repeat this query.
        this.searchtxt = key;
        // Only load-more keeps the page index it advanced; a new word starts at page 1.
        if (!mAdapter.isLoading()) {
            mAdapter.restPageIndex();
        }
        // Whole-set mode sends "2" and single-image mode sends "1".
        CasesManager.getInstance().getCaseList(mAdapter.mPageIndex, type_id, ranktype, attrs, searchtxt, mode, casesType.equals("整套案例") ? "2" : "1", new JsonCallback<BaseRespone<ListBean<CasesBean>>>() {
            @Override
            public void onStart(Request<BaseRespone<ListBean<CasesBean>>, ? extends Request> request) {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CasesBean>>> response) {
                mAdapter.onLoadMore(response.body());
            }

            @Override
            public void onError(Response<BaseRespone<ListBean<CasesBean>>> response) {
                // After the default error handling, the cache is asked for the same page and
                // filters, and its result goes to the adapter as a server reply would.
                super.onError(response);
                BaseRespone<ListBean<CasesBean>> baseRespone = CacheManager.getInstance().getCasesLocalData(mAdapter.mPageIndex, type_id, ranktype, attrs, searchtxt, mode);
                mAdapter.onLoadMore(baseRespone);
            }

            @Override
            public void onFinish() {
                // The spinner shown in onStart is hidden here however the request ended.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Whole sets open the case detail; single images open the image viewer with the id, the
        // cases image type and the preview path.
        if (casesType.equals("整套案例")) {
            Intent intent = new Intent(this, CasesDetailActivity.class);
            intent.putExtra(CasesDetailActivity.CASES_ID, mAdapter.getItem(position).getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ImageViewActivity.class);
            CasesBean item = mAdapter.getItem(position);
            intent.putExtra(ImageViewActivity.IMG_ID, item.getId());
            intent.putExtra(ImageViewActivity.IMG_TYPE, ImageViewActivity.IMG_TYPE_CASES);
            intent.putExtra(ImageViewActivity.IMG_PATH, item.getPreview());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // The page index is reset before searching; startSearching also resets it when the adapter
        // is not loading.
        mAdapter.restPageIndex();
        startSearching(searchtxt);
    }

    @Override
    protected void onImgTypeChange(String text) {
        super.onImgTypeChange(text);
        // Toggle labels map to the stored list kinds; any other text leaves casesType unchanged.
        if (text.equals("单图")) {
            this.casesType = "单张图片";
        } else if (text.equals("整套")) {
            this.casesType = "整套案例";
        }
        // Re-query from the first page, only once a search text exists.
        if (!TextUtils.isEmpty(searchtxt)) {
            mAdapter.restPageIndex();
            startSearching(searchtxt);
        }
    }
}
