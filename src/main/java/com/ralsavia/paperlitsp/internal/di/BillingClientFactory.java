/*
 * Supplies a BillingClient from AppModule.provideBillingClient each time get is called. create and
 * the constructor bind the module in the same way, and a null result throws NullPointerException.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.billing.client.BillingClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillingClientFactory implements Factory<BillingClient> {
  private final AppModule module;

  public BillingClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BillingClient get() {
    return provideBillingClient(module);
  }

  public static BillingClientFactory create(AppModule module) {
    return new BillingClientFactory(module);
  }

  public static BillingClient provideBillingClient(AppModule instance) {
    // checkNotNull returns its argument unchanged when it is not null.
    return Preconditions.checkNotNull(instance.provideBillingClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
