// Stands in for the Pangle (openadsdk) ads SDK (not served here): a native ad the app draws
// itself.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {

    List<TTImage> getImageList();

    TTImage getIcon();

    String getDescription();

    int getInteractionType();

    void setActivityForDownloadApp(Activity activity);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
