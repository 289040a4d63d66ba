package com.galnolix.sugeng.model.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The request type GlideRequests hands out (what Glide's annotation processor would generate for
 * the app's GlideModule); it adds no options of its own, the app applies RequestOptions.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so only classes in this package create requests.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // Passes everything straight to RequestBuilder.
        super(glide, requestManager, transcodeClass, context);
    }
}
