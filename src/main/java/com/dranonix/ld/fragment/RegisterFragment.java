/*
 * Runs the sign-up form: phone number, SMS code, password, real name, job title and store. The
 * code button sends an SMS request for the typed number, and only on success starts a 60-second
 * countdown that keeps the button disabled. Job titles are fetched once, cached in mJobTitles and
 * shown in a one-column picker that fills job. The store is set only when onMessageEvent receives
 * a LevelList, which fills level_id. The register button checks every field, asks for
 * confirmation, then submits and opens AuditActivity.
 */
package com.dranonix.ld.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.home.AuditActivity;
import com.dranonix.ld.activity.home.LevelListActivity;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.JobTitle;
import com.dranonix.ld.model.LevelList;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ql.bundle.views.SuperTextView;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {


    private EditText mEdtPhoneNum;
    private SuperTextView mTvGetCode;
    private EditText mEdtCode;
    private EditText mEdtPwd;
    private TextView mEdtJob;
    private TextView mEdtShop;
    private EditText mEdtName;
    private String jobId = "";
    /**
     * Store id as text; stays empty until onMessageEvent runs, and while empty showDialog refuses
     * to submit.
     */
    private String level_id = "";
    /**
     * Job title chosen in the picker; empty blocks submission in showDialog and is sent as-is by
     * register.
     */
    private String job = "";
    private Button mBtnRegister;
    /**
     * Built once on first use in showJobPick and reused for every later show.
     */
    private OptionsPickerView<JobTitle.ListBean> pvOptions;
    /**
     * The list last handed to the picker; onOptionsSelect indexes into it, so it must match what
     * the picker is showing.
     */
    private List<JobTitle.ListBean> mJobList;
    /**
     * Null means the job titles have not been fetched yet, so selectJob asks the server instead of
     * showing the picker.
     */
    private JobTitle mJobTitles;

    static public RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEdtPhoneNum = (EditText) view.findViewById(R.id.edt_phone_num);
        mTvGetCode = (SuperTextView) view.findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(this);
        mEdtCode = (EditText) view.findViewById(R.id.edt_code);
        mEdtPwd = (EditText) view.findViewById(R.id.edt_pwd);
        mEdtJob = (TextView) view.findViewById(R.id.edt_job);
        mEdtShop = (TextView) view.findViewById(R.id.edt_shop);
        mEdtName = (EditText) view.findViewById(R.id.edt_user_name);
        mBtnRegister = (Button) view.findViewById(R.id.btn_register);
        mBtnRegister.setOnClickListener(this);
        mEdtJob.setOnClickListener(this);
        mEdtShop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_get_code:
                getSmsCode();
                break;
            case R.id.btn_register:
                showDialog();
                break;
            case R.id.edt_job:
                selectJob();
                break;
            case R.id.edt_shop:
               // No result is read back here; the store fields change only when onMessageEvent
               // receives a LevelList.
               LevelListActivity.newIntent(mActivity);
                break;
        }
    }

    private void selectJob() {
        // After the first successful fetch the cached titles are reused, so only the first tap
        // goes to the network.
        if (mJobTitles != null) {
            showJobPick();
        } else {
            UserManager.getInstance().getJobTitle(Constants.BRAND_ID, new DialogCallback<BaseRespone<JobTitle>>(_mActivity) {
                @Override
                public void onSuccess(Response<BaseRespone<JobTitle>> response) {
                    BaseRespone<JobTitle> body = response.body();
                    // showJobPick checks mJobTitles for null again, so a response without data
                    // leaves the picker hidden rather than crashing.
                    mJobTitles = body.data;
                    showJobPick();
                }
            });
        }
    }

    private void showJobPick() {
        if (pvOptions == null) {
            pvOptions = new OptionsPickerBuilder(_mActivity, new OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Only the first column is populated (setPicker is given null for the other
                    // two), so options1 alone picks the title.
                    job = mJobList.get(options1).getJobtitle();
                    mEdtJob.setText(job);
                }
            })
                    .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                        @Override
                        public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        }
                    })
                    .setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText("个人职能选择")//标题
                    .setSubCalSize(15)//确定和取消文字大小
                    .setTitleSize(18)//标题文字大小
                    .setTitleColor(Color.BLACK)//标题文字颜色
                    .setSubmitColor(Color.parseColor("#FFC1A15E"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#FF999999"))//取消按钮文字颜色
                    .setTitleBgColor(Color.WHITE)//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setContentTextSize(18)//滚轮文字大小
                    .setTextColorCenter(Color.parseColor("#FF333333"))
                    .setTextColorOut(Color.parseColor("#FF999999"))//设置外部文字的颜色
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setCyclic(false, false, false)//循环与否
                    .setSelectOptions(0, 1, 1)  //设置默认选中项
                    .setOutSideCancelable(false)//点击外部dismiss
                    .isDialog(false)//是否显示为对话框样式
                    .isRestoreItem(true)
                    .build();
        }

        // The list is reloaded into the picker on each show, keeping mJobList and the picker's
        // items in step.
        if (mJobTitles != null) {
            mJobList = mJobTitles.getList();
            pvOptions.setPicker(mJobList, null, null);
            pvOptions.show();
        }
    }

    private void register() {
        String phone = mEdtPhoneNum.getText().toString();
        String code = mEdtCode.getText().toString();
        String pwd = mEdtPwd.getText().toString();
        String name = mEdtName.getText().toString();
        // Fields are read again at confirmation time rather than reused from showDialog. The phone
        // number fills both of the first two arguments, and job and level_id come from the picker
        // and the event.
        UserManager.getInstance().register(phone, phone, pwd, name, level_id, code, job, new DialogCallback<BaseRespone<Void>>(_mActivity) {
            @Override
            public void onSuccess(Response<BaseRespone<Void>> response) {
                BaseRespone<Void> body = response.body();
                showToast(body.msg);
                startActivity(new Intent(mContext, AuditActivity.class));
            }

            @Override
            public boolean loadCache() {
                return false;
            }
        });

    }

    private void getSmsCode() {
        String phone = mEdtPhoneNum.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        UserManager.getInstance().getSms(phone, "1", Constants.BRAND_ID, new DialogCallback<BaseRespone<Void>>(_mActivity) {
            @Override
            public void onSuccess(Response<BaseRespone<Void>> response) {
                // The countdown starts only after the server accepts the request, so a failed
                // request leaves the button usable.
                downTimer.start();
            }

            @Override
            public boolean loadCache() {
                return false;
            }
        });
    }


    /**
     * Counts down 60 s in 1 s steps; onTick shows whole seconds left, e.g. 42000 ms remaining
     * shows 42, and keeps the button disabled until onFinish re-enables it with a new label.
     */
    private CountDownTimer downTimer = new CountDownTimer(60 * 1000L, 1000L) {

        @Override
        public void onTick(long l) {
            // Guards against ticks arriving when the views have not been bound by initView.
            if (mTvGetCode != null) {
                mTvGetCode.setEnabled(false);
                mTvGetCode.setText(String.format("%s秒", l / 1000));
            }
        }

        @Override
        public void onFinish() {
            mTvGetCode.setEnabled(true);
            mTvGetCode.setText("重新获取");
        }
    };

    private void showDialog() {
        String phone = mEdtPhoneNum.getText().toString();
        String code = mEdtCode.getText().toString();
        String pwd = mEdtPwd.getText().toString();
        String name = mEdtName.getText().toString();
        // Fields are checked in this order and only the first empty one is reported; e.g. with
        // phone filled and code empty, only the code message shows.
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("请设置登录密码");
        }  else if (TextUtils.isEmpty(name)) {
            showToast("请输入真实姓名");
        }  else if (TextUtils.isEmpty(job)) {
            showToast("请选择个人职能");
        } else if (TextUtils.isEmpty(level_id)) {
            showToast("请选择所属门店");
        } else {
            // register runs only from the positive button; the negative button has no listener and
            // just closes the dialog so the user can edit.
            new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("系统使用必须实名制，您需要填写真实姓名才能通过审核")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            register();
                        }
                    }).setNegativeButton("重新填写", null).create().show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching the button after the fragment is gone;
        // unregistering ends event delivery.
        downTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing is unregistered on pause, so while another screen covers this one the fragment
        // stays subscribed and can still receive the store event; unregistering happens only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread because it updates mEdtShop. The id is turned into text, e.g.
     * 12 becomes "12", so the empty check in showDialog applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LevelList message) {
        if (message == null) return;
        level_id = message.getLevel_id() + "";
        mEdtShop.setText(message.getLevel_name());

    }
}
