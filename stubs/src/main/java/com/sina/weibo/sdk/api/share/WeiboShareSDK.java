/* Stand-in for the Weibo share SDK: a plain stand-in for the share service. Weibo counts as
 * installed when Android's PackageManager knows its package; its API level is that package's
 * version code. A request sent is kept in lastRequest and answered at once, as the Weibo app
 * would answer, by an Intent back to the sending activity (single top) that carries a
 * BaseResponse: done when Weibo is installed, failed when not. handleWeiboResponse reads that
 * answer and gives it to the handler. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    /** The last request sent through any share API. */
    public static BaseRequest lastRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareAPI(context);
    }

    private static class ShareAPI implements IWeiboShareAPI {
        private final Context context;

        ShareAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return getWeiboAppSupportAPI() >= 0;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return isWeiboAppInstalled();
        }

        @Override
        public int getWeiboAppSupportAPI() {
            try {
                return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return -1;
            }
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            lastRequest = request;
            boolean installed = isWeiboAppInstalled();
            Intent answer = new Intent(activity, activity.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(BaseResponse.EXTRA_ERR_CODE, installed ? 0 : 2)
                    .putExtra(BaseResponse.EXTRA_TRANSACTION, request.transaction);
            if (!installed) {
                answer.putExtra(BaseResponse.EXTRA_ERR_MSG, "Weibo is not installed");
            }
            activity.startActivity(answer);
            return installed;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(BaseResponse.EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(BaseResponse.EXTRA_ERR_CODE, 2);
            response.errMsg = intent.getStringExtra(BaseResponse.EXTRA_ERR_MSG);
            response.transaction = intent.getStringExtra(BaseResponse.EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
