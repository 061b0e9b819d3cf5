/*
 * Base screen for pages sharing a left navigation drawer. onCreate sets the drawer layout, init
 * puts the subclass layout from initLayoutRes into home_content, fills the header from the current
 * UserInfo, creates the menu adapter and calls initView, and initMenu then fills the adapter. Menu
 * and header clicks close the drawer and store an Intent in intent and hasStarAct, which
 * CloseDrawerListener starts once the drawer reports closed. Subclasses call bindToolbar so the
 * toolbar's navigation icon opens the drawer.
 */
package com.dranonix.ld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.about.BrandDynamicActivity;
import com.dranonix.ld.activity.about.BrandHonorActivity;
import com.dranonix.ld.activity.about.BrandStoryActivity;
import com.dranonix.ld.activity.about.BrandVideoActivity;
import com.dranonix.ld.activity.cases.CasesActivity;
import com.dranonix.ld.activity.home.HomeActivity;
import com.dranonix.ld.activity.mine.LookInventoryActivity;
import com.dranonix.ld.activity.mine.MineActivity;
import com.dranonix.ld.activity.product.ProductActivity;
import com.dranonix.ld.activity.scaler.ScalerActivity;
import com.dranonix.ld.adapter.MenuAdapter;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.MenuItem;
import com.dranonix.ld.model.UserInfo;

/**
 * 带侧滑菜单的基类界面。
 */
public abstract class DrawerActivity extends BaseActivity {

    /**
     * Frame that receives the subclass layout inflated in init.
     */
    private FrameLayout mHomeContent;
    /**
     * 侧滑菜单里面的RecyclerView
     */
    private RecyclerView mRvHome;
    private NavigationView mNavView;
    protected DrawerLayout mDrawerLayout;
    protected Toolbar mToolbar;
    private MenuAdapter mAdapter;
    private ImageView userImg; // 侧面的图标

    /**
     * Extra key marking a screen opened from the drawer; init reads it into isStartDrawer and the
     * back handler uses it to return to Home.
     */
    private static final String ARG_IS_DRAWER_START = "arg_is_drawer_start";
    private boolean isStartDrawer;
    /**
     * Pending navigation set by menu and header clicks, started and cleared in onDrawerClosed.
     */
    private boolean hasStarAct = false;
    private Intent intent = null;
    /**
     * Visibility of recordLayout and recordingLayout saved when the drawer opens and restored when
     * it closes.
     */
    private int recordLayoutState = View.GONE;
    private int recordingLayoutState = View.GONE;

    /**
     * Layout resource that init inflates into home_content.
     */
    public abstract int initLayoutRes();

