/*
 * Builds the settings screen: a version check, cache size and clearing, an auto-cache switch,
 * agreement pages, feedback and logout. On creation it requests the image update list and sorts
 * its paths into a case list and a product list. Tapping a cache label records the type and shows
 * a confirm popup. Confirming resets page, shows the progress popup and pages through that type's
 * list, then hands the collected images to CacheManager. CacheManager's callback then drives the
 * progress ring and the cached-count labels. The type, page and image-list fields are shared
 * across these asynchronous steps, so each run depends on them being set in that order.
 */
package com.dranonix.ld.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kyleduo.switchbutton.SwitchButton;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.about.WebViewActivity;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.activity.home.LoginActivity;
import com.dranonix.ld.activity.home.VersionActivity;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.callback.BaseCallback;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CacheManager;
import com.dranonix.ld.manager.CasesManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CacheImg;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.CheckVer;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.Products;
import com.dranonix.ld.views.pop.DownloadPop;
import com.dranonix.ld.views.pop.MineSubmitPop;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.FileUtils;
import org.ql.bundle.utils.LogUtils;
import org.ql.bundle.utils.NumberUtils;
import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.ToastUtils;

public class SettingActivity extends ToolBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String SP_CODE_OTIME = "sp_code_case_otime";
    private SwitchButton mSwitchButton;
    private LinearLayout mLayoutSuggestion;
    private TextView mTvOut;
    private TextView mTvCacheCase;
    private TextView mTvCacheProduce;
    private LinearLayout mLayoutCache, ll_copyright;
    private TextView mTvCachae;
    private MineSubmitPop mMineSubmitPop;
    /**
     * Set to CASE or PRODUCE by the last tapped cache label. It decides which list the popup
     * fetches.
     */
    private int type = CASE;
    private DownloadPop mDownloadPop;
    private final static int CASE = 1;
    private final static int PRODUCE = 2;
    /**
     * Filled by getImgUpdate from the server list: a path containing "case" goes here, and one
     * containing "product" goes to produceImgs. Both lists are only appended to and never cleared.
     */
    private List<Img> caseImgs = new ArrayList<>();
    private List<Img> produceImgs = new ArrayList<>();
    /**
     * Next page to request. Case and product paging share it, so each download run sets it back to
     * 1 before its first request.
     */
    private int page = 1;
    private int lastDown = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        setTitle("设置");
        getImgUpdate();
    }

    /**
     * Wires the click listeners and fills the labels from disk state. The cache labels show each
     * folder's file count as measured here, at creation.
     */
    private void initView() {
        TextView mTvVersion = (TextView) findViewById(R.id.tv_version);
        mTvVersion.setText(String.format("V %s", "1.2.3"));
        findViewById(R.id.layout_update).setOnClickListener(this);
        mSwitchButton = (SwitchButton) findViewById(R.id.sb_auto_cache);
        mSwitchButton.setOnCheckedChangeListener(this);
        mLayoutSuggestion = (LinearLayout) findViewById(R.id.layout_suggestion);
        mLayoutSuggestion.setOnClickListener(this);
        mTvCacheProduce = (TextView) findViewById(R.id.tv_cache_produce);
        mTvCacheCase = (TextView) findViewById(R.id.tv_cache_case);
        LogUtils.d("ljsSize", FileUtils.getDirSize(Constants.SDCARD_CASE_PATH));
        FileUtils.getDirSize(Constants.SDCARD_CASE_PATH);
        // A folder counts as cached only when its size string is non-empty and differs from the
        // literal compared here. Then the label shows the file count; otherwise the case label is
        // greyed with the not-cached text. The product check below has no grey branch, so that
        // label keeps its layout text when empty.
        if (!TextUtils.isEmpty(FileUtils.getDirSize(Constants.SDCARD_CASE_PATH)) && !FileUtils.getDirSize(Constants.SDCARD_CASE_PATH).equals("0.001B")) {
            mTvCacheCase.setText(String.format("已缓存：%d", FileUtils.getFileNums(Constants.SDCARD_CASE_PATH)));
        } else {
            setViewGray(mTvCacheCase, "未缓存");
        }
        if (!TextUtils.isEmpty(FileUtils.getDirSize(Constants.SDCARD_PRODUCT_PATH)) && !FileUtils.getDirSize(Constants.SDCARD_PRODUCT_PATH).equals("0.001B")) {
            mTvCacheProduce.setText(String.format("已缓存：%d", FileUtils.getFileNums(Constants.SDCARD_PRODUCT_PATH)));
        }
        mTvCacheProduce.setOnClickListener(this);
        mTvCacheCase.setOnClickListener(this);
        mTvOut = (TextView) findViewById(R.id.tv_out);
        mTvOut.setOnClickListener(this);
        mLayoutCache = (LinearLayout) findViewById(R.id.layout_cache);
        mLayoutCache.setOnClickListener(this);
        mTvCachae = (TextView) findViewById(R.id.tv_cachae);
        // Total size of the root cache folder, shown as the formatted string FileUtils returns.
        mTvCachae.setText(FileUtils.getDirSize(Constants.SDCARD_ROOT_PATH));
        // Restores the saved auto-cache choice, defaulting to off; onCheckedChanged stores every
        // later toggle.
        mSwitchButton.setChecked(AppApplication.getInstance().getSpUtils().getBoolean(Constants.SP_ARG_AUTO_CACHE, false));

        ll_copyright = (LinearLayout) findViewById(R.id.ll_copyright);
        ll_copyright.setOnClickListener(this);
        findViewById(R.id.tv_deal).setOnClickListener(this);
        findViewById(R.id.tv_policy).setOnClickListener(this);
    }

    private void setView(TextView view) {
        view.setBackground(getResources().getDrawable(R.drawable.circle_red_15dp_bg));
        view.setTextColor(getResources().getColor(R.color.white));
        view.setText("点击更新");
    }

    /**
     * Clears the background and greys the text, the opposite of the red badge that setView
     * applies.
     */
    private void setViewGray(TextView view, String value) {
        view.setBackground(null);
        view.setTextColor(Color.parseColor("#FF7F7F7F"));
        view.setText(value);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_cache:
                clearCache();
                break;
            case R.id.layout_suggestion:
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
            case R.id.layout_update:
                checkVer();
                break;
            case R.id.ll_copyright:
                VersionActivity.newIntent(this);
                break;
            case R.id.tv_cache_case:
                type = CASE;
                showpopData();
                break;
            case R.id.tv_cache_produce:
                type = PRODUCE;
                showpopData();
                break;
            case R.id.tv_deal:
                showUrl("https://portal.example/app/protocol.html", "用户服务协议");
                break;
            case R.id.tv_out:
                quit();
                break;
            case R.id.tv_policy:
                showUrl("https://portal.example/app/policy.html", "隐私政策");
                break;
        }
    }

    /**
     * The extras are keyed param_url, Title and param_mode; these keys must match the ones
     * WebViewActivity reads.
     */
    private void showUrl(String url, String title) {
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("param_url", url);
        i.putExtra("Title", title);
        i.putExtra("param_mode", 1);
        startActivity(i);
    }


    private void checkVer() {
        UserManager.getInstance().checkVersion(new DialogCallback<BaseRespone<CheckVer>>(this) {

            @Override
            public void onSuccess(Response<BaseRespone<CheckVer>> response) {
                CheckVer date = response.body().data;
                // The dialog appears only if the server build number is above the installed one
                // and the activity is still alive. Every other outcome, including a destroyed
                // activity, ends in the up-to-date toast.
                if (!isDestroyed() && getInstalledVersion() < NumberUtils.str2Int(date.getBuild_version_num())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                            .setTitle("版本升级")
                            .setMessage("检测到新版本，更新内容：" + date.getContent())
                            .setPositiveButton("更新", (dialog, which) -> {
                                // A VIEW intent with the download URL lets the system choose an
                                // app to open it.
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(StringUtils.null2Length0(date.getUrl()));
                                intent.setData(content_url);
                                startActivity(intent);
                            });
                    // The value "1" marks a forced update. There is then no later button, and the
                    // dialog cannot be cancelled by back or an outside touch, so the update button
                    // is the only way out.
                    if (!date.getIs_force().equals("1")) {
                        builder.setNegativeButton("稍后更新", null);
                    } else {
                        builder.setCancelable(false);
                    }
                    builder.create()
                            .show();
                } else {
                    showToast("已是最新版本");
                }
            }
        });

    }


    /**
     * After confirmation it empties Glide's memory cache and deletes the files in the case and
     * product folders. The total label is set to fixed text rather than re-measured, and the two
     * count labels keep their earlier values.
     */
    private void clearCache() {
        new android.app.AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name)).setMessage("确定清除缓存？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Glide.get(SettingActivity.this).clearMemory();
                FileUtils.deleteFilesInDir(Constants.SDCARD_CASE_PATH);
                FileUtils.deleteFilesInDir(Constants.SDCARD_PRODUCT_PATH);
                mTvCachae.setText("0KB");
            }
        }).create().show();
    }

    /**
     * The popup is built once and reused. Its callback reads the type field when a button is
     * pressed, so one instance serves both cache labels.
     */
    private void showpopData() {
        if (mMineSubmitPop == null) {
            mMineSubmitPop = new MineSubmitPop(this);
            mMineSubmitPop.setData("数据更新", "前往更新", "暂不更新", "不再提示");
            mMineSubmitPop.setCallback(new BaseCallback() {
                @Override
                public void callback(int code, Object value) {
                    // The first button starts a download for the current type, the second sets
                    // CacheManager's stop flag, and cancel only closes the popup. The other button
                    // codes are ignored.
                    if (MineSubmitPop.FINISHCUSTOMER == (int) value) {
                        mMineSubmitPop.dismiss();
                        if (type == CASE) {
                            // page is shared with product paging, so it must be reset before this
                            // run's first request.
                            page = 1;
                            // The progress popup is shown before paging starts, so mDownloadPop is
                            // already set when down's callback or downCaseImg dismisses it.
                            showDownLoadPop();
                            getCaseList();
                            // The favourites request runs alongside the paging, and its response
                            // is not used in this class.
                            getCaseFav();
                        } else {
                            page = 1;
                            showDownLoadPop();
                            getProductList();
                            getProductFav();
                        }
                    } else if (MineSubmitPop.SEERECORD == (int) value) {
                        CacheManager.getInstance().setStop(true);
                        mMineSubmitPop.dismiss();
                    } else if (MineSubmitPop.CANCEL == (int) value) {
                        mMineSubmitPop.dismiss();
                    }
                }
            });
        }
        mMineSubmitPop.showCenter(getWindow().getDecorView());
    }

    /**
     * 获取案例列表
     */
    private void getCaseList() {
        CacheManager.getInstance().getCaseList(page, "38", "1", null, null, "1", new JsonCallback<BaseRespone<ListBean<CasesBean>>>() {

            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CasesBean>>> response) {
                ListBean<CasesBean> data = response.body().data;
                // Each success moves to the next page until page passes the page count. For
                // example, with 3 pages, requests 1, 2 and 3 run in sequence; after the third,
                // page becomes 4, which is above 3, so downCaseImg runs. Only getPages is read
                // from the response, and the images come from caseImgs.
                page++;
                if (page > data.getPages()) {
                    downCaseImg();
                } else {
                    getCaseList();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 获取商品列表
     */
    private void getProductList() {
        CacheManager.getInstance().getProductList(page, "", "1", null, null, "1", new JsonCallback<BaseRespone<ListBean<Products>>>() {

            @Override
            public void onSuccess(Response<BaseRespone<ListBean<Products>>> response) {
                ListBean<Products> data = response.body().data;
                // Same paging as getCaseList: page counts up past getPages, and then the product
                // images are downloaded.
                page++;
                if (page > data.getPages()) {
                    downProduceImg();
                } else {
                    getProductList();
                }
            }
        });
    }
    /**
     * The handler is empty, so the response has no effect in this class.
     */
    public void getCaseFav() {
        CasesManager.getInstance().getCaseFav("", new JsonCallback<BaseRespone<ListBean<CasesBean>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CasesBean>>> response) {
            }
        });
    }

    public void getProductFav() {
        ProductManager.getInstance().getProductFav("", new JsonCallback<BaseRespone<ListBean<Products>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<Products>>> response) {
            }
        });
    }

    /**
     * 下载图片
     */
    private void downCaseImg() {
        // This depends on getImgUpdate having already returned. If the user confirms before that
        // response arrives, the list is still empty and the no-cache-files toast is shown instead.
        if (caseImgs != null && caseImgs.size() > 0) {
            // The list size is passed as num, and down compares each reported index against it to
            // know when to close the progress popup.
            down(caseImgs, caseImgs.size(), Constants.SDCARD_CASE_PATH);
            lastDown = CASE;
        } else {
            ToastUtils.showToast("没有缓存文件");
            if (mDownloadPop != null) {
                mDownloadPop.dismiss();
            }
        }
    }

    /**
     * 下载图片
     */
    private void downProduceImg() {
        if (produceImgs != null && produceImgs.size() > 0) {
            down(produceImgs, produceImgs.size(), Constants.SDCARD_PRODUCT_PATH);
            lastDown = PRODUCE;
        } else {
            ToastUtils.showToast("没有缓存文件");
            if (mDownloadPop != null) {
                mDownloadPop.dismiss();
            }
        }
    }

    private void getImgUpdate() {
        // The start time is a fixed string, so this same request is sent on every visit.
        CacheManager.getInstance().getImgUpdate("1970-01-01 00:00:00", new JsonCallback<BaseRespone<ListBean<Img>>>() {

            @Override
            public void onSuccess(Response<BaseRespone<ListBean<Img>>> response) {
                ListBean<Img> data = response.body().data;
                if (data != null && data.getList() != null) {
                    for (Img img : data.getList()) {
                        if (!TextUtils.isEmpty(img.getImg_path())) {
                            // A path containing both words goes only to caseImgs, because that
                            // check comes first; a path containing neither is dropped.
                            if (img.getImg_path().contains("case")) {
                                caseImgs.add(img);
                            } else if (img.getImg_path().contains("product")) {
                                produceImgs.add(img);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 下载
     */
    private void down(List<? extends CacheImg> list, int num, String SDPATH) {
        // The stop flag must be reset before cacheImgAll. Otherwise a stop requested earlier
        // through the popup's second button would still apply to this run.
        CacheManager.getInstance().clear();
        CacheManager.getInstance().setStop(false);
        CacheManager.getInstance().setCallback(new BaseCallback() {

            @Override
            public void callback(int code, Object value) {
                // Code 200 carries the index of the image just finished. For example, with num 8
                // and index 3, the progress is 37; at index 8 the popup is dismissed.
                if (code == 200) {
                    // The views are updated through runOnUiThread, so they are touched only on the
                    // main thread whichever thread CacheManager calls back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int index = (Integer) value;
                            if (index == num) {
                                mDownloadPop.dismiss();
                            }
                            // The label is chosen by the folder being downloaded to.
                            if (SDPATH.equals(Constants.SDCARD_CASE_PATH)) {
                                mTvCacheCase.setText(String.format("已缓存：%d", FileUtils.getFileNums(Constants.SDCARD_CASE_PATH)));
                            } else {
                                mTvCacheProduce.setText(String.format("已缓存：%d", FileUtils.getFileNums(Constants.SDCARD_PRODUCT_PATH)));
                            }
                            // This still runs after the dismiss at index == num, setting the ring
                            // to 100 on the hidden popup.
                            mDownloadPop.getmDonutProgress().setDonut_progress(getProgress(index, num));
                        }
                    });
                } else {
                    // Any other code ends the run with a toast and closes the popup.
                    // CacheManager's state is reset by clear() at the start of the next run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("缓存失败");
                            mDownloadPop.dismiss();
                        }
                    });
                }
            }
        });
        // Progress arrives only through the callback set above, so setCallback must come before
        // this call.
        CacheManager.getInstance().cacheImgAll(list, SDPATH);
    }

    private void showDownLoadPop() {
        if (mDownloadPop == null) {
            mDownloadPop = new DownloadPop(this);
        }
        // Outside touches do not close the popup. It stays until the last image reports, a failure
        // arrives, or the empty-list branch dismisses it.
        mDownloadPop.setOutsideTouchable(false);
        mDownloadPop.showCenter(getWindow().getDecorView());
    }

    private String getProgress(int value, int max) {
        // Float division avoids integer division collapsing to 0. For example, 3 of 8 gives 37.5,
        // which the cast cuts to 37, so 100 appears only when value equals max.
        return String.valueOf((int)(value / (float) max * 100));
    }

    private void quit() {
        // On confirm, customerRecordQuit runs first, then every tracked activity is closed and the
        // login screen is started. finish() also closes this screen.
        new android.app.AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name)).setMessage("确定退出登录？").setNegativeButton("取消", null).setPositiveButton("确定", (dialogInterface, i) -> {
            customerRecordQuit();
            AppApplication.getInstance().closeAllActivity();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(SettingActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }).create().show();
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppApplication.getInstance().getSpUtils().putBoolean(Constants.SP_ARG_AUTO_CACHE, isChecked);
    }

    /**
     * One entry of the image update list. img_path is relative, and getImgPath prefixes
     * ApiManager.IMAGES_HOST to form the address handed to CacheManager.
     */
    public class Img implements CacheImg {
        private String img_path;

        public String getImg_path() {
            return img_path;
        }

        public void setImg_path(String img_path) {
            this.img_path = img_path;
        }

        @Override
        public String getImgPath() {
            return ApiManager.IMAGES_HOST + img_path;
        }

        @Override
        public List<String> getImgsPath() {
            // Each entry holds a single image, so the multi-image path list is null.
            return null;
        }
    }
}
