/*
 * A download listener that only writes each event to the log. Start, progress, finish and removal
 * go at debug level, and errors go at error level.
 */
package com.dranonix.ld.adapter.okgo_download;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

import org.ql.bundle.utils.LogUtils;

/**
 * Logs every event of the download task it is registered on.
 */
public class LogDownloadListener extends DownloadListener {

    public LogDownloadListener() {
        // Fixed tag that this listener is known by.
        super("LogDownloadListener");
    }

    @Override
    public void onStart(Progress progress) {
        LogUtils.d("onStart: " + progress);
    }

    @Override
    public void onProgress(Progress progress) {
        LogUtils.d("onProgress: " + progress);
    }

    @Override
    public void onError(Progress progress) {
        LogUtils.e("onError: " + progress);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        // For a finished download, the resulting file is logged instead of the progress.
        LogUtils.d("onFinish: " + file);
    }

    @Override
    public void onRemove(Progress progress) {
        LogUtils.d("onRemove: " + progress);
    }
}
