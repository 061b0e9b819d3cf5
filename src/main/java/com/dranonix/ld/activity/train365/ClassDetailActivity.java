/*
 * Shows a course's detail page: a preview player, an "进入" button and three tabs, all filled once
 * the course info arrives. The course id and price come from the Intent. initData requests the
 * course info by id, and its success callback binds the thumbnail and button and then fills the
 * tab list that the pager adapter already holds. Clicking "进入" opens ClassAfterPayingActivity with
 * the loaded course info. Player progress is forwarded to a registered listener, the same way
 * ClassAfterPayingActivity does it.
 */
package com.dranonix.ld.activity.train365;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.ProfessorPagerAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.fragment.course.ContentsFragment;
import com.dranonix.ld.fragment.course.EvaluationFragment;
import com.dranonix.ld.fragment.course.IntroduceFragment;
import com.dranonix.ld.listener.OnBuyCourseListener;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CourseManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CourseInfoBean;
import com.dranonix.ld.model.ProfessorItemBean;
import com.dranonix.ld.views.MyJzvdStd;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情页的界面
 */
public class ClassDetailActivity extends BaseActivity implements View.OnClickListener, OnBuyCourseListener, MyJzvdStd.VideoPlayerListener {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView introducePriceBtn;
    private ProfessorPagerAdapter pagerAdapter;
    /**
     * Created here because initView builds the adapter around this list before any data exists;
     * initFragment later mutates this same list instance, so it must never be reassigned.
     */
    private List<ProfessorItemBean> mFragments = new ArrayList<>();
    private MyJzvdStd videoplayer;
    private String course_id;//课程id
    private String course_price;//课程价格
    private CourseInfoBean mCourseInfoBean;//课程详情（在回调中赋值）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        // initView runs first because it reads course_id, which initData sends, and it creates the
        // views and adapter that the request callback writes to.
        initView();
        initData();
    }

    private void initView() {
        course_id = getIntent().getStringExtra("course_id");
        course_price = getIntent().getStringExtra("price");
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 3 with three tabs keeps every tab fragment alive across page switches.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new ProfessorPagerAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setViewPager(viewPager);

        introducePriceBtn = (TextView) findViewById(R.id.introduce_price_btn);
        findViewById(R.id.btn_back).setOnClickListener(this);

        initVideoView();
    }

    private void initVideoView() {
        videoplayer = (MyJzvdStd) findViewById(R.id.video_player);
        videoplayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoplayer.backButton.setVisibility(View.GONE);
        videoplayer.batteryLevel.setVisibility(View.GONE);
        // On this screen seeking is disabled and the fullscreen button is hidden, unlike the
        // player in ClassAfterPayingActivity.
        videoplayer.progressBar.setEnabled(false);
        videoplayer.fullscreenButton.setVisibility(View.GONE);
        JzvdStd.SAVE_PROGRESS = false;
        int width = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoplayer.getLayoutParams();
        // 16:9 height from the screen width; for example 720 px wide gives 720 * 9 / 16 = 405 px.
        layoutParams.height = width * 9 / 16;
        videoplayer.setLayoutParams(layoutParams);
        JzvdStd.setMediaInterface(new JZMediaSystem());
    }

    private void initData() {
        //课程详情接口
        CourseManager.getInstance().getCourseInfo(course_id, new DialogCallback<BaseRespone<CourseInfoBean>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<CourseInfoBean>> response) {
                // Stored in the field because the click handler and initFragment both read it
                // later; bindData runs before initFragment, but both need only this value.
                mCourseInfoBean = response.body().data;
                bindData(mCourseInfoBean);
                initFragment();
            }
        });
    }

    /**
     * 绑定视图数据
     */
    private void bindData(CourseInfoBean data) {
        Glide.with(this).load(ApiManager.createImgURL2(data.getImg())).into(videoplayer.thumbImageView);
        introducePriceBtn.setText("进入");
        // Listened to only now: before the course info is there, "进入" has nothing to hand on.
        introducePriceBtn.setOnClickListener(this);
    }

    /**
     * 初始化Fragment数据
     */
    private void initFragment() {
        // Clearing first means that if the callback fires more than once, the list still holds
        // three tabs and not six.
        mFragments.clear();
        mFragments.add(new ProfessorItemBean("课程介绍", IntroduceFragment.newInstance(mCourseInfoBean, course_id, course_price)));
        mFragments.add(new ProfessorItemBean("目录", ContentsFragment.newInstance(mCourseInfoBean, course_id)));
        mFragments.add(new ProfessorItemBean("评价", EvaluationFragment.newInstance(mCourseInfoBean, course_id)));
        //刷新数据适配器
        tabLayout.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setVideoUrl(String section_name, int position, String section_key, String video_url, boolean is_auto_play) {
        JzvdStd.releaseAllVideos();
        videoplayer.setUp(video_url, section_name, JzvdStd.SCREEN_WINDOW_NORMAL);
        videoplayer.setVideoPlayerListener(this);
        if (is_auto_play) {
            videoplayer.startVideo();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.introduce_price_btn) {//进入课程
            Intent intent = new Intent(this, ClassAfterPayingActivity.class);
            // ClassAfterPayingActivity dereferences this bean at once. No section position is
            // sent, so that screen opens on position 0.
            intent.putExtra("CourseInfoBean", mCourseInfoBean);
            intent.putExtra("course_id", course_id);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.releaseAllVideos();
        JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPlayProgress(int percent, long currentPosition, long duration) {
        // Progress reports from the player are dropped until a listener has been set.
        if (listener != null) {
            listener.onPlayProgress(percent, currentPosition, duration);
        }
    }

    public void setVideoPlayerListener(MyJzvdStd.VideoPlayerListener videoPlayerListener) {
        this.listener = videoPlayerListener;
    }

    /**
     * Last listener set through setVideoPlayerListener; it is replaced on each call.
     */
    private MyJzvdStd.VideoPlayerListener listener;
}
