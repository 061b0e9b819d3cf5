/*
 * Builds WeChat OpenSDK share requests and sends them through AppApplication.mWxApi. Each method
 * wraps its content (a web page, an image or a mini program page) in a WXMediaMessage, attaches a
 * thumbnail, picks a chat or timeline scene and sends the request. The methods share no state of
 * their own; only the static API object is used by all of them.
 */
package com.dranonix.ld.utils;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dranonix.ld.app.ApiServer;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.app.Constants;

import org.ql.bundle.utils.ToastUtils;

/**
 * Utilities for sharing a web page, an image or a mini program card to WeChat through the shared
 * AppApplication.mWxApi.
 * Each method shows a toast and returns early when WeChat is not installed.
 */
public class WxShareUtils {
    public static int SHARE_TYPE_SESSION = 0;
    public static int SHARE_TYPE_TIMELINE = 1;

    public static void shareWeb(String url, String title, String desc, Bitmap bitmap,int type) {
        if (!AppApplication.mWxApi.isWXAppInstalled()) {
            ToastUtils.showShortToast("您还没有安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage mediaMessage = new WXMediaMessage(webpage);

        mediaMessage.title = title;
        mediaMessage.description = desc;
        // The caller's bitmap is used as the thumbnail at its own size, unscaled and not recycled,
        // unlike in the image methods below.
        mediaMessage.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = mediaMessage;
        // The type is compared against the two static fields above; any other value leaves
        // req.scene as the Req object's default, because this method does not set it.
        if (type == SHARE_TYPE_SESSION){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else if (type == SHARE_TYPE_TIMELINE){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        AppApplication.mWxApi.sendReq(req);
    }

    public static void shareImage(String title, String desc, Bitmap bitmap) {
        if (!AppApplication.mWxApi.isWXAppInstalled()) {
            ToastUtils.showShortToast("您还没有安装微信");
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        mediaMessage.title = title;
        mediaMessage.description = desc;
        // A 100x100 thumbnail is always produced, whatever the source ratio, so a 400x200 picture
        // is squashed to a square.
        Bitmap result = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        // Recycling happens only after the scaled copy exists; from here on the caller's bitmap
        // can no longer be drawn or reused.
        bitmap.recycle();
        mediaMessage.setThumbImage(result);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = mediaMessage;
        // This method always posts to the timeline, while shareImageWx below is identical except
        // that it sends to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        AppApplication.mWxApi.sendReq(req);
    }

    public static void shareImageWx(String title, String desc, Bitmap bitmap) {
        if (!AppApplication.mWxApi.isWXAppInstalled()) {
            ToastUtils.showShortToast("您还没有安装微信");
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        mediaMessage.title = title;
        mediaMessage.description = desc;
        Bitmap result = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        bitmap.recycle();
        mediaMessage.setThumbImage(result);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = mediaMessage;
        // The chat scene is the only difference from shareImage.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        AppApplication.mWxApi.sendReq(req);
    }

    /**
     * Sends a card of the mini program page at path to a chat, with a copy of thumb as its
     * picture (the caller's bitmap is kept). Old WeChat versions open the server's site instead.
     */
    public static void shareMiniProgramWx(String title, String desc, Bitmap thumb, String path) {
        if (!AppApplication.mWxApi.isWXAppInstalled()) {
            ToastUtils.showShortToast("您还没有安装微信");
            return;
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        // The mini program is picked by the userName from Constants, and path selects the page
        // inside it.
        miniProgram.webpageUrl = ApiServer.RELEASE_HOST;
        miniProgram.userName = Constants.WX_PROGRAMID;
        miniProgram.path = path;
        WXMediaMessage mediaMessage = new WXMediaMessage(miniProgram);
        mediaMessage.title = title;
        mediaMessage.description = desc;
        // The thumbnail is always 300x240 (a 5:4 ratio), whatever the size of thumb, so the source
        // may be stretched.
        mediaMessage.setThumbImage(Bitmap.createScaledBitmap(thumb, 300, 240, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram";
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        AppApplication.mWxApi.sendReq(req);
    }
}
