/* Stand-in for the Weibo share SDK: the base of the things a Weibo message carries. */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
