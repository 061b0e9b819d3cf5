/*
 * Plays one video described by a BrandDtlBean that arrives in the intent under
 * BrandVideoActivity.ARG_BRAND_DTL_INFO. initView installs JZExoPlayer as the player backend,
 * sends the video URL through the application's proxy, sets the title and cover image, then starts
 * playback at once. Back presses go to the player first, and every video is released when the
 * activity pauses.
 */
package com.dranonix.ld.activity.about;

import android.os.Bundle;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.BrandDtlBean;

/**
 * @Description 视频播放
 */

public class VideoPlayActivity extends BaseActivity {

    private JzvdStd mJzVideo;
    private BrandDtlBean dtlBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // The bean must be in the intent; initView dereferences it straight away, so a missing
        // extra throws a NullPointerException.
        dtlBean = (BrandDtlBean) getIntent().getSerializableExtra(BrandVideoActivity.ARG_BRAND_DTL_INFO);
        initView();
    }

    private void initView() {
        mJzVideo = (JzvdStd) findViewById(R.id.jz_video);
        // setMediaInterface is static, so it has to be set before setUp and startVideo, and it
        // applies to every Jzvd player in the process.
        Jzvd.setMediaInterface(new JZExoPlayer());
        String videoUrl = AppApplication.getInstance().getProxy().getProxyUrl(ApiManager.createImgURL(dtlBean.getVideo_path()));
        mJzVideo.setUp(videoUrl, dtlBean.getTitle(), Jzvd.SCREEN_WINDOW_NORMAL);
        displayImg(ApiManager.createImgURL(dtlBean.getCover_img_path()),mJzVideo.thumbImageView);
        mJzVideo.startVideo();
    }

    @Override
    public void onBackPressedSupport() {
        // backPress returns true when the player handled the press itself; only when it did not
        // does the activity run its normal back handling.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback and frees the player whenever the screen leaves the
        // foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

}
