/*
 * First step of resetting a password: the user enters a phone number, requests an SMS code, then
 * types the code. Requesting a code calls UserManager, and only a successful reply starts the
 * 60-second countdown that disables the request button. "Next" checks that both fields are filled
 * and hands them to UpdatePwdActivity as arg_phonenum and arg_code; the code is not checked here.
 * The countdown is cancelled in onDestroy.
 */
package com.dranonix.ld.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;

/**
 * Forgotten password, first step: the phone number of the account and the SMS code sent to it,
 * which UpdatePwdActivity then sends with the new password.
 */
public class PwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEdtPhoneNum;
    private EditText mEdtCode;
    private TextView mTvGetCode;

    /**
     * 60 seconds before another code can be asked for.
     */
    private final CountDownTimer downTimer = new CountDownTimer(60 * 1000L, 1000L) {
        @Override
        public void onTick(long l) {
            // The button is disabled on every tick rather than once at start, so it stays disabled
            // for the whole countdown.
            mTvGetCode.setEnabled(false);
            mTvGetCode.setText(String.format("%s秒", l / 1000));
        }

        @Override
        public void onFinish() {
            mTvGetCode.setEnabled(true);
            mTvGetCode.setText("重新获取");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd);
        mEdtPhoneNum = findViewById(R.id.edt_phone_num);
        mEdtCode = findViewById(R.id.edt_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone number is read on every click, even for the back button, so both code paths
        // below see the current text.
        String phone = mEdtPhoneNum.getText().toString();
        switch (v.getId()) {
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                // Type "2": a code for an account that already exists.
                UserManager.getInstance().getSms(phone, "2", Constants.BRAND_ID, new DialogCallback<BaseRespone<Void>>(this) {
                    @Override
                    public void onSuccess(Response<BaseRespone<Void>> response) {
                        // The countdown starts only on success, so after a failed request the
                        // button stays enabled for another try.
                        downTimer.start();
                    }

                    @Override
                    public boolean loadCache() {
                        return false;
                    }
                });
                break;
            case R.id.btn_next:
                String code = mEdtCode.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {
                    Intent intent = new Intent(this, UpdatePwdActivity.class);
                    intent.putExtra("arg_code", code);
                    intent.putExtra("arg_phonenum", phone);
                    startActivity(intent);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating the button after the screen is gone.
        downTimer.cancel();
        super.onDestroy();
    }
}
