/*
 * Receives the broadcasts that NotificationHelper attaches to push notifications for a tap or a
 * dismissal. A tap opens the notification's URI through AppHelper, falling back to MainActivity,
 * and then reports a click for PushManager.customMessage to Umeng's UTrack; a dismissal reports it
 * as dismissed. Every path leaves the shared customMessage null, so a stored message is tracked at
 * most once.
 */
package com.galnolix.sugeng.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galnolix.common.util.Abase;
import com.galnolix.sugeng.utils.AppHelper;
import com.galnolix.sugeng.utils.JsonUtils;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.UTrack;

/**
 * 通知栏广播
 */

public class NotificationBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        String actionName = intent.getAction();

        Logger.t("push").i("onReceive.notification operate..");

        Uri uri = intent.getData();
        // A tap whose intent carries no URI skips this branch, and since its action is not the
        // cancel action, it lands in the final else.
        if(TextUtils.equals(NotificationHelper.NOTIFICATION_CLICK,actionName) && uri != null){
            Logger.t("push").i("notification_clicked..");
            if(!AppHelper.openLink(context,uri.toString())){
                Intent i = new Intent(context, MainActivity.class);
                // NEW_TASK is required because a receiver's Context is not an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }

            if(PushManager.customMessage!=null){

                UTrack.getInstance(Abase.getContext()).trackMsgClick(PushManager.customMessage);

                // Parse errors in the custom payload are reported to Bugly and logged rather than
                // thrown, so the message is still cleared afterwards.
                try{
                    PushMessage pushMessage = JsonUtils.fromJson(PushManager.customMessage.custom,PushMessage.class);
                }catch (Throwable e){
                    CrashReport.postCatchedException(e);
                    Logger.t("CATCH_ERROR").e(e.toString());
                }
                // 清空
                PushManager.customMessage = null;
            }
        }else if(TextUtils.equals(NotificationHelper.NOTIFICATION_CANCELED,actionName)){
            Logger.t("push").e("notification_cancelled..");
            if(PushManager.customMessage!=null){
                UTrack.getInstance(Abase.getContext()).trackMsgDismissed(PushManager.customMessage);

                try{
                    PushMessage pushMessage = JsonUtils.fromJson(PushManager.customMessage.custom,PushMessage.class);
                }catch (Throwable e){
                    CrashReport.postCatchedException(e);
                    Logger.t("CATCH_ERROR").e(e.toString());
                }
                // 清空
                PushManager.customMessage = null;
            }

        }else{
            PushManager.customMessage = null;
        }
    }
}
