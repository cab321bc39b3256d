package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;

/**
 * Stand-in for afinal's HTTP client: real HTTP over HttpURLConnection on a worker thread, the
 * callbacks on the main thread. TODO(afinal helper)
 */
public class FinalHttp {

    /** Sent with every later request; a null or empty value removes the header. */
    public void addHeader(String header, String value) {
        throw new UnsupportedOperationException("TODO");
    }

    public FinalHttp configTimeout(int timeout) {
        throw new UnsupportedOperationException("TODO");
    }

    public FinalHttp configRequestExecutionRetryCount(int count) {
        throw new UnsupportedOperationException("TODO");
    }

    public void get(String url, AjaxCallBack<? extends Object> callBack) {
        throw new UnsupportedOperationException("TODO");
    }

    /** url + "?" + params.getParamString() when params has any. */
    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        throw new UnsupportedOperationException("TODO");
    }

    /** The body is params.getEntity(). */
    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        throw new UnsupportedOperationException("TODO");
    }

    /** entity may be null (empty body); contentType null means the entity's own. */
    public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
        throw new UnsupportedOperationException("TODO");
    }

    public void put(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
        throw new UnsupportedOperationException("TODO");
    }

    public void delete(String url, AjaxCallBack<? extends Object> callBack) {
        throw new UnsupportedOperationException("TODO");
    }

    /** GETs url into the file target; onSuccess gets that File. */
    public void download(String url, String target, AjaxCallBack<File> callBack) {
        throw new UnsupportedOperationException("TODO");
    }
}
