/*
 * Shows products as a two-column image grid and opens a product's detail screen when a tile is
 * tapped. The fragment sends no request of its own: onRefresh asks the hosting activity to load
 * favourites or browse records. The public setProductData and setStopFresh let the rows and the
 * end of the refresh be handed back. The int type read from the arguments only decides, for each
 * row, whether the favourite icon shows. initView must have built mAdapter before setProductData
 * is called.
 */
package com.dranonix.ld.fragment.minefragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.mine.BrowseRecordActivity;
import com.dranonix.ld.activity.mine.CollectActivity;
import com.dranonix.ld.activity.mine.RecordAndCollectBaseActivity;
import com.dranonix.ld.activity.product.ProductDetailActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.fragment.ListFragment;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.Products;
import com.dranonix.ld.utils.GridDividerItemDecoration;

import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.imgloader.ImgGlideLoader;

public class ProductRCFragment extends ListFragment implements BaseQuickAdapter.OnItemClickListener {
      private BaseViewAdapter<Products> mAdapter;
      private int                       type;
      private ImgGlideLoader            imgGlideLoader;
      
      /**
       * Stores type under the key "Type" that onCreate reads; putSerializable boxes the int to an
       * Integer, and getInt still reads it back as an int.
       */
      public static ProductRCFragment newInstance(int type) {
            ProductRCFragment fragment = new ProductRCFragment();
            Bundle args = new Bundle();
            args.putSerializable("Type", type);
            fragment.setArguments(args);
            return fragment;
      }
      
      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                  // Without arguments, type keeps its default of 0.
                  type = getArguments().getInt("Type");
            }
      }
      
      @Override
      public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The first load runs here, once the fragment is attached, because loadData picks its
            // source from the class of getActivity().
            onRefresh();
      }
      
      private void loadData() {
            // Only these two host classes trigger a load; under any other activity nothing is
            // requested and nothing ends the refresh spinner. The argument 2 is passed to
            // getCustomerRecord as it stands.
            if (getActivity() instanceof CollectActivity) {
                  ((CollectActivity) getActivity()).getProductFav();
            } else if (getActivity() instanceof BrowseRecordActivity) {
                  ((BrowseRecordActivity) getActivity()).getCustomerRecord(2);
            }
      }
      
      /**
       * Replaces every row with the given list; mAdapter is null until initView has run.
       */
      public void setProductData(List<Products> dataBean) {
            mAdapter.setNewData(dataBean);
      }
      
      /**
       * Ends the pull-to-refresh animation that onRefresh started.
       */
      public void setStopFresh() {
            getSwipeRefreshLayout().setRefreshing(false);
      }
      
      @Override
      protected void initView(RecyclerView rcl_view) {
            final ApiManager apiManager = new ApiManager();
            imgGlideLoader = new ImgGlideLoader();
            mAdapter = new BaseViewAdapter<Products>(R.layout.item_product) {
                  @Override
                  protected void convert(BaseViewHolder baseViewHolder, Products collectsBean) {
                        // RECORD hides the favourite icon and every other value shows it. Both
                        // branches set visibility because rows are recycled.
                        if (type == RecordAndCollectBaseActivity.RECORD) {
                              baseViewHolder.setVisible(R.id.iv_favorite, false);
                        } else {
                              baseViewHolder.setVisible(R.id.iv_favorite, true);
                        }
                        baseViewHolder.setText(R.id.tv_name, collectsBean.getModel_number());
                        baseViewHolder.setText(R.id.tv_type, collectsBean.getProduct_name());
                        ImageView mIvImg = baseViewHolder.getView(R.id.iv_img);
                        // The image location comes from ApiManager.getImgPath, built from the
                        // row's preview and the product storage path constant, and is then loaded
                        // into this row's ImageView.
                        imgGlideLoader.dispalyImg(getActivity(), apiManager.getImgPath(collectsBean.getPreview(), Constants.SDCARD_PRODUCT_PATH), mIvImg);
                  }
            };
            // Two columns, so products are laid out as pairs of tiles.
            rcl_view.setLayoutManager(new GridLayoutManager(mContext, 2));
            // Both spacing sizes are 3dp converted to pixels for the current screen, and the gaps
            // are drawn in white.
            rcl_view.addItemDecoration(new GridDividerItemDecoration(ConvertUtils.dp2px(3, _mActivity), ConvertUtils.dp2px(3, _mActivity), Color.WHITE));
            rcl_view.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
      }
      
      @Override
      public void onRefresh() {
            loadData();
      }
      
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Products products = mAdapter.getItem(position);
            Intent intent = new Intent(mContext, ProductDetailActivity.class);
            // The detail screen receives only the product id under "PRODUCT_ID", not the whole
            // row.
            intent.putExtra("PRODUCT_ID", products.getId());
            startActivity(intent);
      }
      
      
}
