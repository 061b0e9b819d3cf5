/*
 * Lets the user enter or change a customer and one visit record (head count, address, two program
 * fields, needspace, remark and one chosen option per record item), then save it through
 * MineManager. onCreate binds the views and item list, and initData fills them from the intent
 * extras or starts empty. The save menu entry runs add() to register a new customer and then
 * edit(), or edit() alone when a customer is already known. On success, or on a host lookup
 * failure treated as offline, the entered data is copied into the RecordManager singleton before
 * the screen finishes. The fields customerBean, customerRecordBean and the adapter's rows are the
 * state these steps share.
 */
package com.dranonix.ld.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.manager.RecordManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CustomerBean;
import com.dranonix.ld.model.CustomerRecordBean;
import com.dranonix.ld.model.ItemArrBean;
import com.dranonix.ld.model.ItemAttrsBean;
import com.dranonix.ld.model.ListBean;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.ToastUtils;

/**
 * 编辑客户记录
 */
public class EditCustomerRecordActivity extends ToolBarActivity implements View.OnClickListener {

    private EditText mEdtCustomerName;
    private EditText mEdtCustomerTel;
    private EditText et_needspace;
    private RadioButton mRbtMan;
    private RadioButton mRbtWoman;
    private RadioGroup mRgpSex;
    private RecyclerView mRecyclerView;
    /**
     * Rows are the record items; each row carries its option list (item_attrs) plus the option the
     * user picked (selectId and selectName).
     */
    public BaseViewAdapter<ItemArrBean> mAdapter;
    private RadioButton mRbtnNewCustomer;
    private RadioButton mRbtnOldCustomer;
    private RadioGroup mRgpCustomerTpye;
    private EditText mEdtNum;
    private RecordManager recordManager;
    private EditText et_address;
    private EditText et_program_1;
    private EditText et_program_2;
    private EditText et_remark;

