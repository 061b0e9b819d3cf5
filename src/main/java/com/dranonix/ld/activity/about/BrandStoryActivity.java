/*
 * Shows the first article of one brand category either as a web page or as HTML text with images.
 * The category id and article list are fetched as in the other brand screens. handleData prefers
 * the article's out URL: it stores it in url and loads it through initWebview, and only falls back
 * to the HTML content. initWebview routes page-finish events and resource requests to the Sonic
 * session when sonicSession is set, and otherwise lets the WebView load on its own. initWebCfg
 * creates the Sonic engine and a session keyed on url, and onDestroy releases that session.
 */
package com.dranonix.ld.activity.about;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.AboutManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.BrandDtlBean;
import com.dranonix.ld.model.BrandItem;
import com.dranonix.ld.model.ListBean;

import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class BrandStoryActivity extends BaseActivity {
	/**
	 * Intent extra key for the BrandItem. AboutActivity writes it, and the dynamic, honor and
	 * video screens read it with this same key.
	 */
	public static final String ARG_BRAND_INFO = "arg_brand_info";
	private HtmlTextView mTvHtml;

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

		// url starts from the caller's param_url extra, and a missing extra sets it to null. It is
		// overwritten only when the article has an out URL.
		url = getIntent().getStringExtra("param_url");
		setContentView(R.layout.activity_brand_story);
		brandItem = (BrandItem) getIntent().getSerializableExtra(ARG_BRAND_INFO);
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
		if (brandDynamicInfo == null || brandDynamicInfo.isEmpty()) {
			return;
		}
		BrandDtlBean dtlBean = brandDynamicInfo.get(0);

		// An out URL wins over content. The web view is shown and loaded, and the HTML text is
		// left unset.
		if (!TextUtils.isEmpty(dtlBean.getOut_url())) {
			mLayoutContent.setVisibility(View.GONE);
			mWebview.setVisibility(View.VISIBLE);
			url = dtlBean.getOut_url();
			initWebview();

		} else if (!TextUtils.isEmpty(dtlBean.getContent())) {
			// HtmlHttpImageGetter fetches image sources over HTTP so pictures inside the HTML
			// appear in the text view.
			mTvHtml.setHtml(dtlBean.getContent(), new HtmlHttpImageGetter(mTvHtml));
			mLayoutContent.setVisibility(View.VISIBLE);
			mWebview.setVisibility(View.GONE);
		}
	}

	private void initView() {
		ll_black = (LinearLayout) findViewById(R.id.ll_black);
		ll_black.setOnClickListener(new OnBackClickListener());

		tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		tv_bar_title.setText("品牌故事");

		mTvContent = (TextView) findViewById(R.id.tv_content);
		mTvHtml = (HtmlTextView) findViewById(R.id.html_text);
		mLayoutContent = (NestedScrollView) findViewById(R.id.layout_content);
		mWebview = (WebView) findViewById(R.id.webview);
	}

	/**
	 * Field initializers run before onCreate, so this starting value is replaced there by the
	 * param_url extra before anything reads it.
	 */
	private String url = "https://www.brandsite.example/";

	private SonicSessionClientImpl sonicSessionClient;
	private SonicSession sonicSession;

	private void initWebview() {
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page-finish event is passed to the session client only while a session
				// exists.
				if (null != sonicSession) {
					sonicSession.getSessionClient().pageFinish(url);
				}
			}

			@Override
			@TargetApi(21)
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// This is the API 21+ entry point. It unpacks the request URL and reuses the
				// String overload, so both API levels share one lookup.
				return shouldInterceptRequest(view, request.getUrl().toString());
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (null != sonicSession) {
					// The Sonic session may serve the resource itself. Returning null instead
					// makes the WebView fetch it over the network.
					return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
				}
				return null;
			}
		});

		WebSettings webSettings = mWebview.getSettings();
		Intent intent = getIntent();

		// add java script interface
		webSettings.setJavaScriptEnabled(true);
		// Older WebViews register this bridge name by default, so it is removed before any page is
		// loaded.
		mWebview.removeJavascriptInterface("searchBoxJavaBridge_");

		// Stamps the load time on the activity's Intent. That Intent then goes to the JavaScript
		// interface exposed to pages as sonic.
		intent.putExtra("loadUrlTime", System.currentTimeMillis());
		mWebview.addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent),
				"sonic");
		// init webview settings
		webSettings.setAllowContentAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// webview is ready now, just tell session client to bind
		if (sonicSessionClient != null) {
			// bindWebView comes before clientReady, so the client already holds the configured
			// WebView when it starts delivering the page.
			sonicSessionClient.bindWebView(mWebview);
			sonicSessionClient.clientReady();
		} else { // default mode
			// Without a session client, the WebView fetches url directly with the settings above.
			mWebview.loadUrl(url);
		}
	}

	private void initWebCfg() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// init sonic engine if necessary, or maybe u can do this when application created
		if (!SonicEngine.isGetInstanceAllowed()) {
			// The engine is one shared instance, created only when getInstance is not yet allowed.
			SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
		}

		// if it's sonic mode , startup sonic session at first time
		SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
		sessionConfigBuilder.setSupportLocalServer(true);

		sessionConfigBuilder.setCacheInterceptor(new SonicCacheInterceptor(null) {
			@Override
			public String getCacheData(SonicSession session) {
				return null; // never serve cached data
			}
		});
		// Connections for the session are built by WebViewActivity's offline package connection,
		// given this activity, the session and the Intent.
		sessionConfigBuilder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
			@Override
			public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
				return new WebViewActivity.OfflinePkgSessionConnection(BrandStoryActivity.this, session, intent);
			}
		});
		// The session is keyed on url, so url must hold its final value before this runs.
		// createSession can return null, and every use of sonicSession in this class checks for
		// null first.
		sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
		if (null != sonicSession) {
			sonicSession.bindClient(new SonicSessionClientImpl());
		}
	}

	@Override
	protected void onDestroy() {
		// Destroying the session and clearing the field makes the WebView callbacks stop
		// forwarding to it.
		if (null != sonicSession) {
			sonicSession.destroy();
			sonicSession = null;
		}
		super.onDestroy();
	}
}
