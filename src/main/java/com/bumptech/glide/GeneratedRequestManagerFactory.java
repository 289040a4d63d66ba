// The request manager factory that Glide's annotation processor (not run in this build) generates
// for the app: every RequestManager is the app's GlideRequests.
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.galnolix.sugeng.model.glide.GlideRequests;

/**
 * Kept in Glide's package, beside GeneratedAppGlideModuleImpl, whose package-private getter
 * returns it.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // Every RequestManager that Glide makes is a GlideRequests, which is what lets
        // GlideApp.with hand one out.
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
