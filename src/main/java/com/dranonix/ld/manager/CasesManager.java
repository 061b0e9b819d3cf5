package com.dranonix.ld.manager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.PostRequest;
import com.dranonix.ld.activity.cases.AddCasesActivity;
import com.dranonix.ld.app.ApiServer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ql.bundle.utils.ConvertGson;
import org.ql.bundle.utils.LogUtils;

/**
 * Singleton that builds and sends the case-related POST requests; every method is asynchronous and
 * reports only through the given callback.
 */
public class CasesManager {
    /**
     * Created eagerly when the class loads, so getInstance() needs no locking and always returns
     * this one object.
     */
    private static final CasesManager ourInstance = new CasesManager();

    public static CasesManager getInstance() {
        return ourInstance;
    }

    /**
     * Private so ourInstance stays the only instance.
     */
    private CasesManager() {
    }

    /**
     * Fetches the case types of the current user's brand.
     *@param callback
     */
    public void getCaseType(AbsCallback callback){
        // With Android's org.json, putting a null value removes the key, so null arguments are
        // left out of the body rather than sent as JSON null.
        JSONObject jsonObject=new JSONObject();
        // If a put throws, the error is only logged and the request is still sent with whatever
        // fields were added before it.
        try {
            jsonObject.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());
        } catch (JSONException e) {
            LogUtils.e("getSms \u53c2\u6570\u9519\u8bef");
        }
        // getUserInfo() is dereferenced for both brand_id and the token header, so it must return
        // a non-null object before any of these requests is made.
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_CASETYPE))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .execute(callback);
    }

    /**
     * Fetches a page of cases.
     *@param page_no page number
     *@param type_id case type
     *@param ranktype sort order
     *@param attrs case attributes
     *@param search search text
     *@param nearby not sent to the server
     *@param single_img single image flag
     *@param callback
     */
    public void getCaseList(int  page_no,String  type_id,String ranktype,String attrs ,String search,String nearby,String single_img,AbsCallback callback){

        // nearby is never read, so it does not affect the body; type_id, ranktype, attrs, search
        // and single_img are dropped from the body when null.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type_id",type_id);
            jsonObject.put("ranktype",ranktype);
            jsonObject.put("attrs",attrs);
            jsonObject.put("searchtxt",search);
            // page goes out as a JSON number but pagecount as a string, e.g. a page size of 20 is
            // sent as "20".
            jsonObject.put("page",page_no);
            jsonObject.put("pagecount",""+ApiServer.sPageSize);
            // Sent with the same fixed value on every call; callers cannot change it.
            jsonObject.put("mode","3");
            jsonObject.put("brand_id",UserManager.getInstance().getUserInfo().getBrand_id());
            jsonObject.put("single_img",single_img);
        } catch (JSONException e) {
            LogUtils.e("getSms \u53c2\u6570\u9519\u8bef");
        }

        // NO_CACHE makes every page come from the network, so paging never shows a stale stored
        // response.
        PostRequest<Object> postRequest = OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_CASELIST))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .cacheMode(CacheMode.NO_CACHE);

        postRequest.execute(callback);

    }

    /**
     * Marks a case as favourite.
     *
     *@param case_id
     *@param callback
     */
    public void caseFav(String case_id, AbsCallback callback){
        // Only case_id is sent; the user is identified solely by the Access-User-Token header.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("case_id",case_id);
        } catch (JSONException e) {
            LogUtils.e("getSms \u53c2\u6570\u9519\u8bef");
        }
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_CASEFAV))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callback);
    }

    /**
     * Fetches the favourite cases of the current user's brand.
     * @param searchtxt search text
     */
    public void getCaseFav(String searchtxt,AbsCallback callback){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("brand_id",UserManager.getInstance().getUserInfo().getBrand_id());
            jsonObject.put("searchtxt",searchtxt);
        } catch (JSONException e) {
            LogUtils.e("getSms \u53c2\u6570\u9519\u8bef");
        }

        // The cache key is UserManager's cache key plus a fixed suffix; searchtxt is not part of
        // it, so every search text shares the same cache entry.
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_CASEFAV))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .cacheKey(UserManager.getInstance().getCacheKey()+"_getCaseFav_")
                .execute(callback);
    }

    /**
     * Fetches the details of a case.
     * @param case_id
     */
    public void getCaseInfo(String case_id,AbsCallback callback){

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("case_id",case_id);
        } catch (JSONException e) {
            LogUtils.e("getSms \u53c2\u6570\u9519\u8bef");
        }

        PostRequest<Object> postRequest = OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_CASEINFO))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .cacheMode(CacheMode.NO_CACHE);

        postRequest.execute(callback);
    }


    /**
     * Fetches the attributes of a case type.
     * @param type_id
     */
    public void getCaseAttr(String type_id,AbsCallback callback){

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type_id",type_id);
            jsonObject.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());
        } catch (JSONException e) {
            LogUtils.e("getSms \u53c2\u6570\u9519\u8bef");
        }

        // No cacheMode is set here, unlike most other calls in this class, so OkGo's configured
        // default mode applies.
        PostRequest<Object> postRequest = OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_CASEATTR))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject);

        postRequest.execute(callback);
    }


    /**
     * Adds a case.
     * @param type_id		case type
     * @param case_name		case name
     * @param brand_id		brand
     * @param isep			sensitive flag
     * @param content		case content
     * @param preview		preview image
     * @param address		address
     * @param CAD_url		CAD_url
     * @param VR_url		VR_url
     * @param img_arr		preview items
     * @param attrs			case attributes
     * @param products		related products
     * @param city_code		city
     */
    public void addCase(String type_id,String case_name,String brand_id,String isep,String content,String preview,String address,String CAD_url,String VR_url,List<AddCasesActivity.CasesItemBean> img_arr,String attrs,String products,String city_code,AbsCallback callback){

        // A HashMap serialized by ConvertGson is used so that img_arr, a List of CasesItemBean, is
        // written as a nested JSON array of those beans.
        HashMap<String, Object> jsonObject=new HashMap<>();
            jsonObject.put("type_id",type_id);
        jsonObject.put("case_name",case_name);
        // brand_id comes from the caller here, not from UserManager as in the fetch methods.
        jsonObject.put("brand_id",brand_id);
        jsonObject.put("isep",isep);
        jsonObject.put("content",content);
        jsonObject.put("preview",preview);
        jsonObject.put("address",address);
        jsonObject.put("CAD_url",CAD_url);
        jsonObject.put("VR_url",VR_url);
        jsonObject.put("img_arr",img_arr);
        jsonObject.put("attrs",attrs);
        jsonObject.put("products",products);
        jsonObject.put("city_code",city_code);


        // upJson receives the string produced by ConvertGson, so the JSON body follows that
        // converter's output for the map.
        PostRequest<Object> postRequest = OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_ADDCASE))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(ConvertGson.toJson(jsonObject))
                .cacheMode(CacheMode.NO_CACHE);

        postRequest.execute(callback);
    }

    /**
     * Fetches the share code of a case.
     * @param case_id		case id
     */
    public void caseShare(String case_id,AbsCallback callback){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("case_id",case_id);
        } catch (JSONException e) {
            LogUtils.e("getSms \u53c2\u6570\u9519\u8bef");
        }
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_CASESHARE))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callback);
    }

    /**
     * Sends a case back.
     * @param case_id  case id
     * @param reason  reason for sending it back
     */
    public void backCase(String case_id,String reason,AbsCallback callback){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("case_id",case_id);
            jsonObject.put("reason",reason);
        } catch (JSONException e) {
            LogUtils.e("getSms \u53c2\u6570\u9519\u8bef");
        }
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_BACK_CASE))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callback);
    }

    /**
     * Deletes a case.
     * @param case_id
     */
    public void delCase(String case_id,AbsCallback callback){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("case_id",case_id);
        } catch (JSONException e) {
            LogUtils.e("getSms \u53c2\u6570\u9519\u8bef");
        }
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_DEL_CASE))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(jsonObject)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callback);
    }

    /**
     * Edits a case.
     * @param case_id		case id
     * @param case_name		case name
     * @param isep			sensitive flag
     * @param content		case content
     * @param preview		preview image
     * @param address		address
     * @param CAD_url		CAD_url
     * @param VR_url		VR_url
     * @param img_arr		preview items
     * @param attrs			case attributes
     * @param products		related products
     * @param city_code		city
     */
    public void editCase(String case_id,String case_name,String isep,String content,String preview,String address,String CAD_url,String VR_url,List<AddCasesActivity.CasesItemBean> img_arr,String attrs,String products,String city_code,AbsCallback callback){
        // Same key names and serialization as addCase, but case_id replaces type_id and brand_id,
        // which are not sent on edit.
        HashMap<String, Object> jsonObject=new HashMap<>();
        jsonObject.put("case_id",case_id);
        jsonObject.put("case_name",case_name);
        jsonObject.put("isep",isep);
        jsonObject.put("content",content);
        jsonObject.put("preview",preview);
        jsonObject.put("address",address);
        jsonObject.put("CAD_url",CAD_url);
        jsonObject.put("VR_url",VR_url);
        jsonObject.put("img_arr",img_arr);
        jsonObject.put("attrs",attrs);
        jsonObject.put("products",products);
        jsonObject.put("city_code",city_code);

        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_EDIT_CASE))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(ConvertGson.toJson(jsonObject))
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callback);
    }

    /**
     * Fetches the space attributes of cases.
     * @param callback
     */
    public void getCaseKongJianAttr(AbsCallback callback) {
        // Sends no body at all; only the token header goes with the request.
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_CASEKONGJIANATTR))
                .headers("Access-User-Token",UserManager.getInstance().getUserInfo().getAccess_user_token())
                .execute(callback);
    }
}
