/*
 * Shows the first article of one brand category as styled HTML text. onCreate resolves the
 * category id the same way as the list screens, sets up the views and requests the article list.
 * handleData uses only element 0. When that article has content, the text is rendered from HTML in
 * the scroll layout and the WebView is hidden. Otherwise the layout stays as inflated.
 */
package com.dranonix.ld.activity.about;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.AboutManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.BrandDtlBean;
import com.dranonix.ld.model.BrandItem;
import com.dranonix.ld.model.ListBean;

import java.util.List;

public class BrandHonorActivity extends BaseActivity {
	private LinearLayout ll_black;
	private TextView tv_bar_title;
	private TextView mTvContent;
	private NestedScrollView mLayoutContent;
	private WebView mWebview;

	private String mBrandId = "2";
	private BrandItem brandItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_brand_honor);
		brandItem = (BrandItem) getIntent().getSerializableExtra(BrandStoryActivity.ARG_BRAND_INFO);
		// A missing extra gives null here. A passed BrandItem then overrides it with its own id.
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
				handleData(brandDynamicInfo);
			}
		});
	}

	private void handleData(List<BrandDtlBean> brandDynamicInfo) {
		// With no articles the screen keeps its inflated layout and the fixed title from initView.
		if (brandDynamicInfo == null || brandDynamicInfo.isEmpty()) {
			return;
		}
		// Only the first entry is shown. Any later entries are ignored.
		BrandDtlBean dtlBean = brandDynamicInfo.get(0);
		if (brandItem != null) {
			// The passed item's type name replaces the fixed title, but only once data has
			// arrived.
			tv_bar_title.setText(brandItem.getType_name());
		}
		if (!TextUtils.isEmpty(dtlBean.getContent())) {
			// Html.fromHtml turns the markup into styled text. Visibility then switches from the
			// WebView to the scroll view.
			mTvContent.setText(Html.fromHtml(dtlBean.getContent()));
			mLayoutContent.setVisibility(View.VISIBLE);
			mWebview.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(dtlBean.getOut_url())) {
			// an external link is not shown on this page
		}
	}

	private void initView() {
		ll_black = (LinearLayout) findViewById(R.id.ll_black);
		ll_black.setOnClickListener(new OnBackClickListener());

		tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		tv_bar_title.setText("品牌荣耀");

		mTvContent = (TextView) findViewById(R.id.tv_content);
		mLayoutContent = (NestedScrollView) findViewById(R.id.layout_content);
		mWebview = (WebView) findViewById(R.id.webview);
	}
}
