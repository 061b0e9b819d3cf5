/*
 * Shows a popup with an image carousel that the user swipes by hand, built from the tip entries
 * that have a path, plus a cancel button that dismisses it. The constructor does all the setup: it
 * inflates the layout, collects the paths, configures the banner with the nested Glide loader, and
 * calls start last.
 */
package com.dranonix.ld.views.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dranonix.ld.R;
import com.dranonix.ld.model.ShareVideoPlatform;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShareGuidePop extends BasePop {

    private RequestOptions options;
    private Banner banner;
    private ImageView btn_cancel;

    public ShareGuidePop(Context context, List<ShareVideoPlatform.TipListBean> data) {
        super(context);
        View view = View.inflate(context, R.layout.window_share_guide, null);
        setContentView(view);

        options = new RequestOptions()
                .error(R.mipmap.icon_place_img)
                .placeholder(R.mipmap.icon_place_img)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        banner = view.findViewById(R.id.banner);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Entries with a null or empty path are dropped, so three tips with one blank path give a
        // two-image carousel, and an all-blank list gives a banner with no images.
        List<String> datas = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (!TextUtils.isEmpty(data.get(i).getPath())) {
                datas.add(data.get(i).getPath());
            }
        }
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(datas);
        banner.setBannerAnimation(Transformer.DepthPage);
        //关闭自动轮播
        banner.isAutoPlay(false);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Banner calls displayImage for each collected path, and Glide loads that path as given into
     * the supplied view.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            Glide.with(context).load(path).into(imageView);

        }
    }
}
