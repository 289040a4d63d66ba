package com.galnolix.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnolix.common.ActivityStackManager;

/**
 * Starting activities.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * The app's current activity, or null.
     */
    public static Activity getTopActivity() {
        return ActivityStackManager.getInstance().currentActivity();
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(null, activity, cls);
    }

    /**
     * Starts cls with the extras, from the activity; with a null activity from the current one,
     * or from the application context as a new task.
     */
    public static void startActivity(Bundle extras, Activity activity, Class<?> cls) {
        Context context = contextOf(activity);
        context.startActivity(intent(context, extras, cls));
    }

    public static void startActivity(Activity activity, Class<?> cls, int enterAnim, int exitAnim) {
        startActivity(null, activity, cls, enterAnim, exitAnim);
    }

    /**
     * As {@link #startActivity(Bundle, Activity, Class)}, then runs the enter and exit animations
     * when it was started from an activity.
     */
    public static void startActivity(Bundle extras, Activity activity, Class<?> cls, int enterAnim, int exitAnim) {
        Context context = contextOf(activity);
        context.startActivity(intent(context, extras, cls));
        // Transitions can be overridden only on an activity. From the application context the
        // system's defaults apply.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Order: the given activity, then the current one, then the application context. The last
     * throws when Abase has not been initialised.
     */
    private static Context contextOf(Activity activity) {
        if (activity != null) {
            return activity;
        }
        Activity top = getTopActivity();
        return top != null ? top : Abase.getContext();
    }

    private static Intent intent(Context context, Bundle extras, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a context that isn't an activity needs FLAG_ACTIVITY_NEW_TASK,
        // or the system throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
