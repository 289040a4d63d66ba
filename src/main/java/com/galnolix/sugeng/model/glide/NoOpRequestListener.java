package com.galnolix.sugeng.model.glide;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A no-op {@link RequestListener} that is useful when you need to enforce a
 * {@link RequestListener}, but perhaps don't care about each possible state.
 *
 * @param <R> The type of resource that might or might not have been loaded.
 */
public final class NoOpRequestListener<R> implements RequestListener<R> {
    /**
     * One shared instance serves every resource type, since the listener keeps no state.
     */
    private static final RequestListener INSTANCE = new NoOpRequestListener<>();

    /**
     * The unchecked cast is sound because no method uses R.
     */
    @SuppressWarnings("unchecked")
    public static <R> RequestListener<R> get() {
        return INSTANCE;
    }

    private NoOpRequestListener() {
        // Do nothing.
    }

    /**
     * Returning false lets Glide go on with its own handling, such as setting the error drawable.
     */
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean
            isFirstResource) {
        return false;
    }

    /**
     * Returning false lets Glide set the resource on the target as usual.
     */
    @Override
    public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
                                   boolean isFirstResource) {
        return false;
    }
}
