// The class that Glide's annotation processor (not run in this build) generates for the app's
// AppGlideModule: Glide loads it by name, applies the app's GlideAppModule through it and takes
// its request manager factory, so that GlideApp.with hands out GlideRequests.
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galnolix.sugeng.model.glide.GlideAppModule;

import java.util.Collections;
import java.util.Set;

/**
 * Glide finds this class by its name, so no code here refers to it. The name and package have to
 * stay as they are.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideAppModule appGlideModule;

    /**
     * Glide builds the class by reflection, so the no-argument constructor has to stay.
     */
    GeneratedAppGlideModuleImpl() {
        appGlideModule = new GlideAppModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * The base class declares this package-private, which is why this class lives in Glide's
     * package. The empty set excludes no module.
     */
    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
