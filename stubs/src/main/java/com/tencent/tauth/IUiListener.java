/* Stand-in for the QQ open SDK: the outcome of a share through the QQ app. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
