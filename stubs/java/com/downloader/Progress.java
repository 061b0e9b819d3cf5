// Stand-in for PRDownloader (com.downloader): bytes of a download so far.
package com.downloader;

public class Progress {

    public long currentBytes;
    /** -1 while unknown. */
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
