/*
 * Lists the follow-up records for one visitor by loading the visitor's full record and using only
 * its follow list. The caller starts this screen for a result. Adding a record here opens the add
 * screen with REQUEST_CODE, and on RESULT_OK this screen reloads its list and marks its own result
 * as RESULT_OK, so the caller reloads too.
 */
package com.dranonix.ld.activity.visitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.FollowAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.VisitorManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.OnlineCustomerInfo;

public class VisitorFollowActivity extends BaseActivity implements View.OnClickListener {
    public static int REQUEST_CODE = 0x101;
    private LinearLayout ll_black;
    private TextView tv_bar_title;
    private TextView tv_add_follow;
    private RecyclerView recyclerView;
    private String mp_user_id;
    private FollowAdapter followAdapter;

    /**
     * Must be started for a result: the RESULT_OK set in onActivityResult is how the caller learns
     * that the records changed.
     */
    public static void newInstance(Activity activity, String mpUserId, int requestCode) {
        Intent intent = new Intent(activity, VisitorFollowActivity.class);
        intent.putExtra("mp_user_id", mpUserId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_follow);
        initView();
        initListener();
    }

    private void initView() {
        ll_black = (LinearLayout) findViewById(R.id.ll_black);
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_add_follow = (TextView) findViewById(R.id.tv_add_follow);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        followAdapter = new FollowAdapter();
        recyclerView.setAdapter(followAdapter);
        tv_bar_title.setText("跟进记录");

        // The id is read and the first load issued inside initView, after followAdapter exists,
        // because the callback writes into that adapter.
        mp_user_id = getIntent().getStringExtra("mp_user_id");
        getOnlineCustomerInfo();
    }

    private void initListener() {
        ll_black.setOnClickListener(new OnBackClickListener());
        tv_add_follow.setOnClickListener(this);
    }

    private void getOnlineCustomerInfo() {
        VisitorManager.getInstance().getOnlineCustomerInfo(mp_user_id, new DialogCallback<BaseRespone<OnlineCustomerInfo>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<OnlineCustomerInfo>> response) {
                OnlineCustomerInfo info = response.body().data;
                // Replaces the adapter's data with the follow list from the fresh record.
                followAdapter.setNewData(info.getFollow());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_follow) {
            AddFollowActivity.newInstance(this, mp_user_id, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // Set before reloading and never cleared, so even if the user goes back at once, the
            // caller still receives RESULT_OK and refreshes.
            setResult(RESULT_OK);
            getOnlineCustomerInfo();
        }
    }
}
