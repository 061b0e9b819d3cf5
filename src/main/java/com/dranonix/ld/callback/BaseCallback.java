package com.dranonix.ld.callback;

/**
 * Hands a result back to whoever asked for it: a code saying what happened and its value.
 */
public interface BaseCallback {
    void callback(int code, Object value);
}
