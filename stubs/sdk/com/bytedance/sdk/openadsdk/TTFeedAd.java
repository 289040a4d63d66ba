// Stands in for the Pangle (openadsdk) ads SDK (not served here): a feed (in-list) native ad.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
