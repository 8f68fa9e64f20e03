/*
 * Supplies a Service from AppModule.provideService, and get and the static method share one
 * null-checked call. Because this is a Factory of Service, it can serve as the Service provider
 * that ServiceProviderFactory takes.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.service.Service;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceFactory implements Factory<Service> {
  private final AppModule module;

  public ServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Service get() {
    // No Service is held here, so the module decides whether calls share one.
    return provideService(module);
  }

  public static ServiceFactory create(AppModule module) {
    return new ServiceFactory(module);
  }

  public static Service provideService(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
