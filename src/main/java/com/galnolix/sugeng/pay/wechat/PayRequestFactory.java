/*
 * Builds a WeChat SDK PayReq by copying the server's pay parameters, given either as a map or as a
 * JSON string, into the request's fields.
 */
package com.galnolix.sugeng.pay.wechat;

import com.galnolix.sugeng.utils.JsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

public abstract class PayRequestFactory {

    public static PayReq buildPayReq(Map<String, String> params) {
        // A null map yields a null request, and a missing key leaves that field null.
        PayReq req = null;
        if (null != params) {
            req = new PayReq();
            req.appId = params.get("appid");
            req.nonceStr = params.get("noncestr");
            req.packageValue = params.get("package");
            req.partnerId = params.get("partnerid");
            req.prepayId = params.get("prepayid");
            req.sign = params.get("sign");
            req.timeStamp = params.get("timestamp");
        }
        return req;
    }

    public static PayReq buildPayReqFromJson(String payUrl) {
        // payUrl carries JSON, not a URL.
        Map<String, String> payParamsMap = JsonUtils.fromJsonToMap(payUrl);
        return buildPayReq(payParamsMap);
    }
}
