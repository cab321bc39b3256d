package net.tsz.afinal.http;

import java.io.File;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;

/**
 * Stand-in for afinal's request parameters: a form body or a query string. TODO(afinal helper)
 */
public class AjaxParams {
    protected LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
    protected LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

    /** Null keys or values are ignored. */
    public void put(String key, String value) {
        throw new UnsupportedOperationException("TODO");
    }

    /** The path part a subclass appends to the URL; none here. */
    public String getRast() {
        return "";
    }

    /** The form body k1=v1&k2=v2, UTF-8 URL-encoded, as application/x-www-form-urlencoded. */
    public HttpEntity getEntity() {
        throw new UnsupportedOperationException("TODO");
    }

    /** k1=v1&k2=v2, UTF-8 URL-encoded, without a leading "?". */
    public String getParamString() {
        throw new UnsupportedOperationException("TODO");
    }
}
