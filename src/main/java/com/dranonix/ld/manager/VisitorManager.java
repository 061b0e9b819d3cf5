/*
 * A lazily created singleton sends the visitor, online-customer, appointment, follow-up and
 * share-record requests. Each one is an OkGo POST that carries the current user token from
 * UserManager in the Access-User-Token header. Requests with parameters send a Gson-serialized map
 * that always includes brand_id "6", and the caller's AbsCallback handles the reply. The class
 * holds no state besides its instance.
 */
package com.dranonix.ld.manager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.dranonix.ld.app.ApiServer;

import java.util.HashMap;
import java.util.Map;

import org.ql.bundle.utils.ConvertGson;

public class VisitorManager {
    private static VisitorManager ourInstance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static VisitorManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new VisitorManager();
        }
        return ourInstance;
    }


    /**
     * The dates and tag user id are sent exactly as given, with no parsing or checks.
     */
    public void getOnlineCustomerData(String startDate, String endDate, String tagUserId, AbsCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("brand_id", "6");
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        params.put("tag_user_id", tagUserId);
        // The token is read at call time, so a token stored later by setUserInfo applies from the
        // next request on.
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_OnlineCustomerData))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken())
                .upJson(ConvertGson.toJson(params)).execute(callback);
    }

    /**
     * The four arguments go into the body under snake_case keys; the type string is sent as
     * "type".
     */
    public void getOnlineCustomerList(String isOnline, String tagUserId, String rankMode, String type, AbsCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("brand_id", "6");
        params.put("is_online", isOnline);
        params.put("tag_user_id", tagUserId);
        params.put("rank_mode", rankMode);
        params.put("type", type);
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_OnlineCustomerList))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken())
                .upJson(ConvertGson.toJson(params)).execute(callback);
    }

    public void getOnlineCustomerInfo(String mp_user_id, AbsCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("brand_id", "6");
        params.put("mp_user_id", mp_user_id);
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_OnlineCustomerInfo))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken())
                .upJson(ConvertGson.toJson(params)).execute(callback);
    }

    /**
     * The argument is sent under the key "ranktype".
     */
    public void getAppointList(String type, AbsCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("brand_id", "6");
        params.put("ranktype", type);
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_AppointList))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken())
                .upJson(ConvertGson.toJson(params)).execute(callback);
    }

    /**
     * Has no body; the server gets only the token header.
     */
    public void regIMUser(AbsCallback callback) {
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_REG_MUser))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken())
                .execute(callback);
    }


    /**
     * The customer and the appointment are both sent, under mp_user_id and appoint_id.
     */
    public void getAppointInfo(String mp_user_id, String appoint_id, AbsCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("brand_id", "6");
        params.put("mp_user_id", mp_user_id);
        params.put("appoint_id", appoint_id);
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_AppointInfo))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken())
                .upJson(ConvertGson.toJson(params)).execute(callback);
    }

    /**
     * The follow-up text is sent as given, under "content".
     */
    public void addFollowInfo(String mpUserId, String content, AbsCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("brand_id", "6");
        params.put("mp_user_id", mpUserId);
        params.put("content", content);
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_addFollowInfo))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken())
                .upJson(ConvertGson.toJson(params)).execute(callback);
    }

    public void setOnlineCustomerStar(String mp_user_id, AbsCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("brand_id", "6");
        params.put("mp_user_id", mp_user_id);
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_SET_OnlineCustomerStar))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken())
                .upJson(ConvertGson.toJson(params)).execute(callback);
    }

    /**
     * Has no body, like regIMUser.
     */
    public void getShareRecord(AbsCallback callback) {
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_ShareRecord))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken())
                .execute(callback);
    }

}
