// Stand-in for the private org.ql.bundle library: NativeImageLoader over Glide.
package org.ql.bundle.utils.imgloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader extends NativeImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    @Override
    public void displayImage(Context context, int width, int height, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions().override(width, height)).into(imageView);
    }
}
