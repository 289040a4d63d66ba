/*
 * Starts the ads SDK lazily, the first time get is called, and then returns the SDK's ad manager
 * on every call.
 */
package com.galnolix.sugeng.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ads SDK once, on first use, and hands out its ad manager.
 */
public class TTAdManagerHolder {

    private static boolean initialized;

    public static TTAdManager get(Context context) {
        if (!initialized) {
            init(context);
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Re-checks the flag under the class lock, so a caller that waited while another thread ran
     * init returns without starting the SDK a second time.
     */
    private static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .build());
        initialized = true;
    }
}
