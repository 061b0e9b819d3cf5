/*
 * Offers login and registration as two tabs over one container. Both fragments are added once in
 * onCreate, and showTab switches between them with show and hide rather than replacing them, so
 * each form keeps what was typed. showTab also colors the active tab with the primary color and
 * the other gray.
 */
package com.dranonix.ld.activity.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.fragment.LoginFragment;
import com.dranonix.ld.fragment.RegisterFragment;

/**
 * Log in or register: two tabs over the login and the registration form. The login form shows
 * first.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvLogin;
    private TextView mTvRegister;
    private Fragment mLoginFragment;
    private Fragment mRegisterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mTvLogin = findViewById(R.id.tv_login);
        mTvRegister = findViewById(R.id.tv_register);
        mTvLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mLoginFragment = LoginFragment.newInstance();
        mRegisterFragment = RegisterFragment.newInstance();
        // Both fragments are stacked in the same container, and showTab right after hides the
        // registration form.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, mLoginFragment)
                .add(R.id.fl_container, mRegisterFragment)
                .commit();
        showTab(true);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the login tab selects the registration tab.
        showTab(v.getId() == R.id.tv_login);
    }

    private void showTab(boolean login) {
        mTvLogin.setTextColor(login ? getColorRes(R.color.colorPrimary) : Color.GRAY);
        mTvRegister.setTextColor(login ? Color.GRAY : getColorRes(R.color.colorPrimary));
        getSupportFragmentManager().beginTransaction()
                .show(login ? mLoginFragment : mRegisterFragment)
                .hide(login ? mRegisterFragment : mLoginFragment)
                .commit();
    }
}
