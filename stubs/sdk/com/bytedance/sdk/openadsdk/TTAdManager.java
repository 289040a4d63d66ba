// Stands in for the Pangle (openadsdk) ads SDK (not served here): a plain stand-in. There is no ad
// service here: every load reports "no ad" (code 20001) through its listener, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

    public static final int ERROR_CODE_NO_AD = 20001;
    private static final String NO_AD = "no ad";

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new TTAdNative() {
            @Override
            public void loadFeedAd(AdSlot adSlot, final FeedAdListener listener) {
                if (listener == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(ERROR_CODE_NO_AD, NO_AD);
                    }
                });
            }

            @Override
            public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
                if (listener == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(ERROR_CODE_NO_AD, NO_AD);
                    }
                });
            }
        };
    }

    /**
     * Asks for the permissions the SDK would use; none are needed here.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
