/*
 * Exposes DataProvider by way of its DataProviderImpl. get obtains an Impl from the provider and
 * passes it to AppModule.provideDataProvider, whose DataProvider result is null-checked before it
 * is returned.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.domain.interactors.DataProvider;
import com.ralsavia.paperlitsp.domain.interactors.DataProviderImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataProviderFactory implements Factory<DataProvider> {
  private final AppModule module;

  /**
   * Resolved on every get, so any reuse of the Impl comes from its own binding, not from this
   * factory.
   */
  private final Provider<DataProviderImpl> provider;

  public DataProviderFactory(AppModule module, Provider<DataProviderImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public DataProvider get() {
    return provideDataProvider(module, provider.get());
  }

  public static DataProviderFactory create(AppModule module, Provider<DataProviderImpl> provider) {
    return new DataProviderFactory(module, provider);
  }

  /**
   * Can also be called directly with an Impl already in hand.
   */
  public static DataProvider provideDataProvider(AppModule instance, DataProviderImpl dataProvider) {
    return Preconditions.checkNotNull(instance.provideDataProvider(dataProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
