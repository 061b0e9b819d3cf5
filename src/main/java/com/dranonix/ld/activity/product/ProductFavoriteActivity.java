/*
 * Lists the user's favorite products in a two-column grid by filling in the hooks of the shared
 * FavoriteActivity base: the search request, layout, divider, item binding and item click. Each
 * search replaces the whole list with the server's result, or with the empty view when nothing
 * comes back. Tapping a product opens its detail page with REQUEST_CODE, so the result comes back
 * through this screen.
 */
package com.dranonix.ld.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.FavoriteActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.Products;
import com.dranonix.ld.utils.GridDividerItemDecoration;

import java.util.List;

import org.ql.bundle.utils.ConvertUtils;

public class ProductFavoriteActivity extends FavoriteActivity<Products> {

    /**
     * Opened for a result, so the caller learns when this screen finishes.
     */
    public static void newIntent(Activity context, int request) {
        Intent intent = new Intent(context, ProductFavoriteActivity.class);
        context.startActivityForResult(intent, request);
    }

    @Override
    protected void onSearch(String query) {
        // query goes straight into the favorites request, and the dialog callback handles the
        // request.
        ProductManager.getInstance().getProductFav(query, new DialogCallback<BaseRespone<ListBean<Products>>>(this) {
                    @Override
                    public void onSuccess(Response<BaseRespone<ListBean<Products>>> response) {
                        ListBean<Products> data = response.body().data;
                        // A null data object or a null or empty list clears the items and installs
                        // the empty view.
                        if (data == null || data.getList() == null || data.getList().isEmpty()) {
                            getAdapter().setNewData(null);
                            getAdapter().setEmptyView(getEmptyView());
                        } else {
                            List<Products> mData = data.getList();
                            // A non-empty result replaces the current items wholesale.
                            getAdapter().setNewData(mData);
                        }
                    }
                });
    }

    @Override
    public RecyclerView.ItemDecoration getDecoration() {
        // A single 3dp spacing between grid cells.
        return new GridDividerItemDecoration(ConvertUtils.dp2px(3f, this));
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new GridLayoutManager(this, 2);
    }

    @Override
    protected BaseViewAdapter<Products> setAdapter() {
        return new BaseViewAdapter<Products>(R.layout.item_product) {
            @Override
            protected void convert(BaseViewHolder holder, Products item) {
                ImageView iv_favorite = holder.getView(R.id.iv_favorite);
                // Every item here is a favorite, so the heart is always shown as selected.
                iv_favorite.setSelected(true);

                holder.setText(R.id.tv_name, item.getModel_number());
                holder.setText(R.id.tv_type, item.getType_name());

                // The preview image URL is built from the product's preview path.
                String url = ApiManager.createImgURL(item.getPreview(), ApiManager.IMG_PERVIEW);
                displayImg(url, holder.getView(R.id.iv_img));
            }
        };
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

       // Looks the product up by position in the adapter's current data.
       ProductDetailActivity.newIntent(this, getAdapter().getItem(position).getId(), REQUEST_CODE);

    }

    @Override
    protected boolean showRecordLayout() {
        // Turns on the base class's record layout for this screen.
        return true;
    }


}
