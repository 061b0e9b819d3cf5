/*
 * Shows one case fetched by the id passed in the launching intent. Once the views and adapters are
 * wired, a network load fills the name, star rating, introduction, favourite label, an attribute
 * and parameter list and an image banner. When the host cannot be resolved, the case is read from
 * the local cache instead. The banner's selected page drives the related-product list below it, so
 * both read the shared casesBean and urls fields, which are filled only once loading succeeds.
 * Toolbar buttons favourite, record a visit footer or share the case, and tapping a related
 * product opens its product detail.
 */
package com.dranonix.ld.activity.cases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.activity.product.ProductDetailActivity;
import com.dranonix.ld.activity.utils.ShowImageActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CacheManager;
import com.dranonix.ld.manager.CasesManager;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.manager.OfflineFavManager;
import com.dranonix.ld.manager.RecordManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.FootersBean;
import com.dranonix.ld.model.NameValueBean;
import com.dranonix.ld.model.ShareBean;
import com.dranonix.ld.views.MyBanner;
import com.dranonix.ld.views.pop.ShareCasePop;
import com.willy.ratingbar.ScaleRatingBar;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.NumberUtils;
import org.ql.bundle.utils.ToastUtils;
import org.ql.bundle.utils.imgloader.ImgGlideLoader;

