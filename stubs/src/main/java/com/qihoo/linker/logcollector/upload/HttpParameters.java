/* Stand-in for the qihoo log collector: the form fields sent with each uploaded log. */
package com.qihoo.linker.logcollector.upload;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParameters {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
