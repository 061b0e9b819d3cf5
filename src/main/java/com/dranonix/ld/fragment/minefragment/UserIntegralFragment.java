/*
 * Shows the users' points ranking, with a header for the signed-in user's own rank, points, name,
 * shop and avatar. It extends BaseFragment rather than ListFragment, so it inflates
 * fragment_user_integral itself and wires its own SwipeRefreshLayout. onRefresh calls
 * userIntegralRanking, whose success path hands the response to loadData, and onFinish stops the
 * spinner. loadData fills the list, the header and the host IntegralActivity. Tapping the header
 * scrolls the list to the row whose rank matches the rank shown in the header.
 */
package com.dranonix.ld.fragment.minefragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.mine.IntegralActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.fragment.BaseFragment;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.IntegralBean;
import com.dranonix.ld.model.UserInfo;

import java.util.List;

import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.views.recyclerview.ItemDividerDecoration;

/**
 * Listens for row taps, pull-to-refresh and clicks on the avatar and the header strip.
 */
public class UserIntegralFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
      private BaseViewAdapter<IntegralBean.ListBean> mAdapter;
      private RecyclerView                           mRecyclerView;
      private SwipeRefreshLayout                     mSwiperefresh;
      private TextView                               mTvRanking;
      private TextView                               mTvIntegral;
      private ImageView                              mIvHeadImg;
      private TextView                               mTvName;
      private TextView                               mTvShopName;
      private LinearLayout                           mLayoutUserIntegral;
      private View view;
      
      public static UserIntegralFragment newInstance() {
            UserIntegralFragment fragment = new UserIntegralFragment();
            
            return fragment;
      }
      
      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
            }
            // The first request starts from onCreate. Its result is applied through loadData,
            // which writes to the views that initView looks up.
            onRefresh();
      }
      
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with attachToRoot false because the fragment manager adds the returned view
            // to the container itself.
            View view = inflater.inflate(R.layout.fragment_user_integral, container, false);
            initView(view);
            return view;
      }
      
      /**
       * rcl_view here is the root of the inflated fragment layout, not the list, and every view
       * below is looked up inside it.
       */
      protected void initView(View rcl_view) {
            mRecyclerView = rcl_view.findViewById(R.id.recyclerView);
            mIvHeadImg = rcl_view.findViewById(R.id.iv_head_img);
            mTvName = rcl_view.findViewById(R.id.tv_name);
            mTvShopName = rcl_view.findViewById(R.id.tv_shop_name);
            mSwiperefresh = rcl_view.findViewById(R.id.swiperefresh);
            mTvRanking = rcl_view.findViewById(R.id.tv_ranking);
            mTvIntegral = rcl_view.findViewById(R.id.tv_integral);
            // Avatar clicks go to onClick, where the avatar case has no action.
            mIvHeadImg.setOnClickListener(this);
            mAdapter = new BaseViewAdapter<IntegralBean.ListBean>(R.layout.item_integral) {
                  @Override
                  protected void convert(BaseViewHolder baseViewHolder, final IntegralBean.ListBean data) {
                        TextView tv_integral_num = baseViewHolder.getView(R.id.tv_integral_num);
                        // Same medal rule as the shop ranking: ranks 1 to 3 get an image and no
                        // text, and any other rank shows its number with the background cleared.
                        // Both are set on every bind because rows are recycled.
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
                        ImageView headImg = baseViewHolder.getView(R.id.head_img);
                        // item_integral is the same row layout the shop ranking uses, whose binder
                        // never touches head_img; this binder makes the image visible on every
                        // bind.
                        headImg.setVisibility(View.VISIBLE);
                        // The avatar URL is built by ApiManager.createImgURL from the row's
                        // headimg and loaded with the base class's round head-image options.
                        Glide(ApiManager.createImgURL(StringUtils.null2Length0(data.getHeadimg()))).apply(getHeadImgRoundOptions()).into(headImg);
                        baseViewHolder.setText(R.id.tv_name, StringUtils.null2Length0(data.getRealname()));
                        baseViewHolder.setText(R.id.tv_shop, StringUtils.null2Length0(data.getShopAndTypeName()));
                        baseViewHolder.setText(R.id.tv_num, StringUtils.null2Length0(data.getIntegral()));
                  }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            ItemDividerDecoration itemDecoration = new ItemDividerDecoration(mContext);
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.drawable_itemdecoration));
            mRecyclerView.addItemDecoration(itemDecoration);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
            // Pull-to-refresh calls onRefresh on this fragment, which sends the ranking request
            // again.
            mSwiperefresh.setOnRefreshListener(this);
            
            mLayoutUserIntegral = (LinearLayout) rcl_view.findViewById(R.id.layout_user_integral);
            mLayoutUserIntegral = (LinearLayout) rcl_view.findViewById(R.id.layout_user_integral);
            // Tapping the header strip runs the scroll-to-own-rank case in onClick.
            mLayoutUserIntegral.setOnClickListener(this);
      }
      
      
      private void userIntegralRanking() {
            MineManager.getInstance().getIntegralRanking(new DialogCallback<BaseRespone<IntegralBean>>(mActivity) {
                  @Override
                  public void onSuccess(Response<BaseRespone<IntegralBean>> response) {
                        IntegralBean dataList = response.body().data;
                        // loadData receives the whole response data, not just the list, because
                        // the header and the host activity need the other fields.
                        loadData(dataList);
                        
                  }
                  
                  @Override
                  public void onFinish() {
                        super.onFinish();
                        // Stops the spinner once the request ends, whether it succeeded or failed.
                        mSwiperefresh.setRefreshing(false);
                  }
            });
      }
      
      private void loadData(IntegralBean dataList) {
            // A null list leaves the current rows in place, but the header is still updated. The
            // host must be an IntegralActivity, because the cast fails for any other activity, and
            // it is given the whole response.
            List<IntegralBean.ListBean> list = dataList.getList();
            if (list != null) {
                  mAdapter.setNewData(list);
            }
            ((IntegralActivity) mActivity).setData(dataList);
            mTvIntegral.setText(StringUtils.null2Length0(dataList.getMy_integral()));
            // onClick later parses this rank text back to an int to find the matching row.
            mTvRanking.setText(StringUtils.null2Length0(dataList.getMy_ranking()));
            
            // The header's name, shop and avatar come from the locally stored user, not from the
            // ranking response.
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            mTvName.setText(StringUtils.null2Length0(userInfo.getRealname()));
            mTvShopName.setText(userInfo.getShopAndTypeName());
            Glide(ApiManager.createImgURL(StringUtils.null2Length0(userInfo.getHeadimg()))).apply(getHeadImgRoundOptions()).into(mIvHeadImg);
      }
      
      @Override
      public void onRefresh() {
            userIntegralRanking();
      }
      
      @Override
      public void onClick(View v) {
            switch (v.getId()) {
                  case R.id.iv_head_img:
                        break;
                  case R.id.layout_user_integral:
                        // scroll the list to the entry holding the user's own ranking
                        List<IntegralBean.ListBean> data = mAdapter.getData();
                        // An empty list skips the search. Example: the header shows "7" and the
                        // rows hold ranks 1 to 20 in order, so the loop matches index 6 and
                        // scrolls there. Text that is not a number leaves rank at 0, which matches
                        // only a row ranked 0.
                        if (data != null && data.size() > 0) {
                              for (int i = 0; i < data.size(); i++) {
                                    int rank = 0;
                                    try {
                                          // The header text is parsed again on each pass of the
                                          // loop; a parse failure is printed and that pass carries
                                          // on with rank 0.
                                          rank = Integer.parseInt(mTvRanking.getText().toString());
                                    } catch (NumberFormatException e) {
                                          e.printStackTrace();
                                    }
                                    IntegralBean.ListBean bean = data.get(i);
                                    // The first row with the matching rank wins, and the search
                                    // stops there.
                                    if (rank == bean.getRanking()) {
                                          mRecyclerView.scrollToPosition(i);
                                          break;
                                    }
                              }
                        }
                        break;
            }
      }
      
    @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
      }

}
