/*
 * Shows a ranking of shops by points, one row per shop, and reloads it on pull-to-refresh.
 * onRefresh calls shopIntegral, which asks MineManager for the ranking through a DialogCallback.
 * On success the returned list replaces the adapter rows, and onFinish stops the refresh spinner.
 * The row binder draws a medal image for ranks 1 to 3 and the plain number for every other rank.
 */
package com.dranonix.ld.fragment.minefragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.fragment.ListFragment;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ShopIntegralBean;

import java.util.List;

import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.views.recyclerview.ItemDividerDecoration;

public class ShopIntegralFragment extends ListFragment implements BaseQuickAdapter.OnItemClickListener {
      private BaseViewAdapter<ShopIntegralBean.ListBean> mAdapter;
      
      public static ShopIntegralFragment newInstance() {
            ShopIntegralFragment fragment = new ShopIntegralFragment();
            
            return fragment;
      }
      
      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
            }
            // The first request is sent from onCreate, so it is already running while the view and
            // adapter are being built.
            onRefresh();
      }
      
      private void shopIntegral() {
            MineManager.getInstance().getShopIntegralRanking(new DialogCallback<BaseRespone<ShopIntegralBean>>(mActivity) {
                  @Override
                  public void onSuccess(Response<BaseRespone<ShopIntegralBean>> response) {
                        ShopIntegralBean dataList = response.body().data;
                        List<ShopIntegralBean.ListBean> list = dataList.getList();
                        // A null list keeps whatever rows were showing, while an empty list clears
                        // them.
                        if (list != null) {
                              mAdapter.setNewData(list);
                        }
                  }
                  
                  // onFinish runs once the request ends, whether it succeeded or failed, so the
                  // spinner stops after an error as well.
                  @Override
                  public void onFinish() {
                        super.onFinish();
                        getSwipeRefreshLayout().setRefreshing(false);
                  }
            });
      }
      
      
      @Override
      protected void initView(RecyclerView rcl_view) {
            mAdapter = new BaseViewAdapter<ShopIntegralBean.ListBean>(R.layout.item_integral) {
                  @Override
                  protected void convert(BaseViewHolder baseViewHolder, final ShopIntegralBean.ListBean data) {
                        TextView tv_integral_num = baseViewHolder.getView(R.id.tv_integral_num);
                        // Ranks 1, 2 and 3 use medal drawables with empty text. For example, rank
                        // 2 shows the second-place image and no digits, while rank 12 shows "12"
                        // on no background. Every branch sets both the text and the background
                        // because a recycled row still holds the previous row's values.
                        if (data.getRanking() == 1) {
                              tv_integral_num.setBackground(getResources().getDrawable(R.mipmap.icon_integral_first2x));
                              tv_integral_num.setText("");
                        } else if (data.getRanking() == 2) {
                              tv_integral_num.setBackground(getResources().getDrawable(R.mipmap.icon_integral_second2x));
                              tv_integral_num.setText("");
                        } else if (data.getRanking() == 3) {
                              tv_integral_num.setBackground(getResources().getDrawable(R.mipmap.icon_integral_thied2x));
                              tv_integral_num.setText("");
                        } else {
                              tv_integral_num.setText(String.valueOf(data.getRanking()));
                              tv_integral_num.setBackground(null);
                        }
                        baseViewHolder.setText(R.id.tv_name, StringUtils.null2Length0(data.getShop_name()));
                        baseViewHolder.setText(R.id.tv_shop, StringUtils.null2Length0(data.getShop_address()));
                        baseViewHolder.setText(R.id.tv_num, StringUtils.null2Length0(data.getIntegral()));
                  }
            };
            // A vertical list with a drawable divider between rows, unlike the two-column product
            // grid.
            rcl_view.setLayoutManager(new LinearLayoutManager(mContext));
            ItemDividerDecoration itemDecoration = new ItemDividerDecoration(mContext);
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.drawable_itemdecoration));
            rcl_view.addItemDecoration(itemDecoration);
            rcl_view.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
      }
      
      @Override
      public void onRefresh() {
            shopIntegral();
      }
      
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
      }
      
      
}
