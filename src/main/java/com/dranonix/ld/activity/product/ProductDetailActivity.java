/*
 * Shows the detail screen for one product, whose ID arrives in the launching intent. onCreate
 * wires views and listeners first, then initData fires four independent requests: product info
 * (falling back to a local cache when the host can't be resolved), the HTML description, similar
 * products, and case images. Each callback fills only its own section. bindData turns attributes
 * and parameters into name/value rows and builds a pager with video pages first and image pages
 * after; the urls list and videoPath it fills are later read by the pager click and by sharing.
 * Scroll listeners fade in a top bar and keep one of three top tabs selected according to which
 * section is on screen.
 */
package com.dranonix.ld.activity.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.activity.utils.HackyViewPager;
import com.dranonix.ld.activity.utils.ImageFragment;
import com.dranonix.ld.activity.utils.ShowImageActivity;
import com.dranonix.ld.activity.utils.VideoDetailActivity;
import com.dranonix.ld.activity.utils.VideoFragment;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.adapter.FragmentAdapter;
import com.dranonix.ld.adapter.ProductLikeAdapter;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CacheManager;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.manager.OfflineFavManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.manager.RecordManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.FootersBean;
import com.dranonix.ld.model.FragmentItem;
import com.dranonix.ld.model.HtmlContent;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.NameValueBean;
import com.dranonix.ld.model.ProductCaseImg;
import com.dranonix.ld.model.Products;
import com.dranonix.ld.model.ShareBean;
import com.dranonix.ld.utils.GridDividerItemDecoration;
import com.dranonix.ld.utils.LinearItemDecoration;
import com.dranonix.ld.utils.webhtml.JSInject;
import com.dranonix.ld.utils.webhtml.JavascriptInterface;
import com.dranonix.ld.views.pop.ShareProductPop;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.ToastUtils;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the product ID; initData reads it back and passes it to all four
     * requests.
     */
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static void newIntent(Context context, String productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(PRODUCT_ID, productId);
        context.startActivity(intent);
    }
    /**
     * Variant for callers that want a result: productFavorite sets RESULT_OK, so the caller can
     * learn that the favorite state changed.
     */
    public static void newIntent(Activity context, String productId, int requestCode) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(PRODUCT_ID, productId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Pager pages in display order, with video pages before image pages; the pager click relies on
     * this order when it compares this size with urls.
     */
    private List<FragmentItem> mFragments = new ArrayList<>();
    private ImageView btn_black;
    private LinearLayout ll_black;
    private TextView tv_mark;
    private TextView tv_fav;
    private TextView tv_share;
    private TextView tv_name;
    private TextView tv_name_en;
    private TextView tv_content;
    private RecyclerView rv_params;
    private TextView tv_case;
    private LinearLayout ll_case;

    private LinearLayout ll_bottom_bar;
    private NestedScrollView nestedScrollView;
    private AppBarLayout app_bar;

    //顶部状态栏信息
    private LinearLayout ll_top_bar;
    private TextView tv_bar_title;
    private TextView tv_top_product;
    private TextView tv_top_space;
    private TextView tv_top_like;
    private View line_top_space;

    private HackyViewPager viewPager;
    private TextView tv_banner_num;
    private TextView tv_notData;
    private FragmentAdapter mPagerAdapter;

    private View line_space;
    private TextView tv_space;
    private WebView webView;

    // 同类产品
    private LinearLayout ll_like;
    private RecyclerView rv_like;
    private TextView tv_like;
    // 工程案例
    private RecyclerView rv_case;

    private ProductLikeAdapter likeAdapter;
    private String productID;
    /**
     * Path of the last type "1" video in the product's list, because each match overwrites it;
     * used by the video page click and by sharing.
     */
    private String videoPath;
    /**
     * Full-size image paths in the same order as the image pages; index i here is image page i,
     * which sits after any video pages in mFragments.
     */
    private ArrayList<String> urls;
    /**
     * Stays null until the info request succeeds or the cache fallback finds a product; the mark,
     * favorite and share clicks return early while it is null.
     */
    private Products products;
    private ShareProductPop sharePop;

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before initView looks up views, and initView must run before initData
        // because the request callbacks write into those views.
        setContentView(R.layout.activity_product_detail);
        initView();
        initData();
    }

    @Override
    public void onRecordViewStatus(boolean isRecord) {
        super.onRecordViewStatus(isRecord);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_bottom_bar.getLayoutParams();
        if(isRecord){
            layoutParams.setMargins(0, 0, 0, ConvertUtils.dp2px(30, mActivity));
        }else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        ll_bottom_bar.setLayoutParams(layoutParams);
    }

    private void initData() {
        // If the extra is missing, productID is null and is passed unchanged to every request.
        productID = getIntent().getStringExtra(PRODUCT_ID);
        // Only this request uses a DialogCallback bound to the activity; the other three use a
        // plain JsonCallback.
        ProductManager.getInstance().getProductInfo(productID, new DialogCallback<BaseRespone<Products>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<Products>> response) {
                BaseRespone<Products> respone = response.body();
                products = respone.data;
                bindData();
            }

            @Override
            public void onError(Response<BaseRespone<Products>> response) {
                Throwable throwable = response.getException();
                // The offline fallback applies only when the exception message contains "Unable to
                // resolve host". In that case the cached product is bound if one exists;
                // otherwise, and for every other error, the default error handling runs.
                if (throwable != null && !TextUtils.isEmpty(throwable.getMessage()) &&
                        throwable.getMessage().contains("Unable to resolve host")) {
                    // 网络错误
                    products = CacheManager.getInstance().getProductLocal(productID);
                    if (products != null) {
                        bindData();
                    } else {
                        super.onError(response);
                    }
                } else {
                    super.onError(response);
                }
            }
        });
        // These three requests need only productID, so they start without waiting for product
        // info, and their callbacks may arrive before or after bindData.
        getHTMLContent();
        getProductSame();
        getProductCaseImg();
    }

    /**
     * Requires products to be non-null: onSuccess assigns response data without a check, and the
     * cache path calls this only after its own null check.
     */
    private void bindData() {
        tv_name.setText(products.getModel_number());
        tv_name_en.setText(products.getProduct_name() + " " + products.getProduct_name_en());
        tv_bar_title.setText(products.getProduct_name() + " " + products.getProduct_name_en());
        tv_content.setText(products.getContent());

        setProductFav(products.getIs_fav());
        // Each attribute group becomes one row whose values are joined with "、". For example,
        // sub-attributes A and B build "A、B、", which is trimmed to "A、B".
        List<NameValueBean> list = new ArrayList<>();
        for (Products.AttrsBean attrsBean : products.getAttrs()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Products.AttrsBean.SattrDataBean sattrDataBean : attrsBean.getSattr_data()) {
                stringBuilder.append(sattrDataBean.getAttr_name());
                stringBuilder.append("、");
            }
            // Drops the trailing separator. A group with no sub-attributes leaves the builder
            // empty and adds no row.
            if (stringBuilder.length() > 1) {
                list.add(new NameValueBean(attrsBean.getAttr_name(), stringBuilder.substring(0, stringBuilder.length() - 1)));
            }
        }
        // Parameter rows are appended after all the attribute rows.
        for (Products.ParamListBean paramListBean : products.getParam_list()) {
            list.add(new NameValueBean(paramListBean.getParam_name(), paramListBean.getParam_value()));
        }
        mAdapter.setNewData(list);
        ApiManager apiManager = new ApiManager();
        urls = new ArrayList<>();
        if (products.getVideo_list() != null && !products.getVideo_list().isEmpty()) {
            for (Products.VideoList video_list : products.getVideo_list()) {
                // Only entries of type "1" become pages. Each one replaces videoPath, so every
                // video page is added, but only the last path is remembered.
                if ("1".equals(video_list.getType())) {
                    videoPath = video_list.getPath();
                    mFragments.add(new FragmentItem("", VideoFragment.newInstance(ApiManager.createVideoURL(videoPath))));
                }
            }
        }
        // getBigImgPath is called twice with the same arguments, once for urls and once for the
        // fragment, which keeps urls aligned one-to-one with the image pages.
        for (Products.ProductImgBean productImgBean : products.getProduct_img()) {
            urls.add(apiManager.getBigImgPath(productImgBean.getImg_path(), Constants.SDCARD_PRODUCT_PATH));
            mFragments.add(new FragmentItem("", ImageFragment.newInstance(apiManager.getBigImgPath(productImgBean.getImg_path(), Constants.SDCARD_PRODUCT_PATH))));
        }

        // With no pages, the placeholder is shown and mPagerAdapter stays null, so the pager click
        // listener does nothing.
        if (mFragments.isEmpty()) {
            tv_notData.setVisibility(View.VISIBLE);
        } else {
            mPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
            viewPager.setAdapter(mPagerAdapter);
            // Setting the offscreen limit to the page count keeps every page alive, so swiping
            // never recreates a video or image fragment.
            viewPager.setOffscreenPageLimit(mFragments.size());
            // The counter starts at "1/N"; onPageSelected rewrites it as the position plus one
            // over N.
            tv_banner_num.setText("1" + "/" + mFragments.size());
        }
    }

    private void initView() {
        btn_black = (ImageView) findViewById(R.id.btn_black);
        ll_black = (LinearLayout) findViewById(R.id.ll_black);
        tv_mark = (TextView) findViewById(R.id.tv_mark);
        tv_fav = (TextView) findViewById(R.id.tv_fav);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name_en = (TextView) findViewById(R.id.tv_name_en);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rv_params = (RecyclerView) findViewById(R.id.rv_params);
        tv_case = (TextView) findViewById(R.id.tv_case);
        ll_case = (LinearLayout) findViewById(R.id.ll_case);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        tv_banner_num = (TextView) findViewById(R.id.tv_banner_num);
        tv_notData = (TextView) findViewById(R.id.tv_notData);
        app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        ll_top_bar = (LinearLayout) findViewById(R.id.ll_top_bar);
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        tv_top_product = (TextView) findViewById(R.id.tv_top_product);
        tv_top_space = (TextView) findViewById(R.id.tv_top_space);
        tv_top_like = (TextView) findViewById(R.id.tv_top_like);
        line_top_space = findViewById(R.id.line_top_space);
        line_space = findViewById(R.id.line_space);
        tv_space = (TextView) findViewById(R.id.tv_space);
        webView = (WebView) findViewById(R.id.webView);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        rv_like = (RecyclerView) findViewById(R.id.rv_like);
        tv_like = (TextView) findViewById(R.id.tv_like);
        rv_case = (RecyclerView) findViewById(R.id.rv_case);
        ll_bottom_bar = findViewById(R.id.ll_bottom_bar);
        // Nested scrolling is turned off on all three lists so that they scroll together with the
        // NestedScrollView instead of independently.
        rv_params.setLayoutManager(new LinearLayoutManager(this));
        rv_params.setNestedScrollingEnabled(false);
        // mAdapter and caseAdapter are field initializers, so they already exist when initView
        // runs.
        rv_params.setAdapter(mAdapter);

        likeAdapter = new ProductLikeAdapter();
        rv_like.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 24dp gap between similar-product rows and none after the last row.
        rv_like.addItemDecoration(new LinearItemDecoration(ConvertUtils.dp2px(24, this)).setAddLastDivider(false));
        rv_like.setAdapter(likeAdapter);
        rv_like.setNestedScrollingEnabled(false);

        // Case images are laid out in a two-column grid, with 7dp and 12dp spacing arguments
        // passed to the divider.
        rv_case.setLayoutManager(new GridLayoutManager(this, 2));
        rv_case.addItemDecoration(new GridDividerItemDecoration(ConvertUtils.dp2px(7, this), ConvertUtils.dp2px(12, this), 0));
        rv_case.setAdapter(caseAdapter);
        rv_case.setNestedScrollingEnabled(false);

        // The WebView is configured here, before any HTML can arrive from getHTMLContent.
        setWebView();
        initListener();
    }

    @SuppressLint("JavascriptInterface")
    private void setWebView() {
        // A transparent background lets the page show the layout behind it.
        webView.setBackgroundColor(0);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed because onPageFinished injects an image-click script, and the page
        // can call the object registered below.
        webSettings.setJavaScriptEnabled(true);//支持javascript
        webSettings.setAllowFileAccess(true);
        // File access is allowed, but pages loaded from file URLs may not read other file URLs or
        // other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        // Makes a JavascriptInterface instance callable from page scripts under the name
        // "injectedObject".
        webView.addJavascriptInterface(new JavascriptInterface(ProductDetailActivity.this), "injectedObject");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, so the click script is applied to each document
                // the WebView shows.
                addImageClickClickListener();//待网页加载完全后设置图片点击的监听方法
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView instead of passing it
                // to another app.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // The comparison is strictly greater than LOLLIPOP, so the mixed-content mode is set only
        // on API 22 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * Hands the script string built by JSInject to loadUrl, which runs it against the currently
     * loaded page.
     */
    private void addImageClickClickListener() {
        //这里为图片增加onclick事件
        webView.loadUrl(JSInject.addImageClick());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        btn_black.setOnClickListener(this);
        ll_black.setOnClickListener(this);
        tv_mark.setOnClickListener(this);
        tv_fav.setOnClickListener(this);
        tv_case.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        ll_top_bar.setOnClickListener(this);
        tv_like.setOnClickListener(this);
        tv_top_product.setOnClickListener(this);
        tv_top_space.setOnClickListener(this);
        tv_top_like.setOnClickListener(this);
        // Height of the fade zone in pixels: the top bar appears only within the last 40dp of the
        // app bar's collapse.
        final float alpha_width = ConvertUtils.dp2px(40, this);

        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The remaining scroll equals the range plus the negative offset. For example,
                // with a range of 600px and a zone of 120px, an offset of -540 leaves 60, giving
                // an alpha of (120-60)/120 = 0.5. When fully collapsed the remainder is 0 and the
                // alpha is 1; above the zone the bar is GONE.
                if (appBarLayout.getTotalScrollRange() + verticalOffset <= alpha_width) {
                    float toolbarAlphaAmount = appBarLayout.getTotalScrollRange() + verticalOffset;//当前滚动的距离
                    ll_top_bar.setAlpha((alpha_width - toolbarAlphaAmount) / alpha_width);
                    ll_top_bar.setVisibility(View.VISIBLE);
                } else {
                    ll_top_bar.setVisibility(View.GONE);
                }
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The selected tab follows the scroll position against section tops: tv_space
                // marks the description and ll_like marks similar products. The four branches
                // cover each VISIBLE/GONE pair and skip hidden sections. Visibility is set
                // asynchronously by the handler and by getProductSame, so the branch taken can
                // change after those callbacks run.
                if (tv_space.getVisibility() == View.VISIBLE && ll_like.getVisibility() == View.VISIBLE) {
                    if (scrollY < tv_space.getTop()) {
                        tv_top_product.setSelected(true);
                        tv_top_space.setSelected(false);
                        tv_top_like.setSelected(false);
                    } else if (scrollY >= tv_space.getTop() && scrollY < ll_like.getTop()) {
                        tv_top_product.setSelected(false);
                        tv_top_space.setSelected(true);
                        tv_top_like.setSelected(false);
                    } else if (scrollY >= ll_like.getTop()) {
                        tv_top_product.setSelected(false);
                        tv_top_space.setSelected(false);
                        tv_top_like.setSelected(true);
                    }
                } else if (tv_space.getVisibility() == View.GONE && ll_like.getVisibility() == View.GONE) {
                    tv_top_product.setSelected(true);
                    tv_top_space.setSelected(false);
                    tv_top_like.setSelected(false);
                } else if (tv_space.getVisibility() == View.VISIBLE && ll_like.getVisibility() == View.GONE) {
                    if (scrollY < tv_space.getTop()) {
                        tv_top_product.setSelected(true);
                        tv_top_space.setSelected(false);
                        tv_top_like.setSelected(false);
                    } else if (scrollY >= tv_space.getTop()) {
                        tv_top_product.setSelected(false);
                        tv_top_space.setSelected(true);
                        tv_top_like.setSelected(false);
                    }
                } else if (tv_space.getVisibility() == View.GONE && ll_like.getVisibility() == View.VISIBLE) {
                    if (scrollY < ll_like.getTop()) {
                        tv_top_product.setSelected(true);
                        tv_top_space.setSelected(false);
                        tv_top_like.setSelected(false);
                    } else if (scrollY >= ll_like.getTop()) {
                        tv_top_product.setSelected(false);
                        tv_top_space.setSelected(false);
                        tv_top_like.setSelected(true);
                    }
                }
            }
        });
        likeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens another instance of this screen for the tapped similar product.
                Products products = likeAdapter.getItem(position);
                newIntent(mContext, products.getId());
            }
        });
        caseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped index to the cases screen; the tv_case button passes -1
                // instead.
                ProductCasesActivity.newIntent(mActivity, productID, position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tv_banner_num.setText((position + 1) + "/" + mFragments.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setOnViewPagerClickListener(new HackyViewPager.OnViewPagerClickListener() {
            @Override
            public void onViewPagerClick() {
                // Maps the current page to a viewer. If the sizes are equal there are no video
                // pages and the position is used directly. Otherwise position 0 opens the video
                // and later pages shift down by one. For example, one video plus three images
                // gives four pages, and tapping page 2 shows image index 1.
                if (mPagerAdapter != null) {
                    int currentPosition = mPagerAdapter.getItemPosition();
                    if (mFragments.size() == urls.size()) {
                        ShowImageActivity.showMoreImageView(mActivity, urls, currentPosition);
                    } else {
                        if (currentPosition == 0) {
                            VideoDetailActivity.newIntent(mActivity, videoPath);
                        } else {
                            ShowImageActivity.showMoreImageView(mActivity, urls, currentPosition-1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_black:
            case R.id.ll_black:
                onBackPressedSupport();
                break;
            case R.id.tv_mark:
                // Marking is refused only when both the record id and the token are empty; either
                // one alone is enough to continue.
                if (TextUtils.isEmpty(RecordManager.getInstance().getRecord_id()) &&
                        TextUtils.isEmpty(RecordManager.getInstance().getToken())) {
                    ToastUtils.showToast("请先开启来访记录");
                    return;
                }
                if (products == null) {
                    return;
                }
                // Sends one footer entry of type "1" with this product's id under the current
                // record id.
                List<FootersBean> list = new ArrayList<>();
                list.add(new FootersBean("1", products.getId()));
                MineManager.getInstance().addCustomerFooter(RecordManager.getInstance().getRecord_id(), list, new DialogCallback<Void>(this) {
                    @Override
                    public void onSuccess(Response<Void> response) {
                        showTipWindow("已记录");
                    }

                    @Override
                    public void onError(Response<Void> response) {
                        // On a host-resolution failure, the product is queued locally through
                        // addProduceFooterList and the same tip is shown. Other errors display
                        // nothing here, because super.onError is not called.
                        Throwable throwable = response.getException();
                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage()) &&
                                throwable.getMessage().contains("Unable to resolve host")) {
                            // 网络错误
                            RecordManager.getInstance().addProduceFooterList(products.getId());
                            showTipWindow("已记录");
                        }
                    }
                });
                break;
            case R.id.tv_fav:
                if (products == null) {
                    return;
                }
                productFavorite();
                break;
            case R.id.tv_case:
                ProductCasesActivity.newIntent(this, productID, -1);
                break;
            case R.id.tv_share:
                if (products == null) {
                    return;
                }
                shareProduct();
                break;
            case R.id.tv_like:
                ProductSameActivity.newIntent(this, productID);
                break;
            case R.id.tv_top_like:
                // scrollTo jumps without animation, and the tab selection is set directly.
                nestedScrollView.scrollTo(0, ll_like.getTop());
                tv_top_product.setSelected(false);
                tv_top_space.setSelected(false);
                tv_top_like.setSelected(true);
                break;
            case R.id.tv_top_product:
                nestedScrollView.scrollTo(0, 0);
                tv_top_product.setSelected(true);
                tv_top_space.setSelected(false);
                tv_top_like.setSelected(false);
                break;
            case R.id.tv_top_space:
                // The description tab jumps to the bottom of the parameter list, while the scroll
                // listener uses the top of tv_space as the boundary.
                nestedScrollView.scrollTo(0, rv_params.getBottom());
                tv_top_product.setSelected(false);
                tv_top_space.setSelected(true);
                tv_top_like.setSelected(false);
                break;
        }
    }

    private void shareProduct() {
        // Fetches share data for the product and opens the popup only when the request succeeds.
        ProductManager.getInstance().productShare(products.getId(), new DialogCallback<BaseRespone<ShareBean>>(this) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(Response<BaseRespone<ShareBean>> response) {
                ShareBean shareBean = response.body().data;
                showSharePop(shareBean);
            }
        });
    }

    private void showSharePop(ShareBean shareBean) {
        // The popup is created on first use and reused for later shares.
        if (sharePop == null) {
            sharePop = new ShareProductPop(ProductDetailActivity.this);
        }
        // The first image serves as the cover, or null when there are no images. urls is set in
        // bindData, which always runs before products becomes usable here.
        sharePop.setData(shareBean,
                "" + products.getProduct_name() + " " + products.getProduct_name_en(),
                products.getModel_number(),
                products.getType_name() ,getResources().getString(R.string.share_text),
                urls.isEmpty() ? null : urls.get(0), urls, videoPath, false);
        sharePop.show(getWindow().getDecorView());
    }

    private void setProductFav(int fav){
        // Only the value 1 counts as favorited; any other value clears the selected state.
        tv_fav.setSelected(1 == fav);
    }

    private void productFavorite() {
        // The callback receives the updated product and drives the icon and tip from its is_fav,
        // then sets RESULT_OK so a caller that used startActivityForResult can refresh.
        OfflineFavManager.getInstance().productFav(products.getId(), this, response -> {
            Products nowFavProducts = response.body().data;
            setProductFav(nowFavProducts.getIs_fav());
            showTipWindow(nowFavProducts.getIs_fav() == 1 ? "已收藏" : "已取消收藏");
            setResult(RESULT_OK);
        });
    }

    private void getProductSame() {
        ProductManager.getInstance().getProductSame(productID, new JsonCallback<BaseRespone<ListBean<Products>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<Products>>> response) {
                // rv_like and tv_like are made visible before the data is checked, but the
                // enclosing ll_like becomes visible only when the list is non-empty.
                rv_like.setVisibility(View.VISIBLE);
                tv_like.setVisibility(View.VISIBLE);
                ListBean<Products> listBean = response.body().data;
                if (listBean == null || listBean.getList().isEmpty()) {
                    return;
                }
                final int size = listBean.getList().size();
                ll_like.setVisibility(View.VISIBLE);
                if (size <= 0) {
                    ll_like.setVisibility(View.GONE);
                }else if (size <= 5) {
                    // The "more" entry that opens ProductSameActivity is hidden for five or fewer
                    // items; for example, seven items keep it shown.
                    tv_like.setVisibility(View.GONE);
                }
                likeAdapter.setNewData(listBean.getList());
            }
        });
    }

    /**
     * Each row shows one name/value pair built in bindData.
     */
    private BaseViewAdapter<NameValueBean> mAdapter = new BaseViewAdapter<NameValueBean>(R.layout.item_product_detail) {
        @Override
        protected void convert(BaseViewHolder holder, NameValueBean item) {
            holder.setText(R.id.tv_name, item.getName());
            holder.setText(R.id.tv_value, item.getValue());
        }
    };

    private BaseViewAdapter<ProductCaseImg> caseAdapter = new BaseViewAdapter<ProductCaseImg>(R.layout.item_product_case_img) {
        @Override
        protected void convert(BaseViewHolder holder, ProductCaseImg item) {
            ImageView iv_cover = holder.getView(R.id.iv_cover);
            holder.setText(R.id.tv_name, item.getAttr_name());
            // The preview URL is built with ApiManager.IMG_PERVIEW_NO_W and loaded through
            // displayCacheImg.
            displayCacheImg(ApiManager.createImgURL(item.getImg_path(), ApiManager.IMG_PERVIEW_NO_W), iv_cover);
        }
    };

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * looper. Only messages with what == 1 are handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//更新UI
                try {
                    String html_content = (String) msg.obj;
                    webView.setVisibility(View.VISIBLE);
                    // The description section, its top tab and its divider are shown only when the
                    // HTML contains "<img". Null, empty or text-only HTML hides all of them, and
                    // the scroll listener then skips that section.
                    if (!TextUtils.isEmpty(html_content) && html_content.contains("<img")) {
                        // Wrapping the content in a zero-margin body removes the default page
                        // margin around the HTML.
                        html_content = String.format("<body style=\"margin: 0;\"> %s </body>", html_content);
                        webView.loadDataWithBaseURL(null, html_content, "text/html", "utf-8", null);
                        webView.setVisibility(View.VISIBLE);
                        tv_space.setVisibility(View.VISIBLE);
                        tv_top_space.setVisibility(View.VISIBLE);
                        line_top_space.setVisibility(View.VISIBLE);

                    } else {
                        webView.setVisibility(View.GONE);
                        tv_space.setVisibility(View.GONE);
                        tv_top_space.setVisibility(View.GONE);
                        line_top_space.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private void getProductCaseImg() {
        ProductManager.getInstance().getProductCaseImg(productID, null, new JsonCallback<BaseRespone<ListBean<ProductCaseImg>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<ProductCaseImg>>> response) {
                ListBean<ProductCaseImg> listBean = response.body().data;
                // Expects data and its list to be present; the section is shown only if the
                // adapter ends up with at least one item.
                List<ProductCaseImg> list = listBean.getList();
                caseAdapter.setNewData(list);
                if (caseAdapter.getItemCount() > 0) {
                    ll_case.setVisibility(View.VISIBLE);
                }else {
                    ll_case.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getHTMLContent() {
        ProductManager.getInstance().getHTMLContent(productID, new JsonCallback<BaseRespone<HtmlContent>>() {
            @Override
            public void onSuccess(Response<BaseRespone<HtmlContent>> response) {
                // The HTML is posted to the handler as a what == 1 message instead of being loaded
                // here directly.
                String html_content = response.body().data.getHtml_content();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = html_content;
                handler.sendMessage(msg);
            }
        });
    }

}
