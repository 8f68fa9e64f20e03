/*
 * Supplies a HomeModel from AppModule; get() forwards the stored module to the static provide
 * method, which null-checks the result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.HomeModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link HomeModel}
 */
public final class HomeModelFactory implements Factory<HomeModel> {
    private final AppModule module;

    public HomeModelFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public HomeModel get() {
        return provideHomeModel(module);
    }

    public static HomeModelFactory create(AppModule module) {
        return new HomeModelFactory(module);
    }

    public static HomeModel provideHomeModel(AppModule module) {
        // If the module yields null, checkNotNull throws a NullPointerException with this message
        // rather than returning it.
        return Preconditions.checkNotNull(module.provideHomeModel(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
