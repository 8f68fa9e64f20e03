/*
 * Dagger factory whose get and static method both obtain the AssetImageLoader from the module's
 * provideAppEventBus, which asks the module again on every call.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.event.AssetImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link AssetImageLoader}
 */
public final class AssetImageLoaderFactory implements Factory<AssetImageLoader> {
    private final AppModule module;

    public AssetImageLoaderFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public AssetImageLoader get() {
        return provideAppEventBus(module);
    }

    public static AssetImageLoaderFactory create(AppModule module) {
        return new AssetImageLoaderFactory(module);
    }

    /**
     * checkNotNull throws a NullPointerException with this message if the module returns null, so
     * a caller never receives null.
     */
    public static AssetImageLoader provideAppEventBus(AppModule module) {
        return Preconditions.checkNotNull(module.provideAppEventBus(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
