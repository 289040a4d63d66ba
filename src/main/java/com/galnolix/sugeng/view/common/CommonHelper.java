/*
 * Static helpers for the view layer: opening the feedback screen with the signed-in user's mobile
 * number as contact, reporting a download to the server, and forwarding analytics events to
 * MobclickAgent. The methods share no state and can be called in any order.
 */
package com.galnolix.sugeng.view.common;

import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.galnolix.common.util.StringUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class CommonHelper {

    public static void openFeedback() {
        FeedbackAPI.setBackIcon(R.drawable.ic_back);
        FeedbackAPI.setTranslucent(false);
        // Contact details are attached only for a signed-in user. If building the JSON throws, the
        // error is printed and the feedback screen still opens without them.
        if (AccountManager.getInstance().isLoggedIn()) {
            try {
                JSONObject object = new JSONObject();
                object.put("Phone", AccountManager.getInstance().getUser().mobile);
                FeedbackAPI.setAppExtInfo(object);
                FeedbackAPI.setDefaultUserContactInfo(AccountManager.getInstance().getUser().mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        FeedbackAPI.setHistoryTextSize(16);
        FeedbackAPI.openFeedbackActivity();
    }

    public static void reportDownload(String bid, String type, String cid) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // The chapter id is sent only for the "cdown" type. Any other type sends just the type
        // parameter.
        if (StringUtils.equals(type, "cdown")) {
            params.put("cid", cid);
        }
        // The request is enqueued asynchronously, so the caller gets nothing back and no outcome
        // is reported to it.
        APIManager.get().getApi().countDownload(bid, params).enqueue(new ResponseResultCallback() {

            @Override
            protected void onSuccess(Call _call, Object body) {
                onCountDownloaded(_call, (ResponseBody) body);
            }

            @Override
            protected void onResponse204(Call _call) {
                super.onResponse204(_call);
            }

            protected void onCountDownloaded(Call<ResponseBody> _call, ResponseBody responseBody) {

            }
        });
    }

    public static void logEvent(Context context, String type) {
        // A null context makes this a silent no-op, so nothing is logged.
        if (context == null) {
            return;
        }
        MobclickAgent.onEvent(context, type);
    }

    /**
     * The raw map goes to MobclickAgent as it is. A null context skips logging just as logEvent
     * does.
     */
    public static void logEventWithParams(Context context, String type, Map value) {
        if (context == null) {
            return;
        }
        MobclickAgent.onEvent(context, type, value);
    }
}
