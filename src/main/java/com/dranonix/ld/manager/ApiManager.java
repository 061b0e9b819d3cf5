/*
 * Builds the URLs the app requests: API paths are appended to the release or course host, and
 * image, resource and video paths to their hosts, with optional size suffixes. Any value already
 * containing "http" or "storage" is returned unchanged, so full URLs and local paths pass through.
 * The instance methods getImgPath and getBigImgPath prefer a cached file in a given directory over
 * the remote image, using a file-name list they load once per directory.
 */
package com.dranonix.ld.manager;

import android.text.TextUtils;

import com.dranonix.ld.R;
import com.dranonix.ld.app.ApiServer;

import java.io.File;
import java.util.List;

import org.ql.bundle.utils.StringUtils;

public class ApiManager {

    /**
     * Hosts of the image files, the course API, the res files and the case/product images; like
     * ApiServer.RELEASE_HOST they are settings, so a run can point them at another server.
     */
    public static String IMG_HOST = "https://img.example/";
    public static String COURSE_HOST = "https://api2.example/";
    public static String RES_HOST = "https://res.example/";
    public static String IMAGES_HOST = "https://images.example/";
    /**
     * Suffixes added after an image path; the NO_W pair is the remote fallback in getImgPath and
     * getBigImgPath.
     */
    public static final String IMG_PERVIEW_NO_W = File.separator + "t";
    public static final String IMG_BIG_NO_W = File.separator + "fit";
    public static final String IMG_PERVIEW = File.separator + "ldt";
    public static final String IMG_BIG = File.separator + "ldfit";

    public static String createRequestURL(String url) {
        return ApiServer.RELEASE_HOST + url;
    }

    public static String createRequestURL2(String url) {
        return COURSE_HOST + url;
    }

    public static String createImgURL(String url) {
        return createImgURL(url, "");
    }

    public static String createImgURL2(String url) {
        // A null url gives "" here, while createImgURL gives a placeholder resource URI and
        // createVideoURL gives null.
        if (url != null) {
            return !url.contains("http") && !url.contains("storage") ? RES_HOST + StringUtils.null2Length0(url) : url;
        }
        return "";
    }


    public static String createImgURL(String url, String wStr) {
        if (url != null) {
            // For example, url "a/b.jpg" with wStr IMG_PERVIEW gives IMG_HOST + "a/b.jpg/ldt".
            return !url.contains("http") && !url.contains("storage") ? IMG_HOST + StringUtils.null2Length0(url) + wStr : url;
        }

        // A null url maps to the placeholder image packaged with the app, as an android.resource
        // URI.
        return "android.resource://com.dranonix.ld/" + R.mipmap.icon_place_img;
    }

    public static String createVideoURL(String url) {
        if (url != null) {
            return !url.contains("http") && !url.contains("storage") ? IMG_HOST + StringUtils.null2Length0(url) : url;
        }
        return null;
    }

    /**
     * Loaded once per dir: a call with another dir than the last one loads that dir's list. A null
     * result is fetched again.
     */
    private List<String> filesName;
    private String filesDir;

    private void loadFilesName(String dir) {
        if (filesName == null || !dir.equals(filesDir)) {
            filesName = CacheManager.getInstance().getFilesName(dir);
            filesDir = dir;
        }
    }

    public String getImgPath(String url, String dir) {
        loadFilesName(dir);
        if (filesName != null && filesName.size() > 0) {
            String name = "";
            for (String fileName : filesName) {
                // Cached file names are the image path without IMG_HOST and with each '/' turned
                // into '_', so "a/b.jpg" matches "a_b.jpg"; the loop keeps the last match.
                if (fileName.equals(url.replace(IMG_HOST, "").replace("/", "_"))) {
                    name = fileName;
                }
            }
            // A hit gives dir + "a_b.jpg", so dir must end in a separator to form a path; a miss
            // gives the remote preview IMG_HOST + url + "/t".
            return TextUtils.isEmpty(name) ? ApiManager.IMG_HOST + url + ApiManager.IMG_PERVIEW_NO_W : dir + name;
        } else {
            return ApiManager.IMG_HOST + url + ApiManager.IMG_PERVIEW_NO_W;
        }
    }

    public String getBigImgPath(String url, String dir) {
        loadFilesName(dir);
        if (filesName != null && filesName.size() > 0) {
            String name = "";
            for (String fileName : filesName) {
                if (fileName.equals(url.replace(IMG_HOST, "").replace("/", "_"))) {
                    name = fileName;
                }
            }
            // Same lookup as getImgPath; only the remote fallback differs, using the "/fit"
            // suffix.
            return TextUtils.isEmpty(name) ? ApiManager.IMG_HOST + url + ApiManager.IMG_BIG_NO_W : dir + name;
        } else {
            return ApiManager.IMG_HOST + url + ApiManager.IMG_BIG_NO_W;
        }
    }
}
