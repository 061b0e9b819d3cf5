/*
 * Edits a staff member's name. The Staff from the "staff" extra fills the shared form;
 * setViewEnable(false) is applied, and only the name field is enabled after it. Save checks that
 * the name is not empty, sends the id with the new name, shows the server message and closes.
 */
package com.dranonix.ld.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.Staff;

import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.ToastUtils;

/**
 * 员工编辑
 */
public class StaffEditActivity extends BaseStaff {


    Staff staff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("编辑员工详情");
        staff = (Staff) getIntent().getSerializableExtra("staff");
        loadData(staff);
        setViewEnable(false);
        // The name field is enabled after the setViewEnable(false) call, so it stays editable.
        mEdtName.setEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text, menu);
        menu.findItem(R.id.textview).setTitle("保存");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.textview) {
            //保存
            changeMemberInfo();
        }
        return true;
    }

    /**
     * 设置会员信息
     */
    private void changeMemberInfo() {
        // An empty name stops the save with a toast; a name made only of spaces passes this check.
        if (TextUtils.isEmpty(mEdtName.getText())) {
            ToastUtils.showToast("请填写姓名");
            return;
        }
        MineManager.getInstance().changeMemberInfo(staff.getId(), mEdtName.getText().toString(), new DialogCallback<BaseRespone<String>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<String>> response) {
                // The server's message is shown as a toast, and then the screen closes.
                ToastUtils.showToast(StringUtils.null2Length0(response.body().msg));
                finish();
            }
        });
    }
}
