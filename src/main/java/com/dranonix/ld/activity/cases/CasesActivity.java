/*
 * Lists cases of one category in a two-column paged grid, with sorting, case/image-type switches
 * and an attribute filter. initView builds the LoadMoreAdapter, then initData fetches the
 * category's attributes to find the image-type IDs and only then loads the first page through
 * initCaseData. The query fields (ranktype, casesType, imgType, attrs, searchtxt, mode) are shared
 * state: each popup changes one, resets the adapter's page index and calls initCaseData again. A
 * failed list request falls back to locally cached data for the same query. A successful one can
 * also cache the preview images when the auto-cache setting is on.
 */
package com.dranonix.ld.activity.cases;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.DrawerActivity;
import com.dranonix.ld.activity.ImageViewActivity;
import com.dranonix.ld.adapter.LoadMoreAdapter;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CacheManager;
import com.dranonix.ld.manager.CasesManager;
import com.dranonix.ld.manager.OfflineFavManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CaseAttrBean;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.utils.GridDividerItemDecoration;
import com.dranonix.ld.views.pop.CasesFilterWindow;
import com.dranonix.ld.views.pop.SortWindow;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.NumberUtils;

/**
 * 案例列表
 */
public class CasesActivity extends DrawerActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener {

    private Toolbar mToolbar;
    private LinearLayout mMenu;
    private LinearLayout mLayoutFilter;
    private TextView mTvSort;
    private TextView mTvCaseType;
    private TextView mTvImgType;
    private TextView mTvFilter;
    private ImageView mIvFilter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Holds the page index that initCaseData sends, and calls request() when more items are
     * needed.
     */
    protected LoadMoreAdapter<CasesBean> mAdapter;

    CasesFilterWindow mCasesFilterWindow;
    private SortWindow<String> mSortWindow;

    /**
     * Chooses which options showSortPop lists and which field OnInquire changes: 1 sort order, 2
     * case type, any other value image type.
     */
    private int type;

    public int REQUEST_CODE = 0x1010;

    private String type_id = "38";  //分类编号
    private String ranktype = "3";  //排序方式\n1最新\n2最热\n3星级
    private String attrs = ""; //筛选属性id
    private String searchtxt = "";  //模糊查询文本
    private String mode = "2"; //查询模式
    private String casesType = "整套案例"; //案例类型
    private String imgType = ""; //图片类型
    private String imgTypeSelect = "实景图";
    /**
     * The attribute IDs for "实景图" and "效果图", filled in by initData; they stay "" until that
     * request succeeds.
     */
    private String shiJingID = "";
    private String xiaoGuoID = "";
    /**
     * Becomes true only when the attribute request succeeds; onCheckedChanged does not reload
     * before then.
     */
    private boolean isHaveAttrs = false;

