// Stand-in for the private org.ql.bundle library: writes a Bitmap to a file.
package org.ql.bundle.utils.multimedia;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /** Saves the bitmap (parent folders made as needed), recycling it afterwards if asked; true on success. */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream os = new FileOutputStream(file)) {
            return src.compress(format, 100, os);
        } catch (IOException e) {
            return false;
        } finally {
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
        }
    }
}
