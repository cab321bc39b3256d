package net.tsz.afinal.http;

/**
 * Stand-in for afinal's request callback (the library is not served by any registry). FinalHttp
 * calls onStart, then exactly one of onSuccess or onFailure, on the main thread.
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status for an answer of 300 or more, 0 when no answer came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
