// Stand-in for the private org.ql.bundle library: an image loader that can also load at a fixed size;
// also a Banner page loader.
package org.ql.bundle.utils.imgloader;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public abstract class NativeImageLoader extends ImageLoader {

    /** Loads the image decoded at width x height pixels. */
    public abstract void displayImage(Context context, int width, int height, String url, ImageView imageView);
}
