/*
 * Sends an image file to the WeChat timeline. It registers an API instance with the app id,
 * decodes the file into a bitmap, attaches that bitmap with a 100x100 thumbnail, and returns what
 * sendReq reports.
 */
package com.zt.client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zt.client.base.BaseApp;

/**
 * 微信分享图片到朋友圈
 */
public class WxShareUtils {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * @return 微信 SDK 的应答: 请求已交给微信(没有安装微信时为 false)
     */
    public static boolean shareImg(String filePath) {
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApp.getContext(), APP_ID, true);
        api.registerApp(APP_ID);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is scaled to 100x100 whatever the image's aspect ratio.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 100, 100, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamped transaction id tells this request apart from others.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        return api.sendReq(req);
    }
}