    /**
     * Intent extra key for a serialized CustomerBean; its presence decides between the add flow
     * and the edit flow.
     */
    public static final String CUSTOMER = "customer";
    private CustomerBean customerBean;
    /**
     * Intent extra key for a serialized CustomerRecordBean used to prefill the record fields and
     * item rows.
     */
    public static final String CUSTOMERRECORDBEAN = "CustomerRecordBean";
    private CustomerRecordBean customerRecordBean;
    private String recordId;
    /**
     * Rebuilt on every row tap in showItemPick, so it only ever refers to the most recent picker.
     */
    private OptionsPickerView<ItemAttrsBean> pvOptions;
    /**
     * Intent extra key for the id of the record being edited, passed unchanged to
     * editCustomerRecord.
     */
    public static final String RECORDID = "recordId";
    private LinearLayout ll_num_type;
    public static final String TYPE = "type";
    /**
     * Screen mode from the TYPE extra, defaulting to 1; mode 1 hides the num type row and makes
     * sure item rows are loaded.
     */
    private int type = 1;
    private TextView tv_num_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the views and the
        // adapter that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_customer);
        initView();
        setTitle("编辑客户资料");
        initData();
    }

    private void initData() {
        recordManager = RecordManager.getInstance();
        // customerBean and customerRecordBean are read independently, so a customer may arrive
        // with or without an existing record.
        customerBean = (CustomerBean) getIntent().getSerializableExtra(CUSTOMER);
        customerRecordBean= (CustomerRecordBean) getIntent().getSerializableExtra(CUSTOMERRECORDBEAN);
        recordId = getIntent().getStringExtra(RECORDID);
        type=getIntent().getIntExtra(TYPE,1);
        // No customer means a new entry: the head count is prefilled from RecordManager, the item
        // list is fetched and the customer fields stay editable.
        if (customerBean==null) {
            mEdtNum.setText(StringUtils.null2Length0(RecordManager.getInstance().getNum()));
            getRecordItem();
            setEnable(true);
        } else{
            // For a known customer, name, phone and sex are locked before being filled so only the
            // record part can change.
            setEnable(false);
            mEdtCustomerTel.setText(StringUtils.null2Length0(customerBean.getCustomer_tel()));
            mEdtCustomerName.setText(StringUtils.null2Length0(customerBean.getCustomer_name()));
            tv_num_type.setText(StringUtils.null2Length0(customerBean.getNum_type()));
            if (customerRecordBean!=null){
                // Prefilled rows replace the adapter data, which also stops the type 1 branch
                // below from fetching items again.
                mAdapter.setNewData(customerRecordBean.getItem_arr());
                mEdtNum.setText(StringUtils.null2Length0(customerRecordBean.getNum()));
                et_address.setText(StringUtils.null2Length0(customerRecordBean.getAddress()));
                et_program_1.setText(StringUtils.null2Length0(customerRecordBean.getProgram_1()));
                et_program_2.setText(StringUtils.null2Length0(customerRecordBean.getProgram_2()));
                et_remark.setText(StringUtils.null2Length0(customerRecordBean.getRecord_remark()));
                et_needspace.setText(StringUtils.null2Length0(customerRecordBean.getNeedspace()));
            }
            // Sex code "2" checks the woman button; any other or empty code leaves the buttons as
            // the layout sets them.
            if (!TextUtils.isEmpty(customerBean.getCustomer_sex())&&customerBean.getCustomer_sex().equals("2")){
                mRbtWoman.setChecked(true);
            }
            // Asks the server whether the phone number belongs to an existing customer, so the new
            // or old customer button reflects it.
            check();
        }
        if (type==1){
            ll_num_type.setVisibility(View.GONE);
            // Loads the default items only when no rows are shown yet, for example when a customer
            // arrives without a record.
            if (mAdapter.getData()==null||mAdapter.getData().isEmpty()){
                getRecordItem();
            }
        }else{
            ll_num_type.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text,menu);
        // The single menu entry from menu_text is retitled to act as the save button.
        menu.findItem(R.id.textview).setTitle("保存");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.textview){
            //保存
            if (customerBean==null){
                add();
            }else{
                edit();
            }
        }
        return true;
    }

    /**
     * 修改客户
     */
    private void edit() {
        // Customer type code sent to the server: "2" when the old customer button is checked,
        // otherwise "1".
        final String isNew = mRbtnOldCustomer.isChecked() ? "2" : "1";
        // The head count is the only field edit() requires; add() reaches here too, so it is
        // checked again after a new customer is registered.
        if (TextUtils.isEmpty(mEdtNum.getText())){
            ToastUtils.showToast("请填写人数");
            return;
        }
        // Taken before the request so that the callbacks store the row selections as they were at
        // save time.
        List<ItemArrBean> itemArrBeanList = getItem_attr_id();
        StringBuffer sb = new StringBuffer();
        // Joins the picked option ids of all rows that have one, skipping unpicked rows; e.g. rows
        // with ids "3", none and "7" give "3,7," before trimming.
        for (ItemArrBean item_arr : mAdapter.getData()) {
            if (item_arr.getSelectId()!=null){
                sb.append(item_arr.getSelectId());
                sb.append(",");
            }
        }
        String itemArr = sb.toString();
        // Drops the trailing comma ("3,7," becomes "3,7"); with no picks the string stays empty
        // and is sent as such.
        if (itemArr.length() > 0) {
            itemArr=itemArr.substring(0, itemArr.length() - 1);
        }
        // customerBean is non-null here in both flows, since edit() is only called when it is set
        // or right after add() assigns it.
        MineManager.getInstance().editCustomerRecord(recordId,mEdtNum.getText().toString(),customerBean.getId(),isNew,itemArr,et_remark.getText().toString(),et_address.getText().toString(),et_program_1.getText().toString(),et_program_2.getText().toString(),et_needspace.getText().toString(),new DialogCallback<BaseRespone<String>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<String>> response) {
                ToastUtils.showToast(StringUtils.null2Length0(response.body().msg));
                // The saved selections and record fields are mirrored into RecordManager so other
                // screens can read them after this one finishes.
                recordManager.setItem_attr_id(itemArrBeanList);
                if (customerRecordBean==null){
                    customerRecordBean=new CustomerRecordBean();
                }
                customerRecordBean.setItem_arr(mAdapter.getData());
                customerRecordBean.setNum(mEdtNum.getText().toString());
                customerRecordBean.setRecord_remark(et_remark.getText().toString());
                customerRecordBean.setAddress(et_address.getText().toString());
                customerRecordBean.setProgram_1(et_program_1.getText().toString());
                customerRecordBean.setProgram_2(et_program_2.getText().toString());
                customerRecordBean.setNeedspace(et_needspace.getText().toString());
                recordManager.setCustomerRecordBean(customerRecordBean);
                recordManager.setIs_new_customer(isNew);
                EditCustomerRecordActivity.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Response<BaseRespone<String>> response) {
                // Only a host lookup failure is handled here, and it is treated as no network: the
                // same data is cached as on success and the screen closes; any other error leaves
                // the screen open.
                Throwable exception = response.getException();
                if (exception!=null&&!TextUtils.isEmpty(exception.getMessage())){
                    if (exception.getMessage().contains("Unable to resolve host")){
                        recordManager.setItem_attr_id(itemArrBeanList);
                        if (customerRecordBean==null){
                            customerRecordBean=new CustomerRecordBean();
                        }
                        customerRecordBean.setItem_arr(mAdapter.getData());
                        customerRecordBean.setNum(mEdtNum.getText().toString());
                        customerRecordBean.setRecord_remark(et_remark.getText().toString());
                        customerRecordBean.setAddress(et_address.getText().toString());
                        customerRecordBean.setProgram_1(et_program_1.getText().toString());
                        customerRecordBean.setProgram_2(et_program_2.getText().toString());
                        customerRecordBean.setNeedspace(et_needspace.getText().toString());
                        recordManager.setCustomerRecordBean(customerRecordBean);
                        recordManager.setIs_new_customer(isNew);
                        ToastUtils.showToast("没有网络,离线提交");
                        EditCustomerRecordActivity.this.setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 添加客户
     */
    private void add() {
        // The phone must be exactly 11 characters; only its length is checked, not that it is all
        // digits.
        if (TextUtils.isEmpty(mEdtCustomerTel.getText())||mEdtCustomerTel.getText().toString().length()!=11){
            ToastUtils.showToast("请填写11位联系方式");
            return;
        }
        // The name must be between 1 and 16 characters.
        if (TextUtils.isEmpty(mEdtCustomerName.getText())||mEdtCustomerName.getText().toString().length()>16){
            ToastUtils.showToast("请填写客户姓名,并且不能超过16位");
            return;
        }
        if (TextUtils.isEmpty(mEdtNum.getText())){
            ToastUtils.showToast("请填写人数");
            return;
        }
        final String customer_sex;
        // Sex code "1" when the man button is checked, otherwise "2", including when neither
        // button is checked.
        if (mRbtMan.isChecked()){
            customer_sex="1";
        }else{
            customer_sex="2";
        }
        // Registers the customer first, because editCustomerRecord needs the server's customer id.
        MineManager.getInstance().addCustomer(mEdtCustomerTel.getText().toString(),mEdtCustomerName.getText().toString(),customer_sex,new DialogCallback<BaseRespone<CustomerId>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<CustomerId>> response) {
                CustomerId data = response.body().data;
                if (customerBean==null){
                    customerBean=new CustomerBean();
                }
                customerBean.setCustomer_name(mEdtCustomerName.getText().toString());
                customerBean.setCustomer_tel(mEdtCustomerTel.getText().toString());
                customerBean.setCustomer_sex(customer_sex);
                // The id returned by the server makes customerBean complete, so a later save goes
                // through edit() directly.
                customerBean.setId(data.getCustomer_id());
                recordManager.setCustomerBean(customerBean);
                // Chains into the record save, so a successful add makes two requests in a row and
                // finishes only when the second succeeds.
                edit();
            }

            @Override
            public void onError(Response<BaseRespone<CustomerId>> response) {
                Throwable exception = response.getException();
                if (exception!=null&&!TextUtils.isEmpty(exception.getMessage())){
                    // Offline, the customer is cached without an id and marked as new ("1"),
                    // together with the item selections and record fields.
                    if (exception.getMessage().contains("Unable to resolve host")){
                        if (customerBean==null){
                            customerBean=new CustomerBean();
                        }
                        customerBean.setCustomer_name(mEdtCustomerName.getText().toString());
                        customerBean.setCustomer_tel(mEdtCustomerTel.getText().toString());
                        customerBean.setCustomer_sex(customer_sex);
                        recordManager.setCustomerBean(customerBean);
                        List<ItemArrBean> itemArrBeanList = getItem_attr_id();
                        recordManager.setItem_attr_id(itemArrBeanList);
                        if (customerRecordBean==null){
                            customerRecordBean=new CustomerRecordBean();
                        }
                        customerRecordBean.setItem_arr(mAdapter.getData());
                        customerRecordBean.setNum(mEdtNum.getText().toString());
                        customerRecordBean.setRecord_remark(et_remark.getText().toString());
                        customerRecordBean.setAddress(et_address.getText().toString());
                        customerRecordBean.setProgram_1(et_program_1.getText().toString());
                        customerRecordBean.setProgram_2(et_program_2.getText().toString());
                        customerRecordBean.setNeedspace(et_needspace.getText().toString());
                        recordManager.setCustomerRecordBean(customerRecordBean);
                        recordManager.setIs_new_customer("1");
                        ToastUtils.showToast("没有网络,离线提交");
                        finish();
                    }
                }
            }
        });
    }

    /**
     * This makes one ItemArrBean per adapter row, in adapter order, carrying that row's id and,
     * when an option is chosen, that option alone as its item_attrs.
     */
    private List<ItemArrBean> getItem_attr_id() {
        List<ItemArrBean> itemArrBeanList = new ArrayList<>();
        List<ItemAttrsBean> item_arr;
        for (int i=0;i<mAdapter.getData().size();i++){
            ItemArrBean itemArrBean = new ItemArrBean();
            itemArrBean.setId(mAdapter.getData().get(i).getId());
            itemArrBean.setItem_name(mAdapter.getData().get(i).getId());
            if (mAdapter.getData().get(i).getSelectId()!=null&&mAdapter.getData().get(i).getSelectName()!=null){
                ItemAttrsBean itemAttrsBean=new ItemAttrsBean(mAdapter.getData().get(i).getSelectName(),mAdapter.getData().get(i).getSelectId());
                item_arr=new ArrayList<>();
                item_arr.add(itemAttrsBean);
                itemArrBean.setItem_attrs(item_arr);
            }
            itemArrBeanList.add(itemArrBean);
        }
        return itemArrBeanList;
    }

    private void initView() {
        mEdtCustomerTel = (EditText) findViewById(R.id.edt_customer_tel);
        mEdtCustomerName = (EditText) findViewById(R.id.edt_customer_name);
        et_needspace = (EditText) findViewById(R.id.et_needspace);
        mRbtMan = (RadioButton) findViewById(R.id.rbt_man);
        mRbtWoman = (RadioButton) findViewById(R.id.rbt_woman);
        mRgpSex = (RadioGroup) findViewById(R.id.rgp_sex);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
        mRbtMan.setOnClickListener(this);
        mRbtWoman.setOnClickListener(this);
        mRgpSex.setOnClickListener(this);
        mRbtnNewCustomer = (RadioButton) findViewById(R.id.rbtn_new_customer);
        mRbtnNewCustomer.setEnabled(false);
        mRbtnNewCustomer.setOnClickListener(this);
        mRbtnOldCustomer = (RadioButton) findViewById(R.id.rbtn_old_customer);
        mRbtnOldCustomer.setOnClickListener(this);
        mRbtnOldCustomer.setEnabled(false);
        mRgpCustomerTpye = (RadioGroup) findViewById(R.id.rgp_customer_tpye);

        mRgpCustomerTpye.setOnClickListener(this);
        mEdtNum = (EditText) findViewById(R.id.edt_num);

        mEdtCustomerTel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus){
                    check();
                }
            }
        });
        ll_num_type = (LinearLayout) findViewById(R.id.ll_num_type);
        et_address = (EditText) findViewById(R.id.et_address);
        et_program_1 = (EditText) findViewById(R.id.et_program_1);
        et_program_2 = (EditText) findViewById(R.id.et_program_2);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_num_type = (TextView) findViewById(R.id.tv_num_type);
    }

    /**
     * 检测手机号是否存在
     */
    private void check() {
        // An empty phone number is not sent; the customer type buttons then keep their current
        // state.
        if (TextUtils.isEmpty(mEdtCustomerTel.getText())) {
            return;
        }
        // Runs both on loading a known customer and whenever the phone field loses focus, so
        // editing the number can switch the screen to an existing customer.
        MineManager.getInstance().checkCustomer(mEdtCustomerTel.getText().toString(), new DialogCallback<BaseRespone<NewCustomer>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<NewCustomer>> response) {
                NewCustomer data = response.body().data;
                loadCheckData(data);
            }

            @Override
            public void onError(Response<BaseRespone<NewCustomer>> response) {
                Throwable exception = response.getException();
                // Offline and other errors are ignored here, leaving the customer type and fields
                // unchanged.
                if (exception == null || TextUtils.isEmpty(exception.getMessage())) return;
                if (exception.getMessage().contains("Unable to resolve host")) {

                }
            }
        });
    }
    private void loadCheckData(NewCustomer data) {
        // is_new "2" marks a known customer; an empty or any other value checks the new customer
        // button and leaves the entered data as it is.
        if (TextUtils.isEmpty(data.getIs_new())||!data.getIs_new().equals("2")) {
            mRbtnNewCustomer.setChecked(true);
        } else {
            // For a known customer the stored name and sex replace what was typed, using the same
            // "2" means woman rule as initData.
            mRbtnOldCustomer.setChecked(true);
            mEdtCustomerName.setText(StringUtils.null2Length0(data.getCustomer_name()));
            if (!TextUtils.isEmpty(data.getCustomer_sex())&&data.getCustomer_sex().equals("2")){
                mRbtWoman.setChecked(true);
            }else{
                mRbtMan.setChecked(true);
            }
            // Setting customerBean here switches the save button from add() to edit() for this
            // customer.
            if (customerBean==null){
                customerBean=new CustomerBean();
            }
            customerBean.setCustomer_name(data.getCustomer_name());
            customerBean.setCustomer_tel(mEdtCustomerTel.getText().toString());
            customerBean.setCustomer_sex(data.getCustomer_sex());
            customerBean.setId(data.getCustomer_id());
            recordManager.setCustomerBean(customerBean);
        }
    }

    /**
     * Data returned by checkCustomer; loadCheckData reads is_new, customer_name, customer_sex and
     * customer_id.
     */
    class NewCustomer{
        private String is_new;
        private String customer_name;
        private String  customer_sex;
        private String user_id;
        private String customer_id;

        public String getIs_new() {
            return is_new;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public String getCustomer_sex() {
            return customer_sex;
        }

        public void setCustomer_sex(String customer_sex) {
            this.customer_sex = customer_sex;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }
    }
    /**
     * Data returned by addCustomer, holding the id the server gave the new customer.
     */
    class CustomerId{
        private String customer_id;

        public String getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }
    }

    private void initAdapter() {
        mAdapter = new BaseViewAdapter<ItemArrBean>(R.layout.item_record_item) {
            @Override
            protected void convert(final BaseViewHolder helper, ItemArrBean item) {
                // Each row shows the item name as title and the picked option name, or an empty
                // value when nothing is picked.
                helper.setText(R.id.tv_title, StringUtils.null2Length0(item.getItem_name()));
                helper.setText(R.id.tv_value, StringUtils.null2Length0(item.getSelectName()));
                helper.getView(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the value is tapped, so it matches the row's
                        // place in the list at that moment.
                        showItemPick(helper.getPosition());
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setSelctData(int position, String id, String name) {
        // The pick is stored on the row object itself; edit(), add() and getItem_attr_id later
        // read it from there.
        mAdapter.getItem(position).setSelectId(id);
        mAdapter.getItem(position).setSelectName(name);
        // Redraws all rows so the tapped row shows its new option name.
        mAdapter.notifyDataSetChanged();
    }

    private void showItemPick(final int position) {
        // The row's own option list feeds the single picker column; options1 in the select
        // callback is an index into this list.
        final List<ItemAttrsBean> itemAttrsBeans = mAdapter.getData().get(position).getItem_attrs();
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                ItemAttrsBean itemAttrsBean = itemAttrsBeans.get(options1);
                setSelctData(position, itemAttrsBean.getId(), itemAttrsBean.getItem_name());
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }
        }).setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("请选择")//标题
                .setSubCalSize(15)//确定和取消文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleColor(0xFF000000)//标题文字颜色
                .setSubmitColor(Color.parseColor("#FFC1A15E"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#FF999999"))//取消按钮文字颜色
                .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                .setBgColor(0xFFFFFFFF)//滚轮背景颜色
                .setContentTextSize(18)//滚轮文字大小
                .setTextColorCenter(Color.parseColor("#FF333333"))//设置选中项文字颜色
                .setTextColorOut(Color.parseColor("#FF999999"))
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//是否循环滚动
                .setSelectOptions(0, 1, 1)  //设置默认选中项
                .setOutSideCancelable(false)//点击外部是否dismiss
                .isDialog(false)//是否显示为对话框样式
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .build();
        // A row without an option list builds a picker but never shows it, so tapping it does
        // nothing visible.
        if (itemAttrsBeans != null) {
            pvOptions.setPicker(itemAttrsBeans, null, null);
            pvOptions.show();
        }
    }
    public void getRecordItem() {
        MineManager.getInstance().getRecordItem(new DialogCallback<BaseRespone<ListBean<ItemArrBean>>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<ItemArrBean>>> response) {
                ListBean<ItemArrBean> data = response.body().data;
                // A null or empty list keeps the rows already shown.
                if (data.getList()==null||data.getList().size()<=0)return;
                mAdapter.setNewData(data.getList());
            }

            @Override
            public void onError(Response<BaseRespone<ListBean<ItemArrBean>>> response) {
                Throwable exception = response.getException();
                // Offline and other errors leave the rows as they are.
                if (exception == null || TextUtils.isEmpty(exception.getMessage())) return;
                if (exception.getMessage().contains("Unable to resolve host")) {
                }
            }
        });
    }

    /**
     * The old customer button is not touched here, so it stays disabled as initView left it and
     * only loadCheckData can check it.
     */
    public void setEnable(boolean enable) {
        mEdtCustomerName.setEnabled(enable);
        mEdtCustomerTel.setEnabled(enable);
        mRgpSex.setEnabled(enable);
        mRbtnNewCustomer.setEnabled(enable);
        mRbtMan.setEnabled(enable);
        mRbtWoman.setEnabled(enable);
    }
    @Override
    public void onClick(View v) {
        // Every case is empty; the radio buttons are read through isChecked only at save time, not
        // tracked on click.
        switch (v.getId()) {
            case R.id.rbt_man:
                break;
            case R.id.rbt_woman:
                break;
            case R.id.rbtn_new_customer:
                break;
            case R.id.rbtn_old_customer:

                break;
        }
    }
}
