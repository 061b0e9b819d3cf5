// Stand-in for VasSonic (com.tencent.sonic.sdk), pass-through: the app's runtime for the engine; the stand-in engine needs nothing from it.
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {

    public SonicRuntime(Context context) {
    }
}
