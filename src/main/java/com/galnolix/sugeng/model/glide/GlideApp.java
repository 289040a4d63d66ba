/*
 * Thin static facade over Glide's singleton: cache-directory lookups, singleton access, test-time
 * init and teardown, and request-manager creation all delegate straight to Glide. The init and
 * tearDown calls change the shared singleton that later get and with calls use.
 */
package com.galnolix.sugeng.model.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry point that forwards every call to Glide, so callers get GlideRequests without
 * touching Glide directly.
 */
public final class GlideApp {

    /**
     * The private constructor keeps the class purely static.
     */
    private GlideApp() {}

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        // Same lookup as the one-argument overload, but the caller chooses the cache subdirectory
        // name.
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    @Deprecated
    public static void init(Glide glide) {
        // Installs an already built Glide as the singleton; prefer the builder overload below.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Builds the singleton from a builder the caller supplies, so tests can control the
        // configuration.
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // Clears the singleton so the next access initialises Glide again; this keeps tests
        // isolated.
        Glide.tearDown();
    }

    /**
     * The cast holds only if Glide hands back GlideRequests instances; a different request manager
     * type would throw ClassCastException here.
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        // Glide resolves the request scope from the view, and the same GlideRequests cast applies
        // here.
        return (GlideRequests) Glide.with(view);
    }
}
