/*
 * Base activity that wraps each subclass layout in a shared frame with an app bar.
 * setContentView(int) inflates activity_toolbar, places the subclass layout inside its content
 * FrameLayout, installs the root, then inflates the app bar from a ViewStub. The bar layout
 * depends on initToolbarStyle, and its Toolbar becomes the support action bar. The class also
 * creates a background handler thread on demand and keeps a set of back listeners that take over
 * the back key. It forces portrait on every resume and clears the listeners and handler in
 * onDestroy.
 */
package com.dranonix.ld.activity.base;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;

import java.util.HashSet;
import java.util.Set;

import org.ql.bundle.listener.OnBackPressedListener;
import org.ql.bundle.utils.ConvertUtils;

public abstract class ToolBarActivity extends BaseActivity {
    private Handler mBackgroundHandler;
    /**
     * These values come back from initToolbarStyle and pick the bar layout and back icon in
     * addToolBar; any other value gets a stub 66dp high.
     */
    public static final int DEFUALT_STYLE = 1;
    public static final int WHITE_STYLE = 2;
    public static final int TRANSPARENT_STYLE = 3;
    private AppBarLayout mAppBar;
    private Toolbar mToolBar;
    private FrameLayout mContent;
    private TextView mTitleView;
    private ImageView mFilterView;
    /**
     * Stays null until the first setOnBackPressedListener call; once it exists, onKeyDown swallows
     * the back key.
     */
    private Set<OnBackPressedListener> mListeners;
    private ViewStub mViewStub;
    private View mRootView;
    /**
     * While this is true, setTitle ignores titles; setCustomToolbar throws unless it is true.
     */
    private boolean isNoActionBar = false;
    private boolean isDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * The order matters: mRootView and its stub must exist before addToolBar inflates the bar. The
     * call with mRootView uses the View overload, so it does not recurse into this method.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        setSoftInputMode();
        initializer(layoutResID);
        setContentView(mRootView);
        addToolBar();
        addWater();
        initRecord();
    }

    protected void setSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    protected boolean isFullScreen() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    private void initializer(@LayoutRes int layoutResId) {
        // The frame is inflated without a parent, and setContentView(View) then attaches it as the
        // window content.
        mRootView = getLayoutInflater().inflate(R.layout.activity_toolbar,null);
        mViewStub = (ViewStub) mRootView.findViewById(R.id.app_bar_vs);
        mContent = (FrameLayout) mRootView.findViewById(R.id.content);
        // attachToRoot is true, so the subclass layout becomes a child of mContent.
        getLayoutInflater().inflate(layoutResId, mContent, true);
    }

    /**
     * 判断ActionBar是否存在
     */
    private void checkSupportActionBarNotNull() {
        // Throws when addToolBar has not yet installed a toolbar, so title calls before
        // setContentView fail here. When the title is centered, the built-in title is hidden so
        // that only the custom TextView shows it.
        if (getSupportActionBar() == null) {
            throw new NullPointerException("toolbar is null");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (isTitleCenter()) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } else {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    private void addToolBar() {
        int toolbarStyle = initToolbarStyle();
        int backIcon;
        // TRANSPARENT keeps the stub's own layout and params. WHITE swaps in the white bar layout
        // with dark status-bar text. DEFAULT wraps the bar's height to its content.
        switch (toolbarStyle){
            //透明
            case TRANSPARENT_STYLE:
                backIcon=R.mipmap.back_light;
                break;
            //白底黑字
            case WHITE_STYLE:
                mViewStub.setLayoutResource(R.layout.toolbar_layout_white);
                changeStatusBarTextColor(true);
                backIcon=R.mipmap.back_dark;
                break;
            case DEFUALT_STYLE:
                mViewStub.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                backIcon=R.mipmap.back_light;
                break;
            default:
                //其他样式固定高度66dp
                mViewStub.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(66f, this)));
                backIcon=R.mipmap.back_light;
                break;
        }
        // A ViewStub can be inflated only once; each setContentView(int) builds a fresh root, and
        // so a fresh stub.
        View view = mViewStub.inflate();
        mAppBar = (AppBarLayout) view;
        mToolBar = (Toolbar) view.findViewById(R.id.toolbar);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mFilterView = (ImageView) view.findViewById(R.id.btn_filter);
        setSupportActionBar(mToolBar);
        checkSupportActionBarNotNull();
        mToolBar.setNavigationIcon(backIcon);
        mToolBar.setNavigationOnClickListener(new NavigationClick());
        mToolBar.hideOverflowMenu();
        //判断是否显示筛选按钮
        if (showFilterBtn()) {
            mFilterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int setStatusBarColor() {
        // The white bar gets a white status bar, which matches the dark status-bar text chosen in
        // addToolBar.
        if(initToolbarStyle()==WHITE_STYLE){
            return Color.WHITE;
        }
        return super.setStatusBarColor();
    }

    public ImageView getFilterView() {
        return mFilterView;
    }

    //设置toolbar title
    private void setToolBarTitle(@NonNull CharSequence title) {
        checkSupportActionBarNotNull();
        // Writes to the same place that checkSupportActionBarNotNull left visible: the custom
        // TextView when centered, the toolbar's own title otherwise.
        if (isTitleCenter()) {
            mTitleView.setText(title);
        } else {
            mToolBar.setTitle(title);
        }
    }

    public void setToolBarColor(@ColorRes int backgroundColor) {
        if (mToolBar != null) {
            // Expects a color resource id, not a color value, because it is resolved through
            // getResources().getColor.
            mToolBar.setBackgroundColor(getResources().getColor(backgroundColor));
        }
    }

    @Override
    public void setTitle(@NonNull CharSequence title) {
        // Titles are dropped without notice when there is no action bar or the window is full
        // screen.
        if (isNoActionBar || isFullScreen()) return;
        setToolBarTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        String title = getResources().getString(titleId);
        setTitle(title);
    }

    @Override
    public void setCustomToolbar(Toolbar toolbar) {
        setCustomToolbar(toolbar, null);
    }

    public void setCustomToolbar(Toolbar toolbar, String title) {
        // Needs both a non-null toolbar and isNoActionBar; otherwise it throws a RuntimeException.
        if (toolbar != null && isNoActionBar) {
            setSupportActionBar(toolbar);
            checkSupportActionBarNotNull();
            toolbar.setNavigationOnClickListener(new NavigationClick());
            toolbar.hideOverflowMenu();
            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            }
        } else {
            throw new RuntimeException("toobar不能为空，或者请设置noTitleBar");
        }
    }


    protected void setBgColor(@ColorInt int color) {
        // mRootView exists only after setContentView(int), so calling this earlier throws a
        // NullPointerException.
        mRootView.setBackgroundColor(color);
    }

    protected void setBgResource(@DrawableRes int id) {
        mRootView.setBackgroundResource(id);
    }

    @Override
    public int getColorPrimary() {
        TypedValue typedValue = new TypedValue();
        // When colorPrimary resolves to a color, typedValue.data holds the resolved ARGB value.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    //后台Handler
    @Override
    public Handler getBackgroundHandler() {
        // The thread named "background" is started on the first call and reused afterwards; posted
        // work runs on it, not on the UI thread.
        if (mBackgroundHandler == null) {
            HandlerThread handlerThread = new HandlerThread("background");
            handlerThread.start();
            mBackgroundHandler = new Handler(handlerThread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * 关闭后台Handler
     */
    private void destroyBackgroundHandler() {
        if (mBackgroundHandler != null) {
            // quitSafely, from API 18, still runs messages that are already due; older versions
            // drop every pending message. Nulling the field lets a later call start a new thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }
    }

    /**
     * 添加返回监听
     * @param listener
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        // The set is created even when listener is null, and its existence alone makes onKeyDown
        // consume the back key.
        if (mListeners == null) {
            mListeners = new HashSet<>();
        }
        if (listener != null) {
            // Being a HashSet, it ignores a listener added twice, and listeners are not called in
            // any fixed order.
            mListeners.add(listener);
        }
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    @Override
    protected void onResume() {
        // Every resume forces portrait; if the screen is in another orientation, the request may
        // recreate the activity.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //强制为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that isDestroy() already reports true during teardown.
        isDestroy = true;
        super.onDestroy();
        if (mListeners != null) {
            mListeners.clear();
        }
        destroyBackgroundHandler();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the set exists, every listener is called and the back key is consumed, so the
        // default back handling never runs, even if the set is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mListeners != null) {
                for (OnBackPressedListener listener : mListeners) {
                    listener.onBackPressed();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //内容布局
    public FrameLayout getContent() {
        return mContent;
    }
    //标题栏
    public AppBarLayout getmAppBar() {
        return mAppBar;
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }
    public TextView getTitleView() {
        return mTitleView;
    }
    /**
     * Subclasses override these hooks to control title centering, the filter button and status-bar
     * translucency.
     */
    protected boolean isTitleCenter() {
        return true;
    }
    protected boolean showFilterBtn() {
        return false;
    }
    //状态栏是否透明
    @Override
    protected boolean translucentStatusBar() {
        return false;
    }
    /**
     * 导航按钮点击时返回
     */
    private class NavigationClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Calls onBackPressed directly, so the toolbar's back arrow skips onKeyDown and does
            // not notify the registered OnBackPressedListeners.
            onBackPressed();
        }
    }

    /*
      * 默认样式
      * */
    protected int initToolbarStyle() {
        // Subclasses override this to choose a different bar style; it is read in addToolBar and
        // setStatusBarColor.
        return DEFUALT_STYLE;
    }
}
