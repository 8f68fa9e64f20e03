/*
 * Supplies a Navigator from AppModule through the static provide method; get() calls it with the
 * module passed to the constructor.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.Navigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link Navigator}
 */
public final class NavigatorFactory implements Factory<Navigator> {
    private AppModule module;

    public NavigatorFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Navigator get() {
        return provideNavigator(module);
    }

    public static Navigator provideNavigator(AppModule instance) {
        // A null Navigator is rejected with a NullPointerException carrying this message.
        return Preconditions.checkNotNull(instance.provideNavigator(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
