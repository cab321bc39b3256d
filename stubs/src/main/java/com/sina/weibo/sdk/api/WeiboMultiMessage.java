/* Stand-in for the Weibo share SDK: a message of text and a picture. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
