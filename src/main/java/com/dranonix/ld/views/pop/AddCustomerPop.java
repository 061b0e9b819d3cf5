/*
 * Customer-count popup, 300dp square, with minus and plus buttons that change a counter kept at 1
 * or more, and a start button that reports the count. BasePopupWindow's constructor inflates the
 * layout and calls initView, which routes every click here to onClick.
 */
package com.dranonix.ld.views.pop;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonix.ld.R;
import com.dranonix.ld.callback.BaseCallback;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.ToastUtils;

public class AddCustomerPop extends BasePopupWindow {

    private TextView mTvNum;
    private Button mBtnStart;
    private BaseCallback mCallback;
    private ImageView mIvClose;
    private ImageButton mTvSub;
    private ImageButton mTvAdd;
    /**
     * initView runs inside the super constructor, so this initializer runs after it and must keep
     * the same starting value of 1.
     */
    private int num = 1;

    public AddCustomerPop(Context context) {
        super(context);
        setWidth(ConvertUtils.dp2px(300, getContext()));
        setHeight(ConvertUtils.dp2px(300, getContext()));
    }

    @Override
    public void setPopupOnKeyListener(View contentView) {

    }

    @Override
    public void initView(View view) {
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);
        mTvSub = (ImageButton) findViewById(R.id.tv_sub);
        mTvSub.setOnClickListener(this);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mTvNum.setOnClickListener(this);
        mTvAdd = (ImageButton) findViewById(R.id.tv_add);
        mTvAdd.setOnClickListener(this);
        mBtnStart = (Button) findViewById(R.id.btn_start);
        mBtnStart.setOnClickListener(this);
        // The counter is reset whenever the view is built, and the label is set to match it.
        num = 1;
        mTvNum.setText(String.valueOf(num));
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
            case R.id.btn_start:
                if (mCallback != null) {
                    // Sends code 200 with the label text, for example "3"; the popup closes here
                    // only when a callback is set.
                    mCallback.callback(200, mTvNum.getText().toString());
                    dismiss();
                }
                break;
            case R.id.tv_add:
                num++;
                mTvNum.setText(String.valueOf(num));
                break;
            case R.id.tv_sub:
                // The count never drops below 1: at 1 a tap keeps it at 1 and shows a toast saying
                // at least one customer is needed.
                if (num > 1) {
                    num--;
                } else {
                    ToastUtils.showToast("至少需要一个客户");
                }
                mTvNum.setText(String.valueOf(num));
                break;
        }
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.layout_customer_pop;
    }

    @Override
    public void initListener() {

    }
}
