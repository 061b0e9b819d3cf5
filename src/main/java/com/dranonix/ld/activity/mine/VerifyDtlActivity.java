/*
 * Review detail screen for one staff registration. It reads the staff id from the intent, fetches
 * that member's info, and fills the page in initData. Pass or reject sends a status change for the
 * same id, and on success the screen returns RESULT_OK and closes.
 */
package com.dranonix.ld.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.Staff;

import org.ql.bundle.utils.ToastUtils;

/**
 * 审核详细页
 */
public class VerifyDtlActivity extends ToolBarActivity {
    /**
     * Intent extra key under which the caller passes the id of the staff member to review.
     */
    public static final String STAFFID = "staffId";
    public static final int VERIFYDTLCODE = 110;
    private TextView mTvTitle, mTvTime, mTvStatus, mTvName, mTvTelephone, mTvShopName, mTvJob, mTvIspass;
    private LinearLayout mLayoutStatus;
    private TextView mTvPass, mTvUnpass;
    private Staff memberInfoStaff;
    private LinearLayout mLayoutVerify;
    /**
     * Staff id from the intent; both the info fetch and the status change use it.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_dtl);
        setTitle("审核详情");
        id = getIntent().getStringExtra(STAFFID);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTelephone = (TextView) findViewById(R.id.tv_telephone);
        mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
        mTvJob = (TextView) findViewById(R.id.tv_job);
        mTvIspass = (TextView) findViewById(R.id.tv_ispass);
        mLayoutStatus = (LinearLayout) findViewById(R.id.layout_status);
        mTvPass = (TextView) findViewById(R.id.tv_pass);
        mTvUnpass = (TextView) findViewById(R.id.tv_unpass);
        mLayoutVerify = (LinearLayout) findViewById(R.id.layout_verify);
        mTvPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMemberStatus("1");
            }
        });
        mTvUnpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMemberStatus("2");
            }
        });
        // The fields stay empty until the fetch succeeds and initData fills them.
        getMemberInfo();
    }

    //获取信息
    private void getMemberInfo() {
        // Without an id no request is made and the page stays blank.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        MineManager.getInstance().getMemberInfo(id, new DialogCallback<BaseRespone<Staff>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<Staff>> response) {
                final BaseRespone<Staff> res = response.body();
                // res.data may be null, and initData handles that with a toast.
                memberInfoStaff = res.data;
                initData();
            }
        });
    }

    //审核：1 通过，2 不通过；成功后返回列表刷新
    private void changeMemberStatus(String status) {
        MineManager.getInstance().changeMemberStatus(id, status, new DialogCallback<BaseRespone<String>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<String>> response) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initData() {
        if (memberInfoStaff == null) {
            ToastUtils.showToast("数据异常");
            return;
        }
        // Only ischeck "1" counts as reviewed: the status line shows and the pass/reject bar is
        // hidden. Any other value, including null or empty, hides the status line and shows the
        // bar so the reviewer can decide.
        if (!TextUtils.isEmpty(memberInfoStaff.getIscheck()) && memberInfoStaff.getIscheck().equals("1")) {
            mTvStatus.setVisibility(View.VISIBLE);
            mLayoutVerify.setVisibility(View.GONE);
            mTvStatus.setText("状态：已审核");
            mTvIspass.setText("已通过");
        } else {
            mTvStatus.setVisibility(View.GONE);
            mLayoutVerify.setVisibility(View.VISIBLE);
            mTvStatus.setText("状态：未审核");
            mTvIspass.setText("未审核");
        }
        // Values go through String.format as they are, so a null name appears as the text "null".
        mTvTitle.setText(String.format("%s的注册申请", memberInfoStaff.getRealname()));

        mTvName.setText(String.format("姓名：%s", memberInfoStaff.getRealname()));
        mTvTelephone.setText(String.format("手机号：%s", memberInfoStaff.getTel()));
        mTvShopName.setText(String.format("所属门店：%s", memberInfoStaff.getShop_name()));
        mTvJob.setText(String.format("个人职能：%s", memberInfoStaff.getType_name()));

    }

}
