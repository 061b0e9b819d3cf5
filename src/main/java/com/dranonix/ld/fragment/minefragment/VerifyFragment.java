/*
 * Lists staff registration requests and lets the user approve or reject each pending one.
 * getMemberList fetches the members for the type given at creation and replaces the rows. It runs
 * when the fragment is first attached, on pull-to-refresh, after each approve or reject succeeds,
 * and when the detail screen returns RESULT_OK. Rows whose ischeck is "1" show as reviewed with no
 * buttons, and every other row shows as pending with the two action buttons. Tapping a row opens
 * the detail screen for that staff member.
 */
package com.dranonix.ld.fragment.minefragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.mine.VerifyDtlActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.fragment.ListFragment;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.Staff;
import com.dranonix.ld.model.StaffBean;

import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.views.recyclerview.ItemDividerDecoration;

public class VerifyFragment extends ListFragment {
      private BaseViewAdapter<Staff> mAdapter;
      private String                 type;
      
      /**
       * The type string is stored under "Type" and later sent as it stands as the first argument
       * of getMemberList.
       */
      public static VerifyFragment newInstance(String type) {
            VerifyFragment fragment = new VerifyFragment();
            Bundle args = new Bundle();
            args.putString("Type", type);
            fragment.setArguments(args);
            return fragment;
      }
      
      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                  type = getArguments().getString("Type");
            }
      }
      
      private void getMemberList() {
            // The two middle arguments are null, and the reply is handled by a JsonCallback rather
            // than the DialogCallback that changeMemberStatus uses.
            MineManager.getInstance().getMemberList(type, null, null, new JsonCallback<BaseRespone<StaffBean>>() {
                  @Override
                  public void onSuccess(Response<BaseRespone<StaffBean>> response) {
                        StaffBean body = response.body().data;
                        // A null data body keeps the current rows.
                        if (body != null) {
                              // An empty or null list clears the rows, so a reload that returns
                              // no entries empties the screen.
                              mAdapter.setNewData(body.getList());
                        }
                  }
                  
                  @Override
                  public void onFinish() {
                        super.onFinish();
                        // Stops the spinner after every request, whether it succeeded or failed.
                        getSwipeRefreshLayout().setRefreshing(false);
                  }
            });
            
      }
      
      @Override
      public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The first load runs once the fragment is attached to its activity.
            onRefresh();
      }
      
      @Override
      protected void initView(RecyclerView rcl_view) {
            mAdapter = new BaseViewAdapter<Staff>(R.layout.item_verify) {
                  @Override
                  protected void convert(BaseViewHolder baseViewHolder, final Staff data) {
                        RelativeLayout layout = baseViewHolder.getView(R.id.layout);
                        // Only the exact string "1" counts as reviewed, and the isEmpty check
                        // keeps a null ischeck from reaching equals. Any other value, null and
                        // empty included, shows as pending. Both branches set the action layout's
                        // visibility because rows are recycled.
                        if (!TextUtils.isEmpty(data.getIscheck()) && data.getIscheck().equals("1")) {
                              layout.setVisibility(View.GONE);
                              baseViewHolder.setText(R.id.tv_status, "状态：已审核");
                        } else {
                              layout.setVisibility(View.VISIBLE);
                              baseViewHolder.setText(R.id.tv_status, "状态：待审核");
                              TextView mPass = baseViewHolder.getView(R.id.tv_pass);
                              TextView mUnPass = baseViewHolder.getView(R.id.tv_unpass);
                              // The listeners are set again on every bind so that each one
                              // captures this row's Staff; a reused view would otherwise act on an
                              // earlier row. Pass sends status "1" and unpass sends "2".
                              mPass.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                          changeMemberStatus(data.getId(), "1");
                                    }
                              });
                              mUnPass.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                          changeMemberStatus(data.getId(), "2");
                                    }
                              });
                        }
                        // The real name is put into the title's format string; a null name prints
                        // as "null".
                        baseViewHolder.setText(R.id.tv_title, String.format("%s的注册申请", data.getRealname()));
                        baseViewHolder.setText(R.id.tv_time, StringUtils.null2Length0(data.getCreate_time()));
                  }
            };
            rcl_view.setLayoutManager(new LinearLayoutManager(mContext));
            ItemDividerDecoration itemDecoration = new ItemDividerDecoration(mContext);
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.drawable_itemdecoration));
            rcl_view.addItemDecoration(itemDecoration);
            rcl_view.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                  @Override
                  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Staff s = mAdapter.getItem(position);
                        Intent intent = new Intent(getActivity(), VerifyDtlActivity.class);
                        intent.putExtra("staffId", s.getId());
                        // The request code must match the case in onActivityResult, which reloads
                        // the list only when the detail screen returns RESULT_OK.
                        startActivityForResult(intent, VerifyDtlActivity.VERIFYDTLCODE);
                  }
            });
      }
      
      private void changeMemberStatus(String id, String status) {
            // A successful change reloads the whole list, so the row takes its new state from
            // server data instead of being edited in place.
            MineManager.getInstance().changeMemberStatus(id, status, new DialogCallback<BaseRespone<String>>(getActivity()) {
                  @Override
                  public void onSuccess(Response<BaseRespone<String>> response) {
                        getMemberList();
                  }
            });
      }
      
      @Override
      public void onRefresh() {
            getMemberList();
            
      }
      
      
      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                  switch (requestCode) {
                        case VerifyDtlActivity.VERIFYDTLCODE:
                              // Reloads through onRefresh, the same path as pull-to-refresh.
                              onRefresh();
                              break;
                  }
            }
      }
      
      
}
