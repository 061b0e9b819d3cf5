package com.dranonix.ld.activity.home;

import android.os.Bundle;

import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;

/**
 * Shown after registering: the account waits for review; the button goes back to the login
 * screen underneath.
 */
public class AuditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit);
        findViewById(R.id.btn_back).setOnClickListener(new OnBackClickListener());
    }
}
