package com.galnolix.sugeng.pay.wechat;

import com.galnolix.sugeng.utils.JsonUtils;
import com.tencent.a.a.e.a_2;

import java.util.Map;

public abstract class PayRequestFactory {

    /**
     * Returns null for null params; a missing key leaves that field null rather than failing.
     */
    public static a_2 buildPayReq(Map<String, String> params) {
        a_2 req = null;
        if (null != params) {
            req = new a_2();
            req.c_3 = params.get("appid");
            req.f = params.get("noncestr");
            req.h = params.get("package");
            req.d = params.get("partnerid");
            req.e = params.get("prepayid");
            req.i = params.get("sign");
            req.g = params.get("timestamp");
        }
        return req;
    }

    /**
     * payUrl is treated as a JSON object of pay fields, not as a URL.
     */
    public static a_2 buildPayReqFromJson(String payUrl) {
        Map<String, String> payParamsMap = JsonUtils.fromJsonToMap(payUrl);
        return buildPayReq(payParamsMap);
    }
}
