// Stands in for the Pangle (openadsdk) ads SDK (not served here): the ad loader.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {

    void loadFeedAd(AdSlot adSlot, FeedAdListener listener);

    void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener);

    interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
