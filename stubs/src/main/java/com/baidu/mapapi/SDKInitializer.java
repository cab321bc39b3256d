/* Stand-in for Baidu's map SDK initializer: the stand-in map needs no native set-up, so
 * initialize does nothing. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
