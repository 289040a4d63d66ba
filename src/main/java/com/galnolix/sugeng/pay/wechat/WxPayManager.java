/*
 * Singleton that drives WeChat payment: pay stores the order and callback, turns the order's JSON
 * pay parameters into a PayReq, and sends it through the SDK after checking that WeChat is
 * installed and new enough. The result arrives later through onResp, which reports to the callback
 * and order stored by the most recent pay call, so a result is always reported against whichever
 * order was paid last. handleIntent passes an incoming intent to the SDK, which dispatches it to
 * the given handler.
 */
package com.galnolix.sugeng.pay.wechat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galnolix.sugeng.pay.PayCallback;
import com.galnolix.sugeng.pay.RechargeOrder;
import com.galnolix.sugeng.utils.AppConstants;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */

public class WxPayManager {

    private static WxPayManager instance;

    private PayCallback callback;

    private IWXAPI api;
    private Activity activity;
    private RechargeOrder order;

    /**
     * When set, onResp logs the raw response fields through log under the pay_sdk tag.
     */
    public static boolean debugEnabled;
    public static void log(String message) {
        Log.v("pay_sdk", message);
    }

    private WxPayManager(Activity activity) {
        this.activity = activity;
        if (this.api == null) {
            this.api = WXAPIFactory.createWXAPI(activity, null);
            api.registerApp(AppConstants.WeChatConfig.appId);
        }
    }


    /**
     * Only the first Activity is kept: later calls return the existing instance and ignore their
     * argument, and the app id is registered only once.
     */
    public static WxPayManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new WxPayManager(activity);
        }
        return instance;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return this.api.handleIntent(intent, handler);
    }


    public void pay(final RechargeOrder order, PayCallback callback) {

        // Invalid input returns silently without touching the stored callback or order.
        if(order == null || TextUtils.isEmpty(order.payUrl) || callback == null){
            return;
        }
        this.callback = callback;
        this.order = order;

        sendRequest(PayRequestFactory.buildPayReqFromJson(order.payUrl), order, callback);
    }


    private void sendRequest(BaseReq req, RechargeOrder order, PayCallback callback) {

        // Each failure path reports through the callback and sends nothing; a null req, meaning no
        // parameters were parsed, sends nothing and reports nothing.
        if (api.isWXAppInstalled()) {
            // 支持支付的最低微信 API 版本
            if (api.getWXAppSupportAPI() < 570425345) {
                Logger.d("您的微信版本太低或不支持支付");
                if (callback != null) {
                    callback.onPayFailure(order, "您的微信版本太低或不支持支付");
                }
                return;
            }
            if (req != null) {
                api.sendReq(req);
            }
        } else {
            Logger.d("没有安装微信");
            if (callback != null) {
                callback.onPayFailure(order, "您没有安装微信");
            }
        }
    }

    public void onResp(BaseResp resp) {

        // 0 means success and -2 means the user cancelled; any other code is a failure with
        // resp.errStr as message.
        int code = resp.errCode;
        if(debugEnabled) {
            log(String.format("支付返回errCode=%d,errStr=%s", code, resp.errStr));
            if (resp instanceof PayResp) {
                PayResp payResp = (PayResp) resp;
                String returnKey = payResp.returnKey;
                String prepayId = payResp.prepayId;
                String extDate = payResp.extData;
                String transaction = payResp.transaction;
                String openId = payResp.openId;

                log(String.format("returnKey=%s,prepayId=%s,extDate=%s,transaction=%s,openId=%s", returnKey, prepayId, extDate, transaction, openId));
            }
        }

        // Before any pay call, callback is null, and the response is at most logged.
        if(callback != null) {
            if (code == 0) {
                callback.onPaySuccess(order);
            } else if (code == -2) {
                callback.onPayCancel(order);
            } else {
                callback.onPayFailure(order, resp.errStr);
            }
        }
    }
}
