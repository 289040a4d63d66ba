/*
 * Registers the device with Umeng push and handles custom messages. register forwards the device
 * token to AppHelper and installs a handler that, for messages whose display_type is "custom",
 * stores the message in the static customMessage for NotificationBroadcastReceiver to track, then
 * passes its JSON payload to handleCustomMessage on the application's weak handler.
 * handleCustomMessage parses the payload into a PushMessage, may save its push type and show a
 * notification, and posts it to EventDispatcher. Throwables are caught, sent to Bugly and logged
 * instead of propagating.
 */
package com.galnolix.sugeng.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.common.util.StringUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.FoApplication;
import com.galnolix.sugeng.event.EventDispatcher;
import com.galnolix.sugeng.utils.AppHelper;
import com.galnolix.sugeng.utils.JsonUtils;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class PushManager {

    /**
     * Holds the last custom message received; NotificationBroadcastReceiver reads and clears it
     * when a notification is tapped or dismissed.
     */
    public static UMessage customMessage;

    public static void register() {

        try{
            // Drops any message kept from before registration, so the receiver does not track it.
            customMessage = null;

            PushAgent mPushAgent = PushAgent.getInstance(Abase.getContext());

            mPushAgent.register(new IUmengRegisterCallback() {

                @Override
                public void onSuccess(String deviceToken) {
                    Logger.t("push").i("umeng push register success:" + deviceToken);
                    AppHelper.registerPushDevice(deviceToken);
                }

                @Override
                public void onFailure(String s, String s1) {
                    Logger.t("push").e("umeng push register fail:" + s+", "+s1);
                }
            });

            mPushAgent.setMessageHandler(new UmengMessageHandler() {
                @Override
                public void dealWithCustomMessage(final Context context, final UMessage msg) {
                    // Handling moves onto the application's weak handler; the message is stored
                    // before its payload is handled, so any notification shown from it has a
                    // message to track.
                    FoApplication.Companion.getWeakHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.t("push").e("umeng handleMessage:" + msg.toString());
                            try{
                                if(TextUtils.equals("custom",msg.display_type)){
                                    customMessage = msg;
                                    Logger.t("push").i("umeng dealWithCustomMessage:" + msg.custom);

                                    if(msg!=null && !StringUtils.isTrimEmpty(msg.custom)){
                                        // 处理自定义消息
                                        handleCustomMessage(msg.custom);
                                    }
                                }
                            }catch (Throwable e){
                                CrashReport.postCatchedException(e);
                                Logger.t("CATCH_ERROR").e(e.toString());
                            }
                        }
                    });
                }
            });

        }catch (Throwable e){
            CrashReport.postCatchedException(e);
            Logger.t("CATCH_ERROR").e(e.toString());
        }
    }

    /**
     * Returns silently when the payload is blank, does not parse to an object, or lacks
     * display_type or push_type. The local PushMessage named customMessage shadows the static
     * field, which this method leaves unchanged.
     */
    public static void handleCustomMessage(String custom){
        if(StringUtils.isTrimEmpty(custom)){
            return;
        }

        PushMessage customMessage = JsonUtils.fromJson(custom,PushMessage.class);
        if(customMessage == null){
            return;
        }

        // Sets the inherited data field to true before the message is posted as an event.
        customMessage.data = true;

        if(StringUtils.isTrimEmpty(customMessage.displayType) || StringUtils.isTrimEmpty(customMessage.pushtype)){
            return;
        }

        if(customMessage.badge){
            PreferencesUtil.put("key_push_type",customMessage.pushtype);
        }


        if(TextUtils.equals(customMessage.displayType ,"notification")){
            PushMessage.PushBody pushBody = customMessage.body;

            boolean needShowNotification = true;
            // For example, with badge true and sAppCount above 0, no notification is shown, but
            // the push type is still saved and the event is still posted. A false key_push_enable
            // preference, which defaults to true, also suppresses the notification.
            if(ActivityStackManager.sAppCount > 0 && customMessage.badge){
                // 处于前台不显示通知栏
                needShowNotification = false;
            }

            // 通知栏开关关闭的时候应该不显示
            boolean enable = PreferencesUtil.get("key_push_enable",true);
            if(!needShowNotification || !enable){

            }else{
                Logger.t("push").e("parseCustomMessage: needShowNotification");
                Uri uri = Uri.parse(pushBody.url);
                try{
                    Logger.t("push").e("parseCustomMessage: ShowNotificationing....");
                    NotificationHelper.showNotification(Abase.getContext(),uri, R.drawable.umeng_push_notification_default_small_icon,pushBody.ticker,pushBody.title,pushBody.text);
                }catch (Throwable e){
                    CrashReport.postCatchedException(e);
                    Logger.t("CATCH_ERROR").e(e.toString());
                }
            }

            // Notification messages are posted whether or not a notification was shown, "message"
            // ones are only posted, and any other display type is dropped.
            EventDispatcher.getInstance().post(customMessage);

        }else if(TextUtils.equals(customMessage.displayType, "message")){
            EventDispatcher.getInstance().post(customMessage);
        }
    }

}
