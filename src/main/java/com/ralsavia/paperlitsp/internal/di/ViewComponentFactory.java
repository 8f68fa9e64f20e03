/*
 * Supplies a ViewComponent from AppModule. get() forwards the stored module to the static provide
 * method, and create() builds the same factory as the constructor.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.component.ViewComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link ViewComponent}
 */
public final class ViewComponentFactory implements Factory<ViewComponent> {
    private final AppModule module;

    public ViewComponentFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ViewComponent get() {
        return provideViewComponent(module);
    }

    public static ViewComponentFactory create(AppModule module) {
        return new ViewComponentFactory(module);
    }

    public static ViewComponent provideViewComponent(AppModule module) {
        // A null component from the module makes checkNotNull throw a NullPointerException with
        // this message, so get() returns only non-null values.
        return Preconditions.checkNotNull(module.provideViewComponent(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
