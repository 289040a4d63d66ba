package com.galnolix.reader.ad.loader

import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd

/**
 * Loads feed ads of one ad slot through the ad SDK. An answer without any ad is reported as an
 * error, so [LoadListener.onSuccess] always gets at least one ad.
 */
object AdLoader {

    @JvmStatic
    fun load(codeId: String, context: Context, listener: LoadListener?) {
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .build()
        // A new AdNative is made on every call. With a null listener the ad still loads and the
        // result is dropped.
        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String?) {
                // The SDK's message is passed on, or "error <code>" when it gives none, so onError
                // always gets a text.
                listener?.onError(message ?: "error $code")
            }

            override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                if (ads == null || ads.isEmpty()) {
                    listener?.onError("no ad")
                } else {
                    listener?.onSuccess(ads)
                }
            }
        })
    }
}
