package com.app.lib.core;

/**
 * Library-wide settings. The base size is the design size the layouts are drawn for;
 * CustomizeApplication.setBase may change it.
 */
public class Constant {
    /** 设计稿宽度 */
    public static int DEFAULT_BASE_WIDTH = 720;
    /** 设计稿高度 */
    public static int DEFAULT_BASE_HEIGHT = 1280;

    /**
     * Request switches: get/post/put/delete are the HTTP method; map/value/json say how params
     * are sent; normal is the plain (unencrypted) mark.
     */
    public enum NetArg {
        get, post, put, delete, map, value, json, normal
    }
}
