package com.dranonix.ld.views;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * A JzvdStd that reports playback to a listener: the percent played (0 to 99 while playing, 100
 * once when the video plays to its end), the position and the duration in milliseconds.
 */
public class MyJzvdStd extends JzvdStd {

    public interface VideoPlayerListener {
        void onPlayProgress(int percent, long currentPositionMs, long durationMs);
    }

    private VideoPlayerListener videoPlayerListener;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPlayerListener(VideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (videoPlayerListener != null) {
            videoPlayerListener.onPlayProgress(Math.min(progress, 99), position, duration);
        }
    }

    @Override
    public void onAutoCompletion() {
        long duration = getDuration();
        super.onAutoCompletion();
        if (videoPlayerListener != null) {
            videoPlayerListener.onPlayProgress(100, duration, duration);
        }
    }
}
