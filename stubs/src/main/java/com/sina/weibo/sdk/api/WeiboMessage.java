/* Stand-in for the Weibo share SDK: a message of one media object. */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
