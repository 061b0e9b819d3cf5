/*
 * newIntent stores the server path as an intent extra and starts the screen; onCreate turns that
 * path into a full url with ApiManager, routes it through the application's cache proxy and starts
 * playback right away. Back presses go to the player first, and pausing releases every player.
 */
package com.dranonix.ld.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.manager.ApiManager;

/**
 * Plays one video (a server path) with sound, through the app's caching proxy.
 */
public class VideoDetailActivity extends BaseActivity {

    /**
     * Key of the extra that carries the video's server path from newIntent to onCreate.
     */
    private static final String VIDEO_PATH = "videoPath";

    public static void newIntent(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtra(VIDEO_PATH, videoPath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        JzvdStd jzVideo = findViewById(R.id.jz_video);
        String url = ApiManager.createVideoURL(getIntent().getStringExtra(VIDEO_PATH));
        jzVideo.setUp(AppApplication.getInstance().getProxy().getProxyUrl(url), "", Jzvd.SCREEN_WINDOW_NORMAL);
        jzVideo.startVideo();
    }

    @Override
    public void onBackPressedSupport() {
        // When the player handles the back press itself, the screen stays open; otherwise it
        // closes.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is started only in onCreate, so the video stays stopped when the screen comes
        // back after a pause.
        Jzvd.releaseAllVideos();
    }
}
