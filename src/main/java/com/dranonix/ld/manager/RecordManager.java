/*
 * A singleton keeps the state of the customer record being taken now: the token, the customer, the
 * record bean with its selected items, the timer start, the head count and two footers that
 * collect comma-joined ids. setOffineData turns that state into one OfflineRecord and appends it
 * to a JSON array kept in SpUtils. addOfflineRecordList later uploads that stored array through
 * MineManager and trims the entries the server accepted. clear resets the per-record fields so the
 * next record starts empty, but it leaves num as it was.
 */
package com.dranonix.ld.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CustomerBean;
import com.dranonix.ld.model.CustomerRecordBean;
import com.dranonix.ld.model.FootersBean;
import com.dranonix.ld.model.ItemArrBean;
import com.dranonix.ld.model.Products;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ql.bundle.utils.ConvertGson;
import org.ql.bundle.utils.LogUtils;
import org.ql.bundle.utils.SpUtils;
import org.ql.bundle.utils.TimeUtils;

public class RecordManager {

    private static final String SP_CODE_RECORD_TIME = "sp_code_record_time";

    /**
     * SpUtils key of the queued records, stored as one JSON array string that both setOffineData
     * and addOfflineRecordList read and rewrite.
     */
    private static final String OFFINEREORD = "OffineReord";
    private SpUtils spUtils;

    private String token;

    private String record_id;
    private String is_new_customer;//是否是新客户
    private List<ItemArrBean> item_attr_id;
    /**
     * Milliseconds passed to TimeUtils.millis2String as the start time; clear sets it back to 0.
     */
    private long recordTime = 0;//计时开始时间
    private CustomerBean customerBean;//个人信息
    private CustomerRecordBean customerRecordBean;
    private String num;//人数
    /**
     * Id list with type "2", built by addCaseFooterList.
     */
    private FootersBean caseFooter;
    /**
     * Id list with type "1", built by addProduceFooterList.
     */
    private FootersBean produceFooter;

    private Gson gson = new Gson();

    /**
     * Created when the class loads, and the constructor reads the SpUtils from AppApplication, so
     * the application instance must exist before the first getInstance.
     */
    private static final RecordManager ourInstance = new RecordManager();


    public static RecordManager getInstance() {
        return ourInstance;
    }

    /**
     * Each field name is a JSON key of a queued entry, so renaming one changes the stored and
     * uploaded format and stops entries already queued from reading back.
     */
    class OfflineRecord implements Serializable{
        String token;
        String customer_tel;
        String customer_sex;
        String customer_name;
        String people_num;
        String start_time;
        String end_time;
        String is_new_customer;
        String item_attr_id;
        String footer_list;

    }


