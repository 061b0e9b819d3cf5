// Stand-in for the private org.ql.bundle library: loads an image (URL, path, file, resource id…) into an
// ImageView with Glide; also a Banner page loader.
package org.ql.bundle.utils.imgloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class ImgGlideLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        dispalyImg(context, path, imageView);
    }

    public void dispalyImg(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
