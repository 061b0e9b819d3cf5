/*
 * A singleton sends the account requests: login, QR login, SMS code, registration, password reset,
 * version check, and the lists of levels, job titles, shops, areas, city codes and ads. Each
 * request is an OkGo POST whose JSON body is built from the arguments plus a brand id, and the
 * caller's AbsCallback handles the reply. It also caches the logged-in UserInfo: setUserInfo
 * stores it in memory and in SpUtils, and getUserInfo reloads it from SpUtils on first use. Other
 * managers read the token through getUserToken for their request headers.
 */
package com.dranonix.ld.manager;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.dranonix.ld.app.ApiServer;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ql.bundle.utils.ConvertGson;
import org.ql.bundle.utils.LogUtils;

public class UserManager {
    private static final UserManager ourInstance = new UserManager();
    /**
     * Public, so other code can read the stored token under the same key.
     */
    public static final String SP_CODE_USER_TOKEN = "sp_code_user_token";
    private static final String SP_CODE_USER_INFO = "sp_code_user_info";
    private static final String SP_CODE_RECORD_TIME = "sp_code_record_time";
    /**
     * In-memory copy; once set or loaded it takes precedence over SpUtils for the rest of the
     * process.
     */
    private UserInfo mUserInfo;

    public static UserManager getInstance() {
        return ourInstance;
    }

    private UserManager() {
    }

    /**
     * 登录
     *
     * @param account_number
     * @param account_pwd
     * @param regisId
     * @param callback
     */
    public void login(String account_number, String account_pwd, String regisId, AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_name", account_number);
            params.put("password", account_pwd);
            params.put("alias", regisId);
            params.put("brand_id", Constants.BRAND_ID);
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with the keys put before the
            // failure.
            LogUtils.e("login 参数错误");
        }
        // The cache key holds the account name, so OkGo keeps a separate cache entry for each
        // account.
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_LOGIN))
                .cacheKey(account_number + "_login")
                .headers("App-Type", "3")
                .upJson(params).execute(callback);
    }

    /**
     * Sends the password under "user_password", not "password" as login does, along with the
     * scanned QR string.
     */
    public void sendLoginORCode(String userName, String password, String qrCode, AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_name", userName);
            params.put("user_password", password);
            params.put("qrcode_str", qrCode);
            params.put("brand_id", Constants.BRAND_ID);
        } catch (JSONException e) {
            LogUtils.e("sendLoginORCode 参数错误");
        }
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_LOGINCODE))
                .upJson(params).execute(callback);
    }

    /**
     * 获取验证码
     *
     * @param account_number
     */
    public void getSms(String account_number, String type, String brandId, AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("tel", account_number);
            params.put("type", type);
            params.put("brand_id", brandId);
        } catch (JSONException e) {
            LogUtils.e("getSms 参数错误");
        }
        // NO_CACHE means each call goes to the server and no stored reply is used.
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_SMS))
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(params).execute(callback);
    }


    /**
     * 获取职务表
     *
     * @param brandId
     */
    public void getJobTitle(String brandId, AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("brand_id", brandId);
        } catch (JSONException e) {
            LogUtils.e("getJobTitle 参数错误");
        }
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_JOBTITLE))
                .upJson(params).execute(callback);
    }

    /**
     * Sends the same one-key body as getJobTitle, but to the shop list endpoint.
     */
    public void getShopList(String brandId, AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("brand_id", brandId);
        } catch (JSONException e) {
            LogUtils.e("getShopList 参数错误");
        }
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_SHOPLIST))
                .upJson(params).execute(callback);
    }

    public void getAreaList(String brandId, AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("brand_id", brandId);
        } catch (JSONException e) {
            LogUtils.e("getShopList 参数错误");
        }
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_AREALIST))
                .upJson(params).execute(callback);
    }


    /**
     * The area code is sent under the key "code".
     */
    public void getShopListByCode(String areaCode, String brandId, AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("brand_id", brandId);
            params.put("code", areaCode);
        } catch (JSONException e) {
            LogUtils.e("getShopList 参数错误");
        }
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_SHOPLISTBYCODE))
                .upJson(params).execute(callback);
    }

    /**
     * Has no body; the request carries only the URL.
     */
    public void getCityCode(AbsCallback callback) {
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_CITYCODE))
                .execute(callback);
    }

    public void getADList(String brandId, AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("brand_id", brandId);
        } catch (JSONException e) {
            LogUtils.e("getADList 参数错误");
        }
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_ADLIST))
                .upJson(params).execute(callback);
    }


    /**
     * 注册
     */
    public void register(String userName,
                         String account_number,
                         String account_pwd,
                         String realname,
                         String levelId,
                         String code,
                         String jobTitle,
                         AbsCallback callback) {
        // Built as a Map and serialized with ConvertGson, so no JSONException can occur here.
        Map<String, Object> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("tel", account_number);
        params.put("password", account_pwd);
        params.put("realname", realname);
        params.put("level_id", levelId);
        params.put("code", code);
        params.put("brand_id", Constants.BRAND_ID);
        params.put("jobtitle", jobTitle);
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_RSG))
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(ConvertGson.toJson(params)).execute(callback);
    }

    /**
     * Takes the brand id from the stored user rather than from Constants, so it reflects the
     * account that logged in.
     */
    public void checkVersion(AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", "3");
            params.put("brand_id", getUserInfo().getBrand_id());
        } catch (JSONException e) {
            LogUtils.e("register 参数错误");
        }
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_CHECKVERSION))
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(params).execute(callback);
    }

    public void getPasswordBack(String sms_code, String account_number, String pwd, AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("code", sms_code);
            params.put("tel", account_number);
            params.put("brand_id", Constants.BRAND_ID);
            params.put("newpassword", pwd);
        } catch (JSONException e) {
            LogUtils.e("getPasswordBack 参数错误");
        }
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_PASSWORDBACK))
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(params).execute(callback);
    }

    public void getLevelList(AbsCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("brand_id", Constants.BRAND_ID);
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_LEVELLIST))
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(ConvertGson.toJson(params)).execute(callback);
    }

    /**
     * userInfo must not be null, since getAccess_user_token is called on it. The full JSON and the
     * token are stored under separate keys.
     */
    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        AppApplication.getInstance().getSpUtils().putString(SP_CODE_USER_INFO, ConvertGson.toJson(userInfo));
        AppApplication.getInstance().getSpUtils().putString(SP_CODE_USER_TOKEN, userInfo.getAccess_user_token());
    }

    /**
     * Loads lazily: when nothing is stored it creates an empty UserInfo and keeps it, so SpUtils
     * is not read again in this process.
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            String jsonStr = AppApplication.getInstance().getSpUtils().getString(SP_CODE_USER_INFO, "");
            if (TextUtils.isEmpty(jsonStr)) {
                mUserInfo = new UserInfo();
            } else {
                mUserInfo = ConvertGson.fromJson(jsonStr, UserInfo.class);
            }

        }
        return mUserInfo;
    }

    public String getUserToken() {
        return getUserInfo() != null ? getUserInfo().getAccess_user_token() : "";
    }

    /**
     * Joins user name and phone with an underscore; name "amy" and tel "100" give "amy_100".
     */
    public String getCacheKey() {
        return getUserInfo().getUser_name() + "_" + getUserInfo().getTel();
    }

    /**
     * The logged-in user's id, as the login answer gives it.
     */
    public String getUserId() {
        return getUserInfo() != null ? getUserInfo().getId() : "";
    }
}
