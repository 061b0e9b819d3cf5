/*
 * Keeps product and case IDs whose favorite request failed because the host could not be resolved.
 * It stores them as JSON lists in SpUtils under per-user keys and sends them again later. caseFav
 * and productFav are the interactive paths: they post the favorite with a dialog callback, drop
 * the ID from the pending list on success and pass the response to the listener, queue it with a
 * toast on a host-resolution error, and leave other errors to DialogCallback. OfflineFav replays
 * every queued ID through JsonCallbacks that remove an ID only when its request succeeds.
 * getInstance swaps in a new manager when the logged-in user's cache key changes, so the lists of
 * different users never mix.
 */
package com.dranonix.ld.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.Products;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.ConvertGson;
import org.ql.bundle.utils.LogUtils;
import org.ql.bundle.utils.SpUtils;
import org.ql.bundle.utils.ToastUtils;

/**
 * 用于在无网络情况下，缓存收藏点击记录，之后再请求服务器
 */
public class OfflineFavManager {

    /**
     * Receives only the success response; errors never reach the listener.
     */
    public interface OnFavListener<T> {
        void onSuccess(Response<BaseRespone<T>> response);
    }

    /**
     * Created eagerly, so the constructor reads the stored IDs of the user who is logged in at
     * first use, and created anew by getInstance() once another user has logged in.
     */
    private static OfflineFavManager ourInstance = new OfflineFavManager();

    private SpUtils spUtils;
    private String user; // UserManager.getCacheKey() of the user whose IDs these lists hold

    /**
     * Separator between the list prefix and the user part of each storage key.
     */
    private final String SPACE = "_";

    /**
     * Prefixes of the two storage keys; getKey appends the user part to each.
     */
    public static final String PRODUCT_KEY = "product";
    public static final String CASES_KEY = "cases";
    private List<String> prodctIDs; //离线收藏的产品ID
    private List<String> casesIDs; //离线收藏的案例ID


    public static OfflineFavManager getInstance() {
        // Compares keys with equals; when another user is logged in, a fresh manager reads that
        // user's lists, while the old user's entries stay stored under their own keys.
        if (!ourInstance.user.equals(UserManager.getInstance().getCacheKey())) {
            ourInstance = new OfflineFavManager();
        }
        return ourInstance;
    }

    private OfflineFavManager() {
        spUtils = AppApplication.getInstance().getSpUtils();
        user = UserManager.getInstance().getCacheKey();
        // A missing key reads as an empty string; if parsing then yields null, the checks below
        // start an empty list so later contains, add and remove calls never meet null.
        String productIdsJson = spUtils.getString(getKey(PRODUCT_KEY),"");
        String casesIdsJson = spUtils.getString(getKey(CASES_KEY),"");
        prodctIDs = ConvertGson.fromJson(productIdsJson, new TypeToken<List<String>>(){}.getType());
        casesIDs = ConvertGson.fromJson(casesIdsJson, new TypeToken<List<String>>(){}.getType());

        if(prodctIDs == null) {
            prodctIDs = new ArrayList<>();
        }
        if(casesIDs == null) {
            casesIDs = new ArrayList<>();
        }
    }

    /**
     * 触发收藏操作
     */
    public void OfflineFav() {
       // Each queued ID is posted again; the requests are asynchronous, so nothing is removed
       // during these loops, and success callbacks later drop IDs and store the shorter lists.
       for(String id : prodctIDs) {
          productFavOffline(id);
       }

       for(String id : casesIDs) {
           caseFavOffline(id);
       }

       // The lists are written back here, and again as each change to them is made.
       spUtils.putString(getKey(CASES_KEY),ConvertGson.toJson(casesIDs));
       spUtils.putString(getKey(PRODUCT_KEY),ConvertGson.toJson(prodctIDs));
    }

    /**
     * Storage keys are per user, for example "product_<user_name>_<tel>", of the user these lists
     * were read for.
     */
    private String getKey(String key) {
        return key + SPACE + user;
    }

