/*
 * Posts product requests to the app's API with OkGo and leaves all response handling to the
 * AbsCallback each caller passes in. Each method puts its parameters into a JSON body, adds the
 * user's Access-User-Token header from UserManager and executes at once, so results arrive
 * asynchronously. Most calls also send the logged-in user's brand_id. Some set CacheMode.NO_CACHE,
 * while getProductFav uses a cache key scoped to the user. A JSONException while building a body
 * is only logged, and the request is still sent with whatever fields were added before it.
 */
package com.dranonix.ld.manager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.PostRequest;
import com.dranonix.ld.app.ApiServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ql.bundle.utils.ConvertGson;
import org.ql.bundle.utils.LogUtils;

public class ProductManager {

    private static final String SP_CODE_USER_INFO = "sp_code_user_info";

    /**
     * Holds no per-call state, so one eagerly made instance serves every caller, and the private
     * constructor leaves getInstance as the only way in.
     */
    private static final ProductManager ourInstance = new ProductManager();
    public static ProductManager getInstance() {
        return ourInstance;
    }

    private ProductManager() {
    }

    /**
     * 获取产品列表
     * @param type_id 搜索的大类ID
     * @param ranktype 排序方式
     * @param attrs 属性ID串
     * @param searchtxt 搜索关键字
     */
    public void getProductList(int page, String type_id ,String ranktype ,String attrs ,String searchtxt, String mode, AbsCallback absCallback) {
        // Builds a paged, filtered product list request; with Android's JSONObject, putting a null
        // value removes the key, so a null filter such as searchtxt is left out of the body
        // instead of being sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type_id",type_id);
            jsonObject.put("ranktype",ranktype);
            jsonObject.put("attrs",attrs);
            jsonObject.put("searchtxt",searchtxt);
            // page and pagecount go out as strings, so page 2 is sent as "2" with pagecount taken
            // from ApiServer.sPageSize; getPushProduct, by contrast, sends page and limit as JSON
            // numbers.
            jsonObject.put("page", page + "");
            jsonObject.put("pagecount", ApiServer.sPageSize + "");
            jsonObject.put("mode","3");
            jsonObject.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());
        } catch (JSONException e) {
            LogUtils.e("getProductList 参数错误");
        }
        // NO_CACHE tells OkGo not to use its cache, so every list page is fetched from the server.
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTLIST))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(absCallback);
    }

    /**
     * 产品收藏
     * @param product_id
     */
    public void prodcutFav(String product_id,AbsCallback absCallback) {
        // Posts the favorite for one product; OfflineFavManager uses this both for direct
        // favorites and for replays of queued IDs, and reads the failure message to decide whether
        // to queue the ID.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id",product_id);
        } catch (JSONException e) {
            LogUtils.e("productFav 参数错误");
        }
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_PRODUCTFAV))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(absCallback);
    }

    /**
     * 获取用户收藏的产品列表
     * @param searchtxt
     */
    public void getProductFav(String searchtxt,AbsCallback absCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("searchtxt",searchtxt);
            jsonObject.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());
        } catch (JSONException e) {
            LogUtils.e("getProductFav 参数错误");
        }
        // The cache key begins with the user's cache key, so when a cached favorites list is used
        // it is never one stored for another account.
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTFAV))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getProductFav_")
                .execute(absCallback);
    }

    /**
     * 获取产品属性
     * @param type_id
     * @param absCallback
     */
    public void getProductAttr(String type_id,AbsCallback absCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type_id",type_id);
            jsonObject.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());
        } catch (JSONException e) {
            LogUtils.e("getProductAttr 参数错误");
        }
        // No cache mode is set here, so OkGo's default mode applies to this request.
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTATTR))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .execute(absCallback);
    }

    /**
     * 获取产品类别
     * @param absCallback
     */
    public void getProductType(AbsCallback absCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());
        } catch (JSONException e) {
            LogUtils.e("getProductType 参数错误");
        }
        // The token comes from getUserToken rather than from the user info object, as in several
        // calls below.
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTTYPE))
                .headers("Access-User-Token",UserManager.getInstance().getUserToken())
                .upJson(jsonObject)
                .execute(absCallback);
    }

    /**
     * 获取产品详情
     */
    public void getProductInfo(String product_id,AbsCallback absCallback) {
        // Only product_id is sent, with NO_CACHE so details are always fetched fresh.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id",product_id);
        } catch (JSONException e) {
            LogUtils.e("getProductInfo 参数错误");
        }
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTINFO))
                .headers("Access-User-Token",UserManager.getInstance().getUserToken())
                .upJson(jsonObject)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(absCallback);
    }

    /**
     * 产品分享
     */
    public void productShare(String product_id,AbsCallback absCallback) {
        // NO_CACHE makes each share request reach the server instead of being answered from cache.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id",product_id);
        } catch (JSONException e) {
            LogUtils.e("productShare 参数错误");
        }
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTSHARE))
                .headers("Access-User-Token",UserManager.getInstance().getUserToken())
                .upJson(jsonObject)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(absCallback);
    }

    /**
     * 获取产品列表简易信息
     */
    public void getProductListLite(String searchtext,AbsCallback absCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The parameter key here is searchtext, while the list and favorites calls use
            // searchtxt.
            jsonObject.put("searchtext",searchtext);
        } catch (JSONException e) {
            LogUtils.e("getProductListLite 参数错误");
        }
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTLISTLITE))
                .headers("Access-User-Token",UserManager.getInstance().getUserToken())
                .upJson(jsonObject)
                .execute(absCallback);
    }

    /**
     * 获取购物须知列表
     */
    public void getShoppingQuestion(AbsCallback absCallback) {
        // No parameters are needed; the body string is empty rather than a JSON object.
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_SHOPPINGQUESTION))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson("")
                .execute(absCallback);
    }

    /**
     * 获取推送的产品列表
     */
    public void getPushProduct(String attr_id, int page, int limit, AbsCallback absCallback) {
        // The body mixes types: mode is the string "2" while page and limit are JSON numbers, so
        // page 1 with limit 20 go out as 1 and 20.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("attr_id",attr_id);
            jsonObject.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());
            jsonObject.put("mode","2");
            jsonObject.put("page",page);
            jsonObject.put("limit",limit);
        } catch (JSONException e) {
            LogUtils.e("getPushProduct 参数错误");
        }
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_PUSHPRODUCT))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .execute(absCallback);
    }

    /**
     * 获取库存图片
     */
    public void getKuCunImg(AbsCallback absCallback) {
        // Like getShoppingQuestion, this takes no parameters and sends an empty body string.
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_KUCUNIMG))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson("")
                .execute(absCallback);
    }

    /**
     * 获取产品规格
     * @param product_id
     */
    public void getGuigeByProductId(String product_id,AbsCallback absCallback) {
        // Only product_id is sent; there is no brand_id and no cache mode.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id",product_id);
        } catch (JSONException e) {
            LogUtils.e("getGuigeByProductId 参数错误");
        }
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_GUIGEBYPRODUCTID))
                .headers("Access-User-Token",UserManager.getInstance().getUserToken())
                .upJson(jsonObject)
                .execute(absCallback);
    }

    /**
     * 获取同款产品
     */
    public void getProductSame(String product_id,AbsCallback absCallback) {
        // Parameters go through a map serialized by ConvertGson instead of JSONObject. brand_id is
        // the logged-in user's, as in the other product calls.
        Map<String,String> parMap = new HashMap<>();
        parMap.put("product_id",product_id);
        parMap.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTSAME))
                .headers("Access-User-Token",UserManager.getInstance().getUserToken())
                .upJson(ConvertGson.toJson(parMap))
                .cacheMode(CacheMode.NO_CACHE)
                .execute(absCallback);
    }

    /**
     * 获取产品相关案例图片
     */
    public void getProductCaseImg(String product_id,String attrs,AbsCallback absCallback) {
        // Same body form as getProductSame, with attrs added and the user's brand_id.
        Map<String,String> parMap = new HashMap<>();
        parMap.put("product_id",product_id);
        parMap.put("attrs",attrs);
        parMap.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTCASEIMG))
                .headers("Access-User-Token",UserManager.getInstance().getUserToken())
                .upJson(ConvertGson.toJson(parMap))
                .cacheMode(CacheMode.NO_CACHE)
                .execute(absCallback);
    }

    /**
     * 获取产品简介
     */
    public void getHTMLContent(String product_id, AbsCallback absCallback) {
        // Only product_id is sent; unlike getProductSame, no brand_id goes with it.
        Map<String, String> parMap = new HashMap<>();
        parMap.put("product_id", product_id);
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTHTMLCONTENT))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken())
                .upJson(ConvertGson.toJson(parMap))
                .cacheMode(CacheMode.NO_CACHE)
                .execute(absCallback);
    }

    /**
     * 获取产品小视频发布平台
     */
    public void getShareVideoPlatform(AbsCallback absCallback) {
        // No body is attached at all, only the token header.
        OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_ShareVideoPlatform))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken())
                .execute(absCallback);
    }

}
