// Stand-in for VasSonic (com.tencent.sonic.sdk), pass-through: when its client is ready, the session has it load the URL; nothing is fetched or cached here.
package com.tencent.sonic.sdk;

public class SonicSession {

    private final String srcUrl;
    private SonicSessionClient sessionClient;
    private boolean destroyed;

    SonicSession(String url) {
        this.srcUrl = url;
    }

    /** Binds the client once; a second client or a destroyed session is refused. */
    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null || destroyed) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    void onClientReady() {
        if (!destroyed) {
            sessionClient.loadUrl(srcUrl, null);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
