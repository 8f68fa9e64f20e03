/*
 * Supplies Billing to Dagger through AppModule.provideBilling and fails at once with
 * NullPointerException if the module returns null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.billing.Billing;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillingFactory implements Factory<Billing> {
  private final AppModule module;

  public BillingFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Billing get() {
    // Delegates to the static method, so the instance path and the static path apply the same null
    // check.
    return provideBilling(module);
  }

  public static BillingFactory create(AppModule module) {
    return new BillingFactory(module);
  }

  public static Billing provideBilling(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideBilling(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
