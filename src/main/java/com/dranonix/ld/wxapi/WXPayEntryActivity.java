/*
 * Activity that receives WeChat Pay results, shows a toast for the outcome and finishes with a
 * result code for the caller. It creates its own IWXAPI in onCreate and passes both the launch
 * intent and any later intent from onNewIntent to handleIntent, which calls back onResp.
 */
package com.dranonix.ld.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dranonix.ld.R;

import org.ql.bundle.utils.LogUtils;
import org.ql.bundle.utils.ToastUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent makes getIntent return the newest intent rather than the launch one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.d(TAG, "Luke = " + resp.toString());
		
		// Responses of any other type are only logged and leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:// 支付成功
				ToastUtils.showToast("支付成功");
				setResult(RESULT_OK);
				finish();
				break;
			// Failure and cancel finish without setResult, so the caller receives the default
			// RESULT_CANCELED; only unknown codes set it explicitly.
			case BaseResp.ErrCode.ERR_COMM:// 支付失败
				ToastUtils.showToast("支付失败");
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消支付
				ToastUtils.showToast("支付取消");
				finish();
				break;
			default:
				ToastUtils.showToast("支付失败");
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	}
}
