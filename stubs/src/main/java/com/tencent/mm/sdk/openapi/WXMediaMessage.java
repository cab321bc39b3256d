/* Stand-in for the WeChat SDK: a message with one media object and a thumbnail. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public byte[] thumbData;

    public interface IMediaObject {
    }
}
