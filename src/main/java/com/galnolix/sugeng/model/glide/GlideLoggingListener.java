package com.galnolix.sugeng.model.glide;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.orhanobut.logger.Logger;

/**
 * A request listener that logs each failed load (model and cause) and lets Glide go on as usual.
 */
public final class GlideLoggingListener<R> implements RequestListener<R> {

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        // e may be null; then only the model is logged.
        Logger.t("Glide").e("load failed: " + model + " " + (e != null ? e.getMessage() : ""));
        // Returning false lets Glide update the target itself, so error drawables still show.
        return false;
    }

    @Override
    public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
                                   boolean isFirstResource) {
        // False hands the resource to the target as usual.
        return false;
    }
}
