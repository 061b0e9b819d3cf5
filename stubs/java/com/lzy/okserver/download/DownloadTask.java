// Stand-in for OkServer 2 (com.lzy.okserver): one download over OkHttp into the task's folder, resumed with an HTTP Range, its Progress kept in OkGo's "download" table.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public class DownloadTask implements Runnable {

    public Progress progress;
    private final Request<File, ? extends Request> request;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private volatile Call call;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        progress.totalSize = -1;
        progress.status = Progress.NONE;
        progress.date = System.currentTimeMillis();
    }

    /**
     * A task from a stored record. One that was waiting or loading when its process ended comes
     * back paused.
     */
    public DownloadTask(Progress progress) {
        this.progress = progress;
        this.request = OkGo.<File>get(progress.url);
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
        }
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /**
     * Stores the record, so that DownloadManager.getAll() lists it.
     */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    /**
     * Replaces the listener registered under the same tag.
     */
    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    public void start() {
        // Starts whether or not save() has run, whereas OkServer's task throws an
        // IllegalStateException when start() comes before save().
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
        progress.status = Progress.WAITING;
        post(false);
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    public void pause() {
        if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) return;
        progress.status = Progress.PAUSE;
        OkDownload.getInstance().getThreadPool().remove(this);
        Call running = call;
        if (running != null) running.cancel();
        save();
        post(false);
    }

    @Override
    public void run() {
        if (progress.status != Progress.WAITING) return;
        progress.status = Progress.LOADING;
        progress.exception = null;
        post(true);
        try {
            download(new File(progress.folder, progress.fileName));
            if (progress.status == Progress.LOADING) {
                progress.status = Progress.FINISH;
                progress.fraction = 1;
                progress.totalSize = progress.currentSize;
            }
        } catch (IOException | RuntimeException e) {
            if (progress.status == Progress.LOADING) {
                progress.status = Progress.ERROR;
                progress.exception = e;
            }
        }
        call = null;
        save();
        post(false);
    }

    /**
     * Appends to the part already in file when the server answers the Range with 206, else
     * starts over.
     */
    private void download(File file) throws IOException {
        file.getParentFile().mkdirs();
        progress.filePath = file.getAbsolutePath();
        long start = file.length() > 0 && file.length() == progress.currentSize ? progress.currentSize : 0;
        okhttp3.Request.Builder builder = request.generateRequest().newBuilder();
        if (start > 0) builder.header("Range", "bytes=" + start + "-");
        call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        try (okhttp3.Response response = call.execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
            if (response.code() != 206) start = 0;
            long length = response.body().contentLength();
            progress.currentSize = start;
            progress.totalSize = length < 0 ? -1 : start + length;
            long notified = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
                byte[] buffer = new byte[8192];
                int read;
                while (progress.status == Progress.LOADING && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                    progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                    if (System.currentTimeMillis() - notified >= 300) {
                        notified = System.currentTimeMillis();
                        save();
                        post(false);
                    }
                }
            }
        }
    }

    /**
     * Tells every listener on the main thread: onStart, or onProgress and, once the task ended,
     * onError or onFinish.
     */
    private void post(final boolean started) {
        final int status = progress.status;
        OkGo.getInstance().getDelivery().post(() -> {
            for (DownloadListener listener : new ArrayList<>(listeners.values())) {
                if (started) {
                    listener.onStart(progress);
                    continue;
                }
                listener.onProgress(progress);
                if (status == Progress.ERROR) listener.onError(progress);
                if (status == Progress.FINISH) listener.onFinish(new File(progress.filePath), progress);
            }
        });
    }
}