    // 获取案例属性
    private void initData() {
        // The attribute request must finish before the list loads, because imgType comes from it.
        // Only the first group named "类型" is scanned. If the body or data is null, or the request
        // fails (offline), both IDs stay "" and the list still loads with an empty image type.
        CasesManager.getInstance().getCaseAttr(type_id, new JsonCallback<BaseRespone<ListBean<CaseAttrBean>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CaseAttrBean>>> response) {
                isHaveAttrs = true;
                BaseRespone body = response.body();
                if (body != null) {
                    ListBean<CaseAttrBean> data = response.body().data;
                    if (data != null) {
                        for (int i = 0; i < data.getList().size(); i++) {
                            if (data.getList().get(i).getAttr_name().equals("类型")) {
                                for (CaseAttrBean.SlistBean bean : data.getList().get(i).getSlist()) {
                                    if (bean.getAttr_name().equals("实景图")) {
                                        shiJingID = bean.getId();
                                    } else if (bean.getAttr_name().equals("效果图")) {
                                        xiaoGuoID = bean.getId();
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // The first load uses the "实景图" ID, which matches the initial imgTypeSelect shown
                // in the image-type popup.
                imgType = shiJingID;
                initCaseData();
            }

            @Override
            public void onError(Response<BaseRespone<ListBean<CaseAttrBean>>> response) {
                super.onError(response);
                // On failure imgType keeps its current value ("" on first load), and the list is
                // still requested.
                initCaseData();
            }
        });
    }

    //获取案例作品列表主数据
    private void initCaseData() {
        // Joins the filter attributes with the image type. With attrs "" and imgType "12" this
        // gives "12"; with attrs "5,7" it gives "5,7,12". It is final so onError can use the same
        // string for the cache lookup.
        final String attrsurl = TextUtils.isEmpty(attrs) ? imgType : attrs + "," + imgType;
        // casesType "整套案例" is sent as "2" and any other case type as "1".
        CasesManager.getInstance().getCaseList(mAdapter.mPageIndex, type_id, ranktype, attrsurl, searchtxt, mode, casesType.equals("整套案例") ? "2" : "1", new JsonCallback<BaseRespone<ListBean<CasesBean>>>() {
            @Override
            public void onStart(Request<BaseRespone<ListBean<CasesBean>>, ? extends Request> request) {
                // The pull-to-refresh spinner is only shown when the adapter is not already
                // loading the next page.
                if (!mAdapter.isLoading()) {
                    refreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CasesBean>>> response) {
                // The response body goes to the adapter, which adds it for the current page index.
                mAdapter.onLoadMore(response.body());
                if (isAutoCache()) {
                    // Auto-caching downloads images for all items the adapter holds, into the case
                    // folder on storage.
                    CacheManager.getInstance().cacheImg(mAdapter.getData(), Constants.SDCARD_CASE_PATH);
                }
            }

            @Override
            public void onError(Response<BaseRespone<ListBean<CasesBean>>> response) {
                super.onError(response);
                // Offline fallback: the cached page is looked up with the same page, category,
                // sort, attributes, search text and mode.
                BaseRespone<ListBean<CasesBean>> data = CacheManager.getInstance().getCasesLocalData(mAdapter.mPageIndex, type_id, ranktype, attrsurl, searchtxt, mode);
                mAdapter.onLoadMore(data);
            }

            @Override
            public void onFinish() {
                // Runs after success or error, so the spinner never stays on.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private boolean isAutoCache() {
        // Caching is skipped once the activity is destroyed; the auto-cache setting defaults to
        // off.
        return !isDestroyed() && AppApplication.getInstance().getSpUtils().getBoolean(Constants.SP_ARG_AUTO_CACHE, false);
    }

    @Override
    public int initLayoutRes() {
        return R.layout.activity_cases;
    }

    @Override
    protected boolean showRecordLayout() {
        return true;
    }

    @Override
    public void initView() {
        final ApiManager apiManager = new ApiManager();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mMenu = (LinearLayout) findViewById(R.id.menu);
        mMenu.setOnClickListener(new MenuOnClickListener());
        mLayoutFilter = (LinearLayout) findViewById(R.id.layout_filter);
        mTvSort = (TextView) findViewById(R.id.tv_sort);
        mTvCaseType = (TextView) findViewById(R.id.tv_case_type);
        mTvImgType = (TextView) findViewById(R.id.tv_img_type);
        mTvFilter = (TextView) findViewById(R.id.tv_filter);
        mIvFilter = (ImageView) findViewById(R.id.iv_filter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns with a 3 dp divider between cells.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(ConvertUtils.dp2px(3f, this)));
        mRecyclerView.setAdapter(mAdapter = new LoadMoreAdapter<CasesBean>(this, R.layout.item_cases, mRecyclerView) {

            @Override
            public SwipeRefreshLayout bindRefreshLayout() {
                return refreshLayout;
            }

            @Override
            public void request() {
                initCaseData();
            }


            @Override
            protected void convert(BaseViewHolder helper, final CasesBean item) {
                final ImageView favorite = helper.getView(R.id.iv_favorite);
                // The heart starts from the item's fav flag. On click, the state shown comes from
                // the server's returned case, not from flipping it locally, and is_fav == 1 picks
                // the "已收藏" tip.
                favorite.setSelected(item.isFav());
                helper.setText(R.id.tv_name, item.getCase_name());
                displayCacheImg(apiManager.getImgPath(item.getPreview(), Constants.SDCARD_CASE_PATH), helper.<ImageView>getView(R.id.iv_preview));
                ScaleRatingBar ratingBar = helper.getView(R.id.srb_score);
                ratingBar.setRating(NumberUtils.str2Float(item.getStar()));
                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OfflineFavManager.getInstance().caseFav(item.getId(), CasesActivity.this, response -> {
                            CasesBean data = response.body().data;
                            favorite.setSelected(data.isFav());
                            showTipWindow(data.getIs_fav() == 1 ? "已收藏" : "已取消收藏");
                        });
                    }
                });
            }

        });
        mAdapter.setOnItemClickListener(this);

        mTvSort.setOnClickListener(this);
        mTvCaseType.setOnClickListener(this);
        mTvImgType.setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_favorite).setOnClickListener(this);
        findViewById(R.id.iv_upload).setOnClickListener(this);

        // The filter count badge stays hidden until the filter popup is opened.
        mTvFilter.setVisibility(View.GONE);
        //获取主数据
        initData();
        initType();
    }

    private void initType() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE is used both for favorites and for case details, so returning from either
        // with RESULT_OK reloads from the first page.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            mAdapter.restPageIndex();
            initCaseData();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_sort:
                // The tab stays highlighted while its popup is open; OnInquire clears it after a
                // choice.
                mTvSort.setSelected(true);
                type = 1;
                showSortPop();
                break;
            case R.id.tv_case_type:
                mTvCaseType.setSelected(true);
                type = 2;
                showSortPop();
                break;
            case R.id.tv_img_type:
                mTvImgType.setSelected(true);
                type = 3;
                showSortPop();
                break;
            case R.id.btn_filter:
                showFilterPop();
                break;
            case R.id.iv_search:
                startActivity(new Intent(this, CasesSearchActivity.class));
                break;
            case R.id.iv_favorite:
                CasesFavoriteActivity.newIntent(this, REQUEST_CODE);
                break;
            case R.id.iv_upload:
                intent = new Intent(this, AddCasesActivity.class);
                intent.putExtra(AddCasesActivity.TYPE_ID, type_id);
                startActivity(intent);
                break;
        }
    }

    /**
     * 排序筛选
     */
    private void showSortPop() {
        // One popup serves all three tabs. OnInquire reads type when an option is picked, so it
        // updates the field of the tab that opened it.
        if (mSortWindow == null) {
            mSortWindow = new SortWindow<String>(this) {
                @Override
                public void OnInquire(String option) {
                    if (type == 1) {
                        // The sort label is mapped to ranktype: "最新" to 1, "最热" to 2, "星级" to 3.
                        ranktype = option.equals("最新") ? "1" : "2";
                        if ("最新".equals(option)) {
                            ranktype = "1";
                        } else if ("最热".equals(option)) {
                            ranktype = "2";
                        } else if ("星级".equals(option)) {
                            ranktype = "3";
                        }
                        mTvSort.setText(option);
                        mTvSort.setSelected(false);
                    } else if (type == 2) {
                        casesType = option;
                        mTvCaseType.setText(option);
                        mTvCaseType.setSelected(false);
                    } else {
                        imgTypeSelect = option;
                        // The label is turned into the attribute ID found by initData; before that
                        // request succeeds both IDs are "".
                        imgType = imgTypeSelect.equals("实景图") ? shiJingID : xiaoGuoID;
                        mTvImgType.setText(option);
                        mTvImgType.setSelected(false);
                    }
                    // Every choice starts again from the first page.
                    mAdapter.restPageIndex();
                    initCaseData();
                }
            };
            mSortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mTvSort.setSelected(false);
                }
            });
        }
        List<String> data = new ArrayList<>();
        int select;
        // The selected index is the position of the current value in the options list, or -1 when
        // that value is not among them.
        if (type == 1) {
            data.add("最新");
            data.add("最热");
            data.add("星级");
            select = data.indexOf(mTvSort.getText().toString());
        } else if (type == 2) {
            data.add("整套案例");
            data.add("单张图片");
            select = data.indexOf(casesType);
        } else {
            data.add("效果图");
            data.add("实景图");
            select = data.indexOf(imgTypeSelect);
        }
        mSortWindow.setData(data, select);
        mSortWindow.showAsDropDown(mLayoutFilter);
    }

    /**
     * 案例属性筛选弹出框
     */
    private void showFilterPop() {
        // Created once; its height is matched to the list area the first time it opens.
        if (mCasesFilterWindow == null) {
            mCasesFilterWindow = new CasesFilterWindow(mContext) {
                @Override
                public void onDefine(String filter) {
                    // The chosen attribute IDs replace attrs, and initCaseData joins them with
                    // imgType.
                    attrs = filter;
                    mAdapter.restPageIndex();
                    initCaseData();
                }

                @Override
                public void onSelectChange(int size) {
                    // The count is also stored as the view tag, so the dismiss listener can decide
                    // whether to keep the badge.
                    mTvFilter.setText(String.valueOf(size));
                    mTvFilter.setTag(size);
                }
            };
            mCasesFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // With no selection (tag null or 0) the badge is swapped back for the filter
                    // icon; otherwise the count stays visible.
                    if (mTvFilter.getTag() == null || (int) mTvFilter.getTag() == 0) {
                        mTvFilter.setVisibility(View.GONE);
                        mIvFilter.setVisibility(View.VISIBLE);
                    }
                }
            });
            mCasesFilterWindow.setHeight(refreshLayout.getHeight());
        }
        // The count badge replaces the icon while the popup is open.
        mTvFilter.setVisibility(View.VISIBLE);
        mIvFilter.setVisibility(View.GONE);
        mCasesFilterWindow.setTypeID(type_id);
        mCasesFilterWindow.showAsDropDown(mLayoutFilter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In full-case mode the detail screen is opened with REQUEST_CODE so the list can reload
        // on return. In single-image mode the image viewer gets the item's id, the cases type and
        // the preview path.
        if (casesType.equals("整套案例")) {
            CasesDetailActivity.newInstance(this, mAdapter.getItem(position).getId(),REQUEST_CODE);
        }else{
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

        // Pull-to-refresh reloads from the first page with the current filters.
        mAdapter.restPageIndex();
        initCaseData();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switches the image type between the two attribute IDs, and reloads only once the
        // attribute request has succeeded.
        switch (checkedId) {
            case R.id.rb_real_pic:
                imgType = shiJingID;
                break;
            case R.id.rb_rendering:
                imgType = xiaoGuoID;
                break;
        }
        if (isHaveAttrs) {
            initCaseData();
        }
    }
}
