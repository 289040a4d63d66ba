/*
 * Posts push notifications whose tap and swipe-away are routed as broadcasts to
 * NotificationBroadcastReceiver, with the target URI carried as intent data. showNotification
 * builds the two PendingIntents and hands them to postNotification, which builds a high-priority,
 * auto-cancelling notification and, on Android O and later, creates channel "1" before notifying.
 * A static counter supplies both the PendingIntent request code and the notification id, so each
 * call adds a new notification instead of replacing the previous one.
 */
package com.galnolix.sugeng.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.galnolix.common.util.Abase;
import com.galnolix.sugeng.R;
import com.orhanobut.logger.Logger;

/**
 * 通知栏helper
 */

public class NotificationHelper {

    /**
     * Starts at 100 and grows by one per showNotification call, so the first notification uses 100
     * and the next 101; it starts again at 100 in a new process.
     */
    private static int requestCode = 100;

    public static final String NOTIFICATION_CLICK = "notification_clicked";

    public static final String NOTIFICATION_CANCELED = "notification_cancelled";

    public static void showNotification(Context context,Uri uri, int icon, String ticker,String
            title, String text) {
        Logger.t("push").i("notiry uri :" + uri);

        Intent openIntent = new Intent(context, NotificationBroadcastReceiver.class);
        openIntent.setAction(NOTIFICATION_CLICK);
        openIntent.setData(uri);
        // FLAG_UPDATE_CURRENT would overwrite a matching existing PendingIntent, but the open and
        // cancel intents differ by action, and each call uses a fresh request code, so none
        // replaces another.
        PendingIntent openPendingIntent = PendingIntent.getBroadcast(context, requestCode, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent cancelIntent = new Intent(context, NotificationBroadcastReceiver.class);
        cancelIntent.setAction(NOTIFICATION_CANCELED);
        cancelIntent.setData(uri);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, requestCode, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        postNotification(context, openPendingIntent, cancelPendingIntent, requestCode, icon, ticker, title, text);
        requestCode++;
    }

    public static void postNotification(Context context,PendingIntent contentIntent,PendingIntent cancelIntent ,final int notifyId,int smallIcon,String ticker,String title,String content) {

        // Channel id "1" must match the channel created below, because on O and later a
        // notification posted to a missing channel is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context, "1");

        notificationBuilder.setSmallIcon(smallIcon);


        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(Abase.getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setTicker(ticker);

        notificationBuilder.setContentText(content);

        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

        // On O and later, the channel's importance rather than this priority decides how the
        // notification is presented.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        notificationBuilder.setAutoCancel(true);

        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Tapping fires contentIntent and autoCancel then removes the notification; swiping it
        // away fires the delete intent instead.
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setDeleteIntent(cancelIntent);

        notificationBuilder.setShowWhen(true);

        Notification notification = notificationBuilder.build();

        NotificationManagerCompat notificationManagerCompat =
                NotificationManagerCompat.from(context);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build
                .VERSION_CODES.O) {

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = "1";

            NotificationChannel channel = new NotificationChannel(
                    channelId, "Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);

            // This runs on every post; creating a channel whose id already exists keeps that
            // channel's current importance and user settings.
            notificationManager.createNotificationChannel(channel);

            notificationManager.notify(notifyId, notification);
        } else {
            notificationManagerCompat.notify(notifyId, notification);
        }
    }

}