    private RecordManager() {
        spUtils = AppApplication.getInstance().getSpUtils();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getIs_new_customer() {
        return is_new_customer;
    }

    public void setIs_new_customer(String is_new_customer) {
        this.is_new_customer = is_new_customer;
    }

    public List<ItemArrBean> getItem_attr_id() {
        return item_attr_id;
    }

    /**
     * Reads customerRecordBean's item_arr, not the item_attr_id field, and joins every non-null
     * selectId with commas; selectIds "3", null, "7" give "3,7,", then "3,7". A missing bean or
     * list, or all null ids, give "".
     */
    public String getItem_attr_ids() {
        if(customerRecordBean == null){
            return "";
        }
        List<ItemArrBean> arrBeans = customerRecordBean.getItem_arr();
        if(arrBeans == null){
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (ItemArrBean arrBean:arrBeans){
            if(arrBean.getSelectId() == null){
                continue;
            }
            buffer.append(arrBean.getSelectId()).append(",");
        }
        String ids = buffer.toString();
        // Drops the trailing comma; with no ids the string is already empty.
        if(ids.length() > 0){
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    public void setItem_attr_id(List<ItemArrBean> item_attr_id) {
        this.item_attr_id = item_attr_id;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Returns the same value as getRecordTime.
     */
    public long getStartRecodTime() {
        return recordTime;
    }

    public CustomerBean getCustomerBean() {
        return customerBean;
    }

    public void setCustomerBean(CustomerBean customerBean) {
        this.customerBean = customerBean;
    }

    public CustomerRecordBean getCustomerRecordBean() {
        return customerRecordBean;
    }

    public void setCustomerRecordBean(CustomerRecordBean customerRecordBean) {
        this.customerRecordBean = customerRecordBean;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void clear(){
        token = null;
        record_id = null;
        is_new_customer = null;
        item_attr_id = null;
        recordTime = 0;
        customerBean = null;
        customerRecordBean = null;
        caseFooter = null;
        produceFooter = null;
    }

    /**
     * Creates the footer on first use, then appends; ids "a" then "b" give "a,b". Duplicates are
     * kept.
     */
    public void addCaseFooterList(String id){
        if(caseFooter == null){
            caseFooter = new FootersBean("2", id);
        }else{
            // An empty id is replaced rather than joined, so the result never begins with a comma.
            if(TextUtils.isEmpty(caseFooter.getId())){
                caseFooter.setId(id);
            }else{
                caseFooter.setId(String.format("%s,%s", caseFooter.getId(), id));
            }
        }

    }

    /**
     * Sends the whole queued array as one string under record_list. Nothing is sent when the queue
     * is empty. The records sent leave the queue only in onSuccess, so after a failed call they
     * stay for the next attempt, and records queued while the call was pending stay too.
     */
    public void addOfflineRecordList(){
        // Kept final so onSuccess can count how many entries this upload carried.
        final String offlineRecord = spUtils.getString(OFFINEREORD, "");
        LogUtils.d("addOfflineRecordList-----"+offlineRecord);
        if(TextUtils.isEmpty(offlineRecord)){
            return;
        }
        JSONObject para = new JSONObject();
        try {
            para.put("record_list", offlineRecord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MineManager.getInstance().addOfflineRecordList(para, new JsonCallback<BaseRespone<Products>>() {
            @Override
            public void onSuccess(Response response) {
                // The queue is read again here because setOffineData may have appended while the
                // call was pending.
                Type type = new TypeToken<List<OfflineRecord>>(){}.getType();
                List<OfflineRecord> records = ConvertGson.fromJson(spUtils.getString(OFFINEREORD, ""), type);
                int sent = ((List<OfflineRecord>) ConvertGson.fromJson(offlineRecord, type)).size();
                // Keeps only the entries after the sent ones, which holds because setOffineData
                // always appends at the end; 3 sent with 5 now stored keeps the last 2, and 3 sent
                // with 3 stored clears the key.
                spUtils.put(OFFINEREORD, records != null && records.size() > sent ? ConvertGson.toJson(records.subList(sent, records.size())) : "");
                LogUtils.d("addOfflineRecordList 离线添加记录成功");
            }
        });
    }

    /**
     * Same joining as addCaseFooterList, with type "1" on the new footer.
     */
    public void addProduceFooterList(String id){
        if(produceFooter == null){
            produceFooter = new FootersBean("1", id);
        }else{
            if(TextUtils.isEmpty(produceFooter.getId())){
                produceFooter.setId(id);
            }else{
                produceFooter.setId(String.format("%s,%s", produceFooter.getId(), id));
            }
        }

    }

    /**
     * Builds one record from the current state and appends it to the stored queue. customerBean
     * must be set; without a customerRecordBean, people_num is the number the record started with.
     * start_time comes from recordTime and end_time is the moment of this call.
     */
    public void setOffineData(){
        OfflineRecord offlineRecord = new OfflineRecord();
        offlineRecord.token = token;
        offlineRecord.customer_tel = customerBean.getCustomer_tel();
        offlineRecord.customer_sex = customerBean.getCustomer_sex();
        offlineRecord.customer_name = customerBean.getCustomer_name();
        offlineRecord.people_num = customerRecordBean != null ? customerRecordBean.getNum() : getNum();
        offlineRecord.start_time = TimeUtils.millis2String(recordTime);
        offlineRecord.end_time = TimeUtils.getNowTimeString();
        // A record whose customer type was never set counts as a new customer.
        offlineRecord.is_new_customer = TextUtils.isEmpty(is_new_customer) ? "1" : is_new_customer;
        offlineRecord.item_attr_id =getItem_attr_ids() ;
        // The case footer goes first, then the produce footer; if neither exists footer_list is
        // the JSON of an empty list.
        List<FootersBean> footerList = new ArrayList<>();
        if(caseFooter != null){
            footerList.add(caseFooter);
        }
        if(produceFooter != null){
            footerList.add(produceFooter);
        }
        offlineRecord.footer_list = gson.toJson(footerList);


        String offlineRecord_s = spUtils.getString(OFFINEREORD, "");
        LogUtils.d("addOfflineRecordList-----"+offlineRecord_s);
        List<OfflineRecord> records = new ArrayList<>();
        // An empty key means no queue yet, so the new record becomes the first entry.
        if(!TextUtils.isEmpty(offlineRecord_s)){
            records.addAll((List<OfflineRecord>) ConvertGson.fromJson(offlineRecord_s, new TypeToken<List<OfflineRecord>>(){}.getType()));
        }
        records.add(offlineRecord);

        // Rewrites the whole array, which now holds the earlier entries plus this one.
        spUtils.put(OFFINEREORD, ConvertGson.toJson(records));
    }

}
