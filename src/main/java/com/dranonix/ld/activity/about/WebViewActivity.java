/*
 * Shows a web page either by loading its URL straight into the WebView or by letting a Sonic
 * session drive the loading. onCreate sets up the engine and session first, then builds the layout
 * and a WebViewClient that forwards page-finished events and resource requests to the session's
 * client. sonicSession and sonicSessionClient stay null in mode 0 or when no session is created,
 * and every later use checks for that. onDestroy releases the session.
 */
package com.dranonix.ld.activity.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;

/**
 * Shows the web page param_url under the title "Title". param_mode picks how it loads: 0 straight
 * in the WebView, 1 through a Sonic session, 2 through a Sonic session whose connection is
 * OfflinePkgSessionConnection. clickTime (when the user asked for the page) and loadUrlTime are
 * handed to the page through the "sonic" bridge.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Mode 1 has no constant here. Any value other than 0 takes the Sonic path, and only 2 adds
     * the offline connection.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SONIC_WITH_OFFLINE_CACHE = 2;

    private WebView mWebView;
    private SonicSession sonicSession;
    private SonicSessionClientImpl sonicSessionClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("param_url");
        int mode = intent.getIntExtra("param_mode", MODE_DEFAULT);
        if (mode != MODE_DEFAULT) {
            // The engine is created at most once per process. Later screens reuse it along with
            // the config it was first built with.
            if (!SonicEngine.isGetInstanceAllowed()) {
                SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
            }
            SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
            if (mode == MODE_SONIC_WITH_OFFLINE_CACHE) {
                builder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
                    @Override
                    public SonicSessionConnection getConnection(SonicSession session, Intent connectionIntent) {
                        return new OfflinePkgSessionConnection(WebViewActivity.this, session, connectionIntent);
                    }
                });
            }
            // createSession may return null. Then no client is bound, and the page loads directly
            // as in mode 0.
            sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
            if (sonicSession != null) {
                sonicSessionClient = new SonicSessionClientImpl();
                sonicSession.bindClient(sonicSessionClient);
            }
        }

        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("Title"));
        findViewById(R.id.iv_back).setOnClickListener(new OnBackClickListener());
        mWebView = findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null lets the WebView fetch the resource itself.
                return sonicSession != null ? (WebResourceResponse) sonicSession.getSessionClient().requestResource(url) : null;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The time is stamped into the intent just before the bridge is attached; the bridge reads
        // the intent each time the page calls it.
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        mWebView.addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent), "sonic");
        // The WebView is bound before clientReady, so the session has a view to load into once it
        // starts.
        if (sonicSessionClient != null) {
            sonicSessionClient.bindWebView(mWebView);
            sonicSessionClient.clientReady();
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Back goes back in the page's history first.
     */
    @Override
    public void onBackPressedSupport() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        if (sonicSession != null) {
            sonicSession.destroy();
            // Cleared so that WebView callbacks arriving after destruction skip the session.
            sonicSession = null;
        }
        super.onDestroy();
    }

    /**
     * The connection of a session in offline mode: the session's data come from the offline
     * package, and the page itself from the WebView.
     */
    public static class OfflinePkgSessionConnection extends SonicSessionConnection {

        public OfflinePkgSessionConnection(Context context, SonicSession session, Intent intent) {
            super(session, intent);
        }
    }
}
