/*
 * Text search over the same level list: the full list is fetched once, and every edit of the
 * search field rebuilds the results by substring match on the level name. Half a second after the
 * list arrives the keyboard is shown for the field. Picking a result posts it on EventBus, closes
 * this screen and asks the application to close LevelListActivity too.
 */
package com.dranonix.ld.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.LevelList;
import com.dranonix.ld.model.ListBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LevelSearchActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private EditText et_search;
    private ImageView iv_delete;
    private TextView tv_cancel;
    /**
     * Stays null until the fetch succeeds, so text typed before then matches nothing.
     */
    private List<LevelList> allList;
    BaseQuickAdapter<LevelList, BaseViewHolder> mAdapter = new BaseQuickAdapter<LevelList, BaseViewHolder>(R.layout.item_search) {
        @Override
        protected void convert(BaseViewHolder helper, LevelList item) {
            helper.setText(R.id.tv_value, item.getLevel_name());
        }
    };

    /**
     * Any message shows the keyboard; the only one sent is the delayed message from getLevelList.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showKeyboard(et_search);
        }
    };

    public static void newInstance(Activity activity) {
        activity.startActivity(new Intent(activity, LevelSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_search);
        initView();
        initListener();
        getLevelList();
    }

    public void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    public void initListener() {
        iv_delete.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Results are cleared on every edit before refilling, so an empty or blank field
                // leaves the list empty.
                mAdapter.setNewData(null);
                String key = s.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                if (allList != null && !allList.isEmpty()) {
                    for (LevelList levelList : allList) {
                        // contains is case-sensitive, e.g. key "Store" matches "Main Store" but
                        // not "main store".
                        if (levelList.getLevel_name().contains(key)) {

                            mAdapter.addData(levelList);
                        }
                    }
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LevelList item = (LevelList) adapter.getItem(position);
                // Posts the same event the list screen posts for a final choice, so the receiver
                // handles both paths alike.
                EventBus.getDefault().post(item);
                finish();
                // The list screen is closed as well, so both picker screens go away after a
                // choice.
                AppApplication.getInstance().killActivity(LevelListActivity.class);
            }
        });
    }


    private void getLevelList() {
        UserManager.getInstance().getLevelList(new DialogCallback<BaseRespone<ListBean<LevelList>>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<LevelList>>> response) {
                allList = response.body().data.getList();
                // The keyboard is requested 500 ms after the data arrives rather than straight
                // away.
                handler.sendEmptyMessageDelayed(0, 500L);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The keyboard request still pending is dropped with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Clearing the text fires afterTextChanged, which also empties the results.
                et_search.setText("");
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
