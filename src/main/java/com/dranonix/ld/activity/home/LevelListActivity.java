/*
 * Store picker that walks a tree of levels held as one flat list fetched once from the server.
 * Entries whose parent id is 0 are shown first. Tapping an entry that has children saves the
 * current page and its name on two stacks and shows the children. Tapping an entry without
 * children posts it on EventBus and closes the screen. Back goes up one page until the stacks are
 * empty, and the title shows the path joined with "/".
 */
package com.dranonix.ld.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.LevelList;
import com.dranonix.ld.model.ListBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LevelListActivity extends BaseActivity {

    private LinearLayout ll_black;
    private TextView tv_title;
    private RecyclerView recyclerView;
    private LinearLayout ll_search;
    /**
     * Flat list of every level; each item's plevel_id names its parent's level_id, and the list is
     * empty until initData succeeds.
     */
    private List<LevelList> mProList = new ArrayList<>();
    /**
     * Stack of pages shown before each drill-in, kept in step with titleList: every drill-in
     * pushes to both and every back pops from both, so their sizes stay equal.
     */
    private List<List<LevelList>> oldList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    BaseViewAdapter<LevelList> mAdapter = new BaseViewAdapter<LevelList>(R.layout.item_shop_level) {
        @Override
        protected void convert(BaseViewHolder helper, LevelList item) {
            helper.setText(R.id.tv_level, item.getLevel_name());
            // Arrow is visible only for items that have children; this scans the whole flat list
            // for each bound row.
            if (getCurrentLevel(item.getLevel_id()).size()>0){
                helper.setGone(R.id.iv_arrow,true);
            }else {
                helper.setGone(R.id.iv_arrow,false);
            }
        }
    };

    public static void newIntent(Activity activity) {
        activity.startActivity(new Intent(activity, LevelListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_list);
        // Views and the adapter are set up before listeners attach to them, and data is loaded
        // last.
        initView();
        initListener();
        initData();
    }

    public void initView() {
        ll_black = (LinearLayout) findViewById(R.id.ll_black);
        tv_title = (TextView) findViewById(R.id.tv_bar_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        tv_title.setText("所属门店");

    }

    public void initListener() {
        ll_black.setOnClickListener(new OnBackClickListener());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LevelList item = (LevelList) adapter.getItem(position);
                List<LevelList> currentLevel = getCurrentLevel(item.getLevel_id());
                if (currentLevel.size() > 0) {
                    titleList.add(item.getLevel_name());
                    // The page being left is saved before setNewData swaps in the children, so
                    // back can restore it.
                    oldList.add(mAdapter.getData());
                    mAdapter.setNewData(currentLevel);
                    setTitle();
                } else {
                    // An item without children is the final choice; it is posted on the default
                    // EventBus and the picker closes.
                    EventBus.getDefault().post(item);
                    finish();
                }
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelSearchActivity.newInstance(mActivity);
            }
        });
    }

    public void initData() {
        UserManager.getInstance().getLevelList(new DialogCallback<BaseRespone<ListBean<LevelList>>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<LevelList>>> response) {
                BaseRespone<ListBean<LevelList>> body = response.body();
                mProList = body.data.getList();
                // Shows the root page, i.e. items whose parent id is 0.
                mAdapter.setNewData(getCurrentLevel(0));
            }
        });
    }

    /**
     * Linear scan returning the items whose parent id equals the argument, in list order; the
     * result is empty when none match or before data has loaded.
     */
    private List<LevelList> getCurrentLevel(int level) {
        List<LevelList> list = new ArrayList<>();
        for (int i = 0; i < mProList.size(); i++) {
            if (level == mProList.get(i).getPlevel_id()) {
                list.add(mProList.get(i));
            }
        }
        return list;
    }

    private void setTitle() {
        if (titleList.isEmpty()) {
            tv_title.setText("所属门店");
        } else {
            String data = "";
            for (String s : titleList) {
                data += s + "/";
            }
            // E.g. titles ["East", "Store A"] build "East/Store A/", and cutting the last
            // character gives "East/Store A".
            tv_title.setText(data.substring(0, data.length() - 1));
        }
    }

    @Override
    public void onBackPressedSupport() {
        // With no saved pages back leaves the screen; otherwise it restores the last page and
        // drops its title so the path shrinks by one.
        if (oldList.isEmpty()) {
            super.onBackPressedSupport();
        } else {
            mAdapter.setNewData(oldList.get(oldList.size() - 1));
            oldList.remove(oldList.size() - 1);
            titleList.remove(titleList.size() - 1);
            setTitle();
        }
    }
}
