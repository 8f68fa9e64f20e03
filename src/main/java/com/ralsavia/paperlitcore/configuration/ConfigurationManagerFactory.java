/*
 * Dagger factory that builds ConfigurationManager instances from six injected providers. Each get
 * call asks every provider for a value and constructs a new manager, so nothing is cached here.
 * The static create method does the same as the constructor.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConfigurationManagerFactory implements Factory<ConfigurationManager> {
  /**
   * Provider fields are stored as given and not invoked until get.
   */
  private final Provider<SPConfiguration> configurationProvider;
  private final Provider<RalsaviaApi> apiProvider;
  private final Provider<ContentRepository> projectStoreProvider;
  private final Provider<ThreadExecutor> executorProvider;
  private final Provider<Scheduler> schedulerProvider;
  private final Provider<ConfigurationObserver> observerProvider;

  public ConfigurationManagerFactory(Provider<SPConfiguration> configurationProvider,
		  Provider<RalsaviaApi> apiProvider,
		  Provider<ContentRepository> projectStoreProvider,
		  Provider<ThreadExecutor> executorProvider,
		  Provider<Scheduler> schedulerProvider,
		  Provider<ConfigurationObserver> observerProvider) {
	this.configurationProvider = configurationProvider;
    this.apiProvider = apiProvider;
    this.projectStoreProvider = projectStoreProvider;
    this.executorProvider = executorProvider;
    this.schedulerProvider = schedulerProvider;
    this.observerProvider = observerProvider;
  }

  @Override
  public ConfigurationManager get() {
    // Providers are consulted only here, not at construction, so their values are resolved each
    // time a manager is requested. The argument order must match the ConfigurationManager
    // constructor.
    return new ConfigurationManager(configurationProvider.get(), apiProvider.get(), projectStoreProvider.get(), executorProvider.get(), schedulerProvider.get(), observerProvider.get());
  }

  public static ConfigurationManagerFactory create(Provider<SPConfiguration> configurationProvider,
		  Provider<RalsaviaApi> apiProvider,
		  Provider<ContentRepository> projectStoreProvider,
		  Provider<ThreadExecutor> executorProvider,
		  Provider<Scheduler> schedulerProvider,
		  Provider<ConfigurationObserver> observerProvider) {
    // Equivalent to the constructor; the providers are passed through unchanged.
    return new ConfigurationManagerFactory(configurationProvider, apiProvider, projectStoreProvider, executorProvider, schedulerProvider, observerProvider);
  }
}
