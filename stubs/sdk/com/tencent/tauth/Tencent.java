// Stands in for the QQ open SDK (not served here): a plain stand-in. There is no QQ client here,
// so login reports an error through the listener and no session is ever valid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** Error code reported when the QQ client is missing. */
    public static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ client is not available", null));
                }
            });
        }
        return -1;
    }

    public boolean isSessionValid() {
        return false;
    }

    /**
     * Hands a QQ activity result to the listener; as QQ is never started, there is nothing to hand
     * over and false is returned.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
