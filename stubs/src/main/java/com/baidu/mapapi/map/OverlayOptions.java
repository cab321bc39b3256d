/* Stand-in for Baidu's map SDK: the description of an overlay, turned into one by addOverlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create();
}
