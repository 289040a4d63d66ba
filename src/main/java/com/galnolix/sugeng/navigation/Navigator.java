/*
 * Static helpers that build an explicit Intent for an activity class, copy optional extras into it
 * and start it from any Context. Every launch goes through startIntent, which adds
 * FLAG_ACTIVITY_NEW_TASK so a non-activity Context can start it, and does nothing when the context
 * is null. startLoginOrBindingPage reads AccountManager to choose between the login screen and the
 * phone-binding screen.
 */
package com.galnolix.sugeng.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.view.actvitity.BindingPhoneNumActivity;
import com.galnolix.sugeng.view.actvitity.LoginActivity;

import java.io.Serializable;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class Navigator {
    public static void startActivity(Context context, @NonNull Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        startIntent(context, intent);
    }

    public static void startActivityWithExtra(Context context, @NonNull Class<? extends Activity> cls, @Nullable
            String key, Serializable value) {
        // A null key stops the launch entirely rather than starting without the extra; a null
        // bundle or map does the same in the methods below.
        if (key == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        startIntent(context, intent);
    }

    public static void startActivityWithBundle(Context context, @NonNull Class<? extends Activity> cls, @Nullable Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        startIntent(context, intent);
    }

    public static void startActivityWithExtras(Context context, @NonNull Class<? extends Activity> cls, @Nullable Map<String,
            Parcelable> map) {
        if (map == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        Set<Map.Entry<String, Parcelable>> entries = map.entrySet();
        // Each map entry becomes a separate Parcelable extra under its own key.
        for (Entry<String, Parcelable> entry : entries) {
            intent.putExtra(entry.getKey(), entry.getValue());

        }
        startIntent(context, intent);
    }

    public static void startIntent(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Launching from an application or service Context needs NEW_TASK; from an activity the
        // flag still starts the activity in a task matching its affinity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Signed out opens LoginActivity, and signed in without a bound phone opens
     * BindingPhoneNumActivity. Signed in with a bound phone starts nothing.
     */
    public static void startLoginOrBindingPage(Context context) {

        AccountManager accountManager = AccountManager.getInstance();
        boolean isLoggedIn = accountManager.isLoggedIn();
        boolean isBindingPhone = accountManager.isBindingPhone();
        if (!isLoggedIn) {
            startActivity(context, LoginActivity.class);
        } else if (isLoggedIn && !isBindingPhone) {
            startActivity(context, BindingPhoneNumActivity.class);
        }
    }


}
