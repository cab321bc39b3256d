/*
 * Wraps the WeChat, Weibo and QQ sharing SDKs in one object. Each platform's SDK handle is a field
 * filled only by its register method (wxRegist, wbRegist or qqRegist), so that method must run
 * before any other call for the same platform, or the call dereferences null. Share methods pack
 * an image, text or URLs into the SDK's message object or Bundle and hand it to the SDK.
 * wxSharePic and wbShare return true once the request is handed off, not when the user finishes
 * sharing.
 */
package com.garveto.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class Share {
    /**
     * Null until wxRegist runs, yet wxUnregist, wxCanWF, wxSharePic and isWXAppInstalled all
     * dereference it.
     */
    private IWXAPI api;
    /**
     * Public and static so other classes can read the id, and wxRegist passes it both to
     * createWXAPI and to registerApp.
     */
    public static String WxAppId = "YOUR_WX_APP_ID";
    /**
     * Side length in pixels of the square thumbnail: a 600x400 bitmap is scaled to 150x150, so
     * non-square images are stretched.
     */
    private int THUMB_SIZE = 150;
    private String WbAppId = "YOUR_WEIBO_APP_ID";
    /**
     * Null until wbRegist runs, and it is used by isInstalledWeibo, wbIntent, wbShare and both
     * send helpers.
     */
    private IWeiboShareAPI mWeiboShareAPI;
    private String QQAppId = "YOUR_QQ_APP_ID";
    /**
     * Null until qqRegist runs, and it is used by qqActivityResult, qqShare, qzoneShare and
     * uploadPic.
     */
    private Tencent mTencent;

    /**
     * 通用
     */
    public void wxRegist(Context ctx) {
        api = WXAPIFactory.createWXAPI(ctx, WxAppId, false);// 设置AppId
        api.registerApp(WxAppId);// 将应用APPID注册到微信
    }

    /**
     * 通用
     */
    public void wxUnregist() {
        api.unregisterApp();
    }

    /**
     * 朋友圈可用
     */
    public boolean wxCanWF() {
        // 支持朋友圈的最低微信版本
        return api.getWXAppSupportAPI() >= 553779201;
    }

    /**
     * @param isWF true:分享到朋友圈       false:分享给好友
     */
    public boolean wxSharePic(Context ctx, Bitmap bmp, boolean isWF) {
        // Becomes true once the request is sent, which happens whenever the thumbnail bytes are
        // non-null; WeChat's own answer is not awaited.
        boolean sussess = false;
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = "smsmsm";
        Bitmap thmbp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = WxShareUtil.bmpToByteArray(thmbp, false); // 设置缩略图
        // With null thumbnail bytes nothing is sent and false is returned.
        if (msg.thumbData != null) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Uses a millisecond timestamp as the transaction id, so two shares started in the
            // same millisecond carry equal ids.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = isWF ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            sussess = true;
        }
        return sussess;
    }

    public void wbRegist(Activity ctx) {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(ctx, WbAppId);
        mWeiboShareAPI.registerApp();
    }

    public boolean isInstalledWeibo() {
        return mWeiboShareAPI.isWeiboAppInstalled();
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isQQAppInstalled(Context context) {
        boolean QQAppInstalled = false;
        String QQPackageName = "com.tencent.mobileqq";
        try {
            // GET_UNINSTALLED_PACKAGES also matches a package that was uninstalled with its data
            // kept, and only a NameNotFoundException leaves the result false.
            context.getPackageManager().getApplicationInfo(QQPackageName, PackageManager
                    .GET_UNINSTALLED_PACKAGES);
            QQAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return QQAppInstalled;
    }

    /**
     * Hands the incoming Intent to the Weibo SDK, which reports the share response to the given
     * handler; wbRegist must have run first.
     */
    public void wbIntent(IWeiboHandler.Response ctx, Intent intent) {
        mWeiboShareAPI.handleWeiboResponse(intent, ctx);
    }

    /**
     * @param ctx     Activity
     * @param text 可为空
     * @param image 分享的图片
     */
    public boolean wbShare(Activity ctx, String text, Bitmap image) {
        boolean sussess = false;
        // When the installed Weibo does not support the share API, nothing is sent and false is
        // returned.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            // Text is sent with the image only if the supported API level is at least 10351 and
            // the text is non-empty; otherwise only the image goes. For example, level 10000 with
            // text "hi" sends the image alone, and any level with empty text does the same.
            if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351 && !TextUtils.isEmpty(text)) {
                sendMultiMessage(ctx, text, image);
            } else {
                sendSingleMessage(ctx, image);
            }
            sussess = true;
        }
        return sussess;
    }

    /**
     * 分享多媒体(图文)消息到微博。
     *
     * @param image 分享的图片
     */
    private void sendMultiMessage(Activity ctx, String text, Bitmap image) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(image);
        weiboMessage.imageObject = imageObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();// 初始化微博request
        request.transaction = String.valueOf(System.currentTimeMillis());// 用transaction唯一标识一个请求
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(ctx, request);// 发送请求消息到微博，唤起微博分享界面
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @param image 分享的图片
     */
    private void sendSingleMessage(Activity ctx, Bitmap image) {
        // A single message carries one media object, so the image is sent without text.
        WeiboMessage weiboMessage = new WeiboMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(image);
        weiboMessage.mediaObject = imageObject;
        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(ctx, request);
    }


    public void qqRegist(Context ctx) {
        mTencent = Tencent.createInstance(QQAppId, ctx);
    }

    /**
     * Call this from the host activity's onActivityResult so the Tencent SDK receives the results
     * of calls made through mTencent.
     */
    public void qqActivityResult(int requestCode, int resultCode, Intent data) {
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享到QQ
     */
    public void qqShare(Activity ctx, @NonNull String title, String content, @NonNull String tagrgetUrl, @NonNull
    String imageUrl, IUiListener listener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("title", title);
        // Summary is set only for non-null, non-empty content, because TextUtils.isEmpty treats
        // null and "" alike.
        if (!TextUtils.isEmpty(content)) {
            params.putString("summary", content);
        }
        params.putString("targetUrl", tagrgetUrl);
        // QQ gets the image as one string under imageLocalUrl, while qzoneShare sends a list under
        // imageUrl.
        params.putString("imageLocalUrl", imageUrl);
        params.putInt("cflag", 2);
        mTencent.shareToQQ(ctx, params, listener);
    }

    /**
     * 分享到Qqzone
     */
    public void qzoneShare(Activity ctx, @NonNull String title, String content, @NonNull String tagrgetUrl,
                           @NonNull String imageUrl, IUiListener listener) {
        final Bundle params = new Bundle();

        params.putInt("req_type", 1);
        params.putString("title", title);
        if (!TextUtils.isEmpty(content)) {
            params.putString("summary", content);// 摘要
        }
        params.putString("targetUrl", tagrgetUrl);
        // Qzone takes a list of image addresses, and here the list holds exactly the one given.
        ArrayList<String> ar = new ArrayList<String>();
        ar.add(imageUrl);
        params.putStringArrayList("imageUrl", ar);
        mTencent.shareToQzone(ctx, params, listener);
    }

    /**
     * 上传图片到空间
     */
    public void uploadPic(Resources res, int resid) {
        try {
            InputStream io = res.openRawResource(resid);
            // The buffer is sized by available() and filled with a single read call.
            byte[] data = new byte[io.available()];
            io.read(data);
            io.close();
            Bundle b = new Bundle();
            b.putByteArray("picture", data); // 需要上传的图片
            // The description is the resource id written as decimal text.
            b.putString("photodesc", String.valueOf(resid)); // 描述
            // Returns at once, and the results arrive later on the listener.
            mTencent.requestAsync("upload_pic", b, "POST", new
                    IRequestListener() {

                        @Override
                        public void onUnknowException(Exception arg0) {
                        }

                        @Override
                        public void onSocketTimeoutException(SocketTimeoutException e) {
                        }

                        @Override
                        public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {

                        }

                        @Override
                        public void onMalformedURLException(MalformedURLException e) {
                        }

                        @Override
                        public void onJSONException(JSONException arg0) {
                        }

                        @Override
                        public void onIOException(IOException arg0) {
                        }

                        @Override
                        public void onHttpStatusException(HttpUtils.HttpStatusException arg0) {
                        }

                        @Override
                        public void onConnectTimeoutException(ConnectTimeoutException arg0) {
                        }

                        @Override
                        public void onComplete(final JSONObject response) {
                            try {
                                // getInt throws JSONException when ret is missing or not numeric,
                                // which ends onComplete with no further work; only a ret of 0 goes
                                // on to read large_url.
                                int ret = response.getInt("ret");
                                if (ret == 0) {
                                    String url = response.optString("large_url");
                                    Bundle params = new Bundle();
                                }
                            } catch (JSONException e) {
                            }
                        }

                    }, null);
        } catch (Exception e) {
            // Reached for any exception raised before or while starting the request, for example
            // Resources.NotFoundException for an unknown resid; the trace is printed and the
            // method returns.
            e.printStackTrace();
        }
    }
}
