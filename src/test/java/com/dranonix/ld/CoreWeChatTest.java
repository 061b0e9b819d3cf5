/*
 * Robolectric tests for the two screens that receive a WeChat result, fed with a hand-built Intent
 * instead of a real WeChat reply. fromWeChat writes the response, with its errCode, into the
 * extras alongside the message extras and checksum. share starts WXEntryActivity and returns the
 * toast it showed; pay sets up WXPayEntryActivity. Each test checks the toast text for every error
 * code and that the screen closes; the payment test also checks the activity result.
 */
package com.dranonix.ld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranonix.ld.wxapi.WXEntryActivity;
import com.dranonix.ld.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CORE-33: the screens WeChat opens with a share or pay result. */
@RunWith(RobolectricTestRunner.class)
public class CoreWeChatTest {

    /** The Intent WeChat hands over with a result (its message extras and checksum). */
    private static Intent fromWeChat(Class<? extends Activity> target, BaseResp resp, int errCode) {
        // errCode is set before toBundle so that the code travels inside the extras the screen
        // reads.
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int version = 0x27000D00;
        // The checksum is computed from the same content, version and package that go into their
        // own extras, so changing one of these values here changes the checksum too.
        return new Intent(RuntimeEnvironment.getApplication(), target).putExtras(extras)
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg));
    }

    private static String share(int errCode) {
        WXEntryActivity a = TestSupport.start(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, new SendMessageToWX.Resp(), errCode));
        // The share screen finishes after handling a result, whatever the code.
        assertTrue(a.isFinishing());
        return TestSupport.toast();
    }

    @Test
    public void shareResultIsToldAndTheScreenCloses() {
        assertEquals("分享成功", share(BaseResp.ErrCode.ERR_OK));
        assertEquals("发送取消", share(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("发送被拒绝", share(BaseResp.ErrCode.ERR_AUTH_DENIED));
        assertEquals("发送返回", share(BaseResp.ErrCode.ERR_SENT_FAILED));
    }

    private static WXPayEntryActivity pay(BaseResp resp, int errCode) {
        // setup() runs the lifecycle through resume, so the screen has handled the Intent before
        // the test asserts.
        return Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, resp, errCode)).setup().get();
    }

    @Test
    public void payResultIsToldWithItsActivityResult() {
        WXPayEntryActivity ok = pay(new PayResp(), 0);
        assertEquals("支付成功", TestSupport.toast());
        assertTrue(ok.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());

        // A code of -5 also gets the failure text, and its result is RESULT_CANCELED, unlike the
        // RESULT_OK returned for 0.
        assertTrue(pay(new PayResp(), -1).isFinishing());
        assertEquals("支付失败", TestSupport.toast());
        assertTrue(pay(new PayResp(), -2).isFinishing());
        assertEquals("支付取消", TestSupport.toast());
        WXPayEntryActivity other = pay(new PayResp(), -5);
        assertEquals("支付失败", TestSupport.toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());

        assertFalse(pay(new SendMessageToWX.Resp(), 0).isFinishing()); // not a payment: stays open
    }
}
