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

import com.bumptech.glide.e_2;
import com.bumptech.glide.f;

import java.io.File;

/**
 * Static entry point that forwards every call to e_2, so callers get GlideRequests without
 * touching e_2 directly.
 */
public final class GlideApp {

    private GlideApp() {}

    /**
     * Returns null when no cache directory can be provided, so callers must check before use.
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return e_2.a(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return e_2.a(context, cacheName);
    }

    @NonNull
    public static e_2 get(@NonNull Context context) {
        return e_2.b(context);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    @Deprecated
    public static void init(e_2 glide) {
        e_2.a(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull f builder) {
        e_2.a(context, builder);
    }

    /**
     * Test-only; clears the shared instance so a later init or get starts from scratch.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        e_2.a();
    }

    /**
     * The cast holds only if e_2 hands back GlideRequests instances; a different request manager
     * type would throw ClassCastException here.
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) e_2.c(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) e_2.a(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) e_2.a(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) e_2.a(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) e_2.a(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) e_2.a(view);
    }
}
