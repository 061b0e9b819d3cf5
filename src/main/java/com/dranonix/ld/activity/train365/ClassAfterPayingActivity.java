/*
 * Shows a course the user has entered, with a video player above three tabs whose titles are "进度",
 * "问答" and "笔记". initData reads the course info, course id and section position from the Intent
 * and builds the tab fragments; initView then hands those fragments to the pager and sizes the
 * player. When setVideoUrl is called, the section's video is loaded into the player, and this
 * activity registers itself for the player's progress reports. Those reports are forwarded to
 * whichever listener was last registered through setVideoPlayerListener.
 */
package com.dranonix.ld.activity.train365;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.okserver.OkDownload;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.ProfessorPagerAdapter;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.fragment.course.NotesFragment;
import com.dranonix.ld.fragment.course.QuestionAnswerFragment;
import com.dranonix.ld.fragment.course.ScheduleFragment;
import com.dranonix.ld.listener.OnBuyCourseListener;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.CourseInfoBean;
import com.dranonix.ld.model.ProfessorItemBean;
import com.dranonix.ld.views.MyJzvdStd;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买课程后的界面
 */
public class ClassAfterPayingActivity extends BaseActivity implements OnBuyCourseListener, View.OnClickListener, MyJzvdStd.VideoPlayerListener {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<ProfessorItemBean> mFragments;
    private MyJzvdStd videoplayer;
    private String course_id;
    private CourseInfoBean mCourseInfoBean;
    /**
     * Single forwarding target for progress reports; each call to setVideoPlayerListener replaces
     * it, and while it is null the reports are dropped.
     */
    private MyJzvdStd.VideoPlayerListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_after_paying);
        // Must run before initView, because initView passes mFragments to the adapter and
        // initVideoView reads mCourseInfoBean; in the other order both would still be null.
        initData();
        // Points the shared OkDownload instance at the app's data directory, so downloads started
        // while this screen is open are saved there.
        OkDownload.getInstance().setFolder(Constants.FILE_DIR_DATA.getAbsolutePath());
        initView();
    }

    private void initView() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ProfessorPagerAdapter(getSupportFragmentManager(), mFragments));
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setViewPager(viewPager);
        // With three pages, a limit of 2 keeps every tab alive whichever page is showing, so
        // switching tabs does not recreate the fragments.
        viewPager.setOffscreenPageLimit(2);
        findViewById(R.id.btn_back).setOnClickListener(this);
        initVideoView();
    }

    private void initData() {
        // The "CourseInfoBean" extra is required, since its name is read for the title straight
        // away; a missing section position defaults to 0.
        mCourseInfoBean = (CourseInfoBean) getIntent().getSerializableExtra("CourseInfoBean");
        course_id = getIntent().getStringExtra("course_id");
        int section_position = getIntent().getIntExtra("course_section_position", 0);
        setTitle(mCourseInfoBean.getCoures_name());
        mFragments = new ArrayList<>();
        mFragments.add(new ProfessorItemBean("进度", ScheduleFragment.newInstance(mCourseInfoBean, course_id, section_position)));
        mFragments.add(new ProfessorItemBean("问答", QuestionAnswerFragment.newInstance(mCourseInfoBean, course_id)));
        mFragments.add(new ProfessorItemBean("笔记", NotesFragment.newInstance(mCourseInfoBean, course_id)));
    }

    private void initVideoView() {
        videoplayer = (MyJzvdStd) findViewById(R.id.video_player);
        videoplayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoplayer.backButton.setVisibility(View.GONE);
        videoplayer.batteryLevel.setVisibility(View.GONE);
        // SAVE_PROGRESS and the media interface below are static on JzvdStd, so these settings
        // apply to every player in the process, not only this one.
        JzvdStd.SAVE_PROGRESS = false;
        Glide.with(this).load(ApiManager.createImgURL2(mCourseInfoBean.getImg())).into(videoplayer.thumbImageView);
        int width = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoplayer.getLayoutParams();
        // Gives the player a 16:9 box across the full screen width; a 1080 px wide screen gives
        // 1080 * 9 / 16 = 607 px, because integer division drops the .5.
        layoutParams.height = width * 9 / 16;
        videoplayer.setLayoutParams(layoutParams);
        JzvdStd.setMediaInterface(new JZMediaSystem());
    }

    @Override
    public void setVideoUrl(String section_name, int position, String section_key, String video_url, boolean is_auto_play) {
        // Stops whatever was playing before the new section is set up in the normal
        // (non-fullscreen) window. The listener is attached again on each call; with is_auto_play
        // false the player waits for the user to start it.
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
        }
    }

    @Override
    public void onBackPressedSupport() {
        // JzvdStd.backPress returns true when the player handled the key itself, and in that case
        // the activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is released whenever the screen leaves the foreground. The static orientations
        // are then reset to sensor for full screen and portrait otherwise.
        JzvdStd.releaseAllVideos();
        JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void setVideoPlayerListener(MyJzvdStd.VideoPlayerListener videoPlayerListener) {
        this.listener = videoPlayerListener;
    }

    @Override
    public void onPlayProgress(int percent, long currentPosition, long duration) {
        if (listener != null) {
            listener.onPlayProgress(percent, currentPosition, duration);
        }
    }
}
