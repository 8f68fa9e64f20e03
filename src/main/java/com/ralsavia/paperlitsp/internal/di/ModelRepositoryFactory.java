/*
 * Supplies a ModelRepository to Dagger by taking a RalsaviaApiClient from the stored provider and
 * passing it to the AppModule's provideModelRepository, which builds the repository.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.api.RalsaviaApiClient;
import com.ralsavia.reader.model.ModelRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * This class provides the {@link ModelRepository} built by the {@link AppModule}
 */

public final class ModelRepositoryFactory implements Factory<ModelRepository> {

    private AppModule module;
    private Provider<RalsaviaApiClient> sourceProvider;

    public ModelRepositoryFactory(AppModule module, Provider<RalsaviaApiClient> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public ModelRepository get() {
        // The client is fetched from the provider on every call and is not kept.
        return provideInstance(module, sourceProvider.get());
    }

    public static ModelRepository provideInstance(AppModule module, RalsaviaApiClient client) {
        // A null repository from the module triggers a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideModelRepository(client), "Cannot return null from a non-@Nullable @Provides method");
    }
}
