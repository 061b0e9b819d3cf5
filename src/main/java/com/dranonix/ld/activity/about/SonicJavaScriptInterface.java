package com.dranonix.ld.activity.about;

import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * The "sonic" bridge of a page: tells it when the user asked for it (clickTime) and when the
 * WebView started loading it (loadUrlTime), both from the screen's intent.
 */
public class SonicJavaScriptInterface {

    private final Intent intent;

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.intent = intent;
    }

    @JavascriptInterface
    public String getPerformance() {
        return "{\"clickTime\":" + intent.getLongExtra("clickTime", -1)
                + ",\"loadUrlTime\":" + intent.getLongExtra("loadUrlTime", -1) + "}";
    }
}
