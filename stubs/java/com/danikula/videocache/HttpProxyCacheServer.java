// Stand-in for AndroidVideoCache (com.danikula.videocache), plain: no local caching proxy runs; the player streams the video from its own URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    /** The URL the player should open: here the video's own URL. */
    public String getProxyUrl(String url) {
        return url;
    }
}
