// Stand-in for VasSonic (com.tencent.sonic.sdk), pass-through: the WebView side of a session; it loads the page itself and every resource request is left to the WebView.
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {

    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The WebView is set up: the session has it load its URL. */
    public void clientReady() {
        if (session != null) {
            session.onClientReady();
        }
    }

    /** Returns null, so the WebView fetches the resource itself. */
    public Object requestResource(String url) {
        return null;
    }

    public void pageFinish(String url) {
    }

    public abstract void loadUrl(String url, Bundle extraData);
}
