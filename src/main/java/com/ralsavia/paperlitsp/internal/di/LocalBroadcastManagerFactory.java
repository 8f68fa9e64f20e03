/*
 * Supplies the androidx LocalBroadcastManager through AppModule. get() forwards the stored module
 * to the static provide method, and create() builds the same factory as the constructor.
 */
package com.ralsavia.paperlitsp.internal.di;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link LocalBroadcastManager}
 */
public final class LocalBroadcastManagerFactory implements Factory<LocalBroadcastManager> {
    private final AppModule module;

    public LocalBroadcastManagerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public LocalBroadcastManager get() {
        // No manager is kept here; each call asks the module, which decides whether one shared
        // instance is returned.
        return provideLocalBroadcastManager(module);
    }

    public static LocalBroadcastManagerFactory create(AppModule module) {
        return new LocalBroadcastManagerFactory(module);
    }

    public static LocalBroadcastManager provideLocalBroadcastManager(AppModule module) {
        // A null manager from the module makes checkNotNull throw a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(module.provideLocalBroadcastManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
