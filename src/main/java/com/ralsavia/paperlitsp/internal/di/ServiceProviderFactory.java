/*
 * Builds a ServiceProvider from a Service. get resolves the Service from serviceProvider, then
 * AppModule.provideServiceProvider turns it into the result, which is null-checked. Both steps
 * repeat on every get.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.service.Service;
import com.ralsavia.paperlitsp.services.ServiceProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceProviderFactory implements Factory<ServiceProvider> {
  private final AppModule module;

  /**
   * Any Provider of Service fits here, ServiceFactory included.
   */
  private final Provider<Service> serviceProvider;

  public ServiceProviderFactory(AppModule module, Provider<Service> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ServiceProvider get() {
    // The Service is obtained before the module is called. If obtaining it fails, the call stops
    // there.
    return provideServiceProvider(module, serviceProvider.get());
  }

  public static ServiceProviderFactory create(AppModule module, Provider<Service> serviceProvider) {
    return new ServiceProviderFactory(module, serviceProvider);
  }

  public static ServiceProvider provideServiceProvider(AppModule instance, Service service) {
    return Preconditions.checkNotNull(instance.provideServiceProvider(service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
