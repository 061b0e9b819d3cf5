/*
 * Case-sharing variant of SharePop that fills the inherited views with a case's name, content, QR
 * code and cover image, hides the model and video sections, and shows either a poster button or a
 * save button. setData must run before sharing, since sharePoster passes the stored share bean,
 * texts, cover path and image list on to CasePosterActivity.
 */
package com.dranonix.ld.views.pop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dranonix.ld.activity.cases.CasePosterActivity;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.ShareBean;

import java.util.ArrayList;

/**
 * 案例分享
 */

public class ShareCasePop extends SharePop {

    /**
     * Case image paths passed unchanged to the poster screen; this class never displays them.
     */
    private ArrayList<String> imgs;

    public ShareCasePop(Activity activity) {
        super(activity);
        ll_model.setVisibility(View.GONE);
        // Case titles are shown at 20 sp, set in the constructor so that every setData call keeps
        // that size.
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
    }

    public void setData(ShareBean shareBean, String name, String content,String coverPath, ArrayList<String> imgs, boolean isPoster) {
        this.shareBean = shareBean;
        this.name = name;
        this.content = content;
        this.imgs = imgs;
        this.coverPath = coverPath;
        this.isPoster= isPoster;

        ll_video.setVisibility(View.GONE);
        ll_img.setVisibility(View.VISIBLE);

        // In poster mode the poster button is replaced by the save button; otherwise only the
        // poster button shows.
        if (isPoster){
            tv_share_poster.setVisibility(View.GONE);
            tv_share_save.setVisibility(View.VISIBLE);
        }else {
            tv_share_poster.setVisibility(View.VISIBLE);
            tv_share_save.setVisibility(View.GONE);
        }

        tv_name.setText(name);
        tv_content.setText(content);
        // The QR code is loaded only when a share bean is given; without one, iv_qr keeps whatever
        // it showed before.
        if (this.shareBean!= null){
            Glide.with(activity).load(ApiManager.createImgURL(this.shareBean.getMnp_qcode())).apply(options).into(iv_qr);
        }

        // The cover is fetched whenever there is a cover path, whatever the case images hold.
        // coverBitmap keeps its previous value until the asynchronous load finishes.
        if (!TextUtils.isEmpty(coverPath)){
            //初始化封面图片
            Glide.with(mContext).asBitmap().load(ApiManager.createImgURL(coverPath,ApiManager
                    .IMG_BIG_NO_W)).into
                    (new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable
                                Transition<? super Bitmap> transition) {
                            iv_cover.setImageBitmap(resource);
                            coverBitmap = resource;
                        }
                    });
        }
    }

    @Override
    protected void sharePoster() {
        // The inherited poster handling runs first, then the poster screen opens with the values
        // stored by setData.
        super.sharePoster();
        CasePosterActivity.newIntent(mContext,shareBean,name,content,coverPath,imgs);
    }
}
