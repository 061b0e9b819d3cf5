/*
 * Sends the about-page requests: the CMS type list and the entries of one type. Each is a POST
 * carrying the current user's token in the Access-User-Token header, and its result is handed to
 * the caller's callback. A single eagerly created instance is shared through getInstance.
 */
package com.dranonix.ld.manager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.PostRequest;
import com.dranonix.ld.app.ApiServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.ql.bundle.utils.LogUtils;

public class AboutManager {

    private static final AboutManager ourInstance = new AboutManager();

    public static AboutManager getInstance() {
        return ourInstance;
    }

    private AboutManager() {

    }

    /**
     * 获取关于列表
     */
    public void getCmsTypeList(AbsCallback callback) {

        PostRequest<String> postRequest = OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_CMSTYPELIST))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken());
        postRequest.execute(callback);
    }


    /**
     * 获取详情
     */
    public void getCmsList(String typeId, AbsCallback callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The body is {"type_id": typeId}; if building it fails, the error is only logged and
            // the request is still sent.
            jsonObject.put("type_id", typeId);
        } catch (JSONException e) {
            LogUtils.e("getSms 参数错误");
        }
        PostRequest<String> postRequest = OkGo.<String>post(ApiManager.createRequestURL(ApiServer.STR_GET_CMSLIST))
                .headers("Access-User-Token", UserManager.getInstance().getUserToken())
                .upJson(jsonObject);

        postRequest.execute(callback);
    }
}
