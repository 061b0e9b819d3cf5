// Stand-in for OkGo 3 (com.lzy.okgo): entry point over OkHttp 3.12 — builds GET/POST requests, holds the client, the application context and the global cache mode.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    /**
     * Host lookups fail the way they do on a device without network: with no connected network,
     * or a name that does not resolve, the error reads "Unable to resolve host ...".
     */
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder().dns(new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            String message = "Unable to resolve host \"" + hostname + "\": No address associated with hostname";
            if (context != null) {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info == null || !info.isConnected()) throw new UnknownHostException(message);
            }
            try {
                return Dns.SYSTEM.lookup(hostname);
            } catch (UnknownHostException e) {
                throw new UnknownHostException(message);
            }
        }
    }).build();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Cache mode of every request that sets none itself.
     */
    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Callbacks are delivered through this main-thread handler.
     */
    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }
}