    private void caseFavOffline(final String casesID) {
        CasesManager.getInstance().caseFav(casesID, new JsonCallback<BaseRespone<CasesBean>>() {
            @Override
            public void onSuccess(Response<BaseRespone<CasesBean>> response) {
                // A successful retry removes the ID, stored too, so it is not sent again.
                if(casesIDs.contains(casesID)) {
                    casesIDs.remove(casesID);
                    spUtils.putString(getKey(CASES_KEY),ConvertGson.toJson(casesIDs));
                    LogUtils.e("OfflineFavManager  caseFavOffline  案例离线收藏成功"+casesID);
                }
            }
        });
    }

    /**
     * 产品收藏
     * @param productID
     */
    private void productFavOffline(final String productID) {
        // A plain JsonCallback with no onError override is used, so a failed retry just leaves the
        // ID queued for the next OfflineFav call.
        ProductManager.getInstance().prodcutFav(productID, new JsonCallback<BaseRespone<Products>>() {
            @Override
            public void onSuccess(Response<BaseRespone<Products>> response) {
                if(prodctIDs.contains(productID)) {
                    prodctIDs.remove(productID);
                    spUtils.putString(getKey(PRODUCT_KEY),ConvertGson.toJson(prodctIDs));
                    LogUtils.e("OfflineFavManager  caseFavOffline  产品离线收藏成功"+productID);
                }
            }
        });
    }

    /**
     * Favorites a case on behalf of act and passes a success on to listener, which may be null;
     * any queued offline entry for the same ID is cleared on success so OfflineFav will not send
     * it again.
     */
    public void caseFav(final String casesID, BaseActivity act, OfflineFavManager.OnFavListener<CasesBean> listener) {
        CasesManager.getInstance().caseFav(casesID, new DialogCallback<BaseRespone<CasesBean>>(act) {
            @Override
            public void onSuccess(Response<BaseRespone<CasesBean>> response) {
                if(casesIDs.contains(casesID)) {
                    casesIDs.remove(casesID);
                    spUtils.putString(getKey(CASES_KEY),ConvertGson.toJson(casesIDs));
                }
                if (listener != null){
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(Response<BaseRespone<CasesBean>> response) {
                Throwable e = response.getException();
                // Only an exception whose message contains "Unable to resolve host" counts as
                // offline; a timeout message, for example, lacks that text and goes to
                // super.onError without the ID being queued.
                if(e!=null&&!TextUtils.isEmpty(e.getMessage())&&e.getMessage().contains("Unable to resolve host")) {
                    if(!casesIDs.contains(casesID)) {
                        // New IDs go to the front, so the newest is replayed first, and the
                        // contains check keeps each ID in the queue once.
                        casesIDs.add(0,casesID);
                        spUtils.putString(getKey(CASES_KEY),ConvertGson.toJson(casesIDs));
                    }
                    ToastUtils.showToast("没有网络，已添加到离线收藏");
                } else {
                    super.onError(response);
                }
            }
        });
    }

    /**
     * 产品收藏
     * @param productID
     */
    public void productFav(final String productID, BaseActivity act, OfflineFavManager.OnFavListener<Products> listener) {
        // Same flow as caseFav, applied to products and the product queue.
        ProductManager.getInstance().prodcutFav(productID, new DialogCallback<BaseRespone<Products>>(act) {
            @Override
            public void onSuccess(Response<BaseRespone<Products>> response) {
                if(prodctIDs.contains(productID)) {
                    prodctIDs.remove(productID);
                    spUtils.putString(getKey(PRODUCT_KEY),ConvertGson.toJson(prodctIDs));
                }
                if (listener != null){
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(Response<BaseRespone<Products>> response) {
                Throwable e = response.getException();
                if(e!=null&&!TextUtils.isEmpty(e.getMessage())&&e.getMessage().contains("Unable to resolve host")) {
                    if(!prodctIDs.contains(productID)) {
                        prodctIDs.add(0,productID);
                        spUtils.putString(getKey(PRODUCT_KEY),ConvertGson.toJson(prodctIDs));
                    }
                    ToastUtils.showToast("没有网络，已添加到离线收藏");
                } else {
                    super.onError(response);
                }
            }
        });
    }
}
