/*
 * Base screen for the app's activities. It fixes portrait orientation, sets up the status bar,
 * lazily built dialogs, Glide image options and a background handler. It also runs a
 * customer-record workflow shared by every subclass. On each resume, initRecord reads
 * RecordManager and shows a bottom entry bar or a bottom recording bar with a one-second
 * elapsed-time timer. Taps on those bars open pops that start, end or quit a record through
 * MineManager and then reset through reStart. The isDestroy flag, set in onDestroy, stops dialogs
 * and toasts posted later from showing on a dead window.
 */
package com.dranonix.ld.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.mine.BrowseRecordActivity;
import com.dranonix.ld.activity.mine.EditCustomerRecordActivity;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.callback.BaseCallback;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.manager.RecordManager;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.StartRecordBean;
import com.dranonix.ld.views.pop.AddCustomerPop;
import com.dranonix.ld.views.pop.MineSubmitPop;
import com.dranonix.ld.views.pop.TipPop;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.SupportActivity;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.DensityUtils;
import org.ql.bundle.utils.LogUtils;
import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.TimeUtils;
import org.ql.bundle.utils.ToastUtils;
import org.ql.bundle.utils.imgloader.ImgGlideLoader;
import org.ql.bundle.utils.imgloader.RoundedCornersTransform;

/**
 * Subclasses opt into the record bars by overriding showRecordLayout and get record state changes
 * through onRecordViewStatus; the rest of the record flow is private and driven by onResume.
 */
public abstract class BaseActivity extends SupportActivity {

    protected Activity mActivity;
    protected Context mContext;


    /**
     * Both bars are added straight onto android.R.id.content once, then only toggled between
     * VISIBLE and GONE, so the same view instance lives for the whole activity.
     */
    protected View recordingLayout;
    protected View recordLayout;

    /**
     * Only assigned when the recording bar is inflated; the timer task checks it for null and does
     * nothing before then.
     */
    private TextView tv_time;

    /**
     * Created on the first getBackgroundHandler call and quit in onDestroy; null means no
     * background thread is running.
     */
    private Handler mBackgroundHandler;
    protected KProgressHUD mWaitPorgressDialog;
    private AlertDialog mTipDialog;

    public static final String FORMATTERTIME = "HH:mm:ss";

    /**
     * Set at the start of onDestroy; the UI-thread runnables below check it so that nothing shows
     * on a window that is being torn down.
     */
    private boolean isDestroy = false;


