package net.tsz.afinal.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * Stand-in for afinal's request parameters: kept in insertion order, sent as a form body or a
 * query string.
 */
public class AjaxParams {
    protected LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
    protected LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

    /** Null keys or values are ignored. */
    public void put(String key, String value) {
        if (key != null && value != null)
            urlParams.put(key, value);
    }

    /** The path part a subclass appends to the URL; none here. */
    public String getRast() {
        return "";
    }

    /** The form body k1=v1&k2=v2, UTF-8 URL-encoded, as application/x-www-form-urlencoded. */
    public HttpEntity getEntity() {
        try {
            StringEntity entity = new StringEntity(formString(), "UTF-8");
            entity.setContentType("application/x-www-form-urlencoded");
            return entity;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** k1=v1&k2=v2, UTF-8 URL-encoded, without a leading "?". */
    public String getParamString() {
        return formString();
    }

    // Not getParamString(): a subclass may override that with a URL part.
    private String formString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