public class CasesDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Intent extra key under which both newInstance variants pass the case id that initData reads.
     */
    public static final String CASES_ID = "CasesID";
    private NestedScrollView mNestedScrollView;
    private MyBanner banner;
    private ImageView mIvBack;
    private TextView mIvSearch, mIvFavorite, mIvShare;
    private TextView mTvName;
    private ScaleRatingBar mSrScore;
    private TextView mTvIntroduction;
    /**
     * Rows of the detail list: one per attribute group followed by one per parameter, built in
     * bindData.
     */
    private BaseViewAdapter<NameValueBean> mAdapter;
    /**
     * Products tied to the banner image currently shown; replaced by setProductList on each page
     * change.
     */
    private BaseViewAdapter<CasesBean.CaseImgBean.ProductListBean> productListAdapter;
    private RecyclerView mDtlRecyclerView;
    private RecyclerView mRelatedProductRv;
    /**
     * Loaded case, null until a callback in initData fills it; the click handlers return early
     * while it is null.
     */
    private CasesBean casesBean;
    /**
     * Large-image paths in case-image order, so banner position n, the image viewer and case_img
     * index n refer to the same image.
     */
    private ArrayList<String> urls = new ArrayList<>();

    public static void newInstance(Context context, String id) {
        Intent intent = new Intent(context, CasesDetailActivity.class);
        intent.putExtra(CASES_ID, id);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result, so the caller gets RESULT_OK when the favourite state was
     * toggled here.
     */
    public static void newInstance(Activity context, String id, int requestCode) {
        Intent intent = new Intent(context, CasesDetailActivity.class);
        intent.putExtra(CASES_ID, id);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cases_detail);
        // Views and adapters must exist before initData, because its callbacks call bindData,
        // which writes into them.
        initView();
        initData();
    }

    private void initData() {
        String cases_id = getIntent().getStringExtra(CASES_ID);
        CasesManager.getInstance().getCaseInfo(cases_id, new DialogCallback<BaseRespone<CasesBean>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<CasesBean>> response) {
                BaseRespone<CasesBean> r = response.body();
                casesBean = r.data;
                bindData();
            }

            @Override
            public void onError(Response<BaseRespone<CasesBean>> response) {
                // A failure counts as offline only when its exception message contains the
                // host-resolution failure text. Any other error, or an offline error with no
                // cached copy, goes to the default error handling.
                Throwable e = response.getException();
                // Offline: fall back to the locally cached case
                if (e == null || TextUtils.isEmpty(e.getMessage()) || !e.getMessage().contains("Unable to resolve host")) {
                    super.onError(response);
                } else {
                    // Cached copy keyed by the same case id, so the screen can still render
                    // without a network.
                    casesBean = CacheManager.getInstance().getCasesLocal(cases_id);
                    if (casesBean != null) {
                        bindData();
                    } else {
                        super.onError(response);
                    }
                }
            }
        });
    }

    /**
     * Fills every view from casesBean; called from either the network success or the cached
     * fallback.
     */
    private void bindData() {
        mTvName.setText(casesBean.getCase_name());
        mSrScore.setRating(NumberUtils.str2Float(casesBean.getStar()));
        mTvIntroduction.setText(casesBean.getContent());
        setCaseFav(casesBean.getIs_fav());
        // Each attribute row joins its sub-attribute names with "、" and drops the trailing
        // separator: names A and B build "A、B、", which becomes "A、B". A group with no
        // sub-attributes gets an empty value.
        List<NameValueBean> listNameValueBean = new ArrayList<>();
        for (CasesBean.AttrsBean attr : casesBean.getAttrs()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (CasesBean.AttrsBean.SattrDataBean sattrDataBean : attr.getSattr_data()) {
                stringBuilder.append(sattrDataBean.getAttr_name());
                stringBuilder.append("、");
            }
            listNameValueBean.add(new NameValueBean(attr.getAttr_name(), stringBuilder.length() > 0 ?
                    stringBuilder.substring(0, stringBuilder.length() - 1) : ""));
        }
        // Parameters are appended after all attribute rows, in the order the case lists them.
        for (CasesBean.ParamListBean param : casesBean.getParam_list()) {
            listNameValueBean.add(new NameValueBean(param.getParam_name(), param.getParam_value()));
        }
        mAdapter.setNewData(listNameValueBean);


        // Starts the related products at the first image, to match the banner's initial page.
        setProductList(0);

        ApiManager apiManager = new ApiManager();
        for (CasesBean.CaseImgBean caseImgBean : casesBean.getCase_img()) {
            // Each image path becomes a large-image path through ApiManager, using the case
            // storage directory.
            urls.add(apiManager.getBigImgPath(caseImgBean.getImg_path(), Constants.SDCARD_CASE_PATH));
        }
        // The banner is only started when at least one image exists, so a case without images
        // shows none.
        if (!urls.isEmpty()) {
            banner.setImages(urls);
            banner.start();
        }
    }


    private void initView() {
        mNestedScrollView = findViewById(R.id.NestedScrollView);
        mIvBack = findViewById(R.id.iv_back);
        mIvSearch = findViewById(R.id.iv_search);
        mIvFavorite = findViewById(R.id.iv_favorite);
        mIvShare = findViewById(R.id.iv_share);
        mTvName = findViewById(R.id.tv_name);
        mSrScore = findViewById(R.id.sr_score);
        mTvIntroduction = findViewById(R.id.tv_introduction);
        mDtlRecyclerView = findViewById(R.id.dtl_recyclerView);
        mDtlRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds 10dp of space beneath every row of the detail list.
        mDtlRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = ConvertUtils.dp2px(10, CasesDetailActivity.this);
            }
        });
        mDtlRecyclerView.setAdapter(mAdapter = new BaseViewAdapter<NameValueBean>(R.layout.item_cases_detail) {
            @Override
            protected void convert(BaseViewHolder helper, NameValueBean item) {
                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_value, item.getValue());
            }
        });


        mRelatedProductRv = findViewById(R.id.related_product_rv);
        mRelatedProductRv.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off for both lists, so the outer NestedScrollView scrolls them
        // together with the rest of the page.
        mRelatedProductRv.setNestedScrollingEnabled(false);
        mRelatedProductRv.setAdapter(productListAdapter = new BaseViewAdapter<CasesBean.CaseImgBean.ProductListBean>(R.layout.item_related_product) {
            @Override
            protected void convert(BaseViewHolder helper, CasesBean.CaseImgBean.ProductListBean item) {
                helper.setText(R.id.tv_product, item.getModel_number());
            }
        });
        productListAdapter.setOnItemClickListener(this);

        mDtlRecyclerView.setNestedScrollingEnabled(false);
        banner = (MyBanner) findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(2);
        //设置图片加载器
        banner.setImageLoader(new ImgGlideLoader());
        //设置自动轮播，默认为true
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(4000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Opens the full-screen viewer over all case images, starting at the tapped one.
                ShowImageActivity.showMoreImageView(mActivity, urls, position);
            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the product list in step with the image shown.
                setProductList(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mIvBack.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        mIvFavorite.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
    }

    /**
     * Shows the products linked to case image pos. The list is cleared when there are no images,
     * when pos is past the end, or when that image has no products; for example, three images with
     * pos 3 give an empty list.
     */
    private void setProductList(int pos) {
        List<CasesBean.CaseImgBean> case_img = casesBean.getCase_img();
        if (case_img == null || case_img.size() <= pos) {
            productListAdapter.setNewData(null);
            return;
        }
        List<CasesBean.CaseImgBean.ProductListBean> list = case_img.get(pos).getProduct_list();
        if (list == null || list.isEmpty()) {
            productListAdapter.setNewData(null);
            return;
        }
        productListAdapter.setNewData(list);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressedSupport();
                break;
            case R.id.iv_favorite:
                // Favouriting needs the loaded case for its id.
                if (casesBean == null) {
                    return;
                }
                caseFavorite();
                break;
            case R.id.iv_search:
                // Recording needs the loaded case for its id.
                if (casesBean == null) {
                    return;
                }
                // Recording is refused only when both the record id and the token are empty;
                // either one lets the footer request go ahead.
                if (TextUtils.isEmpty(RecordManager.getInstance().getRecord_id()) &&
                        TextUtils.isEmpty(RecordManager.getInstance().getToken())) {
                    ToastUtils.showToast("请先开启来访记录");
                    return;
                }
                List<FootersBean> footerBeans = new ArrayList<>();
                // Footer of type "2" carrying this case's id, sent under the current record id.
                footerBeans.add(new FootersBean("2", casesBean.getId()));
                MineManager.getInstance().addCustomerFooter(RecordManager.getInstance().getRecord_id(), footerBeans, new DialogCallback<Void>(this) {
                    @Override
                    public void onSuccess(Response<Void> response) {
                        showTipWindow("已记录");
                    }

                    @Override
                    public void onError(Response<Void> response) {
                        Throwable e = response.getException();
                        // Offline: keep the footer locally
                        if (e != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("Unable to resolve host")) {
                            RecordManager.getInstance().addCaseFooterList(casesBean.getId());
                            showTipWindow("已记录");
                        }
                    }
                });
                break;
            case R.id.iv_share:
                if (casesBean == null) {
                    return;
                }
                shareCase();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for share data for this case; the popup opens only on success.
     */
    private void shareCase() {
        CasesManager.getInstance().caseShare(casesBean.getId(), new DialogCallback<BaseRespone<ShareBean>>(this) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(Response<BaseRespone<ShareBean>> response) {
                BaseRespone<ShareBean> r = response.body();
                ShareBean shareBean = r.data;
                showSharePop(shareBean);
            }
        });
    }

    /**
     * Single share popup, created on first use and reused after that.
     */
    private ShareCasePop sharePop;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showSharePop(ShareBean shareBean) {
        if (sharePop == null) {
            sharePop = new ShareCasePop(this);
        }
        // The first image serves as the share cover, or null when the case has no images; the full
        // image list is passed as well.
        sharePop.setData(shareBean, casesBean.getCase_name(),
                getResources().getString(R.string.share_text),
                urls.isEmpty() ? null : urls.get(0), urls, false);
        sharePop.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, Gravity.CENTER);
    }

    private void setCaseFav(int isFav) {
        // A value of 1 means already favourited, so the button offers removal; any other value
        // offers adding.
        mIvFavorite.setText(isFav == 1 ? "取消收藏" : "收藏");
    }

    private void caseFavorite() {
        // Toggles through OfflineFavManager. The label and tip follow the is_fav value in the
        // returned case, not a local flip.
        OfflineFavManager.getInstance().caseFav(casesBean.getId(), this, response -> {
            CasesBean mCasesBean = response.body().data;
            setCaseFav(mCasesBean.getIs_fav());
            showTipWindow(mCasesBean.getIs_fav() == 1 ? "已收藏" : "已取消收藏");
            // Marks the result, so a caller that started this screen for a result learns that the
            // favourite state changed.
            setResult(RESULT_OK);
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes the related-product adapter, the only list this listener is attached
        // to.
        CasesBean.CaseImgBean.ProductListBean productListBean = productListAdapter.getItem(position);
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra(ProductDetailActivity.PRODUCT_ID, productListBean.getProduct_id());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean showRecordLayout() {
        return true;
    }

}
