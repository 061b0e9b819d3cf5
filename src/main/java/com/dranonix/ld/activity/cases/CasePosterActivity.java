/*
 * Fills the inherited poster editor with a case's name, text, cover, image list and QR code, all
 * taken from the Intent extras. After the poster is saved, it opens a share popup with the same
 * data. initView hides the model layout and resizes the name, and initData populates the views and
 * the inherited coverPath and imgs fields.
 */
package com.dranonix.ld.activity.cases;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.dranonix.ld.activity.utils.PoserEditActivity;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.ShareBean;
import com.dranonix.ld.views.pop.ShareCasePop;

import java.util.ArrayList;

/**
 * 案例海报编辑
 */
public class CasePosterActivity extends PoserEditActivity {


    private ShareCasePop sharePop;
    private ShareBean shareBean;
    private String content,name;

    /**
     * The cover path goes under the key "coverPath" and the image paths as a string list, the same
     * keys initData reads back.
     */
    public static void newIntent(Context context, ShareBean shareBean,String name,String content,String cover, ArrayList<String> imgs) {
        Intent intent = new Intent(context, CasePosterActivity.class);
        intent.putExtra("ShareBean", shareBean);
        intent.putExtra("name", name);
        intent.putExtra("content", content);
        intent.putExtra("imgs", imgs);
        intent.putExtra("coverPath", cover);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        super.initData();
        shareBean = (ShareBean) getIntent().getSerializableExtra("ShareBean");
        name = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        coverPath = getIntent().getStringExtra("coverPath");
        imgs = getIntent().getStringArrayListExtra("imgs");

        tv_name.setText(name);
        // Null or empty content falls back to the share_text string resource, so the poster starts
        // with default text.
        if (TextUtils.isEmpty(content)) {
            content = getString(com.dranonix.ld.R.string.share_text);
        }
        tv_content.setText(content);
        displayCacheImg(ApiManager.createImgURL(coverPath,ApiManager.IMG_BIG_NO_W),iv_cover);
        mAdapter.setNewData(imgs);

        // The QR image is only loaded when a ShareBean was passed; its mnp_qcode is the image
        // path.
        if (shareBean != null) {
            displayCacheImg(ApiManager.createImgURL(shareBean.getMnp_qcode(), ApiManager.IMG_PERVIEW_NO_W), iv_qr);
        }
    }

    @Override
    public void initView() {
        super.initView();
        ll_model.setVisibility(View.GONE);
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
    }

    @Override
    protected void savePoster() {
        // The parent save runs first, then the share popup opens.
        super.savePoster();
        showSharePop();
    }

    /**
     * 显示分享弹窗
     */
    private void showSharePop() {
        // The popup is created once and reused, but its data is set again on every call. The text
        // comes from what tv_content currently shows, not from the content field.
        if (sharePop == null) {
            sharePop = new ShareCasePop(this);
        }
        sharePop.setData(shareBean, name, tv_content.getText().toString(),coverPath,imgs,true);
        sharePop.showCenter(getWindow().getDecorView());
    }
}
