/*
 * Shows one staff member for viewing. The Staff passed in the "staff" extra supplies the id, and
 * getMemberInfo fetches the full record, replacing the field. The edit menu therefore forwards the
 * fetched copy, or the extra if the request has not yet returned. The leave button sends a leave
 * request for that id and closes the screen on success.
 */
package com.dranonix.ld.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.Staff;

import org.ql.bundle.utils.ToastUtils;

public class StaffDtlActivity extends BaseStaff implements View.OnClickListener {

    Staff staff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("员工详情");
        staff = (Staff) getIntent().getSerializableExtra("staff");
        setViewEnable(false);
        getMemberInfo();
    }

    private void getMemberInfo() {
        // Without the extra there is no id to query, so nothing is loaded.
        if (staff == null) return;
        MineManager.getInstance().getMemberInfo(staff.getId(), new DialogCallback<BaseRespone<Staff>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<Staff>> response) {
                final BaseRespone<Staff> respone = response.body();
                staff = respone.data;
                loadData(staff);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text, menu);
        menu.findItem(R.id.textview).setTitle("编辑");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //前往编辑
        if (item.getItemId() == R.id.textview) {
            Intent intent = new Intent(this, StaffEditActivity.class);
            // Staff is passed as a Serializable under the same "staff" key that StaffEditActivity
            // reads.
            intent.putExtra("staff", staff);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_leave://设置此会员为离职
                changeMemberLeave();
                break;
        }
    }

    /**
     * 设置此会员为离职
     */
    private void changeMemberLeave() {
        if (staff == null) {
            ToastUtils.showToast("数据异常");
            return;
        }
        MineManager.getInstance().changeMemberLeave(staff.getId(), new DialogCallback<BaseRespone<String>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<String>> response) {
                // On success the screen closes and returns to the previous one, with no result
                // sent back.
                finish();
            }
        });
    }
}
