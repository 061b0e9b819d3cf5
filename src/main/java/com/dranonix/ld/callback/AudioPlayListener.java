package com.dranonix.ld.callback;

/**
 * Told when an audio file has played to its end.
 */
public interface AudioPlayListener {
    void onCompletion();
}
