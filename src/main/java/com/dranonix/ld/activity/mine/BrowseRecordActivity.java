/*
 * Browsing-history screen built on RecordAndCollectBaseActivity. It reads a record id from the
 * RECORDID extra, and when getCustomerRecord(type) is called it fetches that customer record. It
 * then gives the case list to the case fragment when type is 1, or the product list to the product
 * fragment when type is 2. getType reports RECORD.
 */
package com.dranonix.ld.activity.mine;

import android.os.Bundle;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CustomerRecordBean;

public class BrowseRecordActivity extends RecordAndCollectBaseActivity {
    public static final String RECORDID="recordId";
    private String recordid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("浏览记录");
        recordid = getIntent().getStringExtra(RECORDID);
    }

    @Override
    public void getCustomerRecord(int type) {
        MineManager.getInstance().getCustomerRecord(recordid, new JsonCallback<BaseRespone<CustomerRecordBean>>() {
            @Override
            public void onSuccess(Response<BaseRespone<CustomerRecordBean>> response) {
                CustomerRecordBean recordBean = response.body().data;
                // Only a non-null, non-empty list is passed on, so an empty result leaves the
                // fragment's current data in place.
                if(type==1){
                    if(recordBean.getCase_list()!=null && recordBean.getCase_list().size()>0){
                        caseRCFragment.setCaseData(recordBean.getCase_list());
                    }
                }else  if(type==2){
                    if(recordBean.getProduct_list()!=null && recordBean.getProduct_list().size()>0){
                        productRCFragment.setProductData(recordBean.getProduct_list());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(type==1){
                    caseRCFragment.setStopFresh();
                }else  if(type==2){
                    productRCFragment.setStopFresh();
                }
            }
        });
    }

    @Override
    protected int getType() {
        return RECORD;
    }
}
