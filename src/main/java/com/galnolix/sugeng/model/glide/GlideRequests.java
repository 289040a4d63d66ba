package com.galnolix.sugeng.model.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.e_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.resource.d.c;
import com.bumptech.glide.manager.h;
import com.bumptech.glide.manager.m;
import com.bumptech.glide.request.g;

import java.io.File;
import java.net.URL;

/**
 * Request manager whose overrides narrow Glide's return types to GlideRequest and GlideRequests,
 * so callers can chain GlideOptions methods without casting.
 */
public class GlideRequests extends i {

    public GlideRequests(@NonNull e_2 glide, @NonNull h lifecycle, @NonNull m treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(@NonNull g toSet) {
        // Stored options must be GlideOptions so requests built later keep the generated option
        // methods; any other options object is copied onto a fresh GlideOptions instead of being
        // stored as it is.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @CheckResult
    @Override
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<c> asGif() {
        return (GlideRequest<c>) super.asGif();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * The Object-returning load overloads only delegate to the numbered load_N methods, which
     * carry the precise GlideRequest<Drawable> type.
     */
    @CheckResult
    @NonNull
    @Override
    public Object load(@Nullable Bitmap bitmap) {
        return load_2(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public Object load(@Nullable Drawable drawable) {
        return load_3(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public Object load(@Nullable String string) {
        return load_4(string);
    }

    @CheckResult
    @NonNull
    @Override
    public Object load(@Nullable Uri uri) {
        return load_5(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public Object load(@Nullable File file) {
        return load_6(file);
    }

    @CheckResult
    @NonNull
    @Override
    public Object load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return load_7(resourceId);
    }

    /**
     * Deprecation is suppressed here because the override keeps the deprecated URL overload
     * reachable.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    @CheckResult
    @Override
    public Object load(@Nullable URL url) {
        return load_8(url);
    }

    @CheckResult
    @NonNull
    @Override
    public Object load(@Nullable byte[] model) {
        return load_9(model);
    }

    @CheckResult
    @NonNull
    @Override
    public Object load(@Nullable Object model) {
        return load_10(model);
    }

    /**
     * Each cast is valid only while as() returns a GlideRequest; changing that factory breaks all
     * of these casts at runtime.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load_2(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load_2(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load_3(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load_3(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load_4(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load_4(string);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load_5(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load_5(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load_6(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load_6(file);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load_7(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load_7(resourceId);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @CheckResult
    @Override
    public GlideRequest<Drawable> load_8(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load_8(url);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load_9(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load_9(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load_10(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load_10(model);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    /**
     * The cast returns this manager itself, so chained calls stay on GlideRequests.
     */
    @Override
    @NonNull
    public GlideRequests applyDefaultRequestOptions(@NonNull g toSet) {
        return (GlideRequests) super.applyDefaultRequestOptions(toSet);
    }

    @Override
    @NonNull
    public GlideRequests setDefaultRequestOptions(@NonNull g requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }
}
