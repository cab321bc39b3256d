/* Stand-in for the WeChat SDK: a plain stand-in for the share service. WeChat counts as
 * installed when Android's PackageManager knows its package; its API level is that package's
 * version code. A request sent is kept in lastReq; it succeeds only with WeChat installed and
 * the app registered. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The last request sent through any API. */
    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXAPI(context);
    }

    private static class WXAPI implements IWXAPI {
        private final Context context;
        private String registeredAppId;

        WXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return isWXAppInstalled();
        }

        @Override
        public void unregisterApp() {
            registeredAppId = null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return getWXAppSupportAPI() >= 0;
        }

        @Override
        public int getWXAppSupportAPI() {
            try {
                return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return -1;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastReq = req;
            return registeredAppId != null && isWXAppInstalled();
        }
    }
}
