/*
 * Records the microphone into a fresh AMR-NB file under SDCARD_RECPED_PATH, named by the current
 * time in milliseconds. startRecording and stopRecording work as a pair: start sets filePath and
 * startTime, stop works out the length and releases the recorder, and the two getters read what
 * that pair left.
 */
package com.dranonix.ld.utils;

import android.media.MediaRecorder;

import com.dranonix.ld.app.Constants;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a new AMR file under SDCARD_RECPED_PATH.
 */
public class RecorderUtil {

    public static final String SDCARD_RECPED_PATH = Constants.SDCARD_ROOT_PATH + "record/";

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        new File(SDCARD_RECPED_PATH).mkdirs();
        filePath = SDCARD_RECPED_PATH + System.currentTimeMillis() + ".amr";
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * Ends the recording; a recording too short to hold any audio leaves an empty file.
     */
    public void stopRecording() {
        // Integer division truncates, so 2900 ms gives 2 seconds and anything under 1000 ms gives
        // 0.
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                new File(filePath).delete();
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Length of the last recording, in whole seconds.
     */
    public long getTimeInterval() {
        return timeInterval;
    }

    public String getFilePath() {
        return filePath;
    }
}
