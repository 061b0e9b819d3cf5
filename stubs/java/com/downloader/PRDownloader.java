// Stand-in for PRDownloader (com.downloader): file downloads over OkHttp 3.12, listeners called on the main thread.
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

import okhttp3.OkHttpClient;

public class PRDownloader {

    /** Client of the downloads only, so that cancelAll stops nothing else. */
    public static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Downloads url to dirPath/fileName.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /**
     * Stops every running download; their listeners hear nothing more.
     */
    public static void cancelAll() {
        CLIENT.dispatcher().cancelAll();
    }
}
