/* Stand-in for the Weibo share SDK: the callbacks of an app sharing to Weibo. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
