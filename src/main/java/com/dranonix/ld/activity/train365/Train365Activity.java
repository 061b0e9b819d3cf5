/*
 * Shows a drawer screen with four fixed image tiles, each stretched to full width with a height
 * taken from the screen width. Tapping any tile shows the same toast.
 */
package com.dranonix.ld.activity.train365;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.DrawerActivity;
import com.dranonix.ld.model.ItemHome;

import org.ql.bundle.utils.ScreenUtils;
import org.ql.bundle.utils.adapter.recyclerview.SimpleAdapter;

public class Train365Activity extends DrawerActivity implements BaseQuickAdapter.OnItemClickListener{

    private LinearLayout mIvMineMenu;
    private Toolbar mToolbar;
    private RecyclerView mRv365;
    /**
     * The adapter is built when the field is initialized, but convert reads itemHeght only when
     * rows are bound, which happens after onCreate has set it.
     */
    private SimpleAdapter<ItemHome> adapter = new SimpleAdapter<ItemHome>(R.layout.item_home_img) {
        @Override
        protected void convert(BaseViewHolder helper, ItemHome item) {

            // Each bind sets full-width layout params, so every tile gets the computed height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemHeght);

            ImageView iv = helper.getView(R.id.iv_bg);
            iv.setLayoutParams(layoutParams);
            Glide.with(mContext).load(item.res).into(iv);

        }
    };
    private int itemHeght;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dividing by 2.0270271 keeps the tile's width-to-height ratio. For example, a width of
        // 1080 gives about 532.8, which is cast to 532.
        int width = ScreenUtils.getScreenWidth(getApplicationContext());
        // 按图片宽高比计算条目高度
        itemHeght = (int)(width/2.0270271f);
    }

    @Override
    public void initView() {
        mIvMineMenu = (LinearLayout) findViewById(R.id.iv_mine_menu);
        mIvMineMenu.setOnClickListener(new MenuOnClickListener());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mRv365 = (RecyclerView) findViewById(R.id.rv_365);
        mRv365.setLayoutManager(new LinearLayoutManager(this));
        mRv365.setHasFixedSize(true);
        mRv365.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The four tiles are added in display order with empty text, and only the drawable is
        // shown.
        adapter.addData(new ItemHome(R.drawable.ic_365_online_couser, ""));
        adapter.addData(new ItemHome(R.drawable.ic_365_qwlx, ""));
        adapter.addData(new ItemHome(R.drawable.ic_365_tgkh, ""));
        adapter.addData(new ItemHome(R.drawable.ic_365_study, ""));
    }

    @Override
    public int initLayoutRes() {
        return R.layout.activity_train365;
    }

    @Override
    protected boolean showRecordLayout() {
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every position shows the same message.
        showToast("让学习流行起来，让业绩疯狂起来！\n365培训正在开发路上，敬请关注！");
    }
}
