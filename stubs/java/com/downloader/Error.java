// Stand-in for PRDownloader (com.downloader): a failed download (network error, HTTP error or file error).
package com.downloader;

public class Error {
}
