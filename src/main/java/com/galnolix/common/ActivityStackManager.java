package com.galnolix.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the app's live activities in the order they came to the front, by the application's
 * activity lifecycle callbacks ({@link #init(Application)} registers them once).
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of the app's activities that are started (visible); above 0 while the app is in the
     * foreground.
     */
    public static int sAppCount = 0;

    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ActivityStackManager sInstance;

    /** Oldest first; the last is the current activity. */
    private final LinkedList<Activity> mActivities = new LinkedList<>();
    private Application mApplication;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityStackManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityStackManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts following the application's activities; a second call with the same application does
     * nothing, one with another application follows that one instead.
     */
    public synchronized void init(Application application) {
        // A null application is ignored. The same application again would register the callbacks
        // twice.
        if (application == null || application == mApplication) {
            return;
        }
        // Switching applications drops the old one's callbacks and its activities, and restarts
        // the count.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
            mActivities.clear();
            sAppCount = 0;
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * The activity most recently brought to the front that is not finished, or null.
     */
    public synchronized Activity currentActivity() {
        // Newest first. Finishing or destroyed activities are passed over until
        // onActivityDestroyed removes them.
        Iterator<Activity> it = mActivities.descendingIterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * The most recent live activity of exactly that class, or null.
     */
    public synchronized Activity findActivity(Class<?> cls) {
        Iterator<Activity> it = mActivities.descendingIterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes every activity the app has open.
     */
    public void finishAllActivity() {
        // The copy is taken under the lock and finished outside it, so the list may change
        // meanwhile without breaking the loop. Activities are finished newest first.
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(mActivities);
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private synchronized void moveToTop(Activity activity) {
        // Removing before adding keeps each activity in the list once. An activity moves to the
        // end on create and on every resume.
        mActivities.remove(activity);
        mActivities.addLast(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sAppCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count never goes below 0, for instance when a stop arrives after init reset the
        // count for another application.
        if (sAppCount > 0) {
            sAppCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            mActivities.remove(activity);
        }
    }
}
