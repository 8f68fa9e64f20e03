/*
 * Supplies an ActivityTaskQueue by calling AppModule.provideActivityTaskQueue and rejecting a null
 * result. get() passes the module stored at construction to the static provide method, and
 * create() builds the same factory as the constructor.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.component.ActivityTaskQueue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link ActivityTaskQueue}
 */
public final class ActivityTaskQueueFactory implements Factory<ActivityTaskQueue> {
    private final AppModule module;

    public ActivityTaskQueueFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ActivityTaskQueue get() {
        // The factory keeps no queue of its own, so each call asks the module again; whether
        // callers share one queue is decided by the module.
        return provideActivityTaskQueue(module);
    }

    public static ActivityTaskQueueFactory create(AppModule module) {
        return new ActivityTaskQueueFactory(module);
    }

    public static ActivityTaskQueue provideActivityTaskQueue(AppModule module) {
        // A null queue from the module makes checkNotNull throw a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(module.provideActivityTaskQueue(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
