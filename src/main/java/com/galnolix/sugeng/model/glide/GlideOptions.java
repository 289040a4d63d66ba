package com.galnolix.sugeng.model.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options GlideRequests stores (what Glide's annotation processor would generate for
 * the app's GlideModule); it adds no options of its own.
 */
public final class GlideOptions extends RequestOptions {
}
