/*
 * Lists the current user's own cases, filtered by the type argument, and lets each row be edited,
 * deleted or withdrawn. Loading runs from onActivityCreated or pull-to-refresh, through onRefresh,
 * to initDatas and MineManager.getMyCaseList. The adapter fills the list. Each row's action button
 * picks delete or withdraw from the case's ischeck value: delete calls delCase and removes the
 * row, and withdraw opens one shared confirmation dialog. Because the dialog's listener is built
 * once, the case it acts on is passed through the mBackCaseId and mBackCaseType fields, which each
 * showBackCase call overwrites. A withdraw for a case whose ischeck is "1" is refused until a
 * reason is entered.
 */
package com.dranonix.ld.fragment.minefragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.cases.AddCasesActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.fragment.ListFragment;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CasesManager;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.ListBean;
import com.willy.ratingbar.ScaleRatingBar;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.NumberUtils;
import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.ToastUtils;
import org.ql.bundle.views.BottomSheet.AlertView;
import org.ql.bundle.views.recyclerview.ItemDividerDecoration;

public class CaseManagerFragment extends ListFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Bundle key under which newInstance stores the list type and onCreate reads it back.
     */
    public static final String TYPE = "Type";
    /**
     * Stays null when the fragment has no arguments, and is passed as-is to getMyCaseList.
     */
    private String type;
    private BaseViewAdapter<CasesBean> mAdapter;
    /**
     * Created together with the dialog on the first showBackCase call, and null until then.
     */
    EditText editText;
    /**
     * Built once on the first withdraw and reused for every later one.
     */
    AlertView mBackCasAlertView;
    // 当前撤回对话框对应的案例
    private String mBackCaseId;
    /**
     * ischeck value of the case whose withdraw dialog is open. The dialog listener checks it to
     * decide whether a reason is required.
     */
    private String mBackCaseType;

    public static CaseManagerFragment newInstance(String type) {
        CaseManagerFragment fragment = new CaseManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onRefresh();
    }

    /**
     * 加载数据
     */
    public void initDatas() {

        // The second request argument is always an empty string here.
        MineManager.getInstance().getMyCaseList(type, "", new JsonCallback<BaseRespone<ListBean<CasesBean>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CasesBean>>> response) {
                ListBean<CasesBean> list = response.body().data;
                if (list != null) {
                    // Only a non-null, non-empty list replaces the rows, so an empty result leaves
                    // the previous rows showing.
                    if (list.getList() != null && list.getList().size() > 0) {
                        mAdapter.setNewData(list.getList());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs in onFinish, so the spinner is cleared even when onSuccess is not reached.
                getSwipeRefreshLayout().setRefreshing(false);
            }
        });

    }

    @Override
    protected void initView(RecyclerView recyclerView) {
        mAdapter = new BaseViewAdapter<CasesBean>(R.layout.item_case_manager) {
            @Override
            protected void convert(BaseViewHolder helper, CasesBean item) {
                helper.setText(R.id.tv_cases_name, StringUtils.null2Length0(item.getCase_name()));
                // The status label comes straight from getCaseStatus. The action button below is
                // chosen from getIscheck, not from this label.
                helper.setText(R.id.tv_status, item.getCaseStatus());
                ImageView imageView = helper.getView(R.id.iv_preview);
                String imgPath = StringUtils.null2Length0(item.getPreview());
                displayImg(ApiManager.createImgURL(imgPath, ApiManager.IMG_PERVIEW), imageView);
                ScaleRatingBar ratingBar = helper.getView(R.id.srb_score);
                // The star score is stored as a string and converted with NumberUtils.str2Float
                // for the rating bar.
                ratingBar.setRating(NumberUtils.str2Float(item.getStar()));

                TextView tvEdit = helper.getView(R.id.tv_edit);
                TextView tvChange = helper.getView(R.id.tv_change);
                View line2 = helper.getView(R.id.line2);
                LinearLayout layout_edit = helper.getView(R.id.layout_edit);
                View line3 = helper.getView(R.id.line3);
                // 状态为空或 4、5 时可删除，其余状态可撤回
                if (TextUtils.isEmpty(item.getIscheck())
                        || item.getIscheck().equals("4") || item.getIscheck().equals("5")) {
                    // An empty ischeck, "4" or "5" labels the action button as delete.
                    tvChange.setText("删除");
                }
                else {
                    // Every other ischeck value ("1", "2", "3", "6" or anything else) gets the
                    // same withdraw label in each branch.
                    if (item.getIscheck().equals("2") || item.getIscheck().equals("3")) {
                        tvChange.setText("撤回");
                    }
                    else if (item.getIscheck().equals("1")
                            || item.getIscheck().equals("6")) {
                        tvChange.setText("撤回");
                    }
                    else {
                        tvChange.setText("撤回");
                    }
                }
                // Edit opens AddCasesActivity with this case's id under "case_id".
                tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AddCasesActivity.class);
                        intent.putExtra("case_id", item.getId());
                        startActivity(intent);
                    }
                });
                // The click handler repeats the label's status test, so the action always matches
                // the text the button shows.
                tvChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(item.getIscheck())
                                || item.getIscheck().equals("4") || item.getIscheck().equals("5")) {
                            // The position is read with getAdapterPosition when the button is
                            // clicked, not captured at bind time, so it reflects the row's current
                            // place in the adapter.
                            delCase(item.getId(), helper.getAdapterPosition());
                        } else {
                            if (item.getIscheck().equals("2") || item.getIscheck().equals("3")) {
                                // Each withdraw branch passes the case id and its ischeck value,
                                // and the dialog uses that value for its reason check.
                                showBackCase(item.getId(), item.getIscheck());
                            }
                            else if (item.getIscheck().equals("1")
                                    || item.getIscheck().equals("6")) {
                                showBackCase(item.getId(), item.getIscheck());
                            }
                            else {
                                showBackCase(item.getId(), item.getIscheck());
                            }
                        }

                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //分割线
        ItemDividerDecoration itemDecoration = new ItemDividerDecoration(mContext);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.drawable_itemdecoration));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * Stores the target case before showing the dialog, because the listener built on the first
     * call reads these fields rather than captured parameters.
     */
    private void showBackCase(String backCaseId, String type) {
        mBackCaseId = backCaseId;
        mBackCaseType = type;
        // The order of these buttons fixes the listener positions: 0 is cancel and 1 is confirm.
        String[] otherButtons = new String[2];
        otherButtons[0] = "取消";
        otherButtons[1] = "确定";
        if (mBackCasAlertView == null) {
            mBackCasAlertView = new AlertView(null, null, null, otherButtons, null, getActivity(), AlertView.Style.Alert, new org.ql.bundle.views.BottomSheet.OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 0) {
                        // Cancel only allows the dialog to close and sends no request.
                        mBackCasAlertView.setIsCanDismiss(true);
                    } else if (position == 1) {
                        // 状态为 1 时必须填写理由
                        if (!TextUtils.isEmpty(mBackCaseType) && mBackCaseType.equals("1")) {
                            // With ischeck "1" and an empty reason, a toast is shown,
                            // setIsCanDismiss(false) keeps the dialog open, and no request is
                            // sent. With ischeck "2" and an empty reason, the withdraw goes ahead
                            // with "".
                            if (TextUtils.isEmpty(editText.getText())) {
                                ToastUtils.showToast("请输入返回理由");
                                mBackCasAlertView.setIsCanDismiss(false);
                                return;
                            }
                        }
                        mBackCasAlertView.setIsCanDismiss(true);
                        // The reason is sent as an empty string when the field is blank, otherwise
                        // as the typed text.
                        backCase(mBackCaseId, TextUtils.isEmpty(editText.getText()) ? "" : editText.getText().toString());
                    }

                }
            });
            LinearLayout.LayoutParams params;
            // The reason field is built once and attached to the dialog with addExtView. Its
            // height is 48dp converted to pixels, and its padding is 15 raw pixels.
            editText = new EditText(getActivity());
            editText.setTextColor(getResources().getColor(R.color.color_030303));
            editText.setTextSize(17);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(48, getActivity()));
            editText.setLayoutParams(params);
            editText.setGravity(Gravity.CENTER);
            editText.setBackground(null);
            editText.setHint("请输入撤回理由");
            editText.setHintTextColor(getResources().getColor(R.color.color_999));
            editText.setPadding(15, 15, 15, 15);
            mBackCasAlertView.addExtView(editText);
        }
        if (editText != null) {
            // Clears the reason left from the previous withdraw each time the dialog opens.
            editText.setText("");
        }
        mBackCasAlertView.show();
    }

    /**
     * On success it only shows the server's msg as a toast. The list is not reloaded, so a row's
     * status label updates only on the next refresh.
     */
    private void backCase(String caseId, String reason) {

        CasesManager.getInstance().backCase(caseId, reason, new DialogCallback<BaseRespone<String>>(getActivity()) {
            @Override
            public void onSuccess(Response<BaseRespone<String>> response) {
                ToastUtils.showToast(StringUtils.null2Length0(response.body().msg));
            }
        });
    }

    /**
     * The position is the one taken from the row when the button was clicked.
     */
    private void delCase(String caseId, int position) {

        CasesManager.getInstance().delCase(caseId, new DialogCallback<BaseRespone<String>>(getActivity()) {
            @Override
            public void onSuccess(Response<BaseRespone<String>> response) {
                ToastUtils.showToast(StringUtils.null2Length0(response.body().msg));
                // On success the row is removed locally by that position, with no reload from the
                // server.
                mAdapter.remove(position);
            }
        });
    }

    @Override
    public void onRefresh() {
        initDatas();
    }


    /**
     * Tapping a row does nothing; all actions go through the row's edit and action buttons.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

}
