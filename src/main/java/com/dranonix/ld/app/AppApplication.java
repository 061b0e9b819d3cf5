package com.dranonix.ld.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dranonix.ld.entity.dao.DaoMaster;
import com.dranonix.ld.entity.dao.DaoSession;
import com.dranonix.ld.manager.DBHelper2;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.SpUtils;

/**
 * The application: keeps the open activities, the preferences, the download database, the video
 * cache proxy and the WeChat API, and sets up the network (requests without a cache mode of
 * their own store their replies, so the offline lists can read them back) and push.
 */
public class AppApplication extends Application {

    public static IWXAPI mWxApi;

    private static AppApplication instance;

    private final List<Activity> activities = new ArrayList<>();
    private SpUtils spUtils;
    private DaoSession daoSession;
    private HttpProxyCacheServer proxy;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        spUtils = new SpUtils(this);
        OkGo.getInstance().init(this).setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        daoSession = new DaoMaster(new DBHelper2(this, "ld.db", null).getWritableDb()).newSession();
        mWxApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        mWxApi.registerApp(Constants.APP_ID);
        JPushInterface.init(this);
    }

    public Context getContext() {
        return this;
    }

    public SpUtils getSpUtils() {
        return spUtils;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(this);
        }
        return proxy;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open screen of the given class.
     */
    public void killActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public void closeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
