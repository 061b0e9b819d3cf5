/*
 * Shows a splash advert fetched from the server, either a video or a still image, under a circular
 * countdown that doubles as a skip button, then opens LoginActivity. onCreate styles the
 * countdown, registers the listeners and calls initData, which requests the advert list and hands
 * it to handleData. handleData plays the first entry as a video, with the countdown started in
 * onPrepared using the video's length, or shows it as an image with a 3-second countdown.
 * LoginActivity is opened when the countdown reaches 100, when the skip control is tapped, or on a
 * playback error. The shared isCancle flag makes the countdown, skip and error paths return early
 * once it is set.
 */
package com.dranonix.ld.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.VideoView;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.activity.about.WebViewActivity;
import com.dranonix.ld.app.ApiServer;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.ADBean;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;

import java.util.List;

import org.ql.bundle.utils.LogUtils;
import org.ql.bundle.views.CircleTextProgressbar;

public class SplashActivity2 extends BaseActivity implements  View.OnClickListener,MediaPlayer.OnPreparedListener , MediaPlayer.OnErrorListener {

    private VideoView mVideoView;
    private AppCompatImageView iv_cover;
    private CircleTextProgressbar mTvRedSkip;
    /**
     * Set by a skip tap, onPause and onDestroy and cleared by onResume; the countdown, skip and
     * error paths check it before opening LoginActivity.
     */
    private boolean isCancle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);


        iv_cover = findViewById(R.id.iv_cover);
        mVideoView = findViewById(R.id.videoView);


        mTvRedSkip = findViewById(R.id.tv_red_skip);
        mTvRedSkip = findViewById(R.id.tv_red_skip);
        mTvRedSkip.setOnClickListener(this);
        mTvRedSkip.setOutLineColor(Color.TRANSPARENT);
        mTvRedSkip.setInCircleColor(Color.parseColor("#31322D"));
        mTvRedSkip.setProgressColor(Color.parseColor("#FFCF26"));
        mTvRedSkip.setProgressLineWidth(3);
        mTvRedSkip.setProgressType(CircleTextProgressbar.ProgressType.COUNT);// 计时过程显示
        // Only callbacks tagged 686 (the id registered here) and only the final progress value of
        // 100 lead to navigation; intermediate ticks are ignored.
        mTvRedSkip.setCountdownProgressListener(686, (what, progress) -> {
            if (what == 686) {
                if( progress ==100){// 进度倒计时结束,跳转
                    if(isCancle){// 已经跳转过了
                        return;
                    }
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }
            }
        });
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mTvRedSkip.setOnClickListener(this);
        initData();
    }

    /**
     * Only onSuccess is handled here, so the advert list reaches handleData only when the request
     * succeeds.
     */
    private void initData() {
        UserManager.getInstance().getADList(Constants.BRAND_ID,new JsonCallback<BaseRespone<ListBean<ADBean>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<ADBean>>> response) {
                List<ADBean> list = response.body().data.getList();
                handleData(list);
            }
        });
    }

    private void handleData(List<ADBean> list) {
        // With a null or empty list nothing is shown and no countdown is started, so only a tap on
        // the skip control moves on.
        if(list == null || list.isEmpty()){
            return;
        }
        ADBean bean = list.get(0);
        // Only the exact string "2" selects video; any other type, including null, falls to the
        // image branch.
        if("2".equals(bean.getType())){//视频
            mVideoView.setVisibility(View.VISIBLE);
            iv_cover.setVisibility(View.GONE);
            // The server path becomes a full URL through ApiManager and is then passed through the
            // application's proxy before being given to the VideoView.
            String proxyUrl = AppApplication.getInstance().getProxy().getProxyUrl(ApiManager.createImgURL(bean.getPath()));
            mVideoView.setVideoPath(proxyUrl);
            mVideoView.requestFocus();
            mVideoView.start();
        }else{//1 图片
            mVideoView.setVisibility(View.GONE);
            iv_cover.setVisibility(View.VISIBLE);
            displayCacheImg(ApiManager.createImgURL(bean.getPath(),ApiManager.IMG_BIG_NO_W),iv_cover);
            // 3秒图片倒计时
            mTvRedSkip.setTimeMillis(3 * 1000);
            mTvRedSkip.start();
        }




    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Opens the teaching-video page in WebViewActivity with the offline-cache mode, an
            // empty title and the click time as extras.
            case R.id.layout_video_link:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                String url = ApiManager.createRequestURL(ApiServer.STR_GET_TEACHVIDEO);
                intent.putExtra("param_url", url);
                intent.putExtra("param_mode", WebViewActivity.MODE_SONIC_WITH_OFFLINE_CACHE);
                intent.putExtra("Title", "");
                intent.putExtra("clickTime", System.currentTimeMillis());
                startActivity(intent);

                break;
            case R.id.tv_red_skip:
                if(isCancle){// 已经跳转过了
                    return;
                }
                // The flag is set before navigating, so a countdown end or a playback error
                // arriving afterwards returns early instead of opening LoginActivity a second
                // time.
                isCancle = true;
                startActivity(new Intent(this,LoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // getDuration is in milliseconds, so a 15-second video gives a 15000 ms countdown that
        // ends with the video.
        int duration = player.getDuration();
        // 如果是视频,时间长度就是视频的时长
        mTvRedSkip.setTimeMillis(duration);
        mTvRedSkip.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Logs the error, then opens LoginActivity and finishes unless the flag shows navigation
        // has already happened.
        LogUtils.e("onError");
        if(isCancle){// 已经跳转过了
            return false;
        }
        startActivity(new Intent(mContext,LoginActivity.class));
        finish();
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused the flag is set, so a countdown that finishes in the background returns
        // without opening LoginActivity.
        isCancle = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCancle = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag on resume lets the countdown, skip and error paths navigate again.
        isCancle = false;
    }
}
