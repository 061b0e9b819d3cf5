/*
 * Sets up the share popup from one set of values: setData stores the fields and image list,
 * chooses the poster or normal layout, fills the card text and QR code, and loads the cover
 * asynchronously into coverBitmap, which the parent's share buttons wait for. The constructor sets
 * video_type to "2". sharePoster opens ProductPosterActivity with the values last given to
 * setData.
 */
package com.dranonix.ld.views.pop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dranonix.ld.activity.product.ProductPosterActivity;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.ShareBean;

import java.util.ArrayList;

public class ShareProductPop extends SharePop {


    public ShareProductPop(Activity context) {
        super(context);
        video_type = "2";
    }

    private ArrayList<String> imgs;


    /**
     * Must be called after construction and before the share buttons are used. Poster mode hides
     * the poster button and shows save. In normal mode a non-empty videoPath shows the video row
     * and requests the platform list; otherwise the image row is shown.
     */
    public void setData(ShareBean shareBean, String name, String model_number, String style, String content, String coverpath, ArrayList<String> imgs, String videoPath, boolean isPoster) {
        this.shareBean = shareBean;
        this.name = name;
        this.model_number = model_number;
        this.style = style;
        this.content = content;
        this.imgs = imgs;
        this.coverPath = coverpath;
        this.isPoster = isPoster;
        this.videoPath = videoPath;
        if (isPoster) {
            tv_share_poster.setVisibility(View.GONE);
            tv_share_save.setVisibility(View.VISIBLE);

            ll_video.setVisibility(View.GONE);
            ll_img.setVisibility(View.VISIBLE);
        } else {
            tv_share_poster.setVisibility(View.VISIBLE);
            tv_share_save.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(videoPath)) {
                ll_video.setVisibility(View.VISIBLE);
                ll_img.setVisibility(View.GONE);
                getShareVideoPlatform();
            } else {
                ll_video.setVisibility(View.GONE);
                ll_img.setVisibility(View.VISIBLE);
            }
        }
        tv_name.setText(name);
        tv_model.setText(model_number);
        tv_style.setText(style);
        tv_content.setText(content);
        if (this.shareBean != null) {
            // The QR image is requested only when a ShareBean was given; otherwise iv_qr keeps
            // whatever the layout shows.
            Glide.with(activity).load(ApiManager.createImgURL(this.shareBean.getMnp_qcode())).apply(options).into(iv_qr);
        }
        // Without a cover path the cover is never loaded, so coverBitmap stays null and the
        // share and save buttons keep refusing.
        if (TextUtils.isEmpty(coverpath)) {
            return;
        }

        // The load is asynchronous, so coverBitmap stays null until onResourceReady runs, and taps
        // on share or save before then are refused by the parent.
        Glide.with(mContext).asBitmap().load(ApiManager.createImgURL(coverpath, ApiManager.IMG_BIG_NO_W)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Log.e("111", "aaa");
                iv_cover.setImageBitmap(resource);
                coverBitmap = resource;
            }
        });

    }

    @Override
    protected void sharePoster() {
        super.sharePoster();
        // Uses the values last stored by setData; the parent has already dismissed the popup
        // before calling this.
        ProductPosterActivity.newIntent(mContext, shareBean, name, model_number, style, content, coverPath, imgs);
    }
}
