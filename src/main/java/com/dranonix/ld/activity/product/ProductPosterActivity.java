/*
 * Fills the inherited poster editor with a product's name, model, style, text, cover and image
 * list from the launch intent. After the poster is saved, it opens a share popup with the same
 * data. The text falls back to the default share string when none is given, and the QR image loads
 * only when a share bean was passed.
 */
package com.dranonix.ld.activity.product;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dranonix.ld.activity.utils.PoserEditActivity;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.ShareBean;
import com.dranonix.ld.views.pop.ShareProductPop;

import java.util.ArrayList;

public class ProductPosterActivity extends PoserEditActivity {

    private ShareProductPop sharePop;
    private ShareBean shareBean;

    private String name;
    private String model_number;
    private String content;
    private String style;

    /**
     * Keys written here must match those read back in initData.
     */
    public static void newIntent(Context context, ShareBean shareBean, String name, String model_number, String style,
                                 String content, String cover, ArrayList<String> imgPaths) {
        Intent intent = new Intent(context, ProductPosterActivity.class);
        intent.putExtra("ShareBean", shareBean);
        intent.putExtra("name", name);
        intent.putExtra("model_number", model_number);
        intent.putExtra("content", content);
        intent.putExtra("style", style);
        intent.putExtra("imgs", imgPaths);
        intent.putExtra("coverPath", cover);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // The base setup runs first, so the inherited views and adapter exist before they are
        // filled.
        super.initData();

        shareBean = (ShareBean) getIntent().getSerializableExtra("ShareBean");
        name = getIntent().getStringExtra("name");
        model_number = getIntent().getStringExtra("model_number");
        content = getIntent().getStringExtra("content");
        style = getIntent().getStringExtra("style");
        coverPath = getIntent().getStringExtra("coverPath");
        imgs = getIntent().getStringArrayListExtra("imgs");

        tv_name.setText(name);
        tv_model.setText(model_number);
        tv_style.setText(style);

        if (TextUtils.isEmpty(content)) {
            // Empty or missing text falls back to the default share text.
            content = getString(com.dranonix.ld.R.string.share_text);
        }

        tv_content.setText(content);

        // The cover path is turned into a large-image URL before loading.
        displayCacheImg(ApiManager.createImgURL(coverPath, ApiManager.IMG_BIG_NO_W), iv_cover);

        mAdapter.setNewData(imgs);

        if (shareBean != null) {
            displayCacheImg(ApiManager.createImgURL(shareBean.getMnp_qcode(), ApiManager.IMG_PERVIEW_NO_W), iv_qr);
        }

    }

    @Override
    protected void savePoster() {
        // The share popup opens after the base class saves the poster.
        super.savePoster();
        showSharePop();
    }

    private void showSharePop() {

        // Built once and reused; its data is refreshed on every show.
        if (sharePop == null) {
            sharePop = new ShareProductPop(this);
        }

        // Sends the text as currently shown on the poster, which may differ from the launch text.
        sharePop.setData(shareBean, name, model_number, style, tv_content.getText().toString(),
                coverPath, imgs, "", true);
        sharePop.showCenter(getWindow().getDecorView());
    }




}
