/*
 * Shows the articles of one brand category as a list of title, date and cover image, and opens a
 * tapped article's out URL in WebViewActivity. onCreate resolves the category id, builds the
 * views, then sends the request. The callback hands the returned list straight to the adapter. The
 * honor, story and video screens use the same id lookup and request.
 */
package com.dranonix.ld.activity.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.AboutManager;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.BrandDtlBean;
import com.dranonix.ld.model.BrandItem;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.utils.LinearItemDecoration;

import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.adapter.recyclerview.SimpleAdapter;

public class BrandDynamicActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
	private RecyclerView mRvBrandDyn;
	private LinearLayout ll_black;
	private TextView tv_bar_title;

	private BrandItem brandItem;
	/**
	 * Starting id. In onCreate it is replaced by the ARG_BRAND_ID extra, and then by the brand
	 * item's id when an item was passed.
	 */
	private String mBrandId = "2";
	private SimpleAdapter<BrandDtlBean> adapter = new SimpleAdapter<BrandDtlBean>(R.layout.item_brand_dynamic) {
		@Override
		protected void convert(BaseViewHolder holder, BrandDtlBean bean) {
			holder.setText(R.id.tv_content, bean.getTitle());
			// The stored timestamp is cut down to its first space-separated part before display.
			holder.setText(R.id.tv_date, formatDate(bean.getCreate_time()));
			displayImg(ApiManager.createImgURL(bean.getCover_img_path(), ApiManager.IMG_PERVIEW), holder.getView(R.id.iv_img));
		}

		// Null or empty input comes back unchanged. A value with no space splits into one element
		// and comes back whole. "A B" becomes "A". A value that starts with a space yields an
		// empty first element, so it comes back empty.
		private String formatDate(String dateStr) {
			if (TextUtils.isEmpty(dateStr)) {
				return dateStr;
			}
			String[] split = dateStr.split(" ");
			if (split.length > 0) {
				dateStr = split[0];
			}
			return dateStr;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_brand_dynamic);

		brandItem = (BrandItem) getIntent().getSerializableExtra(BrandStoryActivity.ARG_BRAND_INFO);
		// getStringExtra returns null for a missing key, so with neither extra present mBrandId
		// ends up null. When both are present, the brand item's id wins.
		mBrandId = getIntent().getStringExtra(BrandVideoActivity.ARG_BRAND_ID);
		if (brandItem != null) {
			mBrandId = brandItem.getId();
		}
		initView();
		initData();
	}

	private void initData() {
		AboutManager.getInstance().getCmsList(mBrandId, new DialogCallback<BaseRespone<ListBean<BrandDtlBean>>>(this) {
			@Override
			public void onSuccess(Response<BaseRespone<ListBean<BrandDtlBean>>> response) {
				ListBean<BrandDtlBean> bean = response.body().data;
				List<BrandDtlBean> brandDynamicInfo = bean.getList();
				// The list goes to setNewData as returned, including null. This screen sets no
				// empty view.
				adapter.setNewData(brandDynamicInfo);
			}
		});
	}

	private void initView() {
		ll_black = (LinearLayout) findViewById(R.id.ll_black);
		ll_black.setOnClickListener(new OnBackClickListener());

		tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		tv_bar_title.setText("品牌动态");

		mRvBrandDyn = (RecyclerView) findViewById(R.id.rv_brand_dyn);
		mRvBrandDyn.setLayoutManager(new LinearLayoutManager(this));
		mRvBrandDyn.setHasFixedSize(true);
		mRvBrandDyn.setAdapter(adapter);
		// Rows are spaced by 12dp dividers, with an extra divider above the first row.
		mRvBrandDyn.addItemDecoration(new LinearItemDecoration(ConvertUtils.dp2px(12.0F, this)).setAddTopDivider(true));

		adapter.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Only the article's out URL, the web mode and the tap time are forwarded. The article
		// itself is not passed on.
		BrandDtlBean bean = (BrandDtlBean) adapter.getItem(position);
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("param_url", bean.getOut_url());
		intent.putExtra("param_mode", WebViewActivity.MODE_SONIC_WITH_OFFLINE_CACHE);
		intent.putExtra("clickTime", System.currentTimeMillis());
		startActivity(intent);
	}
}
