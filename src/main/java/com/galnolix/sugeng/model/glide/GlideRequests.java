/*
 * Narrows Glide's RequestManager so every request-building call returns the app's GlideRequest
 * type instead of the base builder, letting callers chain GlideRequest-specific options without
 * casting. Request creation funnels through the overridden as(). The base class's asBitmap,
 * asDrawable, asGif, asFile, load and download methods call as() internally, so the downcasts in
 * the other overrides hold. Stored options are kept as GlideOptions by intercepting
 * setRequestOptions. Each instance is bound to the Lifecycle and tree node it is given, which
 * Glide uses to pause and resume its requests.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Wraps a plain RequestOptions before storing it. For example, a RequestOptions carrying
        // centerCrop becomes new GlideOptions() with centerCrop applied, so later copies of the
        // defaults keep the GlideOptions subtype. An instance that is already GlideOptions passes
        // through unchanged.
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
        // This is the single point where request objects are created; the other overrides only
        // cast what the base returns, and those casts rely on the base building through this
        // method.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        // The base calls as(Bitmap.class) and then applies bitmap decoding options, so the object
        // returned is the GlideRequest built above.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload delegates to the base's asDrawable().load(...), so even a null model
        // yields a GlideRequest; Glide then treats the null model as a failed load and shows the
        // error or fallback image.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // The id may name either a drawable or a raw resource, as the two annotations allow.
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Catch-all for model types without a dedicated overload; loadImageWithListener and
        // loadRoundedCornerImage in GlideUtils reach this one because they pass an untyped Object.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<File> downloadOnly() {
        // Both downloadOnly and download produce File requests that fetch the source data into the
        // disk cache without decoding it.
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

    @Override
    @NonNull
    public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions toSet) {
        // The base returns this from both methods, so chaining keeps the GlideRequests type.
        // setDefaultRequestOptions replaces the defaults by going through setRequestOptions above,
        // while applyDefaultRequestOptions merges into the current defaults.
        return (GlideRequests) super.applyDefaultRequestOptions(toSet);
    }

    @Override
    @NonNull
    public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }
}
