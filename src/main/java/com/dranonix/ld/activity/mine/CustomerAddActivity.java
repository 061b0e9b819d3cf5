/*
 * Add-customer form. It checks the phone number and the name, then sends them with a sex code
 * through MineManager.addCustomer. On success it shows the server message, sets RESULT_OK and
 * finishes. The save action is a text item in the toolbar menu.
 */
package com.dranonix.ld.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;

import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.ToastUtils;

/**
 * @Title：ld
 * @Package com.dranonix.ld.activity.mine
 * @Description: 添加客户
 */
public class CustomerAddActivity extends ToolBarActivity implements View.OnClickListener {
    /**
     * Public request-code constant; it is not read in this class.
     */
    public static final int CUSTOMERADDCODE = 110;

    private EditText mEdtCustomerTel;
    private EditText mEdtCustomerName;
    private RadioGroup mRgpSex;
    private RadioButton mRbtMan;
    private RadioButton mRbtWoman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add);
        initView();
        setTitle("添加客户");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The generic menu_text layout is reused and its single item is retitled as the save
        // action.
        getMenuInflater().inflate(R.menu.menu_text, menu);
        MenuItem save = menu.findItem(R.id.textview);
        save.setTitle("保存");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Every item returns true, but only the save item triggers addCustomer.
        if (itemId == R.id.textview) {//保存
            addCustomer();
        }
        return true;
    }

    private void addCustomer() {
        //手机号验证
        if (TextUtils.isEmpty(mEdtCustomerTel.getText()) || mEdtCustomerTel.getText().toString().length() != 11) {
            ToastUtils.showToast("请填写11位联系方式");
            return;
        }
        //姓名验证
        if (TextUtils.isEmpty(mEdtCustomerName.getText()) || mEdtCustomerName.getText().toString().length() > 16) {
            ToastUtils.showToast("请填写客户姓名,并且不能超过16位");
            return;
        }
        //  性别 ，1 男 ； 2 女
        String sex = mRbtMan.isChecked()?"1":"2";

        MineManager.getInstance().addCustomer(mEdtCustomerTel.getText().toString(), mEdtCustomerName.getText().toString(),
               sex, new DialogCallback<BaseRespone<CustomerId>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<CustomerId>> response) {
                BaseRespone<CustomerId> baseRespone = response.body();
                ToastUtils.showToast(StringUtils.null2Length0(baseRespone.msg));
                // RESULT_OK is set only on success; a failed request leaves the form open.
                setResult(Activity.RESULT_OK);
                finish();

            }
        });
    }

    private void initView() {
        mEdtCustomerTel = (EditText) findViewById(R.id.edt_customer_tel);
        mEdtCustomerName = (EditText) findViewById(R.id.edt_customer_name);
        mRgpSex = (RadioGroup) findViewById(R.id.rgp_sex);
        mRbtMan = (RadioButton) findViewById(R.id.rbt_man);
        mRbtMan.setOnClickListener(this);
        mRbtWoman = (RadioButton) findViewById(R.id.rbt_woman);
        mRbtWoman.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


        }
    }

    /**
     * Payload type of the add response, holding customer_id; this activity reads only msg from the
     * response, never the id.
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
}
