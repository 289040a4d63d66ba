package com.galnolix.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application context for the common module. The application calls
 * {@link #initialize(Context)} once in its onCreate, before anything else here is used.
 */
public final class Abase {

    private static Context sContext;

    private Abase() {
    }

    /**
     * Keeps the application context of the given context, so an activity passed here is not leaked.
     */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        Context app = context.getApplicationContext();
        // Falls back to the given context only when it has no application context.
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        // Fails loudly rather than returning null, so a missing initialize shows up at the first
        // use.
        if (sContext == null) {
            throw new IllegalStateException("Abase.initialize(Context) has not been called");
        }
        return sContext;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }
}
