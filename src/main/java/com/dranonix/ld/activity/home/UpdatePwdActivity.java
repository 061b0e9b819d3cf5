/*
 * Final step of password recovery. It takes a verification code and phone number from the
 * launching intent and asks for the new password twice. It sends the new password together with
 * that code and phone number through UserManager.getPasswordBack, and on success returns to
 * LoginActivity. Focus changes on each password field toggle the selected state of the icon beside
 * that field.
 */
package com.dranonix.ld.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;

import org.ql.bundle.views.SuperTextView;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private ImageView mLogo;
    private ImageView mIvPwdIcon;
    private EditText mEdtPwd;
    private EditText mEdtPwd2;
    private ImageView mIvPwdIcon2;
    private Button mBtnOk;
    private SuperTextView mBtnBack;
    /**
     * Read from the "arg_code" and "arg_phonenum" extras in onCreate and passed unchanged to the
     * request; either is null if the launching intent left it out.
     */
    private String code;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        code = getIntent().getStringExtra("arg_code");
        phoneNum = getIntent().getStringExtra("arg_phonenum");
        initView();
    }

    private void initView() {
        mLogo = findViewById(R.id.logo);
        mIvPwdIcon = findViewById(R.id.iv_pwd_icon);
        mEdtPwd = findViewById(R.id.edt_pwd);
        mEdtPwd2 = findViewById(R.id.edt_pwd2);
        mIvPwdIcon2 = findViewById(R.id.iv_pwd_icon2);
        mBtnOk = findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(this);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mEdtPwd.setOnFocusChangeListener(this);
        mEdtPwd2.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_ok:
                updatePwd();
                break;
        }
    }

    /**
     * Validation only checks that both fields are non-empty and identical; for example "abc123"
     * and "abc124" are rejected with the mismatch toast, and no length or strength rule is
     * applied.
     */
    private void updatePwd() {
        String pwd = mEdtPwd.getText().toString();
        String pwd2 = mEdtPwd2.getText().toString();
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
            showToast("请输入密码/新密码");
            return;
        } else if (!pwd.equals(pwd2)) {
            showToast("两次输入密码不一致，请重新输入");
            return;
        }
        UserManager.getInstance().getPasswordBack(code, phoneNum, pwd, new DialogCallback<BaseRespone<Void>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<Void>> response) {
                BaseRespone<Void> body = response.body();
                showToast(body.msg);
                // The incoming intent is reused, so its extras travel on to LoginActivity;
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity to the top and clears
                // the activities above it, including this one.
                Intent intent = getIntent();
                intent.setClass(mContext,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_pwd:
                mIvPwdIcon.setSelected(hasFocus);
                break;
            case R.id.edt_pwd2:
                mIvPwdIcon2.setSelected(hasFocus);
                break;
            default:
                break;
        }
    }
}
