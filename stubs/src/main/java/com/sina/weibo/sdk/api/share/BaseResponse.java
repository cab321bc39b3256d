/* Stand-in for the Weibo share SDK: the Weibo app's answer to a request (errCode 0 done,
 * 1 cancelled, 2 failed), carried back in an Intent under the EXTRA_* keys. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final String EXTRA_ERR_CODE = "weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "weibo_resp_errmsg";
    public static final String EXTRA_TRANSACTION = "weibo_resp_transaction";

    public int errCode;
    public String errMsg;
    public String transaction;
}
