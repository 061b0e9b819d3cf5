/*
 * Shows a single stock image: on creation it requests the stock image list from ProductManager and
 * loads the first file into the cover view.
 */
package com.dranonix.ld.activity.mine;

import android.os.Bundle;
import android.widget.ImageView;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.FileBean;
import com.dranonix.ld.model.ListBean;

/**
 * description: 查看库存
 */
public class LookInventoryActivity extends ToolBarActivity {

    private ImageView iv_cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_inventory);
        setTitle("查看库存");
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        getKuCunImg();
    }

    private void getKuCunImg() {
        ProductManager.getInstance().getKuCunImg(new DialogCallback<BaseRespone<ListBean<FileBean>>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<FileBean>>> response) {
                // Only the first file is shown; with none uploaded yet the cover stays empty.
                ListBean<FileBean> data = response.body().data;
                if (data == null || data.getList() == null || data.getList().isEmpty())
                    return;
                // createImgURL turns the stored path into the address that displayCacheImg loads.
                String path = data.getList().get(0).getPath();
                displayCacheImg(ApiManager.createImgURL(path), iv_cover);
            }
        });
    }
}
