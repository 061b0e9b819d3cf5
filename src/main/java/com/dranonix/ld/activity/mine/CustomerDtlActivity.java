/*
 * Shows one customer, fetched by the id in the "customer_id" extra: name, sex, phone, a type line,
 * and a list of visit records whose rows open either a customer-information screen or a
 * browse-record screen. A menu offers edit, which opens CustomerEditActivity for a result, and
 * delete. A successful edit or delete sets isChange, and on back a set isChange becomes RESULT_OK,
 * so the list screen reloads. A phone button opens a dialog that, on confirm, hands the shown
 * number to the dialer, and both dialogs are built on first use and then reused.
 */
package com.dranonix.ld.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CustomerBean;
import com.dranonix.ld.model.CustomerRecodInfo;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.ToastUtils;
import org.ql.bundle.views.BottomSheet.AlertView;
import org.ql.bundle.views.BottomSheet.OnItemClickListener;

public class CustomerDtlActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvName;
    private TextView mTvSex;
    private TextView mTvTelephone;
    private TextView tv_num_type;
    private RecyclerView mRecyclerView;
    private ImageView mTvBack;
    private ImageView mIvMenu;
    private AlertView mEditAlertView;
    private BaseViewAdapter<CustomerRecodInfo> mAdapter;
    private TextView mTvTitle;
    private Toolbar mToolbar;
    private ImageView mIvPhone;
    AlertView mCallAlertView;
    private CustomerBean customerBean;
    private String customer_id;
    /**
     * Request code for the edit screen. Only a RESULT_OK returned with this code triggers a
     * refetch.
     */
    private static final int CODE_CHANGE = 0x101;
    /**
     * Set after a delete or a successful edit, and turned into RESULT_OK on back so the list
     * screen reloads.
     */
    private boolean isChange = false;
    /**
     * Number view inside the call dialog. It is created together with the dialog and updated each
     * time the dialog is shown.
     */
    TextView textView;

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_dtl);
        initView();
        initAdapter();
        // The id is read after the views and adapter exist, since the response fills them. It is
        // null when the list passed no item.
        customer_id = getIntent().getStringExtra("customer_id");
        getCustomerInfo();
    }

    /**
     * 获取客户详情信息
     */
    private void getCustomerInfo() {
        // With no id, nothing is requested and the views stay empty.
        if (customer_id == null)
            return;
        MineManager.getInstance().getCustomerInfo(customer_id, new DialogCallback<BaseRespone<CustomerBean>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<CustomerBean>> response) {
                // An answer without the customer (removed elsewhere) keeps what the screen shows.
                if (response.body().data == null)
                    return;
                customerBean = response.body().data;
                // The requested id is written onto the bean, so the bean later handed to the edit
                // screen carries it whatever id the response held.
                customerBean.setId(customer_id);
                initData();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (customerBean == null)
            return;
        // An empty or missing record list leaves the adapter's current rows as they are.
        if (customerBean.getList() != null && customerBean.getList().size() > 0) {
            mAdapter.setNewData(customerBean.getList());
        }
        mTvName.setText(StringUtils.null2Length0(customerBean.getCustomer_name()));
        mTvSex.setText(customerBean.getSex());
        // Example: phone 13800001111 shows as 电话：13800001111.
        mTvTelephone.setText(String.format("电话：%s", customerBean.getCustomer_tel()));
        tv_num_type.setText(customerBean.getNum_type());
    }

    /**
     * 设置适配器
     */
    private void initAdapter() {
        mAdapter = new BaseViewAdapter<CustomerRecodInfo>(R.layout.item_customer_dtl) {

            @Override
            protected void convert(BaseViewHolder helper, final CustomerRecodInfo item) {
                // Example: datetime "09:30", num 2 and time 15 render as 09:30进店, 到店人数：2 and
                // 逗留时长：15分钟.
                helper.setText(R.id.tv_arrive_time, String.format("%s进店", item.getDatetime()));
                helper.setText(R.id.tv_num, String.format("到店人数：%s", item.getNum()));
                helper.setText(R.id.tv_stay_time, String.format("逗留时长：%s分钟", item.getTime()));
                TextView customer = helper.getView(R.id.tv_customer);
                TextView record_tv = helper.getView(R.id.tv_record);
                // Listeners are set on every bind, so each one captures the record of the row
                // bound at that moment.
                customer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes both the customer id and this record's id. The browse screen
                        // below gets only the record id.
                        Intent intent = new Intent(CustomerDtlActivity.this, CustomerInformationActivity.class);
                        intent.putExtra("customer_id", customer_id);
                        intent.putExtra("recordId", item.getId());
                        startActivity(intent);
                    }
                });
                record_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CustomerDtlActivity.this, BrowseRecordActivity.class);
                        intent.putExtra("recordId", item.getId());
                        startActivity(intent);
                    }
                });
            }

        };
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 关联控件 & 监听
     */
    private void initView() {
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        tv_num_type = (TextView) findViewById(R.id.tv_num_type);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTvBack = (ImageView) findViewById(R.id.tv_back);
        mIvMenu = (ImageView) findViewById(R.id.iv_menu);
        mTvName.setOnClickListener(this);
        mTvSex.setOnClickListener(this);
        mRecyclerView.setOnClickListener(this);
        // The back arrow goes through onBackPressedSupport, so a pending RESULT_OK is still set.
        mTvBack.setOnClickListener(v -> onBackPressedSupport());
        mIvMenu.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mIvPhone = (ImageView) findViewById(R.id.iv_phone);
        mIvPhone.setOnClickListener(this);
        mTvTelephone = (TextView) findViewById(R.id.tv_telephone);
    }

    /**
     * Builds the dialog, its listener and the number view only on the first call. Later calls just
     * update the number and show the dialog again.
     */
    private void showCallPhooe(final String phoneNum) {
        String[] items = new String[]{"取消", "呼叫"};
        if (mCallAlertView == null) {
            mCallAlertView = new AlertView(null, null, null
                    , items, null, CustomerDtlActivity.this
                    , AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0:
                            // Cancel does not start the dialer.
                            mCallAlertView.setIsCanDismiss(true);
                            break;
                        case 1:
                            // 弹窗只创建一次，取当前显示的号码
                            callPhone(textView.getText().toString());
                            break;
                    }
                }
            });
            textView = new TextView(this);
            textView.setTextColor(getResources().getColor(R.color.color_030303));
            textView.setTextSize(17);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , ConvertUtils.dp2px(48, this));
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            mCallAlertView.addExtView(textView);
        }
        // Set on every call, so a repeat show displays the current number and not the first one.
        textView.setText(phoneNum);
        mCallAlertView.show();
    }

    /**
     * 调用系统手机打电话
     */
    public void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 显示弹窗
     */
    private void showPop() {
        String[] items = new String[]{"编辑客户信息", "删除客户"};
        int color = getResources().getColor(R.color.textColor_alert_button_others);
        // Built on first use and reused afterwards. Position 0 edits, position 1 deletes.
        if (mEditAlertView == null)
            mEditAlertView = new AlertView(color, null, null
                    , "取消", null, items, CustomerDtlActivity.this
                    , AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(CustomerDtlActivity.this, CustomerEditActivity.class);
                            // Sends the loaded bean, with the id set in getCustomerInfo. The edit
                            // result comes back to onActivityResult under CODE_CHANGE.
                            intent.putExtra("Customer", customerBean);
                            startActivityForResult(intent, CODE_CHANGE);
                            break;
                        case 1:
                            delCustomer();
                            break;
                    }
                }
            });
        mEditAlertView.show();
    }

    @Override
    public void onClick(View view) {
        // Clicks from the name, sex and list views also arrive here but match no case, so they
        // have no effect.
        switch (view.getId()) {
            case R.id.iv_phone:
                // The call button does nothing until the customer info has loaded.
                if (customerBean != null) {
                    showCallPhooe(customerBean.getCustomer_tel());
                }
                break;
            case R.id.iv_menu:
                showPop();
                break;
        }
    }

    /**
     * 删除客户
     */
    private void delCustomer() {
        MineManager.getInstance().delCustomer(customer_id, new DialogCallback<BaseRespone>(this) {
            @Override
            public void onSuccess(Response<BaseRespone> response) {
                ToastUtils.showToast(StringUtils.null2Length0(response.body().msg));
                // The change is marked before going back, so back returns RESULT_OK and the list
                // screen reloads.
                isChange = true;
                onBackPressedSupport();
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        if (isChange) {
            // The result is set before super handles back, because a result set after the activity
            // finishes is not delivered.
            setResult(RESULT_OK);
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit refetches the details and marks the change, so the list also reloads
        // on back.
        if (resultCode == RESULT_OK && requestCode == CODE_CHANGE) {
            isChange = true;
            getCustomerInfo();
        }
    }

}
