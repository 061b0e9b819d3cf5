/*
 * Shows the login form and sends the entered account and password to UserManager.login. On
 * creation it prefills the account from a JSON string kept in the app's preferences under
 * ARG_USER_INFO, and also the password when that record was saved with the remember box checked.
 * After a successful login, handlerData saves or clears that record, stores the returned user info
 * and opens HomeActivity, and the host activity is finished. Focus changes in the two fields
 * toggle the selected state of their icons.
 */
package com.dranonix.ld.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.home.HomeActivity;
import com.dranonix.ld.activity.home.PwdActivity;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.UserInfo;

import java.io.Serializable;

import org.ql.bundle.utils.ConvertGson;
import org.ql.bundle.utils.PhoneUtils;

/**
 * 登录界面fragment
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Key of the saved login record in the preferences; an empty string means no record.
     */
    private static final String ARG_USER_INFO = "arg_user_info";
    private ImageView mIvAccountIcon;
    private ImageView mIvPwdIcon;
    private EditText mEdtAccount;
    private EditText mEdtPwd;
    private CheckBox mCbRecordPwd;
    private TextView mTvForgetPwd;
    private Button mBtnLogin;

    private View view;
    /**
     * Filled by login() and read later by handlerData in the success callback, so they hold the
     * values typed at the moment of the tap.
     */
    private String account, password;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initView(View view) {
        mIvAccountIcon = (ImageView) view.findViewById(R.id.iv_account_icon);
        mIvPwdIcon = (ImageView) view.findViewById(R.id.iv_pwd_icon);
        mEdtAccount = (EditText) view.findViewById(R.id.edt_account);
        mEdtPwd = (EditText) view.findViewById(R.id.edt_pwd);
        mCbRecordPwd = (CheckBox) view.findViewById(R.id.cb_record_pwd);
        mTvForgetPwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
        mTvForgetPwd.setOnClickListener(this);
        mBtnLogin = (Button) view.findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        mEdtAccount.setOnFocusChangeListener(this);
        mEdtPwd.setOnFocusChangeListener(this);
        // With the default empty string, the prefill is skipped when nothing was saved.
        String userInfoStr = AppApplication.getInstance().getSpUtils().get(ARG_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            User user = ConvertGson.fromJson(userInfoStr, User.class);
            mEdtAccount.setText(user.accout);
            if (user.isRecord) {
                mCbRecordPwd.setChecked(true);
                mEdtPwd.setText(user.password);
            }
        }
        // Puts the cursor at the end of any prefilled account text.
        mEdtAccount.setSelection(mEdtAccount.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(_mActivity, PwdActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void login() {

        account = mEdtAccount.getText().toString();
        password = mEdtPwd.getText().toString();
        String deviceId = PhoneUtils.getUniqueId(mActivity.getApplicationContext());
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 31) {
            deviceId = deviceId.substring(0, 30);
        }
        // The push alias is set on each tap, before the empty-field checks, so it is set even when
        // the login is not sent.
        JPushInterface.setAlias(mContext, 0, deviceId);
        if (TextUtils.isEmpty(account)) {
            showToast("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        // DialogCallback is built with the host activity; only onSuccess is overridden here, so
        // other outcomes fall to its own handling.
        UserManager.getInstance().login(account, password, deviceId, new DialogCallback<BaseRespone<UserInfo>>(_mActivity) {
            @Override
            public void onSuccess(Response<BaseRespone<UserInfo>> response) {
                UserInfo userInfo = response.body().data;

                handlerData(userInfo);
                // Finishes the host activity after handlerData has started HomeActivity, so the
                // login screen is removed behind it.
                _mActivity.finish();
            }
        });

    }

    private void handlerData(UserInfo userInfo) {
        if (mCbRecordPwd.isChecked()) {
            // The checkbox is checked in this branch, so isRecord is always saved as true.
            User user = new User(account, password, mCbRecordPwd.isChecked());
            AppApplication.getInstance().getSpUtils().put(ARG_USER_INFO, ConvertGson.toJson(user));
        } else {
            // Not remembered this time: an earlier saved account and password are dropped.
            AppApplication.getInstance().getSpUtils().put(ARG_USER_INFO, "");
        }
        UserManager.getInstance().setUserInfo(userInfo);
        startActivity(new Intent(mContext, HomeActivity.class));
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Each field lights its own icon while focused and clears it when focus leaves.
        switch (view.getId()) {
            case R.id.edt_account:
                mIvAccountIcon.setSelected(focus);
                break;
            case R.id.edt_pwd:
                mIvPwdIcon.setSelected(focus);
                break;
        }
    }

    /**
     * The saved record: ConvertGson.toJson turns it into the stored string and fromJson reads it
     * back in initView, so its fields must stay readable from strings saved earlier.
     */
    public class User implements Serializable {
        public String accout;
        public String password;
        public boolean isRecord;

        public User(String accout, String password, boolean isRecord) {
            this.accout = accout;
            this.password = password;
            this.isRecord = isRecord;
        }
    }
}
