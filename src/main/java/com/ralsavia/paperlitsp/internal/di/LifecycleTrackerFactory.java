/*
 * Supplies a LifecycleTracker from AppModule. get() forwards the module held since construction to
 * the static provide method, which null-checks the result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.tracking.LifecycleTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link LifecycleTracker}
 */
public final class LifecycleTrackerFactory implements Factory<LifecycleTracker> {
    private final AppModule module;

    public LifecycleTrackerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public LifecycleTracker get() {
        return provideLifecycleTracker(module);
    }

    public static LifecycleTrackerFactory create(AppModule module) {
        return new LifecycleTrackerFactory(module);
    }

    public static LifecycleTracker provideLifecycleTracker(AppModule module) {
        // A null tracker from the module causes checkNotNull to throw a NullPointerException with
        // this message instead of returning null.
        return Preconditions.checkNotNull(module.provideLifecycleTracker(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
