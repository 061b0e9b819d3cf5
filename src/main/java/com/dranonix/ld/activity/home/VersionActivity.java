/*
 * Shows the static version screen and darkens the status-bar text via
 * changeStatusBarTextColor(false). The ll_black view acts as a back button through onBackPressed.
 */
package com.dranonix.ld.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;

public class VersionActivity extends BaseActivity {
    /**
     * Builds the intent and starts the activity straight away; nothing is returned to the caller.
     */
    public static void newIntent(Context context){
        Intent intent = new Intent(context,VersionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        changeStatusBarTextColor(false);
        findViewById(R.id.ll_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
