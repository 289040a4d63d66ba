package com.galnolix.reader.ad.loader

import com.bytedance.sdk.openadsdk.TTFeedAd

/**
 * The result of one [AdLoader.load]: exactly one of the two methods is called, on the main thread.
 */
interface LoadListener {
    /**
     * The list is never empty. AdLoader reports an empty answer through onError.
     */
    fun onSuccess(ads: List<TTFeedAd>)

    /**
     * The SDK's message, or a text made by AdLoader when there is none.
     */
    fun onError(msg: String)
}
