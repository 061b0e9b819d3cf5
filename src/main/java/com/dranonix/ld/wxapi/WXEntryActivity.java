/*
 * Entry activity that receives WeChat SDK callbacks through the application's shared mWxApi, shows
 * a toast for the response code and closes. onCreate passes the launching intent to handleIntent,
 * which calls back onReq or onResp on this activity; only onResp acts.
 */
package com.dranonix.ld.wxapi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.app.AppApplication;

import org.ql.bundle.utils.LogUtils;

/**
 * 微信分享回调.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享
    public static final String SHARE_STATUS = "WeiXin";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        LogUtils.i("WXEntryActivity  onCreate");
        // mWxApi must already be set on AppApplication, because this activity does not create it.
        AppApplication.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.i(resp.errStr);
        LogUtils.i("错误码 : " + resp.errCode);
        String result = "";
        // Toasts "share succeeded", "send cancelled", "send denied", or "send returned" for any
        // other code, then finishes whatever the code was.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "发送取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                break;
            default:
                result = "发送返回";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }
}
