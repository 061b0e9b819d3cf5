/*
 * Shows up to five products with name, model number and a cover image that Glide loads from a path
 * built by ApiManager.getImgPath. Images skip Glide's disk cache and animation and show a
 * placeholder while loading and on error.
 */
package com.dranonix.ld.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranonix.ld.R;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.Products;

public class ProductLikeAdapter extends BaseViewAdapter<Products> {
    /**
     * Shared by all rows; with DiskCacheStrategy.NONE, a rebind that misses the memory cache loads
     * the image from its source again.
     */
    private RequestOptions options = new RequestOptions()
            .error(R.drawable.ic_placeholder)
            .placeholder(R.drawable.ic_placeholder)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.NONE);

    private ApiManager apiManager = new ApiManager();


    public ProductLikeAdapter() {
        super(R.layout.item_product_like);

    }


    @Override
    protected void convert(BaseViewHolder helper, Products item) {
        ImageView cover = helper.getView(R.id.iv_cover);
        helper.setText(R.id.tv_name, item.getProduct_name());
        helper.setText(R.id.tv_model, item.getModel_number());
        Glide.with(mContext)
                .load(apiManager.getImgPath(item.getPreview(), Constants.SDCARD_PRODUCT_PATH))
                .apply(options)
                .into(cover);
    }

    @Override
    public int getItemCount() {
        // Caps the rows at five, so eight products show five and three show three; the count comes
        // from getData alone, not from the base adapter's total.
        int count = getData().size();
        if (count >= 5) {
            return 5;
        } else {
            return count;
        }
    }
}
