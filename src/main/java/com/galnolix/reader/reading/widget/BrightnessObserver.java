/*
 * Watches the system brightness settings while a lifecycle owner is started and reports each
 * change to one BrightnessListener. Once added as a lifecycle observer, ON_START registers a
 * single ContentObserver on three Settings.System URIs through the activity's ContentResolver, and
 * ON_DESTROY removes it. Between those events, a change to any of the URIs reaches the listener on
 * the thread whose Looper backed the Handler when this object was built.
 */
package com.galnolix.reader.reading.widget;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

public class BrightnessObserver implements LifecycleObserver {
    /**
     * All three URIs are watched by the same ContentObserver, so the listener can tell them apart
     * only by the uri argument.
     */
    private final Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri brightnessUri = Settings.System.getUriFor("screen_brightness");
    private final Uri autoBrightnessAdjUri = Settings.System.getUriFor("screen_auto_brightness_adj");
    private static String logTag = "Brightness Observer";
    private Activity activity;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, and callbacks
     * are posted there; building it on a thread without a Looper throws.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Platforms that call only the one-argument form still reach the listener, with a null
            // uri.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // super here is ContentObserver's own one-argument method, not the override above, so
            // the two methods do not call each other in a loop.
            super.onChange(selfChange);
            listener.onBrightnessChanged(selfChange, uri);

        }
    };
    private BrightnessListener listener;

    public BrightnessObserver(Activity activity, BrightnessListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void registerBrightObserver() {
        try {
            if (brightnessObserver != null) {
                ContentResolver cr = activity.getContentResolver();
                // Unregistering first means a repeated ON_START does not leave the observer
                // registered twice for the same URIs.
                cr.unregisterContentObserver(brightnessObserver);
                // notifyForDescendants is false, so only changes to these exact URIs are reported.
                cr.registerContentObserver(brightnessModeUri, false, brightnessObserver);
                cr.registerContentObserver(brightnessUri, false, brightnessObserver);
                cr.registerContentObserver(autoBrightnessAdjUri, false, brightnessObserver);
            }
        } catch (Throwable t) {
            // Failures are logged and swallowed, so the lifecycle event completes even if only
            // some URIs got registered.
            Log.e(logTag, "register mBrightObserver error! " + t);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void unregisterBrightObserver() {
        Log.d("wtf", "on unregister brightness");
        try {
            if (brightnessObserver != null) {
                activity.getContentResolver().
                        unregisterContentObserver(brightnessObserver);
            }
        } catch (Throwable th) {
            Log.e(logTag, "unregister BrightnessObserver error! " + th);
        }
    }

    public interface BrightnessListener {
        void onBrightnessChanged(boolean selfChange, Uri uri);
    }
}