    static {
        // Lets AppCompat load vector drawables referenced from resources such as selectors on
        // older platform versions; it is process-wide, so it runs once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private AlertDialog mAlertDialog;

    /**
     * changeStatusBarTextColor runs before init, and initSystemBarTint may call
     * setSystemUiVisibility again; that call replaces the whole flag set, so on Lollipop and later
     * the translucent branch drops the light-status-bar flag set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.getInstance().addActivity(this);
        mContext = this;
        mActivity = this;
        changeStatusBarTextColor(true);
        init(savedInstanceState);
        // Goes through the overridden setRequestedOrientation below, so on Android 8.0 a
        // translucent or floating theme keeps its orientation unlocked.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        DensityUtils.setDefault(this);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
    }

    /**
     * 判断当前主题是否为透明
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the platform's internal Window styleable array and the hidden
            // ActivityInfo.isTranslucentOrFloating by reflection; any failure is caught, and the
            // method then returns false, which lets the orientation request proceed.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }


    /**
     * Android 8.0 rejects a fixed orientation request from a translucent or floating activity, so
     * on that API level alone the request is dropped rather than passed to the superclass.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentOrFloating()) {
            LogUtils.i("avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * The color_72497C resource appears both first and last in the four-color cycle, so the
     * spinner returns to it at the end of each round; a null layout is ignored.
     */
    protected void initSwipeRefreshColors(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.setColorSchemeResources(
                R.color.color_72497C, android.R.color.holo_red_light, android.R.color.holo_blue_light,
                R.color.color_72497C);
    }


    /**
     * Three cases. A nonzero start time means a record is running, so the recording bar is shown
     * and its timer restarted. Otherwise a subclass that opts in gets the entry bar, and any other
     * screen just hides the recording bar. Runs on every onResume, which also restarts the timer
     * that onStop cancelled.
     */
    public void initRecord() {
        if (RecordManager.getInstance().getStartRecodTime() != 0) {
            if (recordLayout != null)
                recordLayout.setVisibility(View.GONE);
            addRecordingLayout();
            startTime();
        } else {
            if (showRecordLayout()) {
                if (recordingLayout != null)
                    recordingLayout.setVisibility(View.GONE);
                addRecordLayout();
            } else {
                if (recordingLayout != null) {
                    recordingLayout.setVisibility(View.GONE);
                }
            }
        }

        // Tells the subclass whether a record is active so it can adjust its own layout, for
        // example to leave room for a bar.
        onRecordViewStatus(RecordManager.getInstance().getRecordTime() != 0);
    }


    private void addRecordLayout() {
        if (recordLayout == null) {
            //设置进入记录页面的view
            ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;

            // Inflating with content as parent but attachToRoot false only uses the parent to
            // build layout params; the explicit bottom-gravity params passed to addView replace
            // them.
            recordLayout = LayoutInflater.from(this).inflate(R.layout.layout_record, content, false);
            recordLayout.bringToFront();
            recordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showpop();
                }
            });
            // Added as the last child of the content FrameLayout, so it draws above the screen's
            // own views and sits at the bottom edge.
            content.addView(recordLayout, params);
        } else {
            recordLayout.setVisibility(View.VISIBLE);
        }
    }


    private void addRecordingLayout() {
        if (recordingLayout == null) {
            //间隔中的记录view
            ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            // Inflated without a parent, so root layout attributes in layout_recording are not
            // applied; the bottom-gravity params below size and place it instead.
            recordingLayout = LayoutInflater.from(this).inflate(R.layout.layout_recording, null);
            recordingLayout.bringToFront();
            tv_time = (TextView) recordingLayout.findViewById(R.id.tv_time);
            recordingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSubmitPop();
                }
            });
            content.addView(recordingLayout, params);
        } else {
            recordingLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 开始记录
     */
    public void startRecord(String record_id, String num) {
        // Wipes any previous record in RecordManager before storing the new id, start time,
        // customer number and the user's token. An empty record_id comes from the offline path in
        // customerRecordStart.
        long start_time = TimeUtils.getNowTimeMills();
        RecordManager.getInstance().clear();
        RecordManager.getInstance().setRecord_id(record_id);
        RecordManager.getInstance().setRecordTime(start_time);
        RecordManager.getInstance().setNum(num);
        RecordManager.getInstance().setToken(UserManager.getInstance().getUserInfo().getAccess_user_token());

        if (recordLayout != null)
            recordLayout.setVisibility(View.GONE);
        if (recordingLayout != null) {
            recordingLayout.setVisibility(View.VISIBLE);
            startTime();
        } else {
            addRecordingLayout();
            startTime();
        }
    }


    /**
     * The installed build's number, which the version checks compare with the server's; the
     * manifest's 123 if it can't be read.
     */
    protected int getInstalledVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 123;
        }
    }

    /**
     * Package-visible and shared by startTime, onStop and onDestroy; any of them may cancel it,
     * and only startTime makes a new one.
     */
    Timer timer;

    private void startTime() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Elapsed time is now minus RecordManager's start time, and Math.abs keeps
                        // it non-negative if the clock moved back. For a record started at
                        // 10:00:00 and a tick at 10:01:05, the span is 65000 ms. The same text
                        // also goes into the submit pop's time view while that pop exists.
                        if (tv_time != null) {
                            startTime = RecordManager.getInstance().getStartRecodTime();
                            endTime = TimeUtils.getNowTimeMills();
                            String time = ConvertUtils.millis2FitTimeSpan(Math.abs(endTime - startTime));
                            tv_time.setText(time);

                            if (mMineSubmitPop != null && mMineSubmitPop.getTvTime() != null) {
                                mMineSubmitPop.getTvTime().setText(time);
                            }
                        }
                    }
                });
            }
        };

        //每隔一秒执行
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // A cancelled Timer cannot take new tasks, so each start cancels the running one and uses
        // a fresh one. The first tick runs at once, then every 1000 ms; the text is set on the UI
        // thread.
        timer.schedule(task, 0, 1000);
    }


    /**
     * A 1 px wide spacer, 40 dp tall after dp-to-pixel conversion, for padding the ends of lists
     * or layouts.
     */
    protected View getSpaceView() {
        Space space = new Space(this);
        space.setLayoutParams(new ViewGroup.LayoutParams(1, ConvertUtils.dp2px(40, this)));
        return space;
    }

    /**
     * Same as the 40 dp spacer, but with a caller-chosen height in dp.
     */
    protected View getSpaceView(int dp) {
        Space space = new Space(this);
        space.setLayoutParams(new ViewGroup.LayoutParams(1, ConvertUtils.dp2px(dp, this)));
        return space;
    }


    /**
     * Uses the theme-less Resources.getColor, so theme-dependent color attributes inside the
     * resource are not resolved.
     */
    protected int getColorRes(@ColorRes int colorRes) {
        return getResources().getColor(colorRes);
    }


    /**
     * Inner (non-static) listener that finishes this activity. Subclasses can set it on a back
     * button instead of writing their own.
     */
    public class OnBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }


    /**
     * Both pops are built on first use and then reused for the life of the activity, so their
     * callbacks are set only once.
     */
    private AddCustomerPop mAddCustomerPop;
    private MineSubmitPop mMineSubmitPop;

    private void showpop() {
        if (mAddCustomerPop == null) {
            mAddCustomerPop = new AddCustomerPop(this);
            mAddCustomerPop.setCallback(new BaseCallback() {
                @Override
                public void callback(int type, Object data) {
                    // The pop's callback data is the customer number as a String; the record
                    // starts only after the server answers in customerRecordStart.
                    String num = (String) data;
                    //请求记录
                    customerRecordStart(num);
                }
            });

        }

        mAddCustomerPop.showCenter(getWindow().getDecorView());
    }

    /**
     * 记录接口
     */
    private void customerRecordStart(final String num) {
        // On success the server's record id starts the record; a null data body leaves nothing
        // started.
        MineManager.getInstance().customerRecordStart(num, new DialogCallback<BaseRespone<StartRecordBean>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<StartRecordBean>> response) {
                StartRecordBean startRecordBean = response.body().data;
                if (startRecordBean != null) {
                    startRecord(startRecordBean.getRecord_id(), num);
                }
            }

            @Override
            public void onError(Response<BaseRespone<StartRecordBean>> response) {
                Throwable error = response.getException();
                // A failed host lookup is treated as being offline: the record still starts
                // locally, with an empty id. Any other error leaves the record unstarted here.
                if (error != null && !TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("Unable to resolve host")) {
                    startRecord("", num);
                }
            }
        });
    }


    /**
     * Cancels the current record on the server. On success, or on a failed host lookup, reStart
     * clears local state either way, so an offline cancel still takes effect locally.
     */
    protected void customerRecordQuit() {
        String record_id = RecordManager.getInstance().getRecord_id();
        MineManager.getInstance().customerRecordQuit(record_id, new DialogCallback<BaseRespone<String>>(BaseActivity.this) {
            @Override
            public void onSuccess(Response<BaseRespone<String>> response) {
                ToastUtils.showToast(StringUtils.null2Length0(response.body().msg));
                reStart();
            }

            @Override
            public void onError(Response<BaseRespone<String>> response) {
                Throwable error = response.getException();
                if (error != null && !TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("Unable to resolve host")) {
                    reStart();
                }
            }
        });
    }

    /**
     * Shared between the timer task and showSubmitPop, which both overwrite them before each time
     * calculation; they hold no state between ticks.
     */
    long endTime;
    long startTime;


    /**
     * 结束记录并提交数据
     */
    private void customerRecordEnd() {
        // With no customer created yet, ending a record first sends the user to fill in customer
        // details instead of calling the server.
        RecordManager mRecordManager = RecordManager.getInstance();
        if (mRecordManager.getCustomerBean() == null) {//用户没有创建客户
            finishCustomer();
            return;
        }
        String record_id = mRecordManager.getRecord_id();
        String customer_id = mRecordManager.getCustomerBean().getId();
        String is_new_customer = mRecordManager.getIs_new_customer();
        String item_attr_ids = mRecordManager.getItem_attr_ids();
        if (mRecordManager.getCustomerBean() == null) {
            finishCustomer();
            return;
        }
        // Sends record id, customer id, new-customer flag and chosen item attributes. Success
        // shows the server message and resets the record.
        MineManager.getInstance().customerRecordEnd(record_id, customer_id, is_new_customer, item_attr_ids, new DialogCallback<BaseRespone<String>>(BaseActivity.this) {
            @Override
            public void onSuccess(Response<BaseRespone<String>> response) {
                ToastUtils.showToast(StringUtils.null2Length0(response.body().msg));
                reStart();
            }

            @Override
            public void onError(Response<BaseRespone<String>> response) {
                Throwable error = response.getException();
                // A failed host lookup saves the record for later upload through setOffineData
                // before reset; other errors keep the record and the recording bar as they are.
                if (error != null && !TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("Unable to resolve host")) {
                    //记录离线后的数据，进行存储
                    RecordManager.getInstance().setOffineData();
                    reStart();
                }
            }
        });
    }


    /**
     * Common end of a finished, cancelled or offline-saved record. It closes the submit pop, swaps
     * the recording bar for the entry bar where the subclass wants it, and empties RecordManager.
     */
    private void reStart() {
        if (mMineSubmitPop != null) {
            mMineSubmitPop.dismiss();
        }

        // recordingLayout is null when no record ran on this screen, e.g. a quit on logout.
        if (recordingLayout != null) recordingLayout.setVisibility(View.GONE);
        if (showRecordLayout()) {
            addRecordLayout();
        }
        // RecordManager is cleared only after the bars change; on the next resume, initRecord sees
        // a zero start time and keeps the entry bar.
        RecordManager.getInstance().clear();
        onRecordViewStatus(false);
    }

    /**
     * The pop's four labels map to option codes 1 to 4 that come back as the callback data.
     */
    private void showSubmitPop() {
        if (mMineSubmitPop == null) {
            mMineSubmitPop = new MineSubmitPop(this);
            mMineSubmitPop.setData("", "完善客户资料", "查看浏览记录", "结束并提交", "取消记录");
            mMineSubmitPop.setCallback(new BaseCallback() {
                @Override
                public void callback(int type, Object data) {
                    // Options 1 and 2 close the pop and open another screen. Options 3 and 4 leave
                    // it open while the request runs, and reStart closes it on success.
                    switch ((int) data) {
                        case 1://完善客户资料
                            mMineSubmitPop.dismiss();
                            finishCustomer();
                            break;
                        case 2://浏览记录
                            mMineSubmitPop.dismiss();
                            Intent intent = new Intent(BaseActivity.this, BrowseRecordActivity.class);
                            intent.putExtra(BrowseRecordActivity.RECORDID, RecordManager.getInstance().getRecord_id());
                            startActivity(intent);


                            break;
                        case 3://结束客户并提交
                            customerRecordEnd();
                            break;
                        case 4://取消记录
                            customerRecordQuit();
                            break;
                    }
                }
            });

        }
        mMineSubmitPop.showCenter(getWindow().getDecorView());

        // Fills the time text right away so the pop does not show an empty or stale value until
        // the next timer tick a second later.
        if (mMineSubmitPop != null && mMineSubmitPop.getTvTime() != null) {
            startTime = RecordManager.getInstance().getStartRecodTime();
            endTime = TimeUtils.getNowTimeMills();
            long time = Math.abs(endTime - startTime);
            mMineSubmitPop.getTvTime().setText(ConvertUtils.millis2FitTimeSpan(time));
        }
    }

    /**
     * 开始填写客户信息
     */
    private void finishCustomer() {
        // Type 1 and the current record's id, customer and record bean are passed on, so the edit
        // screen works on the record in progress; the beans may be null when no customer exists
        // yet.
        Intent intent = new Intent(this, EditCustomerRecordActivity.class);
        intent.putExtra(EditCustomerRecordActivity.RECORDID, RecordManager.getInstance().getRecord_id());
        intent.putExtra(EditCustomerRecordActivity.CUSTOMER, RecordManager.getInstance().getCustomerBean());
        intent.putExtra(EditCustomerRecordActivity.CUSTOMERRECORDBEAN, RecordManager.getInstance().getCustomerRecordBean());
        intent.putExtra(EditCustomerRecordActivity.TYPE, 1);
        startActivity(intent);
    }

    private ImgGlideLoader mImgLoader;


    /**
     * One loader per activity, created on first use.
     */
    public ImgGlideLoader getImgLoader() {
        if (mImgLoader == null) {
            mImgLoader = new ImgGlideLoader();
        }
        return mImgLoader;
    }


    /**
     * Views that are not ImageView are silently ignored.
     */
    public void displayImg(Object o, View imgView) {
        if (imgView instanceof ImageView) {
            getImgLoader().dispalyImg(this, o, (ImageView) imgView);
        }
    }

    public void displayCacheImg(Object o, View imgView) {

        // Unlike displayImg, this casts without checking, so imgView must be an ImageView. The
        // options it uses keep nothing in the disk cache.
        Glide.with(this).load(o).apply(getCacheOptions()).into((ImageView) imgView);
    }

    private RequestOptions options;

    /**
     * Shared by Glide() and the round head-image options. RESOURCE stores only the decoded and
     * transformed result on disk, and the placeholder doubles as the error image.
     */
    public RequestOptions getGlideOptions() {
        if (options == null) {
            options = new RequestOptions()
                    .error(R.drawable.ic_placeholder)
                    .placeholder(R.drawable.ic_placeholder)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
        return options;
    }

    private RequestOptions mCacheOptions;

    public RequestOptions getCacheOptions() {
        if (mCacheOptions == null) {
            mCacheOptions = new RequestOptions()
                    .error(R.drawable.ic_placeholder)
                    .placeholder(R.drawable.ic_placeholder)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        return mCacheOptions;
    }

    /**
     * Starts a load with the shared placeholder options; callers still choose the target with
     * into.
     */
    protected RequestBuilder Glide(Object obj) {
        return Glide.with(mContext).load(obj).apply(getGlideOptions());
    }

    /**
     * Clones the shared options before changing them, because Glide RequestOptions are mutable and
     * the cached instance is also used by Glide().
     */
    protected RequestOptions getHeadImgRoundOptions() {
        return getGlideOptions().clone().centerCrop()
                .error(R.mipmap.ic_def_photo)
                .placeholder(R.mipmap.ic_def_photo)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new RoundedCornersTransform(50, RoundedCornersTransform.CornerType.ALL));
    }

    protected RequestOptions getHeadImgRoundOptions(@DrawableRes int resId) {
        return getGlideOptions().clone().centerCrop()
                .error(resId)
                .placeholder(resId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new RoundedCornersTransform(50, RoundedCornersTransform.CornerType.ALL));
    }

    @Override
    protected void onDestroy() {
        // Set before anything else, so runnables already posted to the UI thread see it and skip
        // showing dialogs or toasts.
        isDestroy = true;
        // On API 18 and later quitSafely lets messages that are already due run before the thread
        // stops; quit on older versions drops every pending message.
        destroyBackgroundHandler();
        AppApplication.getInstance().removeActivity(this);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops the one-second ticks while the screen is hidden; onResume restarts them through
        // initRecord when a record is running.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * If the theme supplies no support action bar, the method returns before wiring the back
     * arrow; in that case the navigation icon does nothing.
     */
    public void setCustomToolbar(Toolbar mToolbar) {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() == null) {
            return;
        }
        //设置返回箭头可见
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //是左上角展示返回图标
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //不显示menu图标
        mToolbar.hideOverflowMenu();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is in place, so an overriding addWater can draw over it; only this
        // layout-id overload calls the hook.
        addWater();
    }

    protected void addWater() {

    }


    private View mEmptyView;

    /**
     * Inflated once with no parent and cached. It can only be attached to one parent at a time, so
     * callers that need several copies should use the overload with a layout id.
     */
    protected View getEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = getLayoutInflater().inflate(R.layout.layout_emptyview, null);
        }
        return mEmptyView;
    }

    protected View getEmptyView(@LayoutRes int res) {
        return getLayoutInflater().inflate(res, null);
    }


    /**
     * Only the status bar is set up here; onCreate calls it before the orientation and density
     * settings.
     */
    private void init(Bundle savedInstanceState) {
        initSystemBarTint();
    }


    /**
     * 重新加载页面
     */
    public void reload() {
        // Finishes and relaunches with the same intent, extras included. The zero transitions and
        // FLAG_ACTIVITY_NO_ANIMATION suppress the exit and enter animations, so the screen appears
        // to redraw in place.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Hook for subclasses: true shows the record entry bar when no record is running.
     */
    protected boolean showRecordLayout() {
        return false;
    }

    protected boolean showRecordingLayout() {
        return false;
    }

    /**
     * Hook called with true when a record is active and false after reStart; the default does
     * nothing.
     */
    public void onRecordViewStatus(boolean show) {
    }

    /**
     * 设置状态栏、导航条基本UI
     */
    protected void initStatusBarAndNavBar() {

    }


    /**
     * 更改状态栏字体颜色
     *
     * @param isLight true:黑色；false：白色
     */
    protected void changeStatusBarTextColor(boolean isLight) {
        // Only applied above API 23; false writes SYSTEM_UI_FLAG_VISIBLE, which clears every other
        // system UI flag as well.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (isLight) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //设置黑色状态栏字体
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }


    /**
     * Lazily starts one "background" HandlerThread and reuses it; work posted here runs off the UI
     * thread in the order it was posted.
     */
    public Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread handlerThread = new HandlerThread("background");
            handlerThread.start();
            mBackgroundHandler = new Handler(handlerThread.getLooper());
        }
        return mBackgroundHandler;

    }

    private void destroyBackgroundHandler() {
        if (mBackgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            // Cleared so that a later getBackgroundHandler call would start a new thread instead
            // of posting to a dead looper.
            mBackgroundHandler = null;
        }
    }

    /**
     * The HUD is created once and reused; after onDestroy only the show is skipped.
     */
    protected void showProgressDialog() {
        if (mWaitPorgressDialog == null) {
            mWaitPorgressDialog = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        if (!isDestroy) {
            mWaitPorgressDialog.show();
        }
    }

    /**
     * Dismisses only a HUD that is currently showing, and does nothing after destroy.
     */
    protected void hideProgressDialog() {
        if (mWaitPorgressDialog != null && !isDestroy) {
            if (mWaitPorgressDialog.isShowing()) {
                mWaitPorgressDialog.dismiss();
            }
        }
    }


    /**
     * Safe to call from any thread because it posts to the UI thread. The title and button are
     * fixed when the dialog is first built, and later calls only replace the message.
     */
    public void showTipDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroy) {
                    if (mTipDialog == null) {
                        mTipDialog = new AlertDialog.Builder(BaseActivity.this)
                                .setTitle(R.string.tip)
                                .setMessage(msg)
                                .setPositiveButton("确定", null)
                                .create();
                    } else {
                        mTipDialog.setMessage(msg);
                    }
                    // A dialog already on screen is not shown twice; it just shows the new
                    // message.
                    if (!mTipDialog.isShowing())
                        mTipDialog.show();
                }
            }
        });

    }

    public void hideTipDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTipDialog != null)
                    if (mTipDialog.isShowing()) {
                        mTipDialog.dismiss();
                    }
            }
        });

    }

    /**
     * Fills in the resource strings for title and buttons; the negative button only closes the
     * dialog.
     */
    public void showMsgDialog(@NonNull final String msg, DialogInterface.OnClickListener positiveBtn) {
        showMsgDialog(getResources().getString(R.string.tip),
                msg,
                getResources().getString(R.string.tip_ok),
                getResources().getString(R.string.tip_cancel),
                positiveBtn);
    }


    /**
     * Plain two-button dialog whose buttons only close it.
     */
    public void showMsgDialog(String tip, String msg) {
        showMsgDialog(tip, msg, "确定", "取消", null);
    }


    public void showMsgDialog(@NonNull final String tip, @NonNull final String msg, @NonNull final String positiveBtnText, @NonNull final String negativeBtnText, final DialogInterface.OnClickListener positiveBtn) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroy) {
                    // Each call shows its own title, texts and positive listener; a dialog still
                    // showing from an earlier call gives way to it.
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                    mAlertDialog = new AlertDialog.Builder(BaseActivity.this)
                            .setTitle(tip)
                            .setMessage(msg)
                            .setPositiveButton(positiveBtnText, positiveBtn)
                            .setNegativeButton(negativeBtnText, null)
                            .create();
                    mAlertDialog.show();
                }
            }
        });
    }

    /**
     * Posts the dismiss to the UI thread, so it runs after any earlier showMsgDialog call that was
     * already posted.
     */
    public void hideMsgDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog != null) {
                    if (mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Unlike showToast, this one does not check isDestroy.
     */
    public void showShortToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(BaseActivity.this, msg);
            }
        });
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroy) {
                    ToastUtils.showLongToast(BaseActivity.this, msg);
                }
            }
        });
    }

    public void showToast(@StringRes int res) {
        showToast(getResources().getString(res));
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * getCurrentFocus must not be null here, so call it only while a view in this window has
     * focus; the return value reports whether the keyboard was hidden.
     */
    protected boolean hiddenKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar(Toolbar mToolBar, String title) {
        // The title is set on the toolbar before it becomes the support action bar;
        // getSupportActionBar is then used without a null check, so the toolbar must be
        // installable as an action bar.
        mToolBar.setTitle(title);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * 跳转是否执行系统默认过渡动画
     */
    protected boolean isTransAnim = true;

    protected boolean isTransAnim() {
        return isTransAnim;
    }

    protected void setIsTransAnim(boolean isTransAnim) {
        this.isTransAnim = isTransAnim;
    }

    /**
     * Color used by initSystemBarTint when the bar is not translucent; subclasses override to tint
     * their own status bar.
     */
    protected int setStatusBarColor() {
        return getColorPrimary();
    }


    public int getColorPrimary() {
        TypedValue typedValue = new TypedValue();
        // Resolves colorPrimaryDark, not colorPrimary, following references; data holds the color
        // when the attribute ends in a color value.
        getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        return typedValue.data;
    }


    protected void initSystemBarTint() {
        Window window = getWindow();
        // The translucent branch makes the layout extend under a transparent status bar, so
        // subclass layouts must pad their own top. The other branch paints the bar with
        // setStatusBarColor.
        if (translucentStatusBar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.x无效，4.4有半透明效果
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //5.x开始需要加上这个，表明要处理StatusBar
                window.getDecorView().setSystemUiVisibility(
                        //代表界面layout全屏显示，无针对status bar的变化
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                );
                // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window ignores setStatusBarColor
                // on Lollipop and later.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //在4.4中的透明状态栏会在布局的最上层，所以我们可以自己加一个状态栏高度的值来处理
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            //设置状态栏的颜色，但只有5.x以上才有效
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.x无效，4.4有半透明效果
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Below Lollipop nothing is changed and the system's default bar color stays.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(setStatusBarColor());
            }
        }
    }

    /**
     * 子类可以重写此方法，返回是否透明状态栏
     *
     * @return true:透明，false默认颜色
     */
    protected boolean translucentStatusBar() {
        // Hook: subclasses return true to get a transparent status bar drawn over their content.
        return false;
    }


    TipPop tipPop;

    public void showTipWindow(String tip) {
        showTipWindow(tip, TipPop.TYPE_SUCCESS);
    }

    /**
     * One TipPop per activity, built on first use; the one-argument overload uses the success
     * type.
     */
    public void showTipWindow(String tip, int type) {
        if (tipPop == null)
            tipPop = new TipPop(this);
        tipPop.setTipStr(tip, type);
        tipPop.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, Gravity.CENTER);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the superclass so that each return to the screen re-reads the shared record
        // state, which another screen may have started or cleared.
        initRecord();
    }

    public void showKeyboard(View v) {

        InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Focus is requested first so that the input method attaches to v before the show
            // request.
            v.requestFocus();
            inputManager.showSoftInput(v, 0);
        }
    }
}
