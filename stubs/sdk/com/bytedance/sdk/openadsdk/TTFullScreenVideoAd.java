// Stands in for the Pangle (openadsdk) ads SDK (not served here): a loaded full-screen video ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
