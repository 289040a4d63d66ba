// Stands in for the QQ open SDK (not served here): the result of a QQ call such as login.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
