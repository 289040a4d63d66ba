package com.galnolix.sugeng.view.webview;

import android.content.Context;
import android.os.SystemClock;

import com.galnolix.sugeng.navigation.Navigator;

/**
 * Sends a guest who opens one of the app's web pages to the login screen (or a user without a
 * bound phone to the binding screen). A page asks for it from more than one place while it
 * opens, so calls within a second of the last one are dropped.
 */
public class LoginRedirectHelper {

    private static final long MIN_INTERVAL_MS = 1000;

    /**
     * Static, so the one-second window covers every page and context; 0 means no redirect yet.
     */
    private static long lastRedirectTime;

    public static void redirect(Context context) {
        if (context == null) {
            return;
        }
        // elapsedRealtime is unaffected by changes to the wall clock, so a clock change can't open
        // or close the window.
        long now = SystemClock.elapsedRealtime();
        if (lastRedirectTime != 0 && now - lastRedirectTime < MIN_INTERVAL_MS) {
            return;
        }
        lastRedirectTime = now;
        Navigator.startLoginOrBindingPage(context);
    }
}
