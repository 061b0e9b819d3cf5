/*
 * Base screen for staff details. It inflates activity_staff_dtl, binds the avatar and four text
 * fields, and shows the leave button only when the current user's permission list contains a fixed
 * GUID. Subclasses call loadData to fill the views from a Staff and setViewEnable to switch the
 * fields between read-only and editable. onClick is empty here, so any click behaviour, including
 * for the leave button, comes from an override.
 */
package com.dranonix.ld.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.Staff;
import com.dranonix.ld.model.UserInfo;

import java.util.List;

import org.ql.bundle.utils.StringUtils;

/**
 * @Title：ld
 * @Package com.dranonix.ld.activity.mine
 * @Description: 具体控件可见的设计在子类完成
 */
public class BaseStaff extends ToolBarActivity implements View.OnClickListener {


    public static final String STAFF = "staff";
    private Button mBtnLeave;
    public ImageView mIvHeadimg;
    public EditText mEdtName;
    public EditText mEdtShop;
    public EditText mEdtTelephone;
    public EditText mEdtJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_dtl);
        initView();
    }

    private void initView() {
        mIvHeadimg = findViewById(R.id.iv_headimg);
        mBtnLeave = findViewById(R.id.btn_leave);
        mBtnLeave.setOnClickListener(this);
        mEdtName = findViewById(R.id.edt_name);
        mEdtTelephone = findViewById(R.id.edt_telephone);
        mEdtShop = findViewById(R.id.edt_shop);
        mEdtJob = findViewById(R.id.edt_job);
        //是否有离职的权限
        if(getUserPermission("79a8f13b-08fe-41b5-bd27-bab5ba2801d4")){
            mBtnLeave.setVisibility(View.VISIBLE);
        }else{
            mBtnLeave.setVisibility(View.GONE);
        }
    }

    /**
     * 员工信息
     */
    public void loadData(Staff staff){
        // A null staff leaves every view unchanged.
        if(staff == null){
            return;
        }
        // A null head-image path is turned into an empty string before the URL is built; the image
        // is loaded with the round head-image options.
        Glide(ApiManager.createImgURL(StringUtils.null2Length0(staff.getHeadimg()))).apply(getHeadImgRoundOptions())
                .into(mIvHeadimg);
        mEdtName.setText(StringUtils.null2Length0(staff.getRealname()));
        mEdtShop.setText(StringUtils.null2Length0(staff.getShop_name()));
        mEdtTelephone.setText(StringUtils.null2Length0(staff.getTel()));
        mEdtJob.setText(StringUtils.null2Length0(staff.getType_name()));
    }

    /**
     * Only the four text fields are toggled; the avatar and the leave button are unaffected.
     */
    public void setViewEnable(boolean enable){
        mEdtName.setEnabled(enable);
        mEdtTelephone.setEnabled(enable);
        mEdtShop.setEnabled(enable);
        mEdtJob.setEnabled(enable);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 是否有该权限
     */
    private boolean getUserPermission(String guid){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo == null){
            return false;
        }
        List<UserInfo.Permission> permissionList = userInfo.getPermission_list();
        if(permissionList == null || permissionList.isEmpty()){
            return false;
        }
        for(UserInfo.Permission per : permissionList){
            if(guid.equals(per.getGuid())){
                return true;
            }
        }
        return false;
    }
}