    /**
     * Called at the end of init, after the content layout, header and adapter exist.
     */
    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_drawer);
        // init must run first because initMenu uses the mAdapter created there.
        init();

        // 初始化侧面的样式。
        initMenu();
    }

    /**
     * 初始化侧滑菜单。
     * */
    private void initMenu() {
        // Level-3 items carry a target activity and navigate when clicked; level-1 items have a
        // null class and only expand or collapse.
        mAdapter.addData(new MenuItem("\u9996\u9875", MenuAdapter.TYPE_LEVEL_3, 0, HomeActivity.class));


        MenuItem product = new MenuItem("\u5173\u4e8e\u54c1\u724c", MenuAdapter.TYPE_LEVEL_1, 0, null);

        mAdapter.addData(product);

        // Sub items belong to the level-1 group and each carries a brand id string as its fifth
        // argument.
        product.addSubItem(new MenuItem("\u54c1\u724c\u6545\u4e8b", MenuAdapter.TYPE_LEVEL_2, 1, BrandStoryActivity.class, "3"));
        product.addSubItem(new MenuItem("\u54c1\u724c\u8363\u8a89", MenuAdapter.TYPE_LEVEL_2, 1, BrandHonorActivity.class, "4"));
        product.addSubItem(new MenuItem("\u54c1\u724c\u89c6\u9891", MenuAdapter.TYPE_LEVEL_2, 1, BrandVideoActivity.class, "5"));
        product.addSubItem(new MenuItem("\u54c1\u724c\u52a8\u6001", MenuAdapter.TYPE_LEVEL_2, 1, BrandDynamicActivity.class, "6"));

        mAdapter.addData(new MenuItem("\u4ea7\u54c1\u4e2d\u5fc3", MenuAdapter.TYPE_LEVEL_3, 0, ProductActivity.class));
        mAdapter.addData(new MenuItem("\u6848\u4f8b\u4e2d\u5fc3", MenuAdapter.TYPE_LEVEL_3, 0, CasesActivity.class));
        mAdapter.addData(new MenuItem("\u6362\u7b97\u5668", MenuAdapter.TYPE_LEVEL_3, 0, ScalerActivity.class));
        mAdapter.addData(new MenuItem("\u67e5\u770b\u5e93\u5b58", MenuAdapter.TYPE_LEVEL_3, 0, LookInventoryActivity.class));

        View footerView = getLayoutInflater().inflate(R.layout.layout_footer_version, null);

        TextView tvVersion = footerView.findViewById(R.id.tv_version);
        // 底部显示版本号。
        tvVersion.setText(String.format("V %s", "1.2.3"));
        mAdapter.addFooterView(footerView);

        // Level-1 clicks toggle expansion at the clicked position; any other item closes the
        // drawer and may queue a screen.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

            MenuItem item = (MenuItem) adapter.getItem(position);
            if (item != null) {
                if (item.getItemType() == MenuAdapter.TYPE_LEVEL_1) {
                    if (item.isExpanded()) {
                        mAdapter.collapse(position);
                    } else {
                        mAdapter.expand(position);
                    }
                } else {
                    // 二级菜单
                    if (item.getItemType() == MenuAdapter.TYPE_LEVEL_2) {
                        // Marks checked only the level-2 items in the adapter data whose title
                        // equals the clicked one, then redraws the list.
                        for (MultiItemEntity entity : mAdapter.getData()) {
                            if (entity.getItemType() == MenuAdapter.TYPE_LEVEL_2) {
                                MenuItem menuItem = (MenuItem) entity;
                                menuItem.setChecked(menuItem.getTitle().equals(item.getTitle()));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    // jump
                    if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }

                    // Simple names are compared, so choosing the current screen queues nothing.
                    if (item.getaClass() != null && !item.getaClass().getSimpleName().equals(mActivity.getClass().getSimpleName())) {
                        hasStarAct = true;
                        intent = new Intent(mActivity, item.getaClass());
                        // CLEAR_TOP lets an existing Home in the task be reused, with the screens
                        // above it finished.
                        if (item.getaClass().getSimpleName().contains(HomeActivity.class.getSimpleName())) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        // Makes the new screen's back press lead to Home; the clicked item's
                        // getBradId goes along under ARG_BRAND_ID.
                        intent.putExtra(ARG_IS_DRAWER_START, true);
                        intent.putExtra(BrandVideoActivity.ARG_BRAND_ID, item.getBradId());
                    }
                }
            }
        });
    }

    private void init() {
        // False when the screen was not opened from the drawer.
        isStartDrawer = getIntent().getBooleanExtra(ARG_IS_DRAWER_START, false);

        int layoutRes = initLayoutRes();

        // Inflated with no parent, so the root's own layout_ attributes are not applied when it is
        // added to the frame.
        View view = getLayoutInflater().inflate(layoutRes, null);
        mHomeContent = findViewById(R.id.home_content);
        mHomeContent.addView(view);
        mRvHome = findViewById(R.id.rv_home);
        mNavView = findViewById(R.id.nav_view);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The CloseDrawerListener is registered here; bindToolbar later adds the toggle as another
        // listener.
        mDrawerLayout.addDrawerListener(new CloseDrawerListener());

        View navHeader = mNavView.inflateHeaderView(R.layout.nav_header_home);

        // 初始化侧面上面的图标。
        userImg = navHeader.findViewById(R.id.iv_user_phone);
        TextView tvUserName = navHeader.findViewById(R.id.tv_user_name);
        TextView tvUserJob = navHeader.findViewById(R.id.tv_user_job);
        // The header image queues MineActivity unless this screen already is one.
        userImg.setOnClickListener(view1 -> {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
            if (!(this instanceof MineActivity)) {
                hasStarAct = true;
                intent = new Intent(mContext, MineActivity.class);
            }
        });

        // init assumes getUserInfo returns an object, since its fields are read without a check.
        UserInfo info = UserManager.getInstance().getUserInfo();
        // 加载用户头像
         Glide.with(this)
                 .load(ApiManager.createImgURL(info.getHeadimg()))
                 .apply(getHeadImgRoundOptions())
                 .into(userImg);
        tvUserName.setText(info.getRealname());
        tvUserJob.setText(info.getAreaAndTypeName());

        // Starts with no data; initMenu adds the items after init returns.
        mAdapter = new MenuAdapter(null);
        mAdapter.closeLoadAnimation();

        mRvHome.clearAnimation();
        mRvHome.setLayoutManager(new LinearLayoutManager(this));
        // 加载侧面的东西。
        mRvHome.setAdapter(mAdapter);

        // Runs last, so the subclass can find its own views inside home_content.
        initView();
    }

    /**
     * 加载用户头像
     */
    public void loadHeadImg(String url) {
        if (userImg != null) {
            Glide.with(this).load(ApiManager.createImgURL(url)).apply(getHeadImgRoundOptions()).into(userImg);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // While the drawer is open, back only closes it.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return;
        } else {
            super.onBackPressedSupport();
        }

        // A back press that only closes the drawer returns above; otherwise it goes to Home when
        // this screen was opened from the drawer.
        if (isStartDrawer && !(this instanceof HomeActivity)) {
            // 从侧滑菜单打开且不在首页时，返回首页
            Intent intent = new Intent(mActivity, HomeActivity.class);
            // Brings an existing Home forward with the screens above it finished, using a slide
            // animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    /**
     * Wires an ActionBarDrawerToggle with its drawer indicator disabled, so a tap on the toolbar's
     * navigation icon goes to the listener that opens the drawer; the title is cleared and hidden.
     */
    public void bindToolbar(Toolbar toolbar) {
        // 绑定Toolbar。
        this.mToolbar = toolbar;
        setSupportActionBar(toolbar);
        mToolbar.setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setToolbarNavigationClickListener(view -> mDrawerLayout.openDrawer(Gravity.START));
    }

    /**
     * Click listener that subclasses can attach to views to open or close the drawer.
     */
    public class MenuOnClickListener implements View.OnClickListener {

        @Override

        public void onClick(View v) {

            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {

                mDrawerLayout.closeDrawer(Gravity.START);

            } else {

                mDrawerLayout.openDrawer(Gravity.START);

            }

        }
    }


    /**
     * Hides the record views while the drawer is open, shows them again on close, and starts any
     * queued screen after the drawer closes.
     */
    private class CloseDrawerListener extends DrawerLayout.SimpleDrawerListener {

        @Override

        public void onDrawerOpened(@NonNull View view) {
            // With recordLayout visible and recordingLayout gone, the states become VISIBLE and
            // GONE, and only recordLayout is hidden now and shown again on close.
            boolean isRecordShow = recordLayout != null && recordLayout.getVisibility() == View.VISIBLE;
            boolean isRecordingShow = recordingLayout != null && recordingLayout.getVisibility() == View.VISIBLE;

            recordLayoutState = isRecordShow ? View.VISIBLE : View.GONE;
            recordingLayoutState = isRecordingShow ? View.VISIBLE : View.GONE;
            if (isRecordShow) {
                recordLayout.setVisibility(View.GONE);
            }

            if (isRecordingShow) {
                recordingLayout.setVisibility(View.GONE);
            }

        }

        @Override

        public void onDrawerClosed(@NonNull View view) {
            // Starts the queued screen only after closing, then clears it so a later close does
            // not start it again.
            if (hasStarAct && intent != null) {
                startActivity(intent);
                hasStarAct = false;
                intent = null;
            }

            if (recordLayout != null && recordLayoutState == View.VISIBLE) {
                recordLayout.setVisibility(View.VISIBLE);
            }

            if (recordingLayout != null && recordingLayoutState == View.VISIBLE) {
                recordingLayout.setVisibility(View.VISIBLE);
            }
        }

    }
}
