// Stands in for the Alibaba feedback SDK (not served here): a plain stand-in. It keeps the
// settings; there is no feedback service here, so opening the feedback screen only logs.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

public class FeedbackAPI {

    private static final String TAG = "FeedbackAPI";

    private static Application application;
    private static JSONObject appExtInfo;
    private static String defaultUserContactInfo;

    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void setBackIcon(int resId) {
    }

    public static void setTranslucent(boolean translucent) {
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static void setDefaultUserContactInfo(String contact) {
        defaultUserContactInfo = contact;
    }

    public static void setHistoryTextSize(float size) {
    }

    public static void openFeedbackActivity() {
        Log.i(TAG, "feedback service not available; contact=" + defaultUserContactInfo + " ext=" + appExtInfo);
    }
}
