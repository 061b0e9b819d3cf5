/*
 * Builds and sends the requests for the app's "mine" section: member info, messages, rankings,
 * member lists, on-site customers and their case records, evaluations, feedback and offline
 * uploads. Each method packs its arguments into a JSON body, either a JSONObject or a HashMap
 * serialized with ConvertGson. It posts that body through OkGo to a URL from
 * ApiManager.createRequestURL and hands the response to the caller's AbsCallback. Every request
 * carries the current user's Access-User-Token header, read from UserManager when the request is
 * built. Methods either attach a cache key made from UserManager's cache key plus a method suffix
 * or set CacheMode.NO_CACHE; changeCustomerStatus and changeCustomerTradeStatus do neither.
 */
package com.dranonix.ld.manager;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.dranonix.ld.app.ApiServer;
import com.dranonix.ld.model.FileBean;
import com.dranonix.ld.model.FootersBean;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.ql.bundle.utils.ConvertGson;

/**
 * @Describe 我的模块管理
 */

public class MineManager {

    /**
     * Single shared instance, created on the first getInstance call. The class keeps no other
     * state, so each request depends only on its arguments and on what UserManager holds at the
     * moment of the call.
     */
    private static MineManager instance;

    /**
     * Lazily creates the instance. The unlocked null check skips the lock once the instance
     * exists, so the lock is only taken on the first calls.
     */
    public static MineManager getInstance() {
        if (instance == null) {
            synchronized (MineManager.class) {
                // Checked again inside the lock because a thread that waited on the lock may find
                // that another thread has already created the instance; without this check a
                // second instance could be built.
                if (instance == null) {
                    instance = new MineManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private MineManager() {

    }

    /**
     * 获取会员信息
     */
    public void getUserInfo(AbsCallback callback) {
        // The cache key is UserManager's cache key plus a per-method suffix. For example, if
        // getCacheKey() gives "k", this entry is "k_getUserInfo". This keeps one cached response
        // per user and per endpoint.
        // The request runs asynchronously through OkGo. Results, cached or fresh, arrive only
        // through the callback.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_USERINFO))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getUserInfo")
                .execute(callback);
    }

    /**
     * 修改头像
     */
    public void editHeadImg(String headimg, AbsCallback callback) {
        // The body starts empty. A null or empty headimg adds nothing, so the request then goes
        // out with {} as its JSON body.
        JSONObject content = new JSONObject();
        try {
            if (!TextUtils.isEmpty(headimg)) {
                content.put("headimg", headimg);
            }
        } catch (JSONException e) {
            // A failure here is only printed. The request below still runs with whatever fields
            // were put before the failure.
            e.printStackTrace();
        }
        // The token is read from UserManager's current user when the request is built.
        // getUserInfo() must not return null here, or the call throws NullPointerException before
        // anything is sent.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_EDIT_HEADIMG))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getUserInfo")
                .upJson(content)
                .execute(callback);
    }

    /**
     * 获取个人消息
     */
    public void getMyMsg(AbsCallback callback) {
        // No body is sent; the token header is the only per-user input to this request.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_MYMSG))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getMyMsg")
                .execute(callback);
    }

    /**
     * 清空个人消息
     */
    public void clearMyMsg(AbsCallback callback) {
        // Uses its own cache suffix, separate from getMyMsg's, so a cached response to this call
        // is never stored under the message list's key.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_CLEAR_MYMSG))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_clearMyMsg")
                .execute(callback);
    }

    /**
     * 公司的积分排行
     */
    public void getIntegralRanking(AbsCallback callback) {
        // The company and shop rankings differ only in endpoint and cache suffix. Neither sends a
        // body, so the ranking scope comes from the endpoint and the token.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_INTEGRALRANKING))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getIntegralRanking")
                .execute(callback);
    }

    /**
     * 门店的积分排行
     */
    public void getShopIntegralRanking(AbsCallback callback) {
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_SHOPINTEGRALRANKING))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getShopIntegralRanking")
                .execute(callback);
    }

    /**
     * 会员列表
     */
    public void getMemberList(String status, String type, String citycode, AbsCallback callback) {
        // Each filter is added only when it is non-empty, so the server sees only the filters
        // actually chosen. For example, status "1", type "" and citycode null give the body
        // {"status":"1"}.
        JSONObject content = new JSONObject();
        try {
            if (!TextUtils.isEmpty(status)) {
                content.put("status", status);
            }
            if (!TextUtils.isEmpty(type)) {
                content.put("type", type);
            }
            if (!TextUtils.isEmpty(citycode)) {
                content.put("citycode", citycode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The filters are not part of the cache key, so every filter combination shares a single
        // cache entry.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_MEMBERLIST))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getMemberList")
                .upJson(content)
                .execute(callback);
    }

    /**
     * 会员信息
     */
    public void getMemberInfo(String tag_user_id, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            // A null or empty tag_user_id leaves the body as {}. The single "_getMemberInfo" cache
            // entry is shared by every member looked up.
            if (!TextUtils.isEmpty(tag_user_id)) {
                content.put("tag_user_id", tag_user_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_MEMBERINFO))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getMemberInfo")
                .upJson(content)
                .execute(callback);
    }

    /**
     * 会员状态变更
     */
    public void changeMemberStatus(String tag_user_id, String status, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            if (!TextUtils.isEmpty(tag_user_id)) {
                content.put("tag_user_id", tag_user_id);
            }
            if (!TextUtils.isEmpty(status)) {
                content.put("status", status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // NO_CACHE keeps this status change from being stored in or answered from the cache, so
        // each call reaches the server.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_CHANGE_MEMBERSTATUS))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(content)
                .execute(callback);
    }

    /**
     * 会员离职
     */
    public void changeMemberLeave(String tag_user_id, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            // Unlike getMemberInfo, the id is put without an emptiness check. An empty string is
            // sent as "", while a null value makes org.json drop the key, because JSONObject.put
            // with null removes the mapping.
            content.put("tag_user_id", tag_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_CHANGE_MEMBERLEAVE))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(content)
                .execute(callback);
    }

    /**
     * 会员信息修改
     */
    public void changeMemberInfo(String tag_user_id, String realname, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            // Both fields are always put. A null realname removes the key rather than sending a
            // JSON null.
            content.put("tag_user_id", tag_user_id);
            content.put("realname", realname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_CHANGEMEMBERINFO))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(content)
                .execute(callback);
    }

    /**
     * 获取案例排行
     */
    public void getCaseRanking(AbsCallback callback) {
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_CASERANKING))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getCaseRanking")
                .execute(callback);
    }

    /**
     * 获取产品配方销售排行
     */
    public void getProductRanking(AbsCallback callback) {
        // Follows the same pattern as the other rankings: no body, and a per-user cache entry
        // under its own suffix.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTRANKING))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getProductRanking")
                .execute(callback);
    }

    /**
     * 获取审核列表
     */
    public void getCheckCaseList(String status, String level, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            // status is put without a check, so a null status gives an empty body.
            content.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_CHECKCASELIST))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getCheckCaseList")
                .upJson(content)
                .execute(callback);
    }

    /**
     * 获取我的案例
     */
    public void getMyCaseList(String status, String level, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            // As in getCheckCaseList, only status goes into the body. The list comes from a
            // different endpoint and is cached under its own suffix.
            content.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_MYCASELIST))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getMyCaseList")
                .upJson(content)
                .execute(callback);
    }

    /**
     * 获取现场录入的客户列表
     */
    public void getCustomerList(String status, String trade_status, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            // Both fields are put unconditionally, so an empty string is sent as the value ""
            // rather than left out as in getMemberList.
            content.put("status", status);
            content.put("trade_status", trade_status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cache key has no arguments in it, so every status and trade-status combination shares
        // one cache entry.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_CUSTOMERLIST))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getCustomerList")
                .upJson(content)
                .execute(callback);
    }

    /**
     * 客户状态修改
     */
    public void changeCustomerStatus(String status, String customer_id, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("status", status);
            content.put("customer_id", customer_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Neither a cache key nor a cache mode is set, so the OkGo client's configured defaults
        // decide caching for this change.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_CHANGE_CUSTOMER_STATUS))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(content)
                .execute(callback);
    }

    /**
     * 客户交易状态修改
     */
    public void changeCustomerTradeStatus(String trade_status, String customer_id, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("trade_status", trade_status);
            content.put("customer_id", customer_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parameter order is trade_status first, then customer_id. Both are Strings, so
        // swapped arguments still compile and are sent under each other's keys.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_CHANGE_CUSTOMER_TRADE_STATUS))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(content)
                .execute(callback);
    }

    /**
     * 添加现场客户
     */
    public void addCustomer(String tel, String name, String sex, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            // The arguments map to prefixed keys: tel to customer_tel, name to customer_name and
            // sex to customer_sex.
            content.put("customer_tel", tel);
            content.put("customer_name", name);
            content.put("customer_sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_ADD_CUSTOMER))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(content)
                .execute(callback);
    }

    /**
     * 修改现场客户
     */
    public void editCustomer(String customer_id, String tel, String name, String sex, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            // Uses the same keys as addCustomer, plus customer_id.
            content.put("customer_id", customer_id);
            content.put("customer_tel", tel);
            content.put("customer_name", name);
            content.put("customer_sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_EDIT_CUSTOMER))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(content)
                .execute(callback);
    }

    /**
     * 删除现场客户
     */
    public void delCustomer(String customer_id, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("customer_id", customer_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_DEL_CUSTOMER))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(content)
                .execute(callback);
    }

    /**
     * 检测电话
     */
    public void checkCustomer(String customer_tel, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("customer_tel", customer_tel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // NO_CACHE makes each phone check go to the server instead of reusing a stored answer.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_CHECK_CUSTOMER))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(content)
                .execute(callback);
    }

    /**
     * 通过客户查询记录
     */
    public void getCustomerRecordBytCustomerID(String customer_id, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("customer_id", customer_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The customer_id is not in the cache key, so records for different customers share one
        // cache entry.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_CUSTOMERRECORDBYTCUSTOMERID))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getCustomerRecordBytCustomerID")
                .upJson(content)
                .execute(callback);
    }

    /**
     * 根据客户类型查询记录
     */
    public void getCustomerRecordList(String is_new_customer, String key, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            // is_new_customer and the search text are both optional, and key is sent under the
            // name searchtxt. For example, is_new_customer "1" with key "" sends
            // {"is_new_customer":"1"}.
            if (!TextUtils.isEmpty(is_new_customer)) {
                content.put("is_new_customer", is_new_customer);
            }
            if (!TextUtils.isEmpty(key)) {
                content.put("searchtxt", key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_CUSTOMERRECORDLIST))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getCustomerRecordList")
                .upJson(content)
                .execute(callback);
    }

    /**
     * 客户信息
     */
    public void getCustomerInfo(String customer_id, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("customer_id", customer_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cache entry is keyed only per user and endpoint, not per customer_id.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_CUSTOMERINFO))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getCustomerInfo")
                .upJson(content)
                .execute(callback);
    }

    /**
     * 客户记录
     */
    public void getCustomerRecord(String record_id, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("record_id", record_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As in getCustomerInfo, the id goes into the body but is left out of the cache key.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_CUSTOMERRECORD))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getCustomerRecord")
                .upJson(content)
                .execute(callback);
    }

    /**
     * 修改记录
     */
    public void editCustomerRecord(String record_id, String num, String customer_id, String is_new_customer, String item_attr_id,
                                   String record_remark, String customer_address, String program_store, String program_house, String need_space, AbsCallback callback) {
        // Several body keys differ from the parameter names: customer_address is sent as address,
        // program_store as program_1, program_house as program_2 and need_space as needspace. All
        // ten values are Strings passed by position, so a swapped argument compiles and is sent
        // under the wrong key.
        JSONObject content = new JSONObject();
        try {
            content.put("record_id", record_id);
            content.put("num", num);
            content.put("customer_id", customer_id);
            content.put("is_new_customer", is_new_customer);
            content.put("item_attr_id", item_attr_id);
            content.put("record_remark", record_remark);
            content.put("address", customer_address);
            content.put("program_1", program_store);
            content.put("program_2", program_house);
            content.put("needspace", need_space);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_EDIT_CUSTOMERRECORD))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(content)
                .execute(callback);
    }

    /**
     * 获取评价项目
     */
    public void getRecordItem(AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            // brand_id comes from the current user, not from an argument. The cache key carries
            // only the user cache key, so the item list is cached per user rather than per brand.
            content.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_GET_RECORDITEM))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheKey(UserManager.getInstance().getCacheKey() + "_getRecordItem")
                .upJson(content)
                .execute(callback);
    }

    /**
     * 提交评价内容
     */
    public void addCustomerFooter(String record_id, List<FootersBean> list, AbsCallback callback) {
        // footers is first turned into a JSON string, and then the whole map is serialized again.
        // The list therefore arrives as an escaped string value, not a nested array; one footer
        // gives a body like {"record_id":"7","footers":"[{...}]"}.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("record_id", record_id);
        hashMap.put("footers", ConvertGson.toJson(list));
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_ADD_CUSTOMERFOOTER))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(ConvertGson.toJson(hashMap))
                .execute(callback);
    }

    /**
     * 开始案例
     */
    public void customerRecordStart(String num, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            // Only num is sent, under the same key that editCustomerRecord uses for it.
            content.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_CUSTOMER_RECORDSTART))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(content)
                .execute(callback);
    }

    /**
     * 提交结束案例
     */
    public void customerRecordEnd(String record_id, String customer_id, String is_new_customer, String item_attr_id, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            // Sends the ids, is_new_customer and item_attr_id under the same keys that
            // editCustomerRecord uses. It sends no num, remark, address, program or space fields.
            content.put("record_id", record_id);
            content.put("customer_id", customer_id);
            content.put("is_new_customer", is_new_customer);
            content.put("item_attr_id", item_attr_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_CUSTOMER_RECORDEND))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(content)
                .execute(callback);
    }

    /**
     * 放弃本次案例
     * */
    public void customerRecordQuit(String record_id, AbsCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("record_id", record_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_CUSTOMERRECORDQUIT))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(content)
                .execute(callback);
    }

    /**
     * 添加系统意见反馈
     */
    public void addFeedback(String content_message, List<FileBean> file_list, AbsCallback callback) {
        // Unlike addCustomerFooter, file_list is put as the List itself, so ConvertGson serializes
        // it as a nested JSON array in a single pass.
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("content",content_message);
        hashMap.put("file_list",file_list);
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_ADD_FEEDBACK))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(ConvertGson.toJson(hashMap))
                .execute(callback);
    }

    /**
     * 离线案例上报
     * */
    public void addOfflineRecordList(JSONObject content, AbsCallback callback) {

        // The caller builds the whole body. This method adds only the token header and NO_CACHE,
        // and it sends content as given.
        OkGo.<ResponseBody>post(ApiManager.createRequestURL(ApiServer.STR_ADD_OFFLINERECORDLIST))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .cacheMode(CacheMode.NO_CACHE)
                .upJson(content)
                .execute(callback);
    }
}
