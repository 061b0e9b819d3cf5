/*
 * Home screen built on the drawer base class. It fills a vertical list with five image tiles that
 * open other screens, creates the storage folders and calls the offline favourite and record
 * managers once the views exist. It checks the server build number on every resume and may show an
 * upgrade dialog. A QR scan is sent to the server together with the saved account and password.
 * The app exits only on a second back press within two seconds.
 */
package com.dranonix.ld.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.DrawerActivity;
import com.dranonix.ld.activity.about.AboutActivity;
import com.dranonix.ld.activity.cases.CasesActivity;
import com.dranonix.ld.activity.mine.MineActivity;
import com.dranonix.ld.activity.product.ProductActivity;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.fragment.LoginFragment;
import com.dranonix.ld.manager.CacheManager;
import com.dranonix.ld.manager.OfflineFavManager;
import com.dranonix.ld.manager.RecordManager;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CheckVer;
import com.dranonix.ld.model.ItemHome;
import com.dranonix.ld.utils.LinearItemDecoration;
import com.dranonix.ld.utils.RecorderUtil;

import java.io.File;

import org.ql.bundle.utils.ConvertGson;
import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.NumberUtils;
import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.adapter.recyclerview.SimpleAdapter;

public class HomeActivity extends DrawerActivity {

    /**
     * Window in milliseconds in which a second back press exits instead of showing the hint again.
     */
    private final static long WAIT_TIME = 2000L;
    /**
     * Time of the last back press that only showed the hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long TOUCH_TIME = 0L;

    private static final int REQUEST_CODE_SCAN = 0x0011;

    /**
     * Assigned in initView before initAdapter runs, which is why initAdapter must be called after
     * the adapter is set on the list.
     */
    private SimpleAdapter<ItemHome> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected boolean showRecordLayout() {
        return true;
    }

    @Override
    public int initLayoutRes() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        bindToolbar(mToolbar);
        findViewById(R.id.iv_mine_menu).setOnClickListener(new MenuOnClickListener());
        // Starts the ZXing scan screen; its result comes back through onActivityResult and is
        // parsed there.
        findViewById(R.id.iv_qr).setOnClickListener(view -> {
            IntentIntegrator intentIntegrator = new IntentIntegrator(this);
            // 是否允许切换横竖屏
            intentIntegrator.setOrientationLocked(false);
            intentIntegrator.initiateScan();
        });

