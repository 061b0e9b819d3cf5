/*
 * Edits an existing customer passed in the launching intent. onCreate binds the views, then
 * loadData fills the phone, name and sex controls from the serialized customer. Tapping the single
 * menu item runs editCustomer, which checks the inputs and sends the customer's id with the form
 * values through MineManager. On success it sets RESULT_OK and closes, so the caller can react.
 * The phone field is disabled, so in practice only name and sex can be changed.
 */
package com.dranonix.ld.activity.mine;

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
import com.dranonix.ld.model.CustomerBean;
import com.dranonix.ld.model.ListBean;

import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.ToastUtils;

/**
 * description: 编辑客户
 */
public class CustomerEditActivity extends ToolBarActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller puts a serializable customer bean.
     */
    public static final String CUSTOMER = "Customer";
    private CustomerBean customerBean;
    private EditText mEdtCustomerTel;
    private EditText mEdtCustomerName;
    private RadioButton mRbtMan;
    private RadioButton mRbtWoman;
    private RadioGroup mRgpSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add);
        initView();
        setTitle("编辑客户");
        // Read after initView because loadData writes into the views bound there; a missing extra
        // leaves the fields empty and makes saving show an error toast.
        customerBean = (CustomerBean) getIntent().getSerializableExtra(CUSTOMER);
        loadData();
    }

    private void loadData() {
        if (customerBean == null) {
            return;
        }
        mEdtCustomerTel.setText(StringUtils.null2Length0(customerBean.getCustomer_tel()));
        mEdtCustomerName.setText(StringUtils.null2Length0(customerBean.getCustomer_name()));
        // Sex code "2" checks the woman button; any other value, or an empty one, checks man, so a
        // loaded customer always has a button checked.
        if (!TextUtils.isEmpty(customerBean.getCustomer_sex())) {
            if (customerBean.getCustomer_sex().equals("2")) {
                mRbtWoman.setChecked(true);
            } else {
                mRbtMan.setChecked(true);
            }
        } else {
            mRbtMan.setChecked(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text, menu);
        // The shared text menu layout is reused and its one item relabelled as the save action.
        menu.findItem(R.id.textview).setTitle("保存");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.textview) {
            editCustomer();
        }
        return true;
    }

    private void editCustomer() {
        if (customerBean == null) {
            ToastUtils.showToast("数据异常");
            return;
        }
        // Only the length is checked, not that the characters are digits: "1381234567" (10
        // characters) is rejected, any 11 characters pass.
        if (TextUtils.isEmpty(mEdtCustomerTel.getText()) || mEdtCustomerTel.getText().toString().length() != 11) {
            ToastUtils.showToast("请填写11位联系方式");
            return;
        }
        // The name must be 1 to 16 characters long.
        if (TextUtils.isEmpty(mEdtCustomerName.getText()) || mEdtCustomerName.getText().toString().length() > 16) {
            ToastUtils.showToast("请填写客户姓名,并且不能超过16位");
            return;
        }
        String sex;
        // Maps back to the codes loadData reads: man is "1", otherwise "2".
        if (mRbtMan.isChecked()) {
            sex = "1";
        } else {
            sex = "2";
        }
        // The id comes from the intent bean, not from the form; only the success reply is handled
        // here.
        MineManager.getInstance().editCustomer(customerBean.getId(), mEdtCustomerTel.getText().toString(), mEdtCustomerName.getText().toString(), sex, new DialogCallback<BaseRespone<ListBean<String>>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<String>>> response) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void initView() {
        mEdtCustomerTel = (EditText) findViewById(R.id.edt_customer_tel);
        mEdtCustomerName = (EditText) findViewById(R.id.edt_customer_name);
        mRbtMan = (RadioButton) findViewById(R.id.rbt_man);
        mRbtWoman = (RadioButton) findViewById(R.id.rbt_woman);
        mRgpSex = (RadioGroup) findViewById(R.id.rgp_sex);
        // The phone is shown but locked, yet editCustomer still checks its length and sends it.
        mEdtCustomerTel.setEnabled(false);
    }
}
