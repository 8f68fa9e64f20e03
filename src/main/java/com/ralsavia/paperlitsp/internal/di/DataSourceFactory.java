/*
 * Exposes DataSource by resolving a DataSourceImpl from its provider and passing it to
 * AppModule.provideDataSource. The module's return value is null-checked before it reaches Dagger.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.domain.interactors.DataSource;
import com.ralsavia.paperlitsp.domain.interactors.DataSourceImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataSourceFactory implements Factory<DataSource> {
  private final AppModule module;

  private final Provider<DataSourceImpl> provider;

  public DataSourceFactory(AppModule module, Provider<DataSourceImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public DataSource get() {
    // The Impl is fetched first, and the module is called only once that succeeds.
    return provideDataSource(module, provider.get());
  }

  public static DataSourceFactory create(AppModule module, Provider<DataSourceImpl> provider) {
    return new DataSourceFactory(module, provider);
  }

  /**
   * Keeps the same contract as get but needs no factory instance.
   */
  public static DataSource provideDataSource(AppModule instance, DataSourceImpl dataSource) {
    return Preconditions.checkNotNull(instance.provideDataSource(dataSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