        RecyclerView mRv = (RecyclerView) findViewById(R.id.rv_home_menu);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter = new SimpleAdapter<ItemHome>(R.layout.item_home_img) {
            @Override
            protected void convert(BaseViewHolder helper, ItemHome item) {
                ImageView imageView = helper.getView(R.id.iv_bg);
                // Each tile only shows the image resource held in item.res; the target screen is
                // read in the click handler.
                Glide.with(mContext).load(item.res).into(imageView);
            }
        });
        // Gap between rows, given as 4 dp and converted to pixels for the current screen density.
        mRv.addItemDecoration(new LinearItemDecoration(ConvertUtils.dp2px(4, this)));
        mAdapter.addHeaderView(getSpaceView(12));
        mAdapter.addFooterView(getSpaceView(50));
        OfflineFavManager.getInstance().OfflineFav();

        RecordManager.getInstance().addOfflineRecordList();

        // Tiles are added only after the adapter and its header and footer exist, since
        // initAdapter writes into mAdapter.
        initAdapter();
        initSdDir();
    }

    /**
     * Creates the product, case and recording folders; folders that already exist are left
     * untouched.
     */
    private void initSdDir() {
        makeDirs(Constants.SDCARD_PRODUCT_PATH);
        makeDirs(Constants.SDCARD_CASE_PATH);
        makeDirs(RecorderUtil.SDCARD_RECPED_PATH);
    }

    /**
     * 根据path递归创建文件夹
     */
    public boolean makeDirs(String path) {
        // Returns true only when the folder was missing and mkdirs created it; false both when it
        // already existed and when creation failed, so callers cannot tell those cases apart.
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return false;
    }


    /**
     * Tile order on screen follows the addData order; the college tile is given an empty string
     * rather than a class.
     */
    private void initAdapter() {
        mAdapter.addData(new ItemHome(R.mipmap.home_about, AboutActivity.class));

        mAdapter.addData(new ItemHome(R.mipmap.home_product, ProductActivity.class));
        mAdapter.addData(new ItemHome(R.mipmap.home_case, CasesActivity.class));
        mAdapter.addData(new ItemHome(R.mipmap.home_college,""));
        mAdapter.addData(new ItemHome(R.mipmap.home_mine, MineActivity.class));
        mAdapter.closeLoadAnimation();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ItemHome itemHome = (ItemHome) adapter.getItem(position);
            // Any tile whose aClass is null shows a coming-soon toast instead of starting an
            // activity.
            if (itemHome.aClass==null){
                showToast("即将上线敬请期待");
                return;
            }
            startActivity(new Intent(mContext, itemHome.aClass));
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from any other screen checks the version again and
        // can show the dialog again.
        checkVer();
    }

    private void checkVer() {
        UserManager.getInstance().checkVersion(new JsonCallback<BaseRespone<CheckVer>>() {
            @Override
            public void onSuccess(Response<BaseRespone<CheckVer>> response) {
                CheckVer checkVer = response.body().data;
                // A response can arrive after the screen is gone; building a dialog on a destroyed
                // activity would fail, so it returns early.
                if (isDestroyed()) {
                    return;
                }
                int localVer = getInstalledVersion();
                // Compares the installed version number with the server's build number parsed from
                // a string, e.g. installed 12 and server "13" gives 12 < 13 and shows the dialog,
                // while "12" shows nothing.
                int newVer = NumberUtils.str2Int(checkVer.getBuild_version_num());
                if (localVer < newVer) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("版本升级")
                            .setMessage("检测到新版本，更新内容：" + checkVer.getContent())
                            .setPositiveButton("更新", (dialogInterface, i) -> {
                                Intent intent = new Intent();
                                // Opens the server's download address in whichever app handles
                                // ACTION_VIEW for that URI.
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(StringUtils.null2Length0(checkVer.getUrl()));
                                intent.setData(content_url);
                                startActivity(intent);
                            });
                    // When is_force is "1" there is no later button and the dialog cannot be
                    // cancelled, so the user can only choose update; any other value adds the
                    // later button.
                    if (!checkVer.getIs_force().equals("1")) {
                        builder.setNegativeButton("稍后更新", null);
                    } else {
                        builder.setCancelable(false);
                    }
                    builder.create().show();
                }
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        // An open drawer is closed first, so that back press never counts toward exiting.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            long currentTime = System.currentTimeMillis();
            // E.g. first press at 10000 ms stores TOUCH_TIME; a press at 11500 gives 1500 < 2000
            // and exits, one at 12500 gives 2500 and only resets the timer and shows the hint
            // again.
            if ((currentTime - TOUCH_TIME) < WAIT_TIME) {
                setIsTransAnim(false);
                CacheManager.getInstance().clearHandler();
                System.gc();
                System.runFinalization();
                finish();
            } else {
                TOUCH_TIME = currentTime;
                showToast("再按一次退出程序");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns null for results that did not come from the scanner, and those are passed on to
        // the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // 扫码结果
        if (result != null) {
            // Null contents means the user left the scan screen without reading a code.
            if (result.getContents() == null) {
                showShortToast("扫码取消！");
            } else {
                sendLoginOrCode(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    private void sendLoginOrCode(String code) {
        // Credentials come from the user JSON stored under "arg_user_info"; when it is empty
        // nothing is sent and no message is shown.
        String userinfo = AppApplication.getInstance().getSpUtils().get("arg_user_info", "");
        if (!TextUtils.isEmpty(userinfo)) {
            LoginFragment.User user = ConvertGson.fromJson(userinfo, LoginFragment.User.class);
            UserManager.getInstance().sendLoginORCode(user.accout, user.password, code, new DialogCallback<BaseRespone>(this) {
                @Override
                public void onSuccess(Response<BaseRespone> response) {
                    BaseRespone body = response.body();
                    // Only status "200" counts as a successful scan login; otherwise the server's
                    // message is shown.
                    if ("200".equals(body.status)) {
                        showShortToast("扫描登陆成功");
                    } else {
                        showShortToast(body.msg);
                    }
                }
            });
        }
    }
}
