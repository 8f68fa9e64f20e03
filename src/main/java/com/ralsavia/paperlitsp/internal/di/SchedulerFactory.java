/*
 * Supplies a Scheduler from AppModule. get() forwards the stored module to the static provide
 * method, which null-checks the result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.domain.executor.Scheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link Scheduler}
 */
public final class SchedulerFactory implements Factory<Scheduler> {
    private final AppModule module;

    public SchedulerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Scheduler get() {
        return provideScheduler(module);
    }

    public static SchedulerFactory create(AppModule module) {
        return new SchedulerFactory(module);
    }

    public static Scheduler provideScheduler(AppModule module) {
        // A null scheduler from the module makes checkNotNull throw a NullPointerException
        // carrying this message.
        return Preconditions.checkNotNull(module.provideScheduler(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
