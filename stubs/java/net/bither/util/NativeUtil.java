// Stand-in for Bither's libjpeg NativeUtil (net.bither.util), plain: decodes with Android's BitmapFactory instead of the native library.
package net.bither.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class NativeUtil {

    /** The image file decoded at full size, or null when it cannot be decoded. */
    public static Bitmap getBitmapFromFile(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }
}
