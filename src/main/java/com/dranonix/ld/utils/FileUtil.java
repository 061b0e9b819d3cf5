package com.dranonix.ld.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dranonix.ld.app.Constants;

import java.io.File;

/**
 * Files the app creates and the paths of files that other apps hand over.
 */
public class FileUtil {

    public enum FileType {
        IMG
    }

    /**
     * A new, not yet existing file under the app's folder for the type, or null when the folder
     * cannot be made.
     */
    public static File getTempFile(FileType type) {
        File dir = new File(Constants.SDCARD_ROOT_PATH, "img");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    /**
     * The local path behind a file or media-store Uri, or null when it has none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
