/*
 * Supplies a SessionTracker from AppModule. get() forwards the module held since construction to
 * the static provide method, which null-checks the result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.tracking.SessionTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link SessionTracker}
 */
public final class SessionTrackerFactory implements Factory<SessionTracker> {
    private final AppModule module;

    public SessionTrackerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public SessionTracker get() {
        return provideSessionTracker(module);
    }

    public static SessionTrackerFactory create(AppModule module) {
        return new SessionTrackerFactory(module);
    }

    public static SessionTracker provideSessionTracker(AppModule module) {
        // When the module yields null, checkNotNull throws a NullPointerException with this
        // message instead of returning it.
        return Preconditions.checkNotNull(module.provideSessionTracker(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
