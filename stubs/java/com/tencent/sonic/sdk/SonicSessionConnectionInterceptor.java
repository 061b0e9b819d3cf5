// Stand-in for VasSonic (com.tencent.sonic.sdk), pass-through: supplies a session's connection; the stand-in session fetches nothing and does not ask.
package com.tencent.sonic.sdk;

import android.content.Intent;

public abstract class SonicSessionConnectionInterceptor {

    public abstract SonicSessionConnection getConnection(SonicSession session, Intent intent);
}
