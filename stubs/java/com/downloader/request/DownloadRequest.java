// Stand-in for PRDownloader (com.downloader): one download over OkHttp, written to "<fileName>.temp" and renamed once complete.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadRequest {

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    /**
     * Starts the download on OkHttp's threads; returns its id.
     */
    public int start(final OnDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        okhttp3.Request request;
        try {
            request = new okhttp3.Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            main.post(() -> listener.onError(new Error()));
            return 0;
        }
        PRDownloader.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) main.post(() -> listener.onError(new Error()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File temp = new File(dirPath, fileName + ".temp");
                try (Response closing = response) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
                    temp.getParentFile().mkdirs();
                    long total = response.body().contentLength();
                    long current = 0;
                    long notified = 0;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            if (System.currentTimeMillis() - notified >= 100) {
                                notified = System.currentTimeMillis();
                                postProgress(main, current, total);
                            }
                        }
                    }
                    postProgress(main, current, total < 0 ? current : total);
                    File file = new File(dirPath, fileName);
                    file.delete();
                    if (!temp.renameTo(file)) throw new IOException("Cannot rename " + temp + " to " + file);
                    main.post(listener::onDownloadComplete);
                } catch (IOException e) {
                    // The partial file is deleted, so a retry starts again from zero; this stub
                    // sends no Range request and has no pause or resume, unlike PRDownloader,
                    // which can resume a download.
                    temp.delete();
                    onFailure(call, e);
                }
            }
        });
        // The id is a plain String hash of url, dirPath and fileName, and nothing in this stub
        // pauses or cancels a download by its id.
        return (url + dirPath + fileName).hashCode();
    }

    private void postProgress(Handler main, final long current, final long total) {
        if (onProgressListener != null) {
            final OnProgressListener progressListener = onProgressListener;
            main.post(() -> progressListener.onProgress(new Progress(current, total)));
        }
    }
}
