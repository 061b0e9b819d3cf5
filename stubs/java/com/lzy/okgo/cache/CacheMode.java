// Stand-in for OkGo 3 (com.lzy.okgo): cache modes of a request.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Neither reads nor writes the cache. */
    NO_CACHE,
    /** Stores every successful response under its cache key; when the network fails, delivers the stored one. */
    REQUEST_FAILED_READ_CACHE
}
