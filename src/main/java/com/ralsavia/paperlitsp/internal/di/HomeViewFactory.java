/*
 * Supplies a HomeView from AppModule; get() forwards the stored module to the static provide
 * method, which null-checks the result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.home.HomeView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link HomeView}
 */
public final class HomeViewFactory implements Factory<HomeView> {
    private final AppModule module;

    public HomeViewFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public HomeView get() {
        return provideHomeView(module);
    }

    public static HomeViewFactory create(AppModule module) {
        return new HomeViewFactory(module);
    }

    public static HomeView provideHomeView(AppModule module) {
        // A null view from the module makes checkNotNull throw a NullPointerException carrying
        // this message.
        return Preconditions.checkNotNull(module.provideHomeView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
