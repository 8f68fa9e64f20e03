/*
 * Wraps a RalsaviaApiClient into a RalsaviaApi. get() fetches the client from its provider and
 * passes it to AppModule.provideRalsaviaApi, whose result must be non-null. The static provide
 * method accepts a client obtained elsewhere, and create() builds the same factory as the
 * constructor.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.RalsaviaApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link RalsaviaApi}
 */
public final class RalsaviaApiFactory implements Factory<RalsaviaApi> {
    private final AppModule module;
    private final javax.inject.Provider<RalsaviaApiClient> clientProvider;

    /**
     * Holds a provider, so the RalsaviaApiClient is not fetched until get() runs.
     */
    public RalsaviaApiFactory(AppModule module, javax.inject.Provider<RalsaviaApiClient> client) {
        this.module = module;
        this.clientProvider = client;
    }

    @Override
    public RalsaviaApi get() {
        // A client is requested from the provider on each call; whether it is the same instance
        // each time depends on that provider.
        return provideRalsaviaApi(module, clientProvider.get());
    }

    public static RalsaviaApiFactory create(AppModule module, javax.inject.Provider<RalsaviaApiClient> client) {
        return new RalsaviaApiFactory(module, client);
    }

    public static RalsaviaApi provideRalsaviaApi(AppModule module,
                                                 RalsaviaApiClient client) {

        // A null API from the module makes checkNotNull throw a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(module.provideRalsaviaApi(client),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
