/*
 * Shows products similar to one product in a two-column grid. Each card shows the name, English
 * name, cover, video tag and a favorite toggle. The list loads once on creation. Tapping a card
 * opens that product's details, and tapping the heart toggles the favorite on the server and
 * updates the icon from the reply.
 */
package com.dranonix.ld.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.OfflineFavManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.Products;
import com.dranonix.ld.utils.GridDividerItemDecoration;

import java.util.List;

import org.ql.bundle.utils.ConvertUtils;

public class ProductSameActivity extends BaseActivity {

    private LinearLayout ll_black;

    private RecyclerView recyclerView;
    /**
     * Builds cover paths against the product SD card directory.
     */
    private ApiManager apiManager = new ApiManager();
    private TextView tv_bar_title;
    private String product_id;


    /**
     * product_id names the product whose similar items are listed.
     */
    public static void newIntent(Context context, String product_id) {
        Intent intent = new Intent(context, ProductSameActivity.class);
        intent.putExtra("product_id", product_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_same);

        ll_black = (LinearLayout) findViewById(R.id.ll_black);

        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // White dividers of 7dp and 24dp, plus one under the last row.
        recyclerView.addItemDecoration(new GridDividerItemDecoration(ConvertUtils.dp2px(7f, this),
                ConvertUtils.dp2px(24f, this), Color.WHITE).setAddBottomDivider(true));
        recyclerView.setAdapter(mAdapter);

        product_id = getIntent().getStringExtra("product_id");
        tv_bar_title.setText("同类推荐");

        getProductSame();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Products item = mAdapter.getItem(position);
                // Opens the detail page with the product id only, without a request code.
                ProductDetailActivity.newIntent(mActivity, item.getId());
            }
        });

        ll_black.setOnClickListener(new OnBackClickListener());

    }

    BaseQuickAdapter<Products, BaseViewHolder> mAdapter = new BaseQuickAdapter<Products, BaseViewHolder>(R.layout.item_product_same) {
        @Override
        protected void convert(BaseViewHolder holder, Products item) {

            ImageView iv_cover = holder.getView(R.id.iv_cover);
            ImageView iv_fav = holder.getView(R.id.iv_fav);
            // The heart starts from the item's own favorite flag.
            iv_fav.setSelected(item.isFav());

            // The item's video flag is passed to setGone for the video tag.
            holder.setGone(R.id.iv_video_tag, item.isVideo());

            holder.setText(R.id.tv_name, item.getProduct_name());
            holder.setText(R.id.tv_type, item.getProduct_name_en());
            // With no preview, the no-data text is toggled and no image loads. Otherwise the cover
            // path is resolved and loaded from cache.
            if (TextUtils.isEmpty(item.getPreview())) {
                holder.setGone(R.id.tv_notData, true);
            } else {
                holder.setGone(R.id.tv_notData, false);
                String url = apiManager.getImgPath(item.getPreview(),  Constants.SDCARD_PRODUCT_PATH);
                displayCacheImg(url, iv_cover);
            }

            // The listener is set on every bind, so a recycled card toggles the product it
            // currently shows. The product in the reply gives the new state.
            iv_fav.setOnClickListener(v -> OfflineFavManager.getInstance().productFav(item.getId(), ProductSameActivity.this, response -> {
                Products products = response.body().data;
                iv_fav.setSelected(products.isFav());
                // is_fav of 1 means the product is now favorited; any other value means it was
                // removed.
                showTipWindow(products.getIs_fav() == 1 ? "已收藏" : "已取消收藏");
            }));
        }
    };

    private void getProductSame() {
        ProductManager.getInstance().getProductSame(product_id, new DialogCallback<BaseRespone<ListBean<Products>>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<Products>>> response) {

                List<Products> list = response.body().data.getList();
                // The whole returned list replaces the adapter data at once.
                mAdapter.setNewData(list);
            }
        });
    }
}
