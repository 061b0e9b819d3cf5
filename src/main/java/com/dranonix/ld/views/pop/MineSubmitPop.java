/*
 * Action popup, 300dp wide, with a time label and four buttons. Each button reports code 200 plus
 * one of the constants 1 to 4 through the BaseCallback and leaves the popup open; only the close
 * icon dismisses it. setData fills the labels and works once construction returns, since initView
 * has already found the views by then.
 */
package com.dranonix.ld.views.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonix.ld.R;
import com.dranonix.ld.callback.BaseCallback;

import org.ql.bundle.utils.ConvertUtils;

public class MineSubmitPop extends BasePopupWindow {

    private TextView mTvTime;
    private Button mBtnFinishCustomer;
    private Button mBtnSeeRecord;
    private Button mBtnSubmit;
    private Button mBtnCancel;
    /**
     * These values are sent as the second callback argument to say which button was pressed.
     */
    public static final int FINISHCUSTOMER = 1;
    public static final int SEERECORD = 2;
    public static final int SUBMIT = 3;
    public static final int CANCEL = 4;
    private BaseCallback mCallback;
    private ImageView mIvClose;


    public MineSubmitPop(Context context) {
        super(context);
        setWidth(ConvertUtils.dp2px(300, getContext()));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setData(String time, String finishText, String record, String cancel) {
        mTvTime.setText(time);
        mBtnFinishCustomer.setText(finishText);
        mBtnSeeRecord.setText(record);
        mBtnCancel.setText(cancel);
        // This overload hides the submit button, leaving three actions.
        mBtnSubmit.setVisibility(View.GONE);
    }

    /**
     * Sets the submit text but not its visibility, so a button hidden by the four-argument
     * overload stays hidden.
     */
    public void setData(String time, String finishText, String record, String submit, String cancel) {
        mTvTime.setText(time);
        mBtnFinishCustomer.setText(finishText);
        mBtnSeeRecord.setText(record);
        mBtnSubmit.setText(submit);
        mBtnCancel.setText(cancel);
    }

    /**
     * Exposes the time label so callers can change it without supplying the button texts again.
     */
    public TextView getTvTime() {
        return mTvTime;
    }

    @Override
    public void setPopupOnKeyListener(View contentView) {

    }

    @Override
    public void initView(View view) {
        // Only the close icon and the four buttons get the click listener; the time label is
        // display-only.
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mBtnFinishCustomer = (Button) findViewById(R.id.btn_finish_customer);
        mBtnFinishCustomer.setOnClickListener(this);
        mBtnSeeRecord = (Button) findViewById(R.id.btn_see_record);
        mBtnSeeRecord.setOnClickListener(this);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
    }

    public void setCallback(BaseCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_finish_customer:
                // Without a callback, pressing the button does nothing.
                if (mCallback != null) {
                    // The popup stays showing; the callback decides whether to dismiss it.
                    mCallback.callback(200, FINISHCUSTOMER);
                }
                break;
            case R.id.btn_see_record:
                if (mCallback != null) {
                    mCallback.callback(200, SEERECORD);
                }
                break;
            case R.id.btn_submit:
                if (mCallback != null) {
                    mCallback.callback(200, SUBMIT);
                }
                break;
            case R.id.btn_cancel:
                if (mCallback != null) {
                    mCallback.callback(200, CANCEL);
                }
                break;
        }
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.layout_submit_pop;
    }

    @Override
    public void initListener() {

    }
}
