/*
 * Loads the list of brand categories from AboutManager and shows each one as a full-width image
 * row in a RecyclerView on a drawer screen. onCreate starts the request. Its success callback
 * stores the list in brandItems, and handleData then either fills the adapter or shows an empty
 * view. Tapping a row builds an Intent for the Activity class that the tapped BrandItem carries,
 * so the data decides which screen opens.
 */
package com.dranonix.ld.activity.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.DrawerActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.AboutManager;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.BrandItem;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.utils.LinearItemDecoration;

import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.adapter.recyclerview.SimpleAdapter;

public class AboutActivity extends DrawerActivity {
	/**
	 * Set only by the network callback, so it stays null until the first successful response.
	 */
	private List<BrandItem> brandItems;
	private Toolbar mToolbar;

	private LinearLayout mIvMineMenu;
	private RecyclerView mRvAbout;
	/**
	 * Each row draws only the item's image path, turned into a full URL at the big-image size. The
	 * type name is not shown in the row.
	 */
	private SimpleAdapter<BrandItem> mAdapter = new SimpleAdapter<BrandItem>(R.layout.item_about_img) {
		@Override
		protected void convert(BaseViewHolder holder, BrandItem bean) {
			ImageView view = holder.getView(R.id.iv_bg);
			displayImg(ApiManager.createImgURL(bean.getImg_path(), ApiManager.IMG_BIG_NO_W), view);
		}

		private Object getImgPath(BrandItem item) {
			if (!TextUtils.isEmpty(item.getImg_path())) {
				return ApiManager.createImgURL(item.getImg_path());
			}

			switch (item.getType_name()) {
				case "品牌故事":
					return R.drawable.ic_brand_story2x;
				case "品牌荣耀":
					return R.drawable.ic_brand_honor2x;
				case "品牌视频":
					return R.drawable.ic_brand_video2x;
				case "品牌动态":
					return R.drawable.ic_brand_dynamic2x;
				default:
					return R.mipmap.icon_place_img;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The request starts right after the base class has set up the screen. Its result arrives
		// later through the callback, not inside onCreate.
		initData();
	}

	private void initData() {
		AboutManager.getInstance().getCmsTypeList(new DialogCallback<BaseRespone<ListBean<BrandItem>>>(this) {
			@Override
			public void onSuccess(Response<BaseRespone<ListBean<BrandItem>>> response) {
				ListBean<BrandItem> bean = response.body().data;
				brandItems = bean.getList();
				handleData();
			}
		});
	}

	private void handleData() {
		// A null or empty list shows the empty view and leaves any rows already in the adapter as
		// they are.
		if (brandItems == null || brandItems.isEmpty()) {
			mAdapter.setEmptyView(getEmptyView());
		} else {
			mAdapter.setNewData(brandItems);
		}
	}

	@Override
	public int initLayoutRes() {
		return R.layout.activity_about;
	}

	@Override
	public void initView() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);

		mRvAbout = (RecyclerView) findViewById(R.id.rv_about);
		mRvAbout.setLayoutManager(new LinearLayoutManager(this));
		mRvAbout.setHasFixedSize(true);
		mRvAbout.setAdapter(mAdapter);
		mRvAbout.addItemDecoration(new LinearItemDecoration(ConvertUtils.dp2px(4.0F, this)));
		// The header and footer space views pad above the first row and below the last one. The
		// 4dp decoration spaces the rows between them.
		mAdapter.addHeaderView(getSpaceView(12));
		mAdapter.addFooterView(getSpaceView(12));

		mIvMineMenu = (LinearLayout) findViewById(R.id.iv_mine_menu);
		mIvMineMenu.setOnClickListener(new MenuOnClickListener());

		initAdapter();
	}

	private void initAdapter() {
		mAdapter.setOnItemClickListener((adapter, view, position) -> {
			BrandItem brandInfo = (BrandItem) adapter.getItem(position);
			// getaClass supplies the target Activity. Every tap sends the same fixed page URL and
			// web mode, plus the tapped item under ARG_BRAND_INFO and the tap time, so one Intent
			// shape serves whichever screen the item names.
			Intent intent = new Intent(mContext, brandInfo.getaClass());
			intent.putExtra("param_url", "http://mc.vip.qq.com/demo/indexv3");
			intent.putExtra("param_mode", WebViewActivity.MODE_SONIC_WITH_OFFLINE_CACHE);
			intent.putExtra(BrandStoryActivity.ARG_BRAND_INFO, brandInfo);
			intent.putExtra("clickTime", System.currentTimeMillis());
			startActivity(intent);
		});
	}

	@Override
	protected boolean translucentStatusBar() {
		return false;
	}
}
