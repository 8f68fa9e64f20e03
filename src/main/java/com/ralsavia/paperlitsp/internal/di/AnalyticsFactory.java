/*
 * Hands out the Analytics instance built by AppModule.provideAnalytics; get() forwards the stored
 * module to the static provide method, which checks the result for null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.analytics.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link Analytics}
 */
public final class AnalyticsFactory implements Factory<Analytics> {
    private final AppModule module;

    public AnalyticsFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Analytics get() {
        return provideAnalytics(module);
    }

    public static AnalyticsFactory create(AppModule module) {
        return new AnalyticsFactory(module);
    }

    public static Analytics provideAnalytics(AppModule module) {
        // When the module returns null, checkNotNull throws a NullPointerException carrying this
        // message, so get() never returns null.
        return Preconditions.checkNotNull(module.provideAnalytics(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
