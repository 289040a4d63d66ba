package com.galnolix.sugeng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnolix.sugeng.app.FoApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat calls back into this activity (it must sit in the app id's wxapi package) with the
 * result of a login request. The result goes to the callback set by WechatLoginProvider, then the
 * activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public interface WxLoginCallback {
        /**
         * The bundle holds the SendAuth.Resp, which the callback reads back with
         * new SendAuth.Resp(bundle).
         */
        void onSuccess(Bundle bundle);

        void onError();

        void onCancel();
    }

    /**
     * Being static, the callback outlives the screen that set it and keeps whatever it captures
     * until it is replaced.
     */
    private static WxLoginCallback loginCallback;

    /**
     * Replaces any earlier callback; only the latest login request is answered.
     */
    public static void setLoginCallback(WxLoginCallback callback) {
        loginCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This keeps getIntent returning the latest result rather than the first.
        setIntent(intent);
        handleWxIntent(intent);
    }

    private void handleWxIntent(Intent intent) {
        IWXAPI api = FoApplication.Companion.getWxApi();
        // An intent that the SDK does not recognise carries no result: the screen just closes.
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The callback is read once, so a replacement during the switch cannot split the answer.
        WxLoginCallback callback = loginCallback;
        // Other response types, or no callback set, give no answer, but the screen still closes.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && callback != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Bundle bundle = new Bundle();
                    resp.toBundle(bundle);
                    callback.onSuccess(bundle);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A denial is reported as a cancel, not an error.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    callback.onCancel();
                    break;
                default:
                    callback.onError();
                    break;
            }
        }
        // The screen always closes, whatever the result.
        finish();
    }
}
