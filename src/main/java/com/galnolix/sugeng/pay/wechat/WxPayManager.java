package com.galnolix.sugeng.pay.wechat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galnolix.sugeng.pay.PayCallback;
import com.galnolix.sugeng.pay.RechargeOrder;
import com.galnolix.sugeng.utils.AppConstants;
import com.orhanobut.logger.Logger;
import com.tencent.a.a.f.d;

/**
 * 微信支付
 */

public class WxPayManager {

    private static WxPayManager instance;

    private PayCallback callback;

    private com.tencent.a.a.f.a_2 api;
    private Activity activity;
    private RechargeOrder order;

    public static boolean debugEnabled;
    public static void log(String message) {
        Log.v("pay_sdk", message);
    }

    private WxPayManager(Activity activity) {
        this.activity = activity;
        if (this.api == null) {
            this.api = d.a(activity, null);
            api.a(AppConstants.WeChatConfig.appId);
        }
    }


    /**
     * The first Activity passed is kept for the life of the singleton; later calls ignore their
     * argument.
     */
    public static WxPayManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new WxPayManager(activity);
        }
        return instance;
    }

    public boolean handleIntent(Intent intent, com.tencent.a.a.f.b handler) {
        return this.api.a(intent, handler);
    }


    /**
     * Silently does nothing when order, payUrl or callback is missing, so no callback fires in
     * that case.
     */
    public void pay(final RechargeOrder order, PayCallback callback) {

        if(order == null || TextUtils.isEmpty(order.payUrl) || callback == null){
            return;
        }
        // Stored so the asynchronous onResp can report against this order; a newer pay call
        // replaces them.
        this.callback = callback;
        this.order = order;

        sendRequest(PayRequestFactory.buildPayReqFromJson(order.payUrl), order, callback);
    }


    private void sendRequest(com.tencent.a.a.e.a_2 req, RechargeOrder order, PayCallback callback) {

        // Failure is reported when the client is absent or its API level is below the threshold.
        if (api.a()) {
            // 支持支付的最低微信 API 版本
            if (api.b() < 570425345) {
                Logger.d("您的微信版本太低或不支持支付");
                if (callback != null) {
                    callback.onPayFailure(order, "您的微信版本太低或不支持支付");
                }
                return;
            }
            // A null request, e.g. from unparseable payUrl, ends here with no callback at all.
            if (req != null) {
                api.a(req);
            }
        } else {
            Logger.d("没有安装微信");
            if (callback != null) {
                callback.onPayFailure(order, "您没有安装微信");
            }
        }
    }

    public void onResp(com.tencent.a.a.b.b resp) {

        // 0 means success and -2 means the user cancelled; any other code is a failure with
        // resp.b_3 as message.
        int code = resp.a;
        if(debugEnabled) {
            log(String.format("支付返回errCode=%d,errStr=%s", code, resp.b_3));
            if (resp instanceof com.tencent.a.a.e.b) {
                com.tencent.a.a.e.b payResp = (com.tencent.a.a.e.b) resp;
                String returnKey = payResp.f;
                String prepayId = payResp.e;
                String extDate = payResp.g;
                String transaction = payResp.c;
                String openId = payResp.d;

                log(String.format("returnKey=%s,prepayId=%s,extDate=%s,transaction=%s,openId=%s", returnKey, prepayId, extDate, transaction, openId));
            }
        }

        if(callback != null) {
            if (code == 0) {
                callback.onPaySuccess(order);
            } else if (code == -2) {
                callback.onPayCancel(order);
            } else {
                callback.onPayFailure(order, resp.b_3);
            }
        }
    }
}
