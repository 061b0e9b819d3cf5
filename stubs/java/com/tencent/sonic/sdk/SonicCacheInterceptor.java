// Stand-in for VasSonic (com.tencent.sonic.sdk), pass-through: supplies a session's cached page; the stand-in session keeps no cache and does not ask.
package com.tencent.sonic.sdk;

public abstract class SonicCacheInterceptor {

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
    }

    public abstract String getCacheData(SonicSession session);
}
