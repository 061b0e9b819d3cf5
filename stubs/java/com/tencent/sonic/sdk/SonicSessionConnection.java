// Stand-in for VasSonic (com.tencent.sonic.sdk), pass-through: a session's connection; the stand-in session fetches nothing through it.
package com.tencent.sonic.sdk;

import android.content.Intent;

public class SonicSessionConnection {

    public SonicSessionConnection(SonicSession session, Intent intent) {
    }
}
