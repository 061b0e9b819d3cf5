/*
 * Handler on a given Looper that holds its target only weakly, so getRef returns null once the
 * target has been collected.
 */
package com.dranonix.ld.views;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 只弱引用UI
 *
 */

public class UIHandler<T> extends Handler {

    private WeakReference<T> weakReference;

    public UIHandler(T t, Looper looper) {
        super(looper);
        weakReference = new WeakReference<>(t);
    }

    public T getRef() {
        return weakReference != null ? weakReference.get() : null;
    }
}
