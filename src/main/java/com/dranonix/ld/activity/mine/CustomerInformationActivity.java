/*
 * Shows one customer and one of their visit records, read-only, and opens the record editor.
 * Loading is a chain of requests: getCustomerInfo fetches the customer, and its success handler
 * starts both getCustomerRecord and check. The record's handler starts getRecordItem and fills the
 * text views through initData. The item list's handler then merges the record's chosen values into
 * the full item list in loadData. The menu opens EditCustomerRecordActivity for a result, and a
 * RESULT_OK reply runs the whole chain again.
 */
package com.dranonix.ld.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CustomerBean;
import com.dranonix.ld.model.CustomerRecordBean;
import com.dranonix.ld.model.ItemArrBean;
import com.dranonix.ld.model.ItemAttrsBean;
import com.dranonix.ld.model.ListBean;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.StringUtils;

/**
 * description: 客户资料
 */
public class CustomerInformationActivity extends ToolBarActivity {

    /**
     * Intent extra keys for the customer id, brand id and record id, all read as strings.
     */
    public static final String CUSTOMER_ID = "customer_id";
    public static final String BRAND_ID = "brand_id";
    public static final String RECORDID = "recordId";
    /**
     * Request code for the record editor, matched again in onActivityResult.
     */
    public static final int CustomerInformationActivityCode = 0x1111;
    private TextView mTvCustomerTel;
    private TextView mTvCustomerName;
    private TextView mTvNum;
    private TextView tv_address;
    private TextView tv_program_1;
    private TextView tv_program_2;
    private TextView tv_remark;
    private TextView tv_num_type;
    private TextView mTvCustomerType;
    private TextView tv_needspace;
    private RecyclerView mRecyclerView;
    /**
     * Lists every record item together with the value chosen for it in this record.
     */
    private BaseViewAdapter<ItemArrBean> mAdapter;
    private String customer_id;
    private String brand_id;
    private String recordId;
    private CustomerBean customerBean;
    private CustomerRecordBean customerRecordBean;
    /**
     * Starts empty and is replaced by the server's full item list; loadData then writes the
     * selections into these same objects.
     */
    private List<ItemArrBean> recorItemBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_information);
        initView();
        setTitle("客户资料");
        customer_id = getIntent().getStringExtra(CUSTOMER_ID);
        brand_id = getIntent().getStringExtra(BRAND_ID);
        recordId = getIntent().getStringExtra(RECORDID);
        getCustomerInfo();
    }

    private void getCustomerInfo() {
        // Without a customer id nothing is requested and every view keeps its layout text.
        if (customer_id == null) {
            return;
        }

        MineManager.getInstance().getCustomerInfo(customer_id, new DialogCallback<BaseRespone<CustomerBean>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<CustomerBean>> response) {
                BaseRespone<CustomerBean> respone = response.body();
                customerBean = respone.data;
                // The id from the intent is set on the bean, because this bean is handed to the
                // editor in onOptionsItemSelected.
                if (customerBean != null) customerBean.setId(customer_id);
                // The record request starts even when the customer came back null; initData then
                // returns before touching any view.
                getCustomerRecord(recordId);
                // check runs alongside the record request and is skipped when there is no phone
                // number.
                check(customerBean == null ? null : customerBean.getCustomer_tel());

            }
        });
    }

    private void check(String tel) {
        if (TextUtils.isEmpty(tel)) {
            return;
        }
        MineManager.getInstance().checkCustomer(tel, new DialogCallback<BaseRespone<EditCustomerRecordActivity.NewCustomer>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<EditCustomerRecordActivity.NewCustomer>> response) {
                BaseRespone<EditCustomerRecordActivity.NewCustomer> respone = response.body();
                EditCustomerRecordActivity.NewCustomer data = respone.data;
                // A status of "2" is shown as a returning customer; any other value, including an
                // empty one, is shown as new.
                if (!TextUtils.isEmpty(data.getIs_new()) && data.getIs_new().equals("2")) {
                    mTvCustomerType.setText("老客户");
                } else {
                    mTvCustomerType.setText("新客户");
                }
            }
        });
    }

    /**
     * Fetches the full list of record items; a null data block keeps the previous list, and
     * loadData runs in either case.
     */
    public void getRecordItem() {
        MineManager.getInstance().getRecordItem(new DialogCallback<BaseRespone<ListBean<ItemArrBean>>>((this)) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<ItemArrBean>>> response) {
                BaseRespone<ListBean<ItemArrBean>> respone = response.body();
                ListBean<ItemArrBean> data = respone.data;
                if (data != null) {
                    recorItemBeanList = data.getList();
                }
                loadData();
            }
        });
    }

    private void getCustomerRecord(String recordId) {
        MineManager.getInstance().getCustomerRecord(recordId, new DialogCallback<BaseRespone<CustomerRecordBean>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<CustomerRecordBean>> response) {
                BaseRespone<CustomerRecordBean> respone = response.body();
                customerRecordBean = respone.data;
                // getRecordItem is asynchronous, so initData fills the text fields first and the
                // item list follows when its reply arrives.
                getRecordItem();
                initData();
            }
        });
    }

    private void loadData() {
        // For each item in the record, finds the item with the same id in the full list and copies
        // the first attribute's id and name as its selection. Example: a record item with id 5 and
        // attributes [{id 12, name "A"}, ...] sets selectId 12 and selectName "A" on list item 5.
        // Items with no attributes, or ids absent from the full list, are left unchanged.
        if (customerRecordBean.getItem_arr() != null && customerRecordBean.getItem_arr().size() > 0) {
            for (int j = 0; j < customerRecordBean.getItem_arr().size(); j++) {
                for (int k = 0; k < recorItemBeanList.size(); k++) {
                    if (customerRecordBean.getItem_arr().get(j).getId().equals(recorItemBeanList.get(k).getId())) {
                        if (customerRecordBean.getItem_arr().get(j).getItem_attrs().size() > 0) {
                            recorItemBeanList.get(k).setSelectId(customerRecordBean.getItem_arr().get(j).getItem_attrs().get(0).getId());
                            recorItemBeanList.get(k).setSelectName(customerRecordBean.getItem_arr().get(j).getItem_attrs().get(0).getItem_name());
                        }
                    }
                }
            }
        }
        // The record's item array is replaced by the merged full list, so the bean passed to the
        // editor carries every item, selected or not.
        customerRecordBean.setItem_arr(recorItemBeanList);
        mAdapter.setNewData(recorItemBeanList);


    }

    private void initData() {
        if (customerBean == null) {
            return;
        }
        mTvCustomerTel.setText(StringUtils.null2Length0(customerBean.getCustomer_tel()));
        // Name and sex share one line, separated by two spaces.
        mTvCustomerName.setText(String.format("%s  %s", customerBean.getCustomer_name(), customerBean.getSex()));
        // Phone and name can show without a record; the remaining fields need one.
        if (customerRecordBean == null) {
            return;
        }
        mTvNum.setText(String.valueOf(customerRecordBean.getNum()));
        tv_address.setText(customerRecordBean.getAddress());
        tv_program_1.setText(customerRecordBean.getProgram_1());
        tv_program_2.setText(customerRecordBean.getProgram_2());
        tv_remark.setText(customerRecordBean.getRecord_remark());
        tv_needspace.setText(customerRecordBean.getNeedspace());
        // The number type is read from the customer bean, not from the record.
        tv_num_type.setText(customerBean.getNum_type());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text, menu);
        menu.findItem(R.id.textview).setTitle("编辑");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.textview) {
            // Passes the record id, the customer and record beans, and type 2 under literal keys
            // rather than this class's constants.
            Intent intent = new Intent(this, EditCustomerRecordActivity.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("customer", customerBean);
            intent.putExtra("CustomerRecordBean", customerRecordBean);
            intent.putExtra("type", 2);
            startActivityForResult(intent, CustomerInformationActivityCode);
        }
        return true;
    }

    private void initView() {
        mTvCustomerTel = (TextView) findViewById(R.id.tv_customer_tel);
        mTvCustomerName = (TextView) findViewById(R.id.tv_customer_name);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_program_1 = (TextView) findViewById(R.id.tv_program_1);
        tv_program_2 = (TextView) findViewById(R.id.tv_program_2);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_num_type = (TextView) findViewById(R.id.tv_num_type);
        mTvCustomerType = (TextView) findViewById(R.id.tv_customer_type);
        tv_needspace = (TextView) findViewById(R.id.tv_needspace);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
    }

    private void initAdapter() {
        // Each row shows an item's name and its selected value, with nulls shown as empty text.
        mAdapter = new BaseViewAdapter<ItemArrBean>(R.layout.item_record_item1) {
            @Override
            protected void convert(BaseViewHolder helper, ItemArrBean item) {
                helper.setText(R.id.tv_title, StringUtils.null2Length0(item.getItem_name()));
                helper.setText(R.id.tv_value,StringUtils.null2Length0(item.getSelectName()));

            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor reloads; refetching the customer cascades to
        // the record and the item list.
        if (resultCode == RESULT_OK && requestCode == CustomerInformationActivityCode) {
            getCustomerInfo();
        }
    }
}
