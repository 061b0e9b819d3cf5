/*
 * Plays one file with MediaPlayer and, when a bar is set, moves it from a main-thread Handler
 * every 100 ms. Callers set the bar, listener and path, then call play(). play() calls stop()
 * first, so calling it again restarts from a fresh player; stop() cancels the ticks, releases the
 * player and zeroes the bar.
 */
package com.dranonix.ld.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.dranonix.ld.callback.AudioPlayListener;

import org.ql.bundle.utils.ToastUtils;

/**
 * Plays one local audio file, moving a progress bar while it plays.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {

    private MediaPlayer mediaPlayer;
    private ProgressBar skbProgress;
    private AudioPlayListener listener;
    private String url;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            // The tick reposts itself only while both a player and a bar exist, so once stop()
            // nulls the player the loop ends.
            if (mediaPlayer != null && skbProgress != null) {
                skbProgress.setMax(mediaPlayer.getDuration());
                skbProgress.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 100);
            }
        }
    };

    public void setSkbProgress(ProgressBar skbProgress) {
        this.skbProgress = skbProgress;
    }

    public void setAudioPlayListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    /**
     * The file that play() plays.
     */
    public void setVideoUrl(String url) {
        this.url = url;
    }

    public void play() {
        stop();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnCompletionListener(this);
            // prepare() is synchronous, so start() runs only once the file is ready; any failure
            // lands in the catch, which releases the half-built player and skips starting the
            // progress loop.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            stop();
            ToastUtils.showToast("播放失败");
            return;
        }
        handler.post(updateProgress);
    }

    public void stop() {
        handler.removeCallbacks(updateProgress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (skbProgress != null) {
            skbProgress.setProgress(0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion();
        }
    }
}
